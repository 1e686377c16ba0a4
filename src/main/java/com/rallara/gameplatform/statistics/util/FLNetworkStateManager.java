package com.rallara.gameplatform.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rallara.gameplatform.statistics.RallaRaGA;

/**
 * The network type sent as locationInfo.net: 0 none or unknown, 1 wifi, 2 2G, 3 3G, 4 4G or newer.
 */
public class FLNetworkStateManager {

	/**
	 * Reads the active network through the context given to RallaRaGA.init; 0 before init.
	 */
	public static int getNetWorkType() {
		Context context = RallaRaGA.getContext();
		if (context == null) {
			return 0;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 4;
		default:
			return 3;
		}
	}
}
