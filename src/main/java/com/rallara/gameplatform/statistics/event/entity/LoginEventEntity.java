/*
 * Event "fl_login" with no payload; the null JSON makes the base class send an empty value string.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONObject;

public class LoginEventEntity extends BaseEventEntity {

	public LoginEventEntity() {
		eventId = "fl_login";
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		return null;
	}
}
