/*
 * Builds the JSON payload shared by every statistics request and turns it into compressed,
 * encrypted bytes. mGetDataBytes assembles sections from DataCollection, the static AccountInfo
 * and SdkInfo, and the subclass's getCommandInfo. The section builders record the appkey, appid,
 * company, channel, account, server and event IDs in fields that chekcNeedFields then checks, so
 * those builders must run first. encode sends either freshly built data or, for a request replayed
 * from the store, the decrypted stored bytes. saveLogByteData writes freshly built data to the
 * store instead of sending it.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.info.AccountInfo;
import com.rallara.gameplatform.statistics.base.info.GameInfo;
import com.rallara.gameplatform.statistics.base.info.LocationInfo;
import com.rallara.gameplatform.statistics.base.info.LogInfo;
import com.rallara.gameplatform.statistics.base.info.MobileInfo;
import com.rallara.gameplatform.statistics.base.info.SdkInfo;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.base.stroe.DBStore;
import com.statistcs_http.kit.file.FileUtil;
import com.statistcs_http.kit.protocolbase.RequestData;
import com.statistcs_http.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FlRequestBase extends RequestData {
	
	// GameInfo 参数
	private String mAppkey = "";//运营产品关键字
	private String mAppid = "";//运营id
	private String mCompanyid = "";//公司id
	private String mChannelID = "";//渠道id
	private String mAccountId = "";//用户id
	private String mServerId = "";//用户登录的区服
	private String mEventId = "";//事件id
	private String mMessage = "";//异常参数
	private Handler handler;
	
	/**
	 * When true, getDataBytes replays curStroeData instead of building a new payload.
	 */
	private boolean isFromStore;
	/**
	 * 数据应用
	 */
	public DataCollection dataSource = null;
	private Context context;
	private byte[] curStroeData;
	/**
	 * 构造方法
	 * @param context
	 * @param dataSource 收集的数据
	 */
	public FlRequestBase(Context context,DataCollection dataSource, GameInfo gi, boolean isFromStore, byte[] curStroeData) {
		this.dataSource = dataSource;
		this.isFromStore=isFromStore;
		this.context=context;
		this.curStroeData=curStroeData;
	}

	@Override
	public String getServerUrl() {
		return mUrl;
	}
	
	@Override
	public byte[] encode() {
		// The payload is compressed and encrypted only when one was produced. A null from
		// getDataBytes passes through as null; this happens on a failed check, a missing action or
		// unreadable stored bytes.
		byte[] ret = getDataBytes();
		if(ret != null) {
			ret = SimpleCipher.ecryptAfterCompressData(ret);
		}
		return ret;
	}
	public void saveLogByteData(){
		// Builds a fresh payload whatever isFromStore says and stores it in the same compressed,
		// encrypted form that getDataBytes later reverses from curStroeData.
		byte[] dataBytes=mGetDataBytes();
		dataBytes= SimpleCipher.ecryptAfterCompressData(dataBytes);
		DBStore.getInstance(context).addOneLog(dataBytes);
	}
	
	@Override
	public byte[] getDataBytes() {
		if (isFromStore) {
			try {
				// Any failure while reversing the stored bytes makes this request send nothing.
				return SimpleCipher.decompressAfterdecrypt(curStroeData);
			} catch (Exception e) {
				return null;
			}
		} else {
			return mGetDataBytes();
		}
	}
	
	public byte[] mGetDataBytes() {
		// Without an action set by the subclass constructor there is no command to send, so no
		// payload is built.
		if(mAction == null){
			return null;
		}

		byte[] content = null;

		JSONObject root = null;
		try {
			root = getHead(new JSONObject());
			root.put("serviceInfo", getServiceJson());
			root.put("mobileInfo", getMobileJson());
			root.put("gameInfo", getGameInfoJson());
			root.put("sdkInfo", getSdkInfoJson());
			root.put("accountInfo", getAccountInfoJson());
			root.put("locationInfo", getLocationInfoJson());
			root.put("logInfo", getLogInfo());
			JSONObject commandInfo=getCommandInfo();
			// Subclasses return null to leave out commandInfo entirely rather than send an empty
			// object.
			if(commandInfo!=null){
				root.put("commandInfo", commandInfo);
			}
			// Payloads under 4000 characters may be logged when isPrintHttpData is on. Longer ones
			// are never logged and are instead written to a file named cache under
			// FileUtil.getSavePath().
			if (root.toString().length()<4000) {
				if (RallaRaGA.isPrintHttpData) {
					Log.d("FlRequest",root.toString());
        		}
			} else {
				String path=FileUtil.getSavePath()+"cache";
				FileUtil.createNewFile(path, root.toString().getBytes("UTF-8"));
			}
			// When required fields are missing, content stays null and the request sends nothing.
			// The JSON has still been built and may already have been written to the cache file.
			if (chekcNeedFields()) {
				content = root.toString().getBytes("UTF-8");				
			}					
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}

		return content;
	}
	
	/**
	 * 获取相应事件的command属性
	 * @return
	 */
	protected abstract JSONObject getCommandInfo();

	/**
	 * 获取命令头(包括command)
	 * 
	 * @param root
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getHead(JSONObject root) throws JSONException {
		root.put("command", mAction);
		return root;
	}
	/**
	 * 获取手机相关信息 
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getMobileJson() throws JSONException {
		MobileInfo info = dataSource.getMobileInfo();
		JSONObject object = new JSONObject();
		object.put("countryCode", info.getCountryCode());
		object.put("lang", info.getLanguage());
		object.put("serviceProvider", info.getServiceProvider()+"");
		object.put("macAddr", info.getMacAddr());
		object.put("imei",info.getIMEI());
		object.put("imsi",info.getIMSI());
		object.put("dtn", info.getDtn());
		object.put("brandName", info.getBrandName());
		object.put("serial", info.getSerial());
		object.put("dvid", info.getDvid());
		object.put("idfa", info.getIdfa());
		object.put("idfv", info.getIdfv());
		object.put("screenResolution", info.getScreenResolution());
		object.put("machine", info.getMachine());
		object.put("osName", info.getOS());
		object.put("osVerison", info.getOSVersion());
		object.put("osCode", info.getOsCode());
		object.put("jailbreak", info.getJailbreak()+"");
		return object;
	}

	/**
	 * 获取SDK信息（测试标识和版本号）
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getSdkInfoJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("test", SdkInfo.getTest()+"");
		object.put("logVersion", SdkInfo.getLogVersion());
		object.put("sdkVersion", SdkInfo.getSDKVersion());
		return object;
	}
	/**
	 * 获取服务更新信息
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getServiceJson() throws JSONException {
		JSONObject object = new JSONObject();
		ServiceInfo info = dataSource.getServiceInfo();
		//从文件里面读取一次
		info.ReloadServiceInfo(dataSource.getContext());
		object.put("activeTime", info.activeTime);//激活时间
		object.put("uid",info.uid);
		return object;
	}
	/***
	 * 获取游戏相关参数
	 * @return
	 * @throws JSONException
	 */
	protected final  JSONObject getGameInfoJson() throws JSONException {
		JSONObject object = new JSONObject();
		GameInfo info = dataSource.getGameInfo();
		// The IDs copied into fields here are what chekcNeedFields checks later. appkey, appid and
		// company must be non-empty, and the channel must also not be "-1".
		mAppkey=info.getAppKey();
		object.put("appkey", mAppkey);//运营产品关键字
		
		mAppid = info.getAppId();
		object.put("appid", mAppid);//运营id
		
		mCompanyid = info.getCompanyId();
		object.put("companyid", mCompanyid);//公司id
		
		object.put("gameversion", info.getGameVersion());//游戏版本号
		
		mChannelID = info.getChannelId();
		object.put("channelId",mChannelID);//渠道id
		return object;
	}
	/**
	 * 获取账号相关信息
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getAccountInfoJson() throws JSONException {
		JSONObject object = new JSONObject();
		// accountId and serverId are kept for chekcNeedFields; they come from the static
		// AccountInfo that FLGAAccount fills.
		mAccountId = AccountInfo.getAccountID();
		object.put("accountId", mAccountId);//用户id
		object.put("accountName", AccountInfo.getAccountName());//用户名
		object.put("accounType", AccountInfo.getAccountType());//账号类型
		mServerId = AccountInfo.getServerID();
		object.put("serverId",mServerId);//用户登录的区服
		object.put("roleId", AccountInfo.getRoleID());//角色ID
		object.put("roleName", AccountInfo.getRoleName());//角色名字
		object.put("level", AccountInfo.getLevel()+"");//角色等级
		return object;
	}
	/***
	 * 获取位置信息
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getLocationInfoJson() throws JSONException {
		JSONObject object = new JSONObject();
		LocationInfo info = dataSource.getLocationInfo();
		if(info!=null){
			object.put("net", info.getNet());
			object.put("gps", info.getGPS());
		}
		return object;
	}
	/***
	 * 获取log日志相关属性内容
	 * @return
	 * @throws JSONException
	 */
	protected final JSONObject getLogInfo() throws JSONException {
		JSONObject object = new JSONObject();
		LogInfo info = dataSource.getLogInfo();
		if(info!=null){
			// The event ID decides which account checks apply. With no LogInfo it stays empty, and
			// chekcNeedFields then never rejects the request.
			mEventId = info.getEventId();
			object.put("eventId",  mEventId);//事件ID
			object.put("eventValue", info.getEventValue());//事件结果
			object.put("logTime", info.getLogTime());//日志时间
		}
		return object;
	}
	 /**
     * 检查必要的字段
     * @return
     */
    private boolean chekcNeedFields(){
    	// Without a global Context, because init was not called, every request passes the check.
    	if (RallaRaGA.getContext() == null) {
    		return true;	
    	}
    	final StringBuilder sBuilder=new StringBuilder();
    	int num=1;
    	if (mAppkey.equals("")) {
    		sBuilder.append("\n").append(num++).append("、请配置飞流的AppKey");
    	}
    	if (mAppid.equals("")) {
    		sBuilder.append("\n").append(num++).append("、请配置飞流的AppId");
		}
    	if (mCompanyid.equals("")) {
    		sBuilder.append("\n").append(num++).append("、请配置飞流的CompanyId");
		}
    	if (mChannelID.equals("")||mChannelID.equals("-1")) {
    		sBuilder.append("\n").append(num++).append("、请配置飞流的渠道号");
		}
		// Events fl_init, fl_active and fl_logout are exempt from the account and server checks,
		// so they can be sent before accountLogin has stored those IDs.
		if(!(mEventId.equals("fl_init")||mEventId.equals("fl_active")||mEventId.equals("fl_logout"))){
			if (mAccountId.equals("")) {
				sBuilder.append("\n").append(num++).append("、请设置用户帐号ID");
			}
			if (mServerId.equals("")) {
				sBuilder.append("\n").append(num++).append("、请设置用户登录的区服");
			}
		}
    	if (!sBuilder.toString().equals("")&&!mEventId.equals("")) {
    		mMessage="参数配置错误"+sBuilder.toString();
    		Toast.makeText(context, mMessage, Toast.LENGTH_SHORT).show();
    		return false;
		}
    	return true;
    }
}
