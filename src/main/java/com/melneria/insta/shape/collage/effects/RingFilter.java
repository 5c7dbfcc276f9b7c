/*
 * Blurs a full copy with a box whose radius is rounded from radius, then blends each pixel from
 * sharp to blurred by how far past the inner radius it lies.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/**
 * Tilt-shift: sharp inside the preset's round area, blurred by radius outside it, blended across
 * its edge. A preset is {centre x, centre y, inner radius, outer radius}, the centre in fractions
 * of the width and height, the radii in fractions of the smaller side.
 */
public class RingFilter extends PixelEffect {

	private float radius;
	private float[] area;

	public RingFilter(float radius, float[] area) {
		this.radius = radius;
		this.area = area;
	}

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		int[] blurred = new int[in.length];
		boxBlur(in, blurred, w, h, Math.round(radius));
		double side = Math.min(w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double d = Math.hypot(x - area[0] * w, y - area[1] * h) / side;
				// t runs from 0 inside the inner radius to 1 past the outer, then is
				// smoothstepped; with the first preset on 100 by 100, a pixel 25 from centre gives
				// d 0.25, t 0.5, smoothed 0.5.
				double t = Math.max(0, Math.min(1, (d - area[2]) / (area[3] - area[2])));
				t = t * t * (3 - 2 * t);
				int s = in[y * w + x], b = blurred[y * w + x];
				out[y * w + x] = argb(clamp(Color.alpha(s) + (Color.alpha(b) - Color.alpha(s)) * t),
						Color.red(s) + (Color.red(b) - Color.red(s)) * t,
						Color.green(s) + (Color.green(b) - Color.green(s)) * t,
						Color.blue(s) + (Color.blue(b) - Color.blue(s)) * t);
			}
		}
	}
}
