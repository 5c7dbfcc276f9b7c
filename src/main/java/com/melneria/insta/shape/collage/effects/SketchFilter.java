/*
 * Luminance is computed once into grey, then the two 3x3 gradient kernels run over it with
 * edge-clamped reads. The gradient magnitude, clamped to 255, is subtracted from 255, so a flat
 * image comes out white and a magnitude of 255 or more turns black.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Sobel edge strength of the luminance, inverted: dark lines on white. */
public class SketchFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		int[] grey = new int[in.length];
		for (int i = 0; i < in.length; i++) {
			grey[i] = luminance(in[i]);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int gx = pixel(grey, w, h, x + 1, y - 1) + 2 * pixel(grey, w, h, x + 1, y) + pixel(grey, w, h, x + 1, y + 1)
						- pixel(grey, w, h, x - 1, y - 1) - 2 * pixel(grey, w, h, x - 1, y) - pixel(grey, w, h, x - 1, y + 1);
				int gy = pixel(grey, w, h, x - 1, y + 1) + 2 * pixel(grey, w, h, x, y + 1) + pixel(grey, w, h, x + 1, y + 1)
						- pixel(grey, w, h, x - 1, y - 1) - 2 * pixel(grey, w, h, x, y - 1) - pixel(grey, w, h, x + 1, y - 1);
				int v = 255 - clamp(Math.hypot(gx, gy));
				out[y * w + x] = Color.argb(Color.alpha(in[y * w + x]), v, v, v);
			}
		}
	}
}
