/*
 * Collects a snapshot of device data at construction: locale, carrier type, Wi-Fi MAC, IMEI and
 * IMSI, model and brand, phone type, OS version, screen size and a root check. Field initializers
 * compute the country, language and root flag first. The constructor then runs initData, which
 * fills the rest inside one try block, and after that the getters only return the stored values.
 * Two static helpers read the Wi-Fi MAC and the first non-loopback IPv4 address without needing an
 * instance.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.statistcs_http.kit.device.DeviceInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class MobileInfo {
	private Context mContext;
	/**
	 * Lower-cased, so "CN" becomes "cn"; it is declared before mLang because language() reads it
	 * during field initialization.
	 */
	private String mCountryCode=Locale.getDefault().getCountry().toLowerCase();
	private String mLang=language();
	private int mServiceProvider=0;
	private String mMacAddr="";
	private String mIMEI="";
	private String mIMSI="";
	private String mDtn="";
	private String mBrandName="";
	private String mSerial="";
	private String mDvid="";
	private String mIdfa="";
	private String mIdfv="";
	
	private String mScreenResolution="";
	private String mMachine="";
	private String mOSName="Android";
	private String mOSVersion="";
	private String mOsCode="";
	
	/**
	 * Computed during field initialization, before the constructor body runs, which works because
	 * isRoot needs no context.
	 */
	private int mJailbreak= isRoot()?1:0;
	
	public MobileInfo(Context context) {
		mContext=context;
		initData();
	}

	/**
	 * Chinese is split by country: zh with cn gives zh-hans, and zh with any other country gives
	 * zh-hant; other languages pass through unchanged.
	 */
	private String language(){
		String lang =Locale. getDefault().getLanguage();
		if(lang.equals("zh")){
			if(mCountryCode.equals("cn"))
				lang="zh-hans";
			else
				lang="zh-hant";
				
		}
		return lang;
	}
	
	private void initData(){
		mServiceProvider= SimCardType.getSimCard(mContext) ;
		
		mMacAddr=getWifiMac(mContext);
				
		// A failure at any step skips the rest and leaves later fields at their defaults; for
		// example, an exception from getDeviceId leaves mOSVersion and mScreenResolution empty.
		try {
			mServiceProvider= SimCardType.getSimCard(mContext) ;
			mMacAddr=getWifiMac(mContext);	
			
			String imeiStr=DeviceInfo.initIMEI(mContext);
			mIMEI=imeiStr!=null ? imeiStr : "";
			
			String imsiStr=DeviceInfo.initIMSI(mContext);
			mIMSI=imsiStr!=null ? imsiStr : "";
			
			String devicemodel = Build.MODEL;
			mDtn= devicemodel!=null ? devicemodel : "";
			
			String devicebrand = Build.BRAND;
			mBrandName=devicebrand!=null ? devicebrand : "";
			
			mOsCode = getPlatformID();
			
			TelephonyManager telephonyManager = (TelephonyManager)mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Appending "" turns a null id or serial into the text "null" rather than leaving the
			// field null.
			mDvid = telephonyManager.getDeviceId() + "";
			mSerial = telephonyManager.getSimSerialNumber() + "";
			
			// Phone types not listed here leave mMachine at its empty default.
			switch (telephonyManager.getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_SIP:
			{
				mMachine="SIP";
			}
			break;
			case TelephonyManager.PHONE_TYPE_CDMA:
			{
				mMachine="CDMA";
			}
			break;
			case TelephonyManager.PHONE_TYPE_GSM:
			{
				mMachine="GSM";
			}
			break;

			case TelephonyManager.PHONE_TYPE_NONE:
			{
				mMachine="";
			}
			break;
			}
			
			String osRelease = Build.VERSION.RELEASE;
			mOSVersion=osRelease!=null ? osRelease : "";			
			
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getApplicationContext().getResources()
					.getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Stored as width,height in pixels, for example "1080,1920".
			mScreenResolution=width+","+height;			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Prefixes the digits of Build.VERSION.SDK with 1000, so an SDK string of "19" gives "100019".
     */
    private String getPlatformID() {
    	 return "1000" + getSdkStr(Build.VERSION.SDK);
    	 
    }
    /**
     * Keeps only the characters '0' to '9' in their original order and drops everything else.
     */
    private static String getSdkStr(String sdk) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sdk.length(); i++) {
            char c = sdk.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
	
	
	
	public String getOsCode() {
		return mOsCode;
	}

	public String getScreenResolution() {
		return mScreenResolution;
	}

	public String getLanguage() {
		return mLang;
	}

	public String getCountryCode() {
		return mCountryCode;
	}

	public int getServiceProvider() {
		return mServiceProvider;
	}

	public String getMacAddr() {
		return mMacAddr;
	}

	public String getIMEI() {
		return mIMEI;
	}

	public String getIMSI() {
		return mIMSI;
	}

	public String getDtn() {
		return mDtn;
	}

	public String getBrandName() {
		return mBrandName;
	}

	public String getSerial() {
		return mSerial;
	}

	public String getIdfv() {
		return mIdfv;
	}

	public String getIdfa() {
		return mIdfa;
	}
	
	public String getMachine() {
		return mMachine;
	}

	public String getOS() {
		return mOSName;
	}
	public String getOSVersion() {
		return mOSVersion;
	}
	

	public String getDvid() {
		return mDvid;
	}

	
	public int getJailbreak() {
		return mJailbreak;
	}

	/**
	 * Returns an empty string when there is no Wi-Fi service, no connection info, no MAC, or any
	 * exception.
	 */
	public static String getWifiMac(Context context){
		String macAddress ="";
	    try {
	        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
	        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
				if(wifiInfo != null){
					macAddress =(null == wifiInfo.getMacAddress() ? "" : wifiInfo.getMacAddress());
				}
	    } catch (Exception e) {

	    }
	    return macAddress;
	}
	
	/**
	 * Reports the device as rooted when an su binary exists at either of the two fixed system
	 * paths; an exception counts as not rooted.
	 */
	public boolean isRoot() {
		File f = null;  
		boolean rooted = false;  
		try {  
			String suPath = "/system/bin/su";  
			f = new File(suPath);  
			  
			if (f != null && f.exists()) {  
				rooted = true;  
			} else {  
				suPath = "/system/xbin/su"; 
				f = new File(suPath);  
				if (f != null && f.exists()) {  
					rooted = true;  
				}  
			}  
		} catch (Exception e) {  
       
		}  
		
		return rooted;
	}
	
	/**
	  * 获取本地IP地址
	  */
	 public static String getLocalIpAddressV4() {  
		  
		    // Returns the first non-loopback IPv4 address found across all interfaces. It returns
		    // an empty string when there is none, and the text "ip is error" when listing the
		    // interfaces fails.
		    try {  
		        for (Enumeration<NetworkInterface> en = NetworkInterface  
		                .getNetworkInterfaces(); en.hasMoreElements();) {  
		            NetworkInterface intf = en.nextElement();  
		            for (Enumeration<InetAddress> enumIpAddr = intf  
		                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {  
		                InetAddress inetAddress = enumIpAddr.nextElement();  
		                if (!inetAddress.isLoopbackAddress()&& InetAddressUtils.isIPv4Address(inetAddress .getHostAddress())) {  
	
		                    return inetAddress.getHostAddress().toString();  
		                }  
		            }  
		        }  
		    } catch (SocketException ex) {  
		    	return "ip is error";
		    }  
		    return "";  
		
	 }

	@Override
	public String toString() {
		return "MobileInfo [mCountryCode=" + mCountryCode + ", mLang=" + mLang
				+ ", mServiceProvider=" + mServiceProvider + ", mMacAddr="
				+ mMacAddr + ", mIMEI=" + mIMEI + ", mIMSI=" + mIMSI
				+ ", mDtn=" + mDtn + ", mBrandName=" + mBrandName + ", mSerial="
				+ mSerial + ", mDvid=" + mDvid + ", mIdfa=" + mIdfa + ", mIdfv="
				+ mIdfv + ", mScreenResolution=" + mScreenResolution
				+ ", mMachine=" + mMachine + ", mOSName=" + mOSName
				+ ", mOSVersion=" + mOSVersion + ", mOsCode=" + mOsCode
				+ ", mJailbreak=" + mJailbreak + "]";
	}
	
}
