package com.rallara.gameplatform.statistics;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rallara.gameplatform.statistics.event.entity.PayFailedEventEntity;
import com.rallara.gameplatform.statistics.event.entity.PayRequestEventEntity;
import com.rallara.gameplatform.statistics.event.entity.PaySuccEventEntity;
import com.rallara.gameplatform.statistics.event.entity.RewardEventEntity;

/**
 * Payment events. paySuccess and payFailed are only sent after a payRequest has recorded an order
 * ID in RallaRaGA.mOrderId.
 */
public class FLVirtualCurrency {
	
	
	/**
	 * 请求支付
	 * @param orderID 订单ID
	 * @param productID 商品ID
	 * @param productName 商品名称
	 * @param amount 购买数量
	 * @param totalAmount 购买总额
	 * @param channelId 渠道ID
	 * @param orderType 订单类型 
	 */
	public static void payRequest(String orderID,String productID, String productName,
			String amount, String totalAmount,
			String channelId,String orderType) {
		// Only a non-null ID is remembered, so a null request leaves any earlier order ID in
		// place. The event itself is sent with "".
		if(orderID!=null){
			RallaRaGA.mOrderId=orderID;			
		}else{
			orderID="";
		}
		PayRequestEventEntity entity = new PayRequestEventEntity(orderID,productID, productName, amount, totalAmount, channelId, orderType);
		entity.send();
	}
	/**
	 * 支付成功
	 * @param orderID
	 */
	public static void paySuccess(String orderID) {
		// When the check fails, nothing is sent and the caller gets no return value.
		if (chekcNeedFields(orderID)){			
			PaySuccEventEntity entity = new PaySuccEventEntity(orderID);
			entity.send();
		}
	}
	/**
	 * 支付失败
	 * @param orderID
	 * @param failedReason
	 */
	public static void payFailed(String orderID , String failedReason) {
		if (chekcNeedFields(orderID)){			
			PayFailedEventEntity entity = new PayFailedEventEntity(orderID, failedReason);
			entity.send();
		}
	}
	/**
	 * 充值奖励
	 * @param rewardID
	 * @param rewardName
	 * @param rewardCount
	 */
	public static void reward(String rewardID , String rewardName , String rewardCount) {
		RewardEventEntity entity = new RewardEventEntity(rewardID, rewardName, rewardCount);
		entity.send();
	}

	/**
	 * 检查必要的字段
	 * @return
	 */
	private static boolean chekcNeedFields(String orderId){
		// Before init there is no Context to show a toast with, so the check passes and the event
		// is sent unchecked.
		if (RallaRaGA.getContext() == null) {
			return true;	
		}
		if(orderId==null){
			orderId="";
		}
		boolean check=false;
		if (orderId.equals("")) {
			// Toasts are posted to the main thread's Handler, so a game may call from any thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(RallaRaGA.getContext(), "订单号不能为空！", Toast.LENGTH_SHORT).show();
				}
			});
		}else if(RallaRaGA.mOrderId.equals("")){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(RallaRaGA.getContext(), "调用逻辑错误,请先调用payRequest事件！", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			check=true;
		}
		return check;
	}
	
}
