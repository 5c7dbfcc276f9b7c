/*
 * Averages every channel, alpha included, over each square block from the top-left, then fills the
 * block with that mean; blocks at the right and bottom are cut short, and n counts only their real
 * pixels.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Square blocks, a twentieth of the smaller side, each filled with its mean colour. */
public class PixelateFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		int size = blockSize(w, h);
		for (int by = 0; by < h; by += size) {
			for (int bx = 0; bx < w; bx += size) {
				int ye = Math.min(h, by + size), xe = Math.min(w, bx + size);
				double a = 0, r = 0, g = 0, b = 0, n = (ye - by) * (xe - bx);
				for (int y = by; y < ye; y++) {
					for (int x = bx; x < xe; x++) {
						int c = in[y * w + x];
						a += Color.alpha(c);
						r += Color.red(c);
						g += Color.green(c);
						b += Color.blue(c);
					}
				}
				int mean = argb(clamp(a / n), r / n, g / n, b / n);
				for (int y = by; y < ye; y++) {
					for (int x = bx; x < xe; x++) {
						out[y * w + x] = mean;
					}
				}
			}
		}
	}

	static int blockSize(int w, int h) {
		// Never below 2: a 40 by 40 image gives 40 / 20 = 2, a 300 by 200 one gives 10.
		return Math.max(2, Math.min(w, h) / 20);
	}
}
