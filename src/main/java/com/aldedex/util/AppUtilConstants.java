/*
 * Keeps a static Handler that any class may set or read, and opens a QQ chat with a given number
 * by firing a VIEW intent on an mqqwpa URL.
 */
package com.aldedex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

public class AppUtilConstants {
	public static Handler floatServiceHandler;
	
	/**
	 * 打开与指定QQ号的聊天
	 */
	public static void QQ(Context context, String uin) {
		try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin="+uin;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    context.startActivity(intent);
		} catch (Exception e) {
			System.out.println("请安装QQ！");
		}
	}
}
