/*
 * Event "fl_active", whose payload holds the given long under the key "activetime". It is stored
 * as a JSON number, not a string.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OnPauseEventEntity extends BaseEventEntity {

	private JSONObject jObject;
	
	
	public OnPauseEventEntity(long activeTime) {
		eventId = "fl_active";
		jObject = new JSONObject();
		try {
			jObject.put("activetime", activeTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}

}
