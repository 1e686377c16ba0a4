package com.rallara.gameplatform.statistics.type;

/**
 * 游戏充值渠道类型定义类，具体的枚举定义请参看各成员申明，以及文档
 */
public class FLPayChannel {
	/**
	 * 充值卡
	 */
	public static final String CARD = "CARD";
	/**
	 * 信用卡
	 */
	public static final String CREDITCARD = "CREDITCARD";
	/**
	 * 短信
	 */
	public static final String SMS = "SMS";
	/**
	 * 支付宝
	 */
	public static final String ALIPAY = "ALIPAY";
	/**
	 * 手机充值卡
	 */
	public static final String SMSCARD = "SMSCARD";
	/**
	 * 银联
	 */
	public static final String YINLIAN = "YINLIAN";
}
