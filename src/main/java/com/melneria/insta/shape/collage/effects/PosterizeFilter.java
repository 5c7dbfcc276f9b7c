/*
 * Per pixel: to HSV, saturation and value scaled and capped at 1, back to RGB, then each channel
 * snapped to the nearest multiple of 255 / (levels - 1). Alpha comes from the input because
 * HSVToColor returns an opaque colour.
 */
package com.melneria.insta.shape.collage.effects;

import android.graphics.Color;

/**
 * Lifts saturation and brightness by the given fractions, then rounds each channel to one of
 * levels evenly spaced values.
 */
public class PosterizeFilter extends PixelEffect {

	private int levels;
	private float saturation;
	private float brightness;

	public PosterizeFilter(int levels, float saturation, float brightness) {
		this.levels = levels;
		this.saturation = saturation;
		this.brightness = brightness;
	}

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		float[] hsv = new float[3];
		for (int i = 0; i < in.length; i++) {
			Color.colorToHSV(in[i], hsv);
			hsv[1] = Math.min(1f, hsv[1] * (1 + saturation));
			hsv[2] = Math.min(1f, hsv[2] * (1 + brightness));
			int c = Color.HSVToColor(hsv);
			out[i] = Color.argb(Color.alpha(in[i]), step(Color.red(c)), step(Color.green(c)), step(Color.blue(c)));
		}
	}

	private int step(int v) {
		double step = 255.0 / (levels - 1);
		// With 3 levels the step is 127.5: a channel of 100 gives one step, 128 after rounding;
		// 200 gives two steps, 255.
		return clamp(Math.round(v / step) * step);
	}
}
