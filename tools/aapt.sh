#!/usr/bin/env bash
# Makes R.java and the resource apk from src/main/res and the AARs' res with Debian's aapt (called by the pom).
set -euo pipefail
target=${1:-target}; framework=${2:-/usr/share/android-framework-res/framework-res.apk}
aars="$target/aar/main"; gen="$target/generated-sources/r"; out="$target/aapt"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  echo "aapt or $framework missing: apt-get update && apt-get install -y aapt android-framework-res" >&2; exit 1
fi
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir="${aar%.aar}"
  [ "$dir/AndroidManifest.xml" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$aar" -d "$dir"
  else abs="$(cd "$(dirname "$aar")" && pwd)/$(basename "$aar")"; (cd "$dir" && jar xf "$abs"); fi
  touch "$dir/AndroidManifest.xml"
done
rm -rf "$gen" "$out"; mkdir -p "$gen" "$out"
args=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -J "$gen" -F "$out/resources.ap_")
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1); [ -n "$pkg" ] && extra+=("$pkg")
  fi
done < <(find "$aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | LC_ALL=C sort -u | paste -sd: -)")
echo "aapt ${args[*]}" > "$out/aapt-command.txt"
aapt "${args[@]}"
