package com.quanonix.ticket.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws a member card number as a QR code or a CODE_128 barcode.
 */
public class BarcodeCreater {
	private static final Logger LOGGER = LoggerFactory.getLogger("BarcodeCreater");

	/** 300x300 QR code of content, or null when it cannot be encoded. */
	public static Bitmap Create2DCode(String content) {
		try {
			return toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300));
		} catch (WriterException e) {
			LOGGER.error("QR code of " + content + " failed", e);
			return null;
		}
	}

	/** 600x200 CODE_128 barcode of content, or null when it cannot be encoded. */
	public static Bitmap creatBarcode(String content) {
		try {
			return toBitmap(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, 600, 200));
		} catch (WriterException e) {
			LOGGER.error("barcode of " + content + " failed", e);
			return null;
		}
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
