/*
 * Works backwards: each output pixel samples the input shifted against the drag vector times a
 * pull that is 1 at the target and falls smoothly to 0 at 0.6 of the smaller side from it.
 */
package com.melneria.insta.shape.collage.effects;

/**
 * Drags one point of the image to another, the pull falling smoothly to nothing with distance.
 * One WarpPoint drags the centre there; two drag the first to the second.
 */
public class WarpFilter extends PixelEffect {

	/** A point in units of half the image, from its centre. */
	public static class WarpPoint {
		final float x;
		final float y;

		public WarpPoint(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

	private WarpPoint from;
	private WarpPoint to;

	public WarpFilter(WarpPoint... points) {
		from = points.length > 1 ? points[0] : new WarpPoint(0, 0);
		to = points[points.length - 1];
	}

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		double hw = w / 2.0, hh = h / 2.0, reach = Math.min(w, h) * 0.6;
		double tx = hw + to.x * hw, ty = hh + to.y * hh;
		// The drag in pixels is (to - from) times half the size: on a 200-wide image, from.x 0 and
		// to.x 0.5 give dx 50.
		double dx = tx - hw - from.x * hw, dy = ty - hh - from.y * hh;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double d = Math.min(1, Math.hypot(x - tx, y - ty) / reach);
				double pull = (1 - d * d) * (1 - d * d);
				out[y * w + x] = pixel(in, w, h, (int) Math.round(x - dx * pull), (int) Math.round(y - dy * pull));
			}
		}
	}
}
