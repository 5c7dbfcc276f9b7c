/*
 * Base for the pixel filters: apply copies the primary bitmap into a row-major int array, where
 * (x, y) sits at y * w + x, lets the subclass's filter fill a second array of equal length, and
 * writes that into the secondary bitmap. The static helpers give edge-clamped reads, 0 to 255
 * clamping, weighted luminance and a separable box blur.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/**
 * Shared pixel access for the filters: apply hands filter the primary bitmap's ARGB pixels and
 * writes what it fills in out to the secondary bitmap.
 */
public abstract class PixelEffect implements EffectOperation {

	@Override
	public ImageCanvas apply(ImageCanvas canvas) {
		int w = canvas.primaryBitmap.getWidth();
		int h = canvas.primaryBitmap.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		canvas.primaryBitmap.getPixels(in, 0, w, 0, 0, w, h);
		filter(in, out, w, h);
		canvas.secondaryBitmap.setPixels(out, 0, w, 0, 0, w, h);
		return canvas;
	}

	protected abstract void filter(int[] in, int[] out, int w, int h);

	/** The pixel at (x, y), coordinates clamped to the image. */
	static int pixel(int[] in, int w, int h, int x, int y) {
		// Edge pixels repeat outward: on a 10-wide image x = -2 reads column 0 and x = 12 reads
		// column 9.
		return in[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
	}

	static int argb(int alpha, double r, double g, double b) {
		return Color.argb(alpha, clamp(r), clamp(g), clamp(b));
	}

	static int clamp(double v) {
		// Rounds first, then limits: 255.6 rounds to 256 and becomes 255, while -3 becomes 0.
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	static int luminance(int c) {
		return clamp(0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
	}

	/** Mean of the (2 * radius + 1) square round each pixel, in two passes. */
	static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
		int[] rows = new int[in.length];
		blurPass(in, rows, w, h, radius, 1, 0);
		blurPass(rows, out, w, h, radius, 0, 1);
	}

	private static void blurPass(int[] in, int[] out, int w, int h, int radius, int dx, int dy) {
		// Every window holds exactly n samples, border pixels repeated by pixel, so dividing by n
		// holds at the edges too.
		int n = 2 * radius + 1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = -radius; k <= radius; k++) {
					int c = pixel(in, w, h, x + k * dx, y + k * dy);
					a += Color.alpha(c);
					r += Color.red(c);
					g += Color.green(c);
					b += Color.blue(c);
				}
				out[y * w + x] = argb(clamp((double) a / n), (double) r / n, (double) g / n, (double) b / n);
			}
		}
	}
}
