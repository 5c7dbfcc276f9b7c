/*
 * Composites a frame over a background into a new ARGB_8888 bitmap of the frame's size; both
 * inputs are only read.
 */
package com.melneria.insta.shape.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class FilterApplier {

	/**
	 * Returns a new bitmap of the frame's size: the background scaled to fill it, the frame drawn
	 * over it, so the background shows through the frame's transparent pixels.
	 */
	public static Bitmap combine(Bitmap frame, Bitmap background) {
		Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// A null source rect stretches the whole background into the frame's bounds, aspect ratio
		// ignored.
		canvas.drawBitmap(background, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
		canvas.drawBitmap(frame, 0, 0, null);
		return result;
	}
}
