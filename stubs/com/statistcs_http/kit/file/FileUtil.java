/*
 * Replacement of outside code (the statistics HTTP kit, which no registry serves), written from its
 * callers: where long request and answer bodies are written.
 */
package com.statistcs_http.kit.file;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {

    private FileUtil() {
    }

    /** The kit's folder on external storage, ending in "/". */
    public static String getSavePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/statistcs_http/";
    }

    /** Writes (or overwrites) the file, making its folders; false when it cannot be written. */
    public static boolean createNewFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
