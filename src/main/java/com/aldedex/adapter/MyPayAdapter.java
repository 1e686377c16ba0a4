/*
 * Lists payment methods from a list of PayBean items. Each row shows the method's display name, an
 * image that ImageLoader loads from the bean's picture, and a selection marker. A single checked
 * index, starting at 0, decides which row shows the marker. setChecked only changes that index, so
 * rows reflect it the next time getView binds them.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.loadimage.ImageLoader;
import com.aldedex.model.PayBean;

import java.util.List;

/**
 * 
 * @see 支付方式适配器
 */
public class MyPayAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<PayBean> mPayBean;
	/**
	 * Position of the selected payment method; the first row is selected by default.
	 */
	private int checked = 0;

	public MyPayAdapter(Context context, List<PayBean> mPayBean) {
		super();
		this.context = context;
		this.mPayBean = mPayBean;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mPayBean.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; rows already on screen keep their old marker until the adapter is
	 * refreshed and they are bound again.
	 */
	public void setChecked(int checked) {
		this.checked = checked;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching lets the row take the parent's layout
			// parameters.
			convertView = inflater.inflate(WoR.layout.xmw_pay_type_item, parent, false);
			holder = new ViewHolder();
			holder.PayTypeImage = (ImageView) convertView.findViewById(WoR.id.xmwpayt_img);
			holder.xmw_pay_type_slt = (ImageView) convertView.findViewById(WoR.id.xmwpayt_slt);
			holder.xmw_pay_type_name = (TextView) convertView.findViewById(WoR.id.xmwpayt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.xmw_pay_type_name.setText(mPayBean.get(position).getShowName());
		ImageLoader.loadImage(holder.PayTypeImage,mPayBean.get(position).getPic());
		// Both branches set the visibility because a recycled row may still carry the previous
		// row's marker state; only the row whose position equals checked shows it.
		if(checked == position){
			holder.xmw_pay_type_slt.setVisibility(View.VISIBLE);
		}else{
			holder.xmw_pay_type_slt.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView PayTypeImage,xmw_pay_type_slt;
		private TextView xmw_pay_type_name;

	}
}
