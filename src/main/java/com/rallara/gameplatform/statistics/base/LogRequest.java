/*
 * A request with the "statistics/log" action that either builds a fresh payload or, with
 * isFromStore set to true, resends curStroeData; it adds no commandInfo section.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

import com.rallara.gameplatform.statistics.base.info.GameInfo;

import org.json.JSONObject;

public class LogRequest extends FlRequestBase{

	public LogRequest(Context context,DataCollection dc, GameInfo gi, boolean isFromStore, byte[] curStroeData) {
		super(context,dc,gi, isFromStore, curStroeData);
		mAction="statistics/log";
	}

	@Override
	protected JSONObject getCommandInfo() {
		return null;
	}
	
}
