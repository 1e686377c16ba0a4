/*
 * Gathers the info objects that a request serialises: FlRequestBase reads service, mobile, game,
 * location and log info through these accessors. Service and mobile info are created lazily from
 * the stored Context on first read, so their getters never return null. Game, location and log
 * info hold only what a caller sets and stay null otherwise.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.rallara.gameplatform.statistics.base.info.LocationInfo;
import com.rallara.gameplatform.statistics.base.info.LogInfo;
import com.rallara.gameplatform.statistics.base.info.MobileInfo;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;

public class DataCollection {
	private Context mContext ;
	/***
	 * 服务信息 
	 */
	private ServiceInfo serviceInfo = null;
	/***
	 * 手机信息 
	 */
	private MobileInfo mobileInfo = null;
	/***
	 * 游戏信息
	 */
	private GameInfo  mGameInfo = null;
	/**
	 * 地址位置信息
	 */
	private LocationInfo mLocationInfo = null;


	/**
	 * log 信息
	 */
	private LogInfo mLogInfo = null;
	
	public DataCollection(Context context) {
		mContext = context;
	}
	public Context getContext() {
		return mContext ;
	}
	
	public ServiceInfo getServiceInfo() {
		if(serviceInfo==null)
			serviceInfo = new ServiceInfo(mContext);
		return serviceInfo;
	}
	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
	
	
	public MobileInfo getMobileInfo() {
		if(mobileInfo==null)
			mobileInfo = new MobileInfo(mContext);
		return mobileInfo;
	}
	public void setMobileInfo(MobileInfo mobileInfo) {
		this.mobileInfo = mobileInfo;
	}
	/**
	 * There is no lazy default here. FlRequestBase.getGameInfoJson dereferences the result
	 * directly, so a GameInfo must be set before any request is built.
	 */
	public GameInfo getGameInfo() {
		return mGameInfo;
	}
	public void setGameInfo(GameInfo gameInfo) {
		this.mGameInfo = gameInfo;
	}
	
	/**
	 * Location and log info may stay null; the request builders check for this and emit an empty
	 * JSON object instead.
	 */
	public LocationInfo getLocationInfo() {
		return mLocationInfo;
	}
	public void setLocationInfo(LocationInfo loactionInfo) {
		this.mLocationInfo = loactionInfo;
	}
	public LogInfo getLogInfo() {
		return mLogInfo;
	}
	public void setLogInfo(LogInfo logInfo) {
		this.mLogInfo = logInfo;
	}

	@Override
	public String toString() {
		return "DataCollection [serviceInfo=" + serviceInfo + ", mobileInfo="
				+ mobileInfo + ", mGameInfo=" + mGameInfo + ", mAccountInfo="
				+ ", mLocationInfo=" + mLocationInfo
				+ ", mLogInfo=" + mLogInfo + "]";
	}
	
	
}
