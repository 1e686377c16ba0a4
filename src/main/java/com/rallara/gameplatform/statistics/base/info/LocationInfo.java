/*
 * Supplies the network type, read live from FLNetworkStateManager on each getNet call; GPS is
 * always reported as an empty string.
 */
package com.rallara.gameplatform.statistics.base.info;

import com.rallara.gameplatform.statistics.util.FLNetworkStateManager;

/**
 * model层的数据存储类
 *
 */
public class LocationInfo {
	private int mNet;
	
	public int getNet() {
		return FLNetworkStateManager.getNetWorkType();
	}
	
	@Override
	public String toString() {
		return "LocationInfo [mGPS=" + ", mNet=" + mNet + "]";
	}
	public String getGPS() {
		return "";
	}
}
