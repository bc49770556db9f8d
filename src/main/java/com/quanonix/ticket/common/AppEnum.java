package com.quanonix.ticket.common;

public class AppEnum {
	/**
	 * Feature sets of the app's builds; generic offers every share channel.
	 */
	public enum AppFeature {
		generic, regional
	}
}
