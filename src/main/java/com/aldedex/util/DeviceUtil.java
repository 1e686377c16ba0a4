/*
 * Gathers device facts: an identifier taken from ANDROID_ID, the telephony device ID or a WKDevice
 * UUID, plus the manufacturer and model, the OS release, a session ID hashed from the identifier
 * and the time, and the first IPv4 address. getInstance lazily creates the single DeviceUtil that
 * the instance methods run on; the static methods need no instance.
 */
package com.aldedex.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {
	public static DeviceUtil instance;

	private DeviceUtil() {

	}

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both passed the outer test from each making one.
	 */
	public static DeviceUtil getInstance() {
		if (instance == null) {
			synchronized (DeviceUtil.class) {
				if (instance == null) {
					instance = new DeviceUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取设备的唯一ID：优先ANDROID_ID，否则为设备UUID
	 */
	@SuppressLint("HardwareIds")
	public String getAndroidID(Context mContext) {
		// The UUID is fetched first but used only when ANDROID_ID comes back null.
		WKDevice device = new WKDevice(mContext);
		String deviceUuid = device.getDeviceUuid();
		String androidID = Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		String id = androidID;
		if (id == null) {
			id = deviceUuid;
		}
		return id;
	}

	@SuppressWarnings("missingPermission")
	@SuppressLint({ "HardwareIds", "MissingPermission" })
	public String getImeI(Context context) {
		String deviceId = "";
		WKDevice device = new WKDevice(context);
		String deviceUuid = device.getDeviceUuid();
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 在清单文件中声明权限 <uses-permission
		// android:name="android.permission.READ_PHONE_STATE"/>
		// 设备获取IMEI的权限判断
		if (tm != null) {
			try {
				// If READ_PHONE_STATE is not granted, this branch is skipped and the method falls
				// through to the UUID.
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					// Prefers the telephony device ID and falls back to ANDROID_ID; the UUID is
					// not used on this path.
					deviceId = tm.getDeviceId() != null ? tm.getDeviceId()
							: Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					return deviceId;
				}
			} catch (Exception e) {
				WFLog.e("[DeviceUtil]", e.getMessage());
				return deviceUuid;
			}
		}
		deviceId = deviceUuid;
		return deviceId;

	}

	/**
	 * 获取设备型号
	 */
	public static String getPhoneModel() {
		return getManufacturer() + " " + getModel();
	}

	/**
	 * 设备制造商名字
	 */
	private static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 设备型号
	 */
	public static String getModel() {
		String model = Build.MODEL;
		// Strips all whitespace, not just the ends, so "Pixel 7 Pro" becomes "Pixel7Pro"; a null
		// model becomes empty.
		if (model != null)
			model = model.trim().replaceAll("\\s*", "");
		else
			model = "";
		return model;
	}

	/**
	 * 获取系统版本
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/*
	 * 生成会话ID：IMEI与当前时间拼接后取MD5
	 */
	public String getSessionID(Context mContext) {
		String sessionID = null;
		try {
			// The time string is appended to the device identifier before hashing, so the ID
			// differs between calls; any exception leaves it null, which is then returned as an
			// empty string.
			sessionID = MD5Ecnrypt.EncodeMD5Hex(getImeI(mContext)+ToolUtil.GetTimeNew());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sessionID == null) {
			sessionID = "";
		}
		return sessionID;
	}

	/*
	 * 获取IP
	 */
	public static String getIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback IPv4 address in enumeration order and skips
					// IPv6 ones; no match or a SocketException gives an empty string.
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
