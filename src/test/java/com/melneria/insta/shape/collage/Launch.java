/*
 * Builds MasterActivity with the image system property, when set, as its ImageUri extra, drains
 * the main looper, renders the window's decor view into a bitmap of the decor's size and writes it
 * as a PNG. Nothing is asserted; the run succeeds unless a step throws.
 */
package com.melneria.insta.shape.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command's host, not a test: launches MasterActivity under Robolectric, with
 * -Dimage=PATH as its "ImageUri" extra, and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent();
		if (System.getProperty("image") != null) {
			intent.putExtra("ImageUri", System.getProperty("image"));
		}
		Activity activity = Robolectric.buildActivity(MasterActivity.class, intent).setup().visible().get();
		// Without idling, work posted during setup would not have run and the capture could miss
		// it.
		ShadowLooper.idleMainLooper();
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
