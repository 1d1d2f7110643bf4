package com.calratra.common.cs.database;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.calratra.common.cs.utils.Utils;

/**
 * Watches the messages table: on each change it counts the logged-in user's unread messages and
 * sends the count to the handler as a message with what 1 and the Integer count in obj.
 */
public class CssContentObserver extends ContentObserver {

	private Handler handler;

	private MessagesResolver resolver;

	public CssContentObserver(Context cxt, Handler handler) {
		super(handler);
		this.handler = handler;
		resolver = new MessagesResolver(cxt);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Counts the user logged in at the time of the change, not at construction.
		int count = resolver.selectUnReadCount(Utils.getLoginUserId());
		handler.sendMessage(handler.obtainMessage(1, Integer.valueOf(count)));
	}
}
