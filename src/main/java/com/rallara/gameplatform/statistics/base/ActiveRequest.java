/*
 * A request with the "statistics/active" action that is never rebuilt from stored bytes, because
 * isFromStore is passed as false; it adds no commandInfo section to the payload.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.info.GameInfo;

import org.json.JSONObject;

public class ActiveRequest extends FlRequestBase{

	public ActiveRequest(Context context,DataCollection dc, GameInfo gi, byte[] curStroeData) {
		super(context,dc,gi, false, curStroeData);
		mAction="statistics/active";
	}
	@Override
	protected JSONObject getCommandInfo(){
		return null;
	}
	
}
