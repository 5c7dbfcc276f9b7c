/*
 * Implementations here return the canvas they are given, ready for the caller's flush.
 */
package com.melneria.insta.shape.collage.effects;

/**
 * One image effect: reads the canvas's primaryBitmap and writes its result to secondaryBitmap;
 * the caller flushes the canvas to make that result current.
 */
public interface EffectOperation {

	ImageCanvas apply(ImageCanvas canvas);
}
