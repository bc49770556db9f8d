/*
 * Serializable seat position given as rowId and columnId strings; SeatLock returns a list of
 * these.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Seat implements Serializable {
	private String rowId;
	private String columnId;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
}
