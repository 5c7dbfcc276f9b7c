/*
 * Robolectric tests for the effects: one runs every effect cell the activity's EffectAdapter
 * offers on a 40 by 40 pattern, checking each changes the image, keeps its size and leaves the
 * source alone; the other checks single filters against properties their maths guarantees. run
 * follows the intended use: apply on a new ImageCanvas, flush, then read the current bitmap.
 */
package com.melneria.insta.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melneria.insta.shape.collage.effects.EffectOperation;
import com.melneria.insta.shape.collage.effects.GrayscaleFilter;
import com.melneria.insta.shape.collage.effects.ImageCanvas;
import com.melneria.insta.shape.collage.effects.PosterizeFilter;
import com.melneria.insta.shape.collage.effects.SketchFilter;
import com.melneria.insta.shape.collage.effects.VignetteFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	/** A colour gradient with a blue checkerboard over it. */
	private static Bitmap pattern() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 40; x++) {
				// Red rises 6 per column and green 6 per row, up to 234, while blue flips between
				// 0 and 255 in 4-pixel squares, so every effect meets both gradients and hard
				// edges.
				bitmap.setPixel(x, y, Color.rgb(x * 6, y * 6, (x / 4 + y / 4) % 2 * 255));
			}
		}
		return bitmap;
	}

	private static Bitmap run(EffectOperation effect, Bitmap source) {
		ImageCanvas canvas = effect.apply(new ImageCanvas(source));
		// Without flush getBitmap would return the unfiltered copy.
		canvas.flush();
		return canvas.getBitmap();
	}

	@Test
	public void everyEffectCellChangesTheImageAndKeepsItsSize() {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		Bitmap source = pattern();
		MasterActivity.EffectAdapter adapter = activity.new EffectAdapter(activity, source);
		assertEquals(21, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			Bitmap result = run((EffectOperation) adapter.getItem(i), source);
			assertEquals(40, result.getWidth());
			assertEquals(40, result.getHeight());
			assertFalse("cell " + i + " left the image as it was", result.sameAs(source));
			assertTrue("cell " + i + " changed its source", source.sameAs(pattern()));
		}
	}

	@Test
	public void effectsFollowTheirRules() {
		Bitmap grey = run(new GrayscaleFilter(), pattern());
		int c = grey.getPixel(13, 27);
		assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));

		Bitmap posterized = run(new PosterizeFilter(3, 0.1f, 0.1f), pattern());
		Set<Integer> reds = new HashSet<Integer>();
		for (int x = 0; x < 40; x++) {
			reds.add(Color.red(posterized.getPixel(x, x)));
		}
		// With 3 levels only 0, 128 and 255 can occur, so the diagonal's reds take at most three
		// values.
		assertTrue(reds.size() <= 3);

		Bitmap plain = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.rgb(90, 140, 200));
		// A single flat colour has no gradient, so the sketch is white everywhere.
		assertEquals(Color.WHITE, run(new SketchFilter(), plain).getPixel(7, 12));

		Bitmap vignette = run(new VignetteFilter(), plain);
		assertTrue(Color.red(vignette.getPixel(0, 0)) < Color.red(vignette.getPixel(10, 10)));
	}
}
