package com.rallara.gameplatform.statistics.type;

/**
 * 账户类型定义，具体请参看类成员定义
 */
public class FLAccountType {
	/**
	 * 匿名用户, 默认
	 */
	public static final String ANONYMOUS = "ANONYMOUS";
	/**
	 * 已注册用户
	 */
	public static final String REGISTERED = "REGISTERED";
	/**
	 * 用facebook登陆
	 */
	public static final String FACEBOOK = "FACEBOOK";
	/**
	 * 用twitter登陆
	 */
	public static final String Twitter = "Twitter";
	/**
	 * 用sina weibo登陆
	 */
	public static final String SINA_WEIBO = "SINA_WEIBO";
	/**
	 * 用tencent weibo登陆
	 */
	public static final String TENCENT_WEIBO = "TENCENT_WEIBO";
	/**
	 * 用平台账号登录
	 */
	public static final String TypeFL = "TypeFL";
	/**
	 * 用QQ登录
	 */
	public static final String TypeQQ = "TypeQQ";
}
