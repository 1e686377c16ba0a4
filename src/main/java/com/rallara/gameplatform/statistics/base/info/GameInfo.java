/*
 * Carries the app id, key, company id, game version and channel that MetaData reads from the
 * manifest and the package. It is Serializable so it can be stored or passed whole.
 */
package com.rallara.gameplatform.statistics.base.info;

import java.io.Serializable;

/**
 * model层的数据存储类
 */
public class GameInfo implements Serializable{
	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public final static String GAME_INFO="fl_sdk_gameInfo";
	
	private String mAppId;
	private String mAppKey;
	private String mCompanyId;
	private String mGameVersion;
	
	/**
	 * Stays -1 when no channel is found; MetaData also maps a channel of 0 to -1.
	 */
	private String mChannelId = "-1"; //渠道来源

	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}
	public String getAppKey() {
		return mAppKey;
	}
	public void setAppKey(String mAppKey) {
		this.mAppKey = mAppKey;
	}
	public String getCompanyId() {
		return mCompanyId;
	}
	public void setCompanyId(String mCompanyId) {
		this.mCompanyId = mCompanyId;
	}
	public String getGameVersion() {
		return mGameVersion;
	}
	public void setGameVersion(String mGameVersion) {
		this.mGameVersion = mGameVersion;
	}
	public String getChannelId() {
		return mChannelId;
	}
	public void setChannelId(String mChannelId) {
		this.mChannelId = mChannelId;
	}
	@Override
	public String toString() {
		return "GameInfo [mAppId=" + mAppId + ", mAppKey=" + mAppKey + ", mCompanyId="+ mCompanyId + ", mGameVersion="+ mGameVersion 
				+ ", mChannelId=" + mChannelId + "]";
	}
	

}
