package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap, e.g. the header image of the payment dialogs.
 */
public class BitmapFillet {
	/** Round only the two top corners. */
	public static final int TOP = 547120;

	/** A copy of bitmap with corners of radius roundPx: the top ones for TOP, all four otherwise. */
	public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);
		if (type == TOP) {
			// Square off the bottom corners again.
			canvas.drawRect(0, height - roundPx, width, height, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
