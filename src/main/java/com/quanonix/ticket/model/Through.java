/*
 * Wraps a single flag string with a getter only; Show holds one of these.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Through implements Serializable {
	private String flag;

	public String getFlag() {
		return flag;
	}
}
