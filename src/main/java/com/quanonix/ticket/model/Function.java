package com.quanonix.ticket.model;

/**
 * One entry of the card centre: a label, its icon and the page it opens. The empty form is a
 * blank filler entry.
 */
public class Function {
	private String name;
	private int icon;
	private Class<?> targetClass;

	public Function() {
	}

	public Function(String name, int icon, Class<?> targetClass) {
		this.name = name;
		this.icon = icon;
		this.targetClass = targetClass;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}
}
