/*
 * Serializable film with an id, a name and a language; the language has a getter but no setter.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Film implements Serializable {
	private String id;
	private String name;
	private String language;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}
}
