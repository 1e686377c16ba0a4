/*
 * Renders order-history rows from a list of string maps, one map per row, read by the keys serial,
 * cost or total, amount and status. The orderType given at construction switches between two
 * display modes for every row. A value of 1 shows the purchase-state label and the "cost" value,
 * and any other value shows the order-state label and the "total" value. Every row shows the same
 * account name, read from the WFData singleton. The row views are cached in a ViewHolder tag so
 * recycled rows skip the lookups.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.data.WFData;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> data;
	/**
	 * Display mode: 1 selects the purchase fields and label, and anything else selects the order
	 * ones.
	 */
	private int orderType;
	public MyOrderAdapter(Context mContext,int orderType,List<Map<String, String>> data) {
		this.data = data;
		this.orderType = orderType;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder vh;
		// Inflates and looks up the views only for a new row; a recycled row brings its holder in
		// its tag.
		if(convertView == null){
			vh = new ViewHolder();
			v = View.inflate(mContext, WoR.layout.item_order, null);
			vh.tv_order_id = (TextView) v.findViewById(WoR.id.tv_order_id);
			vh.tv_user = (TextView) v.findViewById(WoR.id.tv_user);
			vh.tv_amount = (TextView) v.findViewById(WoR.id.tv_amount);
			vh.tv_xmb = (TextView) v.findViewById(WoR.id.tv_xmb);
			vh.tv_status = (TextView) v.findViewById(WoR.id.tv_status);
			vh.tv_status_des = (TextView) v.findViewById(WoR.id.tv_status_des);
			v.setTag(vh);
		}else{
			v = convertView;
			vh = (ViewHolder) convertView.getTag();
		}
		if(orderType==1)
			vh.tv_status_des.setText(mContext.getResources().getString(
		            WoR.string.xmw_paypurchasestate));
		else
			vh.tv_status_des.setText(mContext.getResources().getString(
		            WoR.string.xmw_payorderstate));
		vh.tv_order_id.setText(data.get(position).get("serial"));
		// The user column is the same for all rows, since it comes from the shared WFData instance
		// rather than the row's map.
		vh.tv_user.setText(WFData.getInstance().account);
		if(orderType==1)
			vh.tv_xmb.setText(data.get(position).get("cost"));
		else
			vh.tv_xmb.setText(data.get(position).get("total"));
		// The amount is shown with a dollar prefix, so an "amount" of "9.99" is displayed as
		// "$9.99".
		vh.tv_amount.setText(MessageFormat.format("${0}", data.get(position).get("amount")));
		// Only the exact string "success" counts as success; any other value, including a
		// different case, shows "Fail".
		if(data.get(position).get("status").equals("success"))
			vh.tv_status.setText("Success");
		else
			vh.tv_status.setText("Fail");
		return v;
	}
	
	private class ViewHolder{
		private TextView tv_order_id,tv_user,tv_amount,tv_xmb,tv_status,tv_status_des;
	}

}
