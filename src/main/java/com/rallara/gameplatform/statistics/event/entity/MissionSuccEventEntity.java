/*
 * Event "fl_missionSucc" that carries missionId in a JSON object built once in the constructor.
 * The same object is returned on every call.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionSuccEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public MissionSuccEventEntity(String missionId) {
		eventId = "fl_missionSucc";
		jObject = new JSONObject();
		try {
			jObject.put("missionId", missionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
