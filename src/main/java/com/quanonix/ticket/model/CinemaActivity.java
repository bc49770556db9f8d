/*
 * One activity entry, a title and its content text, with getters only.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class CinemaActivity implements Serializable {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
