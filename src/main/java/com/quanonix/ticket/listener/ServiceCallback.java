package com.quanonix.ticket.listener;

/**
 * Steps of a background service call, each called on the main thread.
 */
public interface ServiceCallback {
	void onPrevious();

	void onComplete(Object object);

	void onCancelled(Exception e);
}
