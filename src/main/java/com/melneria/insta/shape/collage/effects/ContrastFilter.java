/*
 * Alpha is kept and channels are clamped: red 200 becomes (200 - 128) * 1.5 + 128 = 236, while red
 * 20 gives -34, clamped to 0.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Pushes each channel away from mid-grey by half again. */
public class ContrastFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int i = 0; i < in.length; i++) {
			int c = in[i];
			out[i] = argb(Color.alpha(c), (Color.red(c) - 128) * 1.5 + 128,
					(Color.green(c) - 128) * 1.5 + 128, (Color.blue(c) - 128) * 1.5 + 128);
		}
	}
}
