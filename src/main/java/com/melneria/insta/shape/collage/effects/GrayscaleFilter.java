/*
 * Alpha is kept and each channel takes PixelEffect.luminance; pure red becomes grey 76, pure green
 * 150.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/** Each pixel becomes the grey of its luminance. */
public class GrayscaleFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int i = 0; i < in.length; i++) {
			int grey = luminance(in[i]);
			out[i] = Color.argb(Color.alpha(in[i]), grey, grey, grey);
		}
	}
}
