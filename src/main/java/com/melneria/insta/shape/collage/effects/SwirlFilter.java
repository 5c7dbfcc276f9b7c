/*
 * Works backwards: each output pixel takes the nearest input pixel found by rotating its offset
 * from the centre, the angle falling linearly from degrees at the centre to zero at half the
 * smaller side and staying zero beyond. Reads are edge-clamped.
 */
package com.melneria.insta.shape.collage.effects;

/**
 * Turns the image about its centre by degrees there, falling to no turn at the edge of the
 * inscribed circle; outside it the image stays.
 */
public class SwirlFilter extends PixelEffect {

	private float degrees;

	public SwirlFilter(float degrees) {
		this.degrees = degrees;
	}

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, radius = Math.min(w, h) / 2.0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double dx = x - cx, dy = y - cy;
				double angle = Math.toRadians(degrees) * Math.max(0, 1 - Math.hypot(dx, dy) / radius);
				double cos = Math.cos(angle), sin = Math.sin(angle);
				out[y * w + x] = pixel(in, w, h, (int) Math.round(cx + dx * cos + dy * sin),
						(int) Math.round(cy - dx * sin + dy * cos));
			}
		}
	}
}
