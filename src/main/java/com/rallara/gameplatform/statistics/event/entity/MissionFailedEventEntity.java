/*
 * Event "fl_missionFailed" that carries missionId and reason in a JSON object built once.
 * Android's JSONObject.put removes a key whose value is null, so a null argument is left out.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionFailedEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public MissionFailedEventEntity(String missionId, String reason) {
		eventId = "fl_missionFailed";
		jObject = new JSONObject();
		try {
			jObject.put("missionId", missionId);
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
