/*
 * Runs PixelateFilter first, then gives every pixel whose x or y is a multiple of the block size a
 * fixed dark grey, keeping its alpha.
 */
package com.melneria.insta.shape.collage.effects;

/** Pixelate's tiles with a dark line along the top and left of each. */
public class MosaicFilter extends PixelateFilter {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		super.filter(in, out, w, h);
		int size = blockSize(w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (x % size == 0 || y % size == 0) {
					out[y * w + x] = (out[y * w + x] & 0xFF000000) | 0x202020;
				}
			}
		}
	}
}
