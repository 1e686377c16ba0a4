/*
 * Event "fl_purchase" that carries item, number, priceInVC and VCType. Each is stored as a JSON
 * string, so number and priceInVC are not numeric in the payload.
 */
package com.rallara.gameplatform.statistics.event.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseEventEntity extends BaseEventEntity {
	JSONObject jObject;
	
	public PurchaseEventEntity(String item, String number, String priceInVC, String VCType) {
		eventId = "fl_purchase";
		jObject = new JSONObject();
		try {
			jObject.put("item", item);
			jObject.put("number", number);
			jObject.put("priceInVC", priceInVC);
			jObject.put("VCType", VCType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getEventJsonValue() {
		return jObject;
	}

}
