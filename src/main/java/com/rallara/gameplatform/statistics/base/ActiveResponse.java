/*
 * A response type that adds nothing beyond the base parsing of command, result and serviceInfo.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

public class ActiveResponse extends FlResponseBase{

	public ActiveResponse(Context context) {
		super(context);
	}

	@Override
	protected void fetchData() {
	}
}
