/*
 * Double buffer for the effects: flush swaps the two references without copying pixels, so the old
 * current image becomes the next write target.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Bitmap;

/**
 * Two same-sized bitmaps: primaryBitmap, a mutable copy of the source, is the current image and
 * secondaryBitmap receives an effect's result.
 */
public class ImageCanvas {

	public Bitmap primaryBitmap;
	public Bitmap secondaryBitmap;

	public ImageCanvas(Bitmap source) {
		// The mutable copy keeps every effect off the caller's source bitmap, which EffectsTest
		// checks.
		primaryBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		secondaryBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Makes the effect's result the current image.
	 */
	public void flush() {
		Bitmap result = secondaryBitmap;
		secondaryBitmap = primaryBitmap;
		primaryBitmap = result;
	}

	public Bitmap getBitmap() {
		return primaryBitmap;
	}
}
