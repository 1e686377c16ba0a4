/*
 * Event "fl_payRequest" that carries seven order fields in a JSON object built once in the
 * constructor. Every parameter is a String, so cAmount and vcAmount are sent as JSON strings, not
 * numbers, and a null argument's key is left out.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public PayRequestEventEntity(String orderId, String iapId, String type, String payChannel, String cAmount, String vcAmount, String vcType) {
		eventId = "fl_payRequest";
		jObject = new JSONObject();
		try {
			jObject.put("orderId", orderId);
			jObject.put("iapId", iapId);
			jObject.put("type", type);
			jObject.put("payChannel", payChannel);
			jObject.put("cAmount", cAmount);
			jObject.put("vcAmount", vcAmount);
			jObject.put("vcType", vcType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
