/*
 * The brightness factor is 1 - 0.7 d², d being the distance from centre over the centre-to-corner
 * distance: 0.825 halfway out, 0.3 at a corner; alpha is kept.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Darkens each pixel with its distance from the centre, to 30% brightness in the corners. */
public class VignetteFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, corner = Math.hypot(cx, cy);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double d = Math.hypot(x - cx, y - cy) / corner;
				double f = 1 - 0.7 * d * d;
				int c = in[y * w + x];
				out[y * w + x] = argb(Color.alpha(c), Color.red(c) * f, Color.green(c) * f, Color.blue(c) * f);
			}
		}
	}
}
