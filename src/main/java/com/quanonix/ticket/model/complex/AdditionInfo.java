package com.quanonix.ticket.model.complex;

/**
 * Extra profile data of a third-party account: name, head image and sex.
 */
public class AdditionInfo {
	private String name;
	private String headImageUrl;
	private String sex;

	public AdditionInfo(String name, String headImageUrl, String sex) {
		this.name = name;
		this.headImageUrl = headImageUrl;
		this.sex = sex;
	}
}
