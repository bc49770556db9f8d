/*
 * Builds android.os.Message objects from the platform's recycled pool, with what and obj set,
 * through one shared instance.
 */
package com.quanonix.ticket.util;

import android.os.Message;

public class MessageFactory {
	private static final MessageFactory instance = new MessageFactory();

	public static MessageFactory getInstance() {
		return instance;
	}

	public Message create(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		return message;
	}
}
