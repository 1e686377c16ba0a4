/*
 * Reads the Wi-Fi MAC address through the application context, giving "" instead of null.
 */
package com.aldedex.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 设备MAC地址
 */
public class MacUtils {

	/**
	 * @return Wi-Fi的MAC地址，取不到时为 ""
	 */
	public static String getMobileMAC(Context context) {
		try {
			// A missing service, a missing permission or any other exception ends in the catch and
			// yields "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
