/*
 * Caller-defined event whose id is "fe_" plus the given name, so "levelUp" becomes "fe_levelUp".
 * Every map entry is copied into a JSON string field, in HashMap iteration order.
 */
package com.rallara.gameplatform.statistics.event.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDefineEventEntity extends BaseEventEntity {
	HashMap<String, String> valueMap;
	
	/**
	 * The map is kept by reference and converted at each call, so later edits to it change what is
	 * sent. A null map gives a null payload, which the base class turns into "".
	 */
	public UserDefineEventEntity(String eventName, HashMap<String, String> map) {
		eventId = "fe_" + eventName;
		valueMap = map;
	}
	
	@Override
	public JSONObject getEventJsonValue() {
		if (valueMap != null) {
			JSONObject jObject = new JSONObject();
			try {
				Set<Entry<String,String>> entries = valueMap.entrySet();
				for (Iterator<Entry<String,String>> iterator = entries.iterator(); iterator.hasNext();)
		        {
		            Map.Entry<String,String> entry = iterator.next();
		            // A null key or value in the map is sent as "null".
		            jObject.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		        }
			} catch (JSONException e) {
				e.printStackTrace();
			}  
			return jObject;
		} else {
			return null;
		}
	}

}
