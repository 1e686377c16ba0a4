/*
 * Builds the server addresses the SDK calls, plus the Basic authorization and language headers
 * sent with them. Most addresses are methods that add a fixed path to one of two static bases: an
 * api host or an open host. Both bases are under v2, and two registration paths use v3. The bases
 * are computed once, when the class is first loaded, by passing each one through server(). So the
 * sdk.server system property must be set before any member of this class is first used; setting it
 * later changes nothing.
 */
package com.aldedex.api;

import android.util.Base64;

import com.aldedex.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口地址
 * 
 */
public class SdkApi {

	/**
	 * Only the static initializers below read these two. They run in textual order, so both must
	 * stay declared above them or the class will not compile.
	 */
	private static String mApiHostName = "api.gameservice";
	private static String mOpenHostName = "open.gameservice";
	private static String apiBaseUrlV2 = server("https://" + mApiHostName + ".example/v2");
	public static String apiBaseUrlV3 = server("https://" + mApiHostName + ".example/v3");
	public static String openBaseUrlV2 = server("https://" + mOpenHostName + ".example/v2");
	/**
	 * Not passed through server(), so sdk.server never redirects the share address. The same is
	 * true of the facebook page addresses and WebPayUrl.
	 */
	public static String facebook_shareUrl = "http://share.gameservice.example/share.php";
	/**
	 * Built from apiBaseUrlV2 after server() has already rewritten it, so it follows sdk.server
	 * too. The twitter and facebook login addresses below work the same way through openBaseUrlV2.
	 */
	public static String google_VUrl = apiBaseUrlV2 + "/notification/";
	/**
	 * Passed through server() as a full address of its own, so with sdk.server set it becomes the
	 * override followed by /v2/orders/wap/.
	 */
	public static String PayPal_url = server("https://" + mApiHostName + ".example/v2/orders/wap/");
	public static String twitter_url = openBaseUrlV2 + "/twitter/code?client_id=";
	public static String facebook_url = openBaseUrlV2 + "/newfacebook/code?client_id=";
	public static final String facebook_pageUrl = "https://www.facebook.com/";
	public static final String facebook_groupsUrl = "https://www.facebook.com/groups/";
	/**
	 * Non-final copies that start equal to the final page and group addresses. Other code can
	 * point them elsewhere while the constants keep the defaults.
	 */
	public static String facebook_linkUrl = facebook_pageUrl;
	public static String facebook_fansUrl = facebook_groupsUrl;

	/**
	 * The setting sdk.server (for example http://127.0.0.1:18480): when set, it takes the place of
	 * the scheme and host of a server address written above, and the path stays.
	 */
	private static String server(String url) {
		String base = System.getProperty("sdk.server");
		return base == null ? url : base + url.replaceFirst("^\\w+://[^/]+", "");
	}

	/** 获得config数据的api URL */
	public static String configUrl() {
		return apiBaseUrlV2 + "/config/new_index";
	}

	/** 激活接口  */
	public static String activeUrl() {
		return apiBaseUrlV2 + "/devices/active";
	}

	/**获取浮标配置**/
	public static String FloatConfigUrl(){
		return apiBaseUrlV2 + "/floatlist";
	}

	/**
	 * 获取当前 SDK 类型和版本
	 */
	public static String getSdkTypeUrl() {
		return apiBaseUrlV2 + "/versions";
	}

	/**
	 * 检查更新
	 */
	public static String UpdateUrl() {
		return apiBaseUrlV2 + "/versions/latest";
	}

	/** 获取公告 */
	public static String NoticeUrl() {
		return apiBaseUrlV2 + "/clients/announcement";
	}

	/** 获得充值金额 */
	public static String GetPayNumUrl(){
		return apiBaseUrlV2 + "/purchases/getPurchase";
	}

	/**获取充值方式排序数据*/
	public static String GetPaySortUrl(){
		return apiBaseUrlV2 + "/getpaysortnew";
	}

	/** 获得充值渠道名称 */
	public static String GetPayTypeUrl() {
        return apiBaseUrlV2 + "/getpay2";
    }

	/** 下单接口 */
    public static String GetOrderUrl(){
        return apiBaseUrlV2 + "/orders";
    }

	/** 账号信息接口 **/
    public static String UserAccountUrl(){
        // Returns the same /users address as RegisterUrl. They are separate methods, so changing
        // one leaves the other as it is.
        return apiBaseUrlV2 + "/users";
    }

	/** 上报Data信息 */
	public static String UploadUserLoginData() {
		return apiBaseUrlV2 + "/game/user_login";
	}

	/** 上报创建角色信息 */
	public static String UploadUserData() {
		return apiBaseUrlV2 + "/game/add_role";
	}

	/** 上报下载信息 */
	public static String UploadDownLoadData() {
		return apiBaseUrlV2 + "/game/add_download";
	}

	/**
	 * 提交code获取token
	 */
	public static String XmwVerLoginUrl() {
        return openBaseUrlV2 + "/rsdk/authorize";
    }

	/**
	 * 游戏服务器上报角色登录 API
	 */
	public static String GameRoleUrl() {
		return apiBaseUrlV2 + "/games/login_role";
	}

	/** 需要游戏服务器上报 */
	public static String UpdateRoleUrl() {
		return apiBaseUrlV2 + "/games/upgrade";
	}

	/** 创建新游客 */
	public static String NewGuestUrl() {
		// One of only two v3 addresses, with FastRegisterUrl; all the other methods build on a v2
		// base.
		return apiBaseUrlV3 + "/users/newguest";
	}

	/**
	 * 普通登录
	 */
	public static String LoginUrl() {
		return openBaseUrlV2 + "/oauth2/authorize";
	}

