/*
 * Event "fl_paySucc" that carries orderId in a JSON object built once in the constructor. The same
 * object is returned on every call.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public PaySuccEventEntity(String orderId) {
		eventId = "fl_paySucc";
		jObject = new JSONObject();
		try {
			jObject.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
