package com.rallara.gameplatform.statistics.type;

/**
 * 货币类型定义类
 */
public class FLCurrencyType {
	/** usa dollars yuan */
	public static final String USD = "USD";
	/** reb yuan */
	public final static String CNY = "CNY";
	/** hong kong dollars yuan */
	public final static String HKD = "HKD";
	/** tai wan yuan */
	public final static String TWD = "TWD";
	/** ri ben yuan */
	public final static String JPY = "JPY";
	/** russian ruble */
	public final static String RUR = "RUR";
	/** han guo yuan */
	public final static String KRW = "KRW";
	/** tai guo yuan */
	public final static String THB = "THB";
}
