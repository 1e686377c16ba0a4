/*
 * Keeps three string values (resource update time, active time and uid) in a private preferences
 * file named "statistics_serviceInfo" and mirrors them in public fields. The constructor and
 * ReloadServiceInfo load the fields from storage, callers then edit the fields, and
 * writeServiseInfo saves them back. The static getUid and getActiveTime read storage directly, so
 * they see only values that have already been saved.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ServiceInfo {
	public String resourceUpdateTime = "";
	public String activeTime = "";
	public String uid = "";
	
	public ServiceInfo(Context context) {
		readServiseInfo(context, this);
	}
	
	public void ReloadServiceInfo(Context context) {
		readServiseInfo(context, this);
	}
	
	/**
	 * Only non-empty fields are written, so setting a field to "" leaves its stored value
	 * unchanged. commit saves synchronously.
	 */
	public void writeServiseInfo(Context context) {
		SharedPreferences.Editor editor = getShareUserPreferences(context).edit();
		if (!TextUtils.isEmpty(activeTime)) {
			editor.putString("activeTime", activeTime);
		}
		if (!TextUtils.isEmpty(resourceUpdateTime)) {
			editor.putString("resourceUpdateTime", resourceUpdateTime);
		}
		if (!TextUtils.isEmpty(uid)) {
			editor.putString("uid", uid);
		}
		editor.commit();
	}
	
	/**
	 * Fills the instance passed in, which need not be this one; any missing key becomes "".
	 */
	public void readServiseInfo(Context context, ServiceInfo serviceInfo) {
		SharedPreferences pref = getShareUserPreferences(context);
		serviceInfo.activeTime = pref.getString("activeTime", "");
		serviceInfo.resourceUpdateTime = pref.getString("resourceUpdateTime", "");
		serviceInfo.uid = pref.getString("uid", "");
	}
	
	public static SharedPreferences getShareUserPreferences(Context context) {
		return context.getSharedPreferences("statistics_serviceInfo", Context.MODE_PRIVATE);
	}

	public static String getUid(Context context) {
		SharedPreferences pref = getShareUserPreferences(context);
		return pref.getString("uid", "");
	}
	
	public String getActiveTime(Context context) {
		SharedPreferences pref = getShareUserPreferences(context);
		return pref.getString("activeTime", "");
	}

}
