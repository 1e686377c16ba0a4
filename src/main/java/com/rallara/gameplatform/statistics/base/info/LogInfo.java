/*
 * Holds one event's id, value and time for a DataCollection.
 */
package com.rallara.gameplatform.statistics.base.info;

/**
 * model层的数据存储类
 *
 */
public class LogInfo {
	
	private String mEventId;
	
	private String mEventValue;
	
	/**
	 * SendEventLog stores milliseconds from System.currentTimeMillis here; the long widens to
	 * double, which holds current epoch values exactly.
	 */
	private double mLogTime;
	
	public String getEventId() {
		return mEventId;
	}
	public void setEventId(String mEventId) {
		this.mEventId = mEventId;
	}
	public String getEventValue() {
		return mEventValue;
	}
	public void setEventValue(String mEventValue) {
		this.mEventValue = mEventValue;
	}
	public double getLogTime() {
		return mLogTime;
	}
	public void setLogTime(double mLogTime) {
		this.mLogTime = mLogTime;
	}
	
	@Override
	public String toString() {
		return "LogInfo [mEventId=" + mEventId + ", mEventValue="
				+ mEventValue + ", mLogTime=" + mLogTime + "]";
	}
	
}
