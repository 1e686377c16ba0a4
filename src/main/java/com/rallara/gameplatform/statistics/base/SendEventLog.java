/*
 * Sends analytics events to the statistics server and drains logs that were saved after earlier
 * failures. sendToServer builds a LogRequest for the live event. mSendToServer first sends an
 * ActiveRequest when ServiceInfo has no uid yet, and calls mSendLog only after that request
 * succeeds. A successful live send starts sendStoreToServer, and each successful stored send pulls
 * the next stored record, up to twenty per drain. The callbacks read the shared fields
 * isFromStore, mEvnetId and logRequest when they fire, so each method overwrites these fields
 * before it starts a request.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;
import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.rallara.gameplatform.statistics.base.info.LocationInfo;
import com.rallara.gameplatform.statistics.base.info.LogInfo;
import com.rallara.gameplatform.statistics.base.info.MetaData;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.rallara.gameplatform.statistics.util.GFunction;
import com.statistcs_http.kit.protocolbase.NetDataCallBack;
import com.statistcs_http.kit.protocolbase.NetDataEngine;
import com.statistcs_http.kit.protocolbase.ResponseData;
import com.statistcs_http.kit.protocolbase.ResponseErrorInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SendEventLog {
	private GameInfo mGameInfo;	
	private String mEvnetId;
	private String mEventValue;
	/**
	 * Shared by getGMTTime for parsing in the device's default zone; getGMTTime clones it before
	 * changing the zone, so this instance keeps parsing local time.
	 */
	private final static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// sdk及游戏外网环境
	private static final String sdkUrl = System.getProperty("sdk.server", "http://gather.example") + "/statisdk/portal01";
	/**
	 * True while draining stored logs. It decides whether a failure saves the request again, and
	 * whether a success continues the current drain or starts a new one.
	 */
	private boolean isFromStore = false;
	private Context context;
	private static final int ACTIVITYOK = 1;
	private static final int ACTIVITYERROR = 2;
	private static final int SENDLOGOK = 3;
	private static final int SENDLOGERROR = 4;
	/**
	 * Counts the stored records sent in the current drain; sendStoreToServer resets it, and it is
	 * compared against mMaxSendRecords.
	 */
	private int mSendStoreRecordCount = 0;
	private final static long mMaxSendRecords=20;
	private LogRequest logRequest;
	private byte[] curStroeData;

	public SendEventLog(Context context) {
		this.context = context;
	}

	// 发送事件到服务器
	public void sendToServer(String eventId, String eventValue){
		// Cleared before the request is built, so createDataCollection marks the LogRequest as a
		// live event and the callbacks save it on failure.
		isFromStore = false;
		mEvnetId = eventId;
		mEventValue = eventValue;
		mGameInfo= new MetaData(context).createGameInfo();
		createDataCollection();
		mSendToServer(context, eventId, eventValue,null);
	}

	public void sendStoreToServer(){
		isFromStore = true;
		// Resetting the counter gives each drain a fresh budget of twenty records.
		mSendStoreRecordCount=0;
		sendStoreLogs();
	}

	private void sendStoreLogs(){
		// Returns without sending when the store is empty or there is no network, leaving the
		// records for a later drain.
		long recordNum = DBStore.getInstance(context).getRecordCound();
		
		if(recordNum <= 0)
			return;
		
		if(!GFunction.isNetworkConnected(context))
			return;

		// With the limit at 20, one drain sends at most twenty records; the next successful live
		// event starts another drain.
		if (mSendStoreRecordCount < mMaxSendRecords) {
			curStroeData = DBStore.getInstance(context).getNextLog();
			// An empty record is skipped by recursing without counting it, so it uses none of the
			// twenty-record budget.
			if (curStroeData.length > 0) {
				mSendStoreRecordCount++;
				mEvnetId="saved data";
				mEventValue = "";
				mGameInfo= new MetaData(context).createGameInfo();
				// Stored bytes are sent as they are, so no DataCollection is built; the event id
				// set above only appears in debug log lines.
				logRequest = new LogRequest(context, null, mGameInfo, isFromStore,curStroeData);
				mSendToServer(context, "", "",curStroeData);
			} else
				sendStoreLogs();
		}
	}
	
	/**
	 * An empty uid sends an active request first, and the log goes out from that request's
	 * onResult; with a uid set, the log is sent at once.
	 */
	private void mSendToServer(final Context context, String eventId, String eventValue,byte[] storeData){
		ServiceInfo info = new ServiceInfo(context);
		if(info.uid.equals("")){
			NetDataEngine engine = new NetDataEngine(new NetDataCallBack() {
				@Override
				public void onResult(ResponseData respData) {
					mSendLog();
				}

				@Override
				public void onError(ResponseErrorInfo errorInfo) {
					if(RallaRaGA.isDebugMode)
						Log.d(context.getPackageName(),"ACTIVITY ERROR");
					// Only live events are saved on failure; a stored record is not written back
					// here.
					if(!isFromStore){
						logRequest.saveLogByteData();
						if(RallaRaGA.isDebugMode)
							Log.d(context.getPackageName(),mEvnetId + " event send failed,data have saved!");
					}
				}

				@Override
				public void onProtocolError(ResponseData errorInfo) {
					if(RallaRaGA.isDebugMode)
						Log.d(context.getPackageName(),"ACTIVITY ERROR");
					if(!isFromStore){
						logRequest.saveLogByteData();
						if(RallaRaGA.isDebugMode)
							Log.d(context.getPackageName(),mEvnetId + " event send failed,data have saved!");
					}
				}
			}, context);
			// 尚无uid时先发送active请求，active请求成功后再发送logs
			DataCollection dataCollection = new DataCollection(context);
			dataCollection.setGameInfo(mGameInfo);
			// Stored bytes, when present, also travel with the active request.
			ActiveRequest request = new ActiveRequest(context, dataCollection,mGameInfo,storeData);
			request.setmUrl(sdkUrl);
			engine.setmRequest(request);
			engine.setmResponse(new ActiveResponse(context));
			engine.connection();
		}
		else
			mSendLog();
	}

	/**
	 * Sends whatever logRequest currently holds, as built by createDataCollection or
	 * sendStoreLogs, so one of those must run first.
	 */
	private void mSendLog(){
		NetDataEngine engine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData respData) {
				if(RallaRaGA.isDebugMode)
					Log.d(context.getPackageName() ,mEvnetId + " event send ok!");
				// A live success starts a fresh drain of stored logs; a stored success continues
				// the current drain with the next record.
				if(!isFromStore){
					sendStoreToServer();
				}else{
					sendStoreLogs();
				}
			}

			@Override
			public void onError(ResponseErrorInfo errorInfo) {
				if(RallaRaGA.isDebugMode)
					Log.d(context.getPackageName(),mEvnetId + " event send failed,data have saved!");
				if(!isFromStore)
					logRequest.saveLogByteData();
			}

			@Override
			public void onProtocolError(ResponseData errorInfo) {
				if(RallaRaGA.isDebugMode)
					Log.d(context.getPackageName(), mEvnetId + " event send failed,data have saved!");
				if(!isFromStore)
					logRequest.saveLogByteData();
			}
		}, context);
		logRequest.setmUrl(sdkUrl);
		engine.setmRequest(logRequest);
		engine.setmResponse(new LogResponse(context));
		engine.connection();
	}

	/**
	 * Builds the live LogRequest from the current mEvnetId, mEventValue and mGameInfo plus the
	 * current time, so sendToServer must set those fields before calling this.
	 */
	private void createDataCollection(){
		LogInfo logInfo = new LogInfo();
		logInfo.setLogTime(getUTCTimeMillis());
		logInfo.setEventId(mEvnetId);
		logInfo.setEventValue(mEventValue);
		LocationInfo locationInfo = new LocationInfo();
		DataCollection dataCollection = new DataCollection(context);
		dataCollection.setGameInfo(mGameInfo);
		dataCollection.setLogInfo(logInfo);
		dataCollection.setLocationInfo(locationInfo);
		logRequest = new LogRequest(context, dataCollection,mGameInfo,isFromStore,null);
	}

	/**
	 * The milliseconds since 1970 UTC; they are the same in every zone, so no offset is applied.
	 */
	public static long getUTCTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm" string as device-local time and returns it in the same pattern
	 * in GMT. For example, on a device at UTC+8 a local 08:30 comes back as 00:30 on the same day.
	 * Returns null when the string does not parse.
	 */
	public static String getGMTTime(String datastr){
		Date date = null;
		String gmtTime = null;
		long time = 0;
		try {
			date = format.parse(datastr);
			// 使用副本转换为GMT，保持共享的format仍按本地时区解析
			DateFormat gmtFormat = (DateFormat) format.clone();
			gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
			gmtTime = gmtFormat.format(date);
			Calendar cal = Calendar.getInstance();
			time = cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return gmtTime;
	}
}
