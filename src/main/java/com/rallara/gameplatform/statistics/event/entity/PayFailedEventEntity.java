/*
 * Event "fl_payFailed" that carries orderId and reason in a JSON object built once. A null
 * argument's key is left out by JSONObject.put.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFailedEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public PayFailedEventEntity(String orderId, String reason) {
		eventId = "fl_payFailed";
		jObject = new JSONObject();
		try {
			jObject.put("orderId", orderId);
			jObject.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
