/*
 * Shows the stored account names in reverse order, so the last entry of the backing list appears
 * at the top. Each row has a clickable body and a delete button, and both report to an OnClicked
 * listener that is set through setOnClicked. The positions passed to the listener are indices in
 * the backing list, not display positions. setList replaces the backing list without refreshing
 * the view.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;

import java.util.List;

/**
 * 
 * @see 已登录用户列表
 */
public class MyUserListAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext; 
	private OnClicked mOnClicked;

	public MyUserListAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * The caller must refresh the adapter after swapping the list for the rows to change.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View itemView;
		if (convertView == null) {
			holder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(
					WoR.layout.account_item, null);
			holder.relativeLayout = (RelativeLayout) itemView
					.findViewById(WoR.id.account_item_layout);
			holder.delBtn = (LinearLayout) itemView
					.findViewById(WoR.id.del_account);
			holder.textView = (TextView) itemView
					.findViewById(WoR.id.account_item_text);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// the list is shown newest first
		final int pos = getCount() - 1 - position;
		// With three names, display row 0 shows list index 2 and display row 2 shows index 0.
		holder.textView.setText(String.format("%s", list.get(pos)));
		// Listeners are set again on every bind so that a recycled row reports its current pos
		// rather than the one it was built for.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnClicked.onItemSelected(pos);
			}
		});
		holder.delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnClicked.onItemDelete(pos);

			}
		});
		return itemView;
	}

	public void setOnClicked(OnClicked onClicked) {
		mOnClicked = onClicked;
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		// Uses the same reversed mapping as getView, so getItem matches what the row displays.
		return this.list.get(getCount() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		LinearLayout delBtn;
		RelativeLayout relativeLayout;
		TextView textView;
	}

	/**
	 * Both callbacks receive the index in the backing list, already converted from the display
	 * position.
	 */
	public interface OnClicked {
		void onItemSelected(int position);

		void onItemDelete(int position);
	}

}
