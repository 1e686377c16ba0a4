/*
 * Event "fl_init", whose payload is always an empty JSON object, so it is sent as "{}" rather than
 * "".
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONObject;

public class InitEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public InitEventEntity() {
		eventId = "fl_init";
		jObject = new JSONObject();
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}
}
