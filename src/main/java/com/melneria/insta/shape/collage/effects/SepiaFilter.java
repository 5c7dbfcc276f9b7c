/*
 * White becomes 255, 255, 239 after clamping, and alpha is kept; each output channel mixes all
 * three inputs.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Warm brown tones from the usual sepia matrix. */
public class SepiaFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int i = 0; i < in.length; i++) {
			int r = Color.red(in[i]), g = Color.green(in[i]), b = Color.blue(in[i]);
			out[i] = argb(Color.alpha(in[i]), 0.393 * r + 0.769 * g + 0.189 * b,
					0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b);
		}
	}
}
