/*
 * Base for analytics events: each subclass sets eventId and supplies an optional JSON payload.
 * send passes the id and the payload's string form to a SendEventLog built with the context from
 * RallaRaGA.
 */
package com.rallara.gameplatform.statistics.event.entity;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.SendEventLog;

import org.json.JSONObject;

public abstract class BaseEventEntity {
	public String eventId;
	public abstract JSONObject getEventJsonValue();
	
	/**
	 * A null payload becomes "".
	 */
	public String getEventValue() {
		JSONObject value = getEventJsonValue();
		if (value == null) {
			return "";
		} else {
			return getEventJsonValue().toString();
		}	
	}
	
	public String getEventId() {
		return eventId;		
	}
	
	public void send() {
		SendEventLog sendEventLog = new SendEventLog(RallaRaGA.getContext());      
		sendEventLog.sendToServer(eventId, getEventValue());		
	}
}
