/*
 * The XOR leaves alpha and turns each colour channel v into 255 - v, so 30 becomes 225.
 */
package com.melneria.insta.shape.collage.effects;

/** Inverts red, green and blue; alpha is kept. */
public class InvertFilter extends PixelEffect {

	@Override
	protected void filter(int[] in, int[] out, int w, int h) {
		for (int i = 0; i < in.length; i++) {
			out[i] = in[i] ^ 0x00FFFFFF;
		}
	}
}
