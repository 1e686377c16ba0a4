/*
 * Event "fl_use" that carries item and number as JSON strings in an object built once. The same
 * object is returned on every call.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UseProductEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public UseProductEventEntity(String item, String number) {
		eventId = "fl_use";
		jObject = new JSONObject();
		try {
			jObject.put("item", item);
			jObject.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
