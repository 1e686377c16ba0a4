/*
 * Supplies process-wide SDK values for reports: a test flag, a log version and the SDK version.
 */
package com.rallara.gameplatform.statistics.base.info;

import com.rallara.gameplatform.statistics.RallaRaGA;

public class SdkInfo {
	/**
	 * SDK测试标识(0:正式环境；1:测试环境)
	 */
	private static int mTest=0;
	/**
	 * Recomputed on each call from RallaRaGA.isDebugMode, so it reports 1 in debug mode and 0
	 * otherwise, and the field only keeps the last result.
	 */
	public static int getTest() {
		if(RallaRaGA.isDebugMode)
			mTest=1;
		else
			mTest=0;
		return mTest;
	}
	
	/**
	 * 数据日志版本号
	 */
	private static String mLogVersion="00";
	public static String getLogVersion() {
		return mLogVersion;
	}
	public static void setLogVersion(String mLogVersion) {
		SdkInfo.mLogVersion = mLogVersion;
	}
	
	/**
	 * Read once from RallaRaGA.VERSIONCODE when the class loads.
	 */
	private static String mSDKVersion=RallaRaGA.VERSIONCODE;
	public static String getSDKVersion() {
		return mSDKVersion;
	}
	
	
	@Override
	public String toString() {
		return "MobileInfo [mTest=" + mTest + ", mLogVersion=" + mLogVersion
				+ ", mSDKVersion=" + mSDKVersion  + "]";
	}
	
	
}
