/*
 * Event "fl_logout" with no payload; the null JSON makes the base class send an empty value
 * string.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONObject;

public class LogoutEventEntity extends BaseEventEntity {

	public LogoutEventEntity() {
		eventId = "fl_logout";
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return null;
	}
}
