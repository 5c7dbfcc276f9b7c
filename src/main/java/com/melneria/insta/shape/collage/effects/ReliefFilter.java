/*
 * Keeps the colour: the upper-left minus lower-right luminance difference is added to red, green
 * and blue alike, each clamped, so flat areas pass through unchanged.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Adds the emboss's diagonal difference to each colour channel. */
public class ReliefFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int diff = EmbossFilter.diagonalDifference(in, w, h, x, y);
				out[y * w + x] = argb(Color.alpha(c), Color.red(c) + diff, Color.green(c) + diff, Color.blue(c) + diff);
			}
		}
	}
}
