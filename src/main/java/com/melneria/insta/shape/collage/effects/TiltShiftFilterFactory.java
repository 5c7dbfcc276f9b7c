/*
 * Each call returns a new array, so a caller may change one preset without affecting later calls.
 * The four presets centre the area, raise it, lower it, and widen it.
 */
package com.melneria.insta.shape.collage.effects;

/** The sharp areas for RingFilter's tilt-shift, each {centre x, centre y, inner radius, outer radius}. */
public class TiltShiftFilterFactory {

	public static float[] firstPreset() {
		return new float[] { 0.5f, 0.5f, 0.15f, 0.35f };
	}

	public static float[] secondPreset() {
		return new float[] { 0.5f, 0.3f, 0.1f, 0.3f };
	}

	public static float[] thirdPreset() {
		return new float[] { 0.5f, 0.7f, 0.1f, 0.3f };
	}

	public static float[] fourthPreset() {
		return new float[] { 0.5f, 0.5f, 0.3f, 0.6f };
	}
}
