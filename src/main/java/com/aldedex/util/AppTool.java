/*
 * Wraps package queries and ACTION_VIEW launches. Launches go through the private view helper,
 * which reports whether an app accepted the Intent. launchAppDetail, toGooglePlay and
 * StartFaceBook use that result to fall back from an app scheme to a plain web address.
 */
package com.aldedex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用相关工具：包名、版本号、是否安装、打开商店/Facebook、安装APK
 */
public class AppTool {

	private static final String TAG = "AppTool";

	public static String getAppPackName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Returns 0 when the package manager cannot find this app's own package.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 是否安装了该包名的应用
	 */
	public static boolean hasApplication(Context context, String packageName) {
		// Any exception, not only NameNotFoundException, counts as not installed.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 打开应用在商店的详情页；没有商店应用时用浏览器打开
	 */
	public static void launchAppDetail(Context context, String packageName) {
		if (!view(context, "market://details?id=" + packageName)) {
			view(context, "https://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	/**
	 * 跳转到GP商店，带上渠道（referrer）
	 */
	public static void toGooglePlay(Context context, String packageName, String outChannel) {
		// The referrer rides inside the id value. For example, package "com.x" with channel "a b"
		// gives details?id=com.x&referrer=utm_source%3Da%20b.
		launchAppDetail(context, packageName + "&referrer=utm_source%3D" + Uri.encode(outChannel));
	}

	/**
	 * 打开Facebook页面：已安装Facebook时在应用内打开，否则用浏览器
	 */
	public static void StartFaceBook(Context context, String url) {
		if (!hasApplication(context, "com.facebook.katana") || !view(context, "fb://facewebmodal/f?href=" + url)) {
			view(context, url);
		}
	}

	/**
	 * 安装APK
	 */
	public static void InstallApk(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context, such as the application, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	//打开一个地址，没有能打开它的应用时返回false
	private static boolean view(Context context, String uri) {
		// Any exception, including no matching activity, is logged and turned into false so
		// callers can try another address.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			WFLog.e(TAG, "no app for " + uri);
			return false;
		}
	}
}
