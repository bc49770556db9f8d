/*
 * Two callbacks, one for each dialog button; an implementer supplies both actions.
 */
package com.quanonix.ticket.listener;

/**
 * Buttons of AndroidUtil.showNormalDialog.
 */
public interface NormalDialogCallback {
	void Positive();

	void Negative();
}