	/**
	 * 登录
	 */
	public static String NewLoginUrl() {
		return openBaseUrlV2 + "/oauth2/login";
	}

	/** 进入"我的"主页 */
	public static String HomeUrl() {
		return apiBaseUrlV2 + "/users/home";
	}

	/** 获取问题模板 */
	public static String HelpUrl() {
		return apiBaseUrlV2 + "/contacts";
	}

	/** 获取手机验证码 */
	public static String CaptchaCodeUrl() {
		return apiBaseUrlV2 + "/captcha_codes";
	}

	/** 注册绑定手机号 */
	public static String PhoneRegisterUrl() {
		return apiBaseUrlV2 + "/users/mobile/register";
	}

	/** 获取上传设备信息 Url */
	public static String PostDeviceInfoUrl() {
		return apiBaseUrlV2 + "/devices";
	}

	/** 获取用户配置 Url */
	public static String UserConfigUrl() {
		return apiBaseUrlV2 + "/config";
	}

	/** 注册 */
	public static String RegisterUrl() {
		return apiBaseUrlV2 + "/users";
	}

	/** 极速注册 */
	public static String FastRegisterUrl() {
		return apiBaseUrlV3 + "/users/guest";
	}

	/** 忘记密码 */
	public static String CodeResetPassWordUrl() {
		// Returns the same address as ChangePassWordUrl.
		return apiBaseUrlV2 + "/users/account/reset";
	}

	/**获取邮箱验证码*/
	public static String getEmailCodeUrl(){
		return apiBaseUrlV2 + "/emails/captcha_codes";
	}

	/** 未绑定修改密码 */
	public static String NoBindChangePassWordUrl() {
		return apiBaseUrlV2 + "/users/password";
	}

	/** 手机绑定验证的api url */
	public static String BindPhoneUrl() {
		return apiBaseUrlV2 + "/users/mobile/confirm";
	}

	/** 邮箱绑定验证的api url */
	public static String BindEmailUrl() {
		return apiBaseUrlV2 + "/users/email/confirm";
	}

	/** 取消绑定 */
	public static String CancelBindEmailUrl() {
		return apiBaseUrlV2 + "/users/email/cancel";
	}

	/** 获得验证码响应结果 */
	public static String CheckCodeGetUrl() {
		return apiBaseUrlV2 + "/captcha_codes/verify";
	}

	/**验证支付密码*/
	public static String VerifyPayPasswordUrl(){
		return openBaseUrlV2 + "/users/payments/verifypassword";
	}

	/**修改支付密码*/
	public static String ChangePayPasswordUrl(){
		return openBaseUrlV2 + "/users/payments/password/reset";
	}

	/**获取或设置支付密码接口*/
	public static String putMMPayUrl(){
		return openBaseUrlV2 + "/users/payments/payStatus";
	}

	/** 设置新密码 */
	public static String setXmwPayPass(){
		// Returns the same payStatus address as putMMPayUrl.
		return openBaseUrlV2 + "/users/payments/payStatus";
	}
    
	/** 获取资讯 */
    public static String getNewsUrl(){
        return apiBaseUrlV2 + "/news";
    }
    
    /** 获取公告 Url */
    public static String getAnnouncementsUrl(){
        return apiBaseUrlV2 + "/announcements";
    }

	/** 获取消费记录 */
    public static String getConsumeListUrl(){
        return apiBaseUrlV2 + "/purchases/latest";
    }
    
    /** 获取充值记录 */
    public static String getOrderListUrl(){
        return apiBaseUrlV2 + "/orders/latest";
    }
    
    /** 获取礼包信息*/
    public static String getGiftListUrl(){
        return apiBaseUrlV2 + "/cards";
    }
	/** 取消绑定手机号 */
    public static String RemovePhoneUrl(){
    	return apiBaseUrlV2 + "/users/mobile/remove";
    }
	/** 绑定新手机号接口*/
    public static String ChangePhoneUrl(){
    	return apiBaseUrlV2 + "/users/mobile/change";
    }
	/** 忘了旧密码*/
    public static String ChangePassWordUrl(){
    	return apiBaseUrlV2 + "/users/account/reset";
    }
    /** 绑定账号----更新密码*/
    public static String UpdateNumberUrl(){
    	return apiBaseUrlV2 + "/users/transfer";
    }
    /** 领取礼包接口*/
    public static String getGiftCodeUrl(){
        return openBaseUrlV2 + "/cards/draw"; 
    }
    /** 问题列表*/
    public static String QuestionUrl(){
    	return apiBaseUrlV2 + "/faq";
    }

	/**
	 * SDK服务器连接验证信息
	 */
    private static String AppId = "YOUR_APP_ID";
    private static String AppKey = "YOUR_APP_KEY";
    /**
     * Computed once at class load as Basic followed by the Base64 of AppId:AppKey, using the
     * platform default charset for getBytes. NO_WRAP keeps line breaks out of the encoded text,
     * which an HTTP header value cannot hold.
     */
    public static String base64EncodedCredentials = "Basic " + Base64.encodeToString((AppId + ":" + AppKey).getBytes(), Base64.NO_WRAP);
	/**
	 * SDK服务器连接验证信息
	 * */
	public static Map<String, String> getHeaderMap() {
		// A new map is built on each call, so callers may add entries freely. The language is read
		// from ToolUtil each time, so a language change shows up on the next request.
		Map<String, String> header = new HashMap<String, String>();
		header.put("Authorization", base64EncodedCredentials);
		header.put("language", ToolUtil.getLanguage());
		return header;
	}

	/** App内WebPay支付地址*/
	public static String WebPayUrl(){
		return "https://www.gameservice.example/overseasH5Pay/pay_android_NA.php";
	}
}
