/*
 * Log upload response whose fetchData step reads nothing from the reply.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;

public class LogResponse extends FlResponseBase{

	public LogResponse(Context ctx) {
		super(ctx);
	}

	@Override
	protected void fetchData() {
	}

}
