/*
 * Each pixel becomes the mean of its 7 by 7 neighbourhood via PixelEffect.boxBlur.
 */
package com.melneria.insta.shape.collage.effects;

/** Box blur of radius 3. */
public class BlurFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		boxBlur(in, out, w, h, 3);
	}
}
