/*
 * Feeds an expandable list with question-and-answer pairs taken from the content list of a
 * CommentQuestion. Each entry becomes one group row, showing a 1-based number and the question
 * text, with exactly one child row showing a reply label and the answer. Both kinds of row inflate
 * the same item_lv layout and cache its three TextViews in a ViewHolder stored as the view's tag,
 * so recycled views skip the lookups. The third TextView acts as an expand/collapse arrow on
 * question rows and is hidden on answer rows.
 */
package com.aldedex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.model.CommentQuestion;
import com.aldedex.wonder.CommentActivity;

import java.text.MessageFormat;

public class MyKFAdapter extends BaseExpandableListAdapter{
	private CommentQuestion data;
	private Context mContext;
	public MyKFAdapter(CommentActivity context, CommentQuestion commentQuestion){
		data = commentQuestion;
		mContext = context;
	}
	@Override
	public int getGroupCount() {
		// One group per entry in the content list; an empty list shows no rows.
		return data.getContent().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every question has exactly one answer, so each group always has a single child.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.getContent().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the group and child positions themselves.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the cached holder is reused.
		if(convertView == null){
			convertView = View.inflate(mContext, WoR.layout.item_lv, null);
			holder = new ViewHolder(); 
			holder.tv_1 = (TextView) convertView.findViewById(WoR.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(WoR.id.tv_2);
			holder.tv_3 = (TextView) convertView.findViewById(WoR.id.tv_3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering is 1-based, so groupPosition 0 shows "1.".
		holder.tv_1.setText(MessageFormat.format("{0}.", groupPosition+1));
		holder.tv_2.setText(data.getContent().get(groupPosition).getQ());
		// The arrow drawable follows the expand state, so it has to be set on every bind of a
		// recycled view.
		if (isExpanded) {
			holder.tv_3.setBackgroundResource(WoR.drawable.xmw_new_dropdown);
		}else{
			holder.tv_3.setBackgroundResource(WoR.drawable.xmw_ic_next);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(mContext, WoR.layout.item_lv, null);
			holder = new ViewHolder(); 
			holder.tv_1 = (TextView) convertView.findViewById(WoR.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(WoR.id.tv_2);
			holder.tv_3 = (TextView) convertView.findViewById(WoR.id.tv_3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Answer rows have no arrow, so the third TextView is removed from the layout.
		holder.tv_3.setVisibility(View.GONE);
		holder.tv_1.setText(mContext.getResources().getString(
	            WoR.string.xmw_reply));
		holder.tv_2.setText(data.getContent().get(groupPosition).getA());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answer rows cannot be selected, so taps on them do nothing through the list's selection
		// handling.
		return false;
	}
	
	private class ViewHolder{
		private TextView tv_1,tv_2,tv_3;
	}

}
