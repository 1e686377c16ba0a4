package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The carrier of the SIM, sent as mobileInfo.serviceProvider: 0 unknown or no SIM, 1 China Mobile,
 * 2 China Unicom, 3 China Telecom, taken from the SIM's MCC+MNC.
 */
public class SimCardType {

	/**
	 * Never throws: MobileInfo calls it outside its try.
	 */
	public static int getSimCard(Context context) {
		String operator = null;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			operator = manager.getSimOperator();
		} catch (Exception e) {
		}
		if (operator == null) {
			return 0;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return 1;
		}
		if (operator.equals("46001") || operator.equals("46006")) {
			return 2;
		}
		if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
