/*
 * Gathers unrelated static helpers: click debouncing, URL and email checks, clipboard copy with a
 * result toast, and mapping the locale to a language code. Others build an MD5 order signature
 * from WFData and PayInfo fields, format timestamps, do decimal arithmetic, mask phone numbers,
 * resolve external storage paths and check the network. Only isFastClick keeps state across calls,
 * in lastClickTime.
 */
package com.aldedex.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldedex.app.lib.WoR;
import com.aldedex.data.WFData;
import com.aldedex.loadimage.ImageLoader;
import com.aldedex.model.KeyAndValue;
import com.aldedex.model.PayInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtil {

	private static final String TAG = "[ToolUtil]";
	
	/**
	 * 支付按钮防抖动
	 */
	private static long lastClickTime = 0;
    /**
     * Returns true when this call comes less than miles ms after the last accepted click. A
     * rejected click does not move lastClickTime. For example, with miles 1000, last 5000 and now
     * 5600, the gap is 600, so the call returns true and the window still ends at 6000.
     */
    public synchronized static boolean isFastClick(long miles) {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) < miles) {
        	WFLog.i(TAG, "请不要重复点击支付按钮"+(time - lastClickTime));
            return true;
        }
        lastClickTime = time;
        return false;
    }

	public static boolean matchesUrl(CharSequence url) {
		boolean result = false;
		// Any exception, such as a null url, is swallowed and the method returns false.
		try {
			result = Patterns.WEB_URL.matcher(url).matches();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 设置URL图片
	 * 
	 * @param context
	 *            关联Activity
	 * @param iconUrl
	 *            要显示的图片URL
	 * @param imageView
	 *            图片容器ImageView
	 */
	public static void setUrlImg(Context context, String iconUrl, final ImageView imageView) {
		try {

			if (!isNullString(iconUrl)) {
				imageView.setTag(null);
				ImageLoader.loadRoundImage(context, imageView, iconUrl, 10);

			}
		} catch (Exception e) {
			System.out.println("显示icon图异常!");
		}
	}

	/**
	 * 判断输入的邮箱是否合法
	 * 
	 * @param str
	 * @return true :合法, false: 非法
	 */
	public static boolean isEmailNo(String str) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 解析Url中的oauth_token
	 * 
	 * @param content
	 * @return
	 */
	public static String getURloauth_token(String content) {

		// Only content holding both markers is split. The text between the first and second ':' is
		// returned, so "twlogin:abc:fblogin" gives "abc". Such content needs at least one ':' or
		// temp[1] is out of bounds.
		if (content.contains("twlogin") && content.contains("fblogin")) {
			String[] temp = content.split(":");
			return temp[1];
		}
		return "";
	}

	@SuppressLint("NewApi")
	public static void copyToClipboard(CharSequence str, Context con) {

		// From API 11 the content ClipboardManager with a ClipData is used, and below it the older
		// text ClipboardManager. Either way a success or failure toast follows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API
																	// 11
			try {
				ClipboardManager clipboard = (ClipboardManager) con
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("key", str);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(con, con.getResources().getString(WoR.string.xmw_copy_success),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(con, con.getResources().getString(WoR.string.xmw_copy_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) con
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(str);
				Toast.makeText(con, con.getResources().getString(WoR.string.xmw_copy_success),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(con, con.getResources().getString(WoR.string.xmw_copy_fail),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static String getLanguage() {

		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// Only mainland Chinese gives "zh". zh-TW and zh-HK fail both tests and fall through to
		// "en", like every language except Spanish.
		if (language.equals("zh") && !country.equals("TW") && !country.equals("HK"))
			return "zh";
		else if (language.equals("es"))
			return "es";
		return "en";
	}

	/**
	 * 扣款签名
	 * 
	 * @param payInfo
	 * @return
	 */
	public static String signOrder(PayInfo payInfo, Boolean isUnion, String timestamp) {
		String str = "";
		try {
			KeyAndValue account = new KeyAndValue("account", WFData.getInstance().account);
			KeyAndValue amount = new KeyAndValue("amount", payInfo.getAmount() + "");
			KeyAndValue client_id = new KeyAndValue("client_id", WFData.getInstance().SDKAppID);
			KeyAndValue payment = new KeyAndValue("payment", payInfo.payment);
			KeyAndValue purchase_serial = new KeyAndValue("purchase_serial", payInfo
					.getPurchase_serial());
			KeyAndValue timestampValue = new KeyAndValue("timestamp", timestamp);
			// The six fields are joined with '&' in this fixed order, so the digest changes if the
			// order or any field changes. On any exception the method returns "".
			String srcStr = account.toString() + "&" + amount.toString() + "&" + client_id.toString() + "&"
					+ payment.toString() + "&" + purchase_serial.toString() + "&" + timestampValue.toString();
			str = MD5Ecnrypt.EncodeMD5Hex(srcStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 当前时间 格式:yyyy-MM-dd'T'HH:mm:ss.SSSZ
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static String GetTimeNow() {
		// Each call makes its own formatter in the default time zone. Z prints the offset, as in
		// "2020-01-02T03:04:05.678+0800".
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		String date = sDateFormat.format(new Date(System.currentTimeMillis()));
		System.out.println("当前时区时间---" + date);
		return date;
	}
	
	/**
	 * 当前时间 格式:yyyyMMddHHmmss
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static String GetTimeNew() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sDateFormat.format(new Date(System.currentTimeMillis()));
		System.out.println("当前时区时间---" + date);
		return date;
	}
	
	/**
	 * 当前时间 格式:yyyy-MM-dd HH:mm:ss.SSS
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static String GetAppsFlyerTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String date = sDateFormat.format(new Date(System.currentTimeMillis()));
		System.out.println("当前时区时间---" + date);
		return date;
	}

	/**
	 * MyCard 金额取整数
	 * 
	 * @return
	 */
	public static String getMyCardAmount(String orgAmount){
		String amount="";
		if(!orgAmount.isEmpty()){
			// The value is rounded up, so "12.01" gives "13" and "12" gives "12". A non-numeric
			// string throws NumberFormatException and null throws NullPointerException. A value
			// beyond int range becomes Integer.MAX_VALUE.
			amount = String.valueOf((int)Math.ceil(Double
					.parseDouble(orgAmount)));
		}
		
		return amount;
	}
	
	/**
	 * 当前时间 格式:MMddHHmmss
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	public static String getTimeFormat() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmmss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * SD card Storage Check
	 * 
	 * @return
	 */
	public static boolean externalStorageExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		if (externalStorageExist()) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public static String getPictureDirectory() {
		if (externalStorageExist()) {
			File directory = new File(Environment.getExternalStorageDirectory().toString()
					+ "/AldeDex/AldeDexPay/Picture");
			// The path is returned whether or not mkdirs succeeds, because its result is not
			// checked.
			if (!directory.exists()) {
				directory.mkdirs();
			}
			return Environment.getExternalStorageDirectory().toString() + "/AldeDex/AldeDexPay/Picture";
		}
		return null;
	}

	public static boolean isNullString(String str) {
		// The literal text "null" counts as empty, as do null and "".
		return (str == null || str.length() == 0 || "".equals(str) || "null".equals(str));
	}

	/**
	 * 计算乘法 返回double
	 * 
	 * @param a
	 *            ,b
	 * @return
	 */
	public static double multiply(double a, double b) {
		// Going through Double.toString keeps the short decimal form, so 0.1 times 3 gives 0.3 and
		// not 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(a));
		BigDecimal b2 = new BigDecimal(Double.toString(b));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 计算乘法 返回 String
	 * 
	 * @param a
	 *            ,b
	 * @return
	 */
	public static String ToMultiply(String a, String b) {

		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		// HALF_EVEN rounds a tie to the even digit, so "1.005" times "1" gives "1.00" and "2.525"
		// becomes "2.52". Inputs that are not numbers throw NumberFormatException.
		String result = String.valueOf(b1.multiply(b2).setScale(2, RoundingMode.HALF_EVEN));
		return result;
	}

	public static String ShowPhoneNumber(String Num) {
		if (isNullString(Num)) {
			Num = "";
		} else if (Num.length() >= 6) {
			// Length 6 keeps two leading characters and the last one, so "123456" becomes "12**6".
			// Length 7 gives "1234567" as "12***7". Longer values keep three and everything from
			// index 7, so "13812345678" becomes "138****5678". Shorter values are returned
			// unchanged.
			if (Num.length() == 6) {
				Num = Num.substring(0, 2) + "**" + Num.substring(5, Num.length());
			} else if (Num.length() == 7) {
				Num = Num.substring(0, 2) + "***" + Num.substring(6, Num.length());
			} else {
				Num = Num.substring(0, 3) + "****" + Num.substring(7, Num.length());
			}
		}
		return Num;
	}

	/**
	 * check net
	 * 
	 * @param context
	 * @return
	 */
	public static boolean check_connect_net(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// Any exception, for example from a null manager, also yields false.
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

    /**
     * Builds package name, underscore, version code from AppTool, and returns "" if either lookup
     * throws.
     */
    public static String getUserMark(Context ctx) {
        String result = "";
        try {
            // 包名_版本号
            result = AppTool.getAppPackName(ctx) + "_" + AppTool.getAppVersionCode(ctx);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
}
