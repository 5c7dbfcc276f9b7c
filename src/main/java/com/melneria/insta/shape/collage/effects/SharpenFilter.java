/*
 * Flat regions keep their value since 5v - 4v = v, while a pixel brighter than its four
 * edge-clamped neighbours grows brighter.
 */
package com.melneria.insta.shape.collage.effects;

/** The 3x3 sharpen kernel: five times the pixel less its four neighbours, per channel. */
public class SharpenFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int[] around = { pixel(in, w, h, x, y - 1), pixel(in, w, h, x, y + 1),
						pixel(in, w, h, x - 1, y), pixel(in, w, h, x + 1, y) };
				int result = c & 0xFF000000;
				// Shifts 0, 8 and 16 select blue, green and red; alpha is copied unsharpened.
				for (int shift = 0; shift <= 16; shift += 8) {
					int v = 5 * (c >> shift & 255);
					for (int n : around) {
						v -= n >> shift & 255;
					}
					result |= clamp(v) << shift;
				}
				out[y * w + x] = result;
			}
		}
	}
}
