/*
 * Event "fl_reward" that carries vcAmount, reason and type as JSON strings in an object built
 * once. A null argument's key is left out.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public RewardEventEntity(String vcAmount, String reason, String type) {
		eventId = "fl_reward";
		jObject = new JSONObject();
		try {
			jObject.put("vcAmount", vcAmount);
			jObject.put("reason", reason);
			jObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
