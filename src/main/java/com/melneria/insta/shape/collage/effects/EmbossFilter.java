/*
 * Each output grey is the upper-left neighbour's luminance minus the lower-right's, plus 128,
 * clamped, with alpha kept; flat areas come out 128 and edges read clamped neighbours.
 * ReliefFilter reuses diagonalDifference.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Grey relief: the luminance difference across each pixel's diagonal, plus 128. */
public class EmbossFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int grey = clamp(diagonalDifference(in, w, h, x, y) + 128);
				out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), grey, grey, grey);
			}
		}
	}

	static int diagonalDifference(int[] in, int w, int h, int x, int y) {
		return luminance(pixel(in, w, h, x - 1, y - 1)) - luminance(pixel(in, w, h, x + 1, y + 1));
	}
}
