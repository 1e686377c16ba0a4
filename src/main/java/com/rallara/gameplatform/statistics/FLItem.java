package com.rallara.gameplatform.statistics;

import com.rallara.gameplatform.statistics.event.entity.PurchaseEventEntity;
import com.rallara.gameplatform.statistics.event.entity.UseProductEventEntity;

/**
 * Static entry points for item events; each call builds one event entity and sends it right away.
 */
public class FLItem {
	

	/**
	 * 购买物品 
	 * @param itemID
	 * @param itemName
	 * @param itemCount
	 * @param itemDesc
	 */
	public static void purchase(String itemID, String itemName , String itemCount , String itemDesc) {
		// The count is passed as a String, so nothing here checks that it is numeric.
		PurchaseEventEntity entity = new PurchaseEventEntity(itemID, itemName, itemCount, itemDesc);
		entity.send();
	}
	/**
	 * 使用物品
	 * @param itemID
	 * @param itemName
	 */
	public static void useItem(String itemID, String itemName) {
		UseProductEventEntity entity = new UseProductEventEntity(itemID, itemName);
		entity.send();
	}
}
