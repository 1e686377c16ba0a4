/*
 * Holds one payment order's server order ID, amount, billing point ID and billing point name as
 * strings, each defaulting to empty. resolve parses a JSON string into one shared static instance,
 * created lazily by init, and returns it; getBean and setBean read or replace that shared
 * instance. getBean returns null until resolve or setBean has run.
 */
package com.zero.base;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBeans {
	/**
	 * 服务器端下单生成的订单ID
	 */
	private String orderId = "";
	/**
	 * 生成订单支付金额
	 */
	private String ammount = "";
	private String pro_id = "";// 用于确定支付的计费点
	private String pro_name = "";// 计费点名称

	/**
	 * Creates the instance only on first use, so later resolve calls update the same object and
	 * keep earlier values for keys a new JSON omits.
	 */
	private static PayBeans init() {
		if (bean == null) {
			bean = new PayBeans();
		}
		return bean;
	}

	private static PayBeans bean;

	public static PayBeans getBean() {
		return bean;
	}

	public static void setBean(PayBeans bean) {
		PayBeans.bean = bean;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmmount() {
		return ammount;
	}

	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}

	public String getPro_id() {
		return pro_id;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public static PayBeans resolve(String json) {
		PayBeans bean = PayBeans.init();
		try {
			JSONObject json2 = new JSONObject(json);
			// Each field is overwritten only when its key is present.
			if (json2.has("orderId"))
				bean.orderId = json2.getString("orderId");
			if (json2.has("ammount"))
				bean.ammount = json2.getString("ammount");
			if (json2.has(""))
				bean.pro_id = json2.getString("");
			if (json2.has(""))
				bean.pro_name = json2.getString("");
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on a JSONException; the caller gets null while the shared instance stays in
		// place.
		return null;
	}
}
