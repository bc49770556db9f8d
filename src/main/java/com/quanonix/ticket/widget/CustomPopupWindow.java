package com.quanonix.ticket.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width focusable popup shown over its Activity's window, e.g. the share menu.
 */
public class CustomPopupWindow extends PopupWindow {
	private final Activity activity;

	/** context must be the Activity the popup is shown over. */
	public CustomPopupWindow(Context context, View content) {
		super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		this.activity = (Activity) context;
	}

	public void setBackground(Drawable background) {
		setBackgroundDrawable(background);
	}

	/** Shows the popup at gravity/x/y over the Activity's window; anchor is not used for placing. */
	public void show(View anchor, int gravity, int x, int y) {
		showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
	}
}
