/*
 * Serializable ticket type within a Section: name, price, maxTkts, favorableFlg, consumeTimes and
 * isAllowPayCountCard, all read-only strings, plus selectNum and voucherNumber, which start
 * initialized and can change.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ticket implements Serializable {
	private String name;
	private String price;
	private String maxTkts;
	private String favorableFlg;
	private String consumeTimes;
	private String isAllowPayCountCard;
	/**
	 * Initialized to 0, so a new Ticket reports zero selected.
	 */
	private Integer selectNum = 0;
	/**
	 * Starts as an empty ArrayList, and getVoucherNumber returns this same list, so callers add
	 * voucher numbers to it in place.
	 */
	private List<String> voucherNumber = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public String getMaxTkts() {
		return maxTkts;
	}

	public String getFavorableFlg() {
		return favorableFlg;
	}

	public String getConsumeTimes() {
		return consumeTimes;
	}

	public String getIsAllowPayCountCard() {
		return isAllowPayCountCard;
	}

	public Integer getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(Integer selectNum) {
		this.selectNum = selectNum;
	}

	public List<String> getVoucherNumber() {
		return voucherNumber;
	}
}
