/*
 * Drives MasterActivity under Robolectric through its buttons, shared gallery and add-image
 * dialog, checking the shown photo, the background layer, saved files and started intents. launch
 * writes a 300 by 200 JPEG, red with a green centred square, and opens it by path; the helpers
 * read the shown bitmap, tap cells, render the frame view and compare colours per channel within a
 * tolerance, because JPEG shifts values slightly. Two tests set external storage mounted; the rest
 * run with Robolectric's default state, which the provider camera test relies on not being
 * mounted.
 */
package com.melneria.insta.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

	/**
	 * Far apart in every channel, so a tolerance of 12 still tells them apart after JPEG
	 * compression.
	 */
	private static final int RED = Color.rgb(208, 48, 48);
	private static final int GREEN = Color.rgb(48, 176, 64);
	private static final int BLUE = Color.rgb(32, 64, 192);

	/** A JPEG of width x height in outer colour, its centred height x height square in inner. */
	private static File photo(String name, int width, int height, int outer, int inner) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(outer);
		Canvas canvas = new Canvas(bitmap);
		// Clipping to the centred square makes drawColor fill only it; for 300 by 200 that is
		// columns 50 to 249.
		canvas.clipRect((width - height) / 2, 0, (width + height) / 2, height);
		canvas.drawColor(inner);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	private static MasterActivity launch() throws Exception {
		Intent intent = new Intent().putExtra("ImageUri", photo("photo.jpg", 300, 200, RED, GREEN).getPath());
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class, intent).setup().visible().get();
		// Runs whatever setup posted to the main looper before any view is inspected.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static Bitmap shown(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image1)).getDrawable()).getBitmap();
	}

	private static Gallery gallery(Activity activity) {
		return activity.findViewById(R.id.effectGallery);
	}

	private static void tapCell(Activity activity, int position) {
		// Invokes the gallery's click listener directly with a null view, the position doubling as
		// the id, as GalleryAdapter.getItemId returns.
		gallery(activity).performItemClick(null, position, position);
	}

	/** What the background layer draws. */
	private static Bitmap backgroundLayer(Activity activity) {
		View frame = activity.findViewById(R.id.frame);
		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		// Renders the frame view at its laid-out size so its background and whatever it draws over
		// it can be sampled.
		frame.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static int drawableColor(Activity activity, int id) {
		// The drawable's top-left pixel is taken as the expected colour at sampled points.
		return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0);
	}

	private static void assertColor(int expected, int actual, int tolerance) {
		// Checks blue, green, red and alpha in turn; rgb(40, 60, 200) passes against BLUE with
		// tolerance 12, each channel off by at most 8.
		for (int shift = 0; shift <= 24; shift += 8) {
			int difference = Math.abs((expected >> shift & 255) - (actual >> shift & 255));
			assertTrue(String.format("expected %08x, was %08x", expected, actual), difference <= tolerance);
		}
	}

	@Test
	public void opensThePhotoAsAScreenWideSquareOverTheDefaultBackground() throws Exception {
		MasterActivity activity = launch();
		Bitmap shown = shown(activity);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Whatever the photo's 3:2 shape, the shown image must be a square as wide as the display.
		assertEquals(width, shown.getWidth());
		assertEquals(width, shown.getHeight());
		// centre-cropped: the red side bands are cut away
		assertColor(GREEN, shown.getPixel(10, width / 2), 12);
		Bitmap background = ((BitmapDrawable) activity.findViewById(R.id.frame).getBackground()).getBitmap();
		// The default background must match the fourth backgroundIds entry pixel for pixel.
		assertTrue(background.sameAs(BitmapFactory.decodeResource(activity.getResources(), ImageResources.backgroundIds[3])));
	}

	@Test
	public void addImageOpensTheCameraGalleryDialog() throws Exception {
		MasterActivity activity = launch();
		activity.findViewById(R.id.btn_addImage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// isShown also requires every ancestor to be visible, so both buttons are really on
		// screen.
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.cameraBtn).isShown());
		assertTrue(dialog.findViewById(R.id.galleryBtn).isShown());
	}

	/** Taps a button of the add-image dialog; returns the intent it started for requestCode. */
	private static Intent chooseSource(MasterActivity activity, int button, int requestCode) {
		activity.findViewById(R.id.btn_addImage).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		// Choosing a source must dismiss the dialog.
		assertFalse(dialog.isShowing());
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The gallery path uses request code 1 and the camera path 2.
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	public void galleryPickReplacesThePhotoAndCancelKeepsIt() throws Exception {
		MasterActivity activity = launch();
		Intent pick = chooseSource(activity, R.id.galleryBtn, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		Bitmap before = shown(activity);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled result with null data must leave the very same bitmap object, not a reload.
		assertSame(before, shown(activity));

		// Inner and outer are both blue, so any crop of this 90 by 60 photo is blue.
		Uri picked = Uri.fromFile(photo("picked.jpg", 90, 60, BLUE, BLUE));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(before.getWidth(), shown(activity).getWidth());
		assertColor(BLUE, shown(activity).getPixel(10, 10), 12);
	}

	private static Intent takePhoto(MasterActivity activity) {
		Intent capture = chooseSource(activity, R.id.cameraBtn, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		return capture;
	}

	@Test
	public void cameraWritesToTheTempJpegOnMountedStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MasterActivity activity = launch();
		Intent capture = takePhoto(activity);
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// With storage mounted, the output is the temp JPEG in a temp folder under an app-named
		// folder on external storage; only paths are compared, not the Uri scheme.
		assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/temp/img_mirror_temp.jpg"), new File(output.getPath()));
		// The test writes the file the camera would, then an OK result with null data makes the
		// activity load the photo from that output path.
		photo("camera.jpg", 60, 60, BLUE, BLUE).renameTo(new File(output.getPath()));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertColor(BLUE, shown(activity).getPixel(10, 10), 12);
	}

	@Test
	public void cameraWritesThroughTheProviderWhenStorageIsNotMounted() throws Exception {
		// No state is set, so the default external storage state must not count as mounted for the
		// provider Uri to be chosen.
		MasterActivity activity = launch();
		Intent capture = takePhoto(activity);
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
		File picture = photo("camera.jpg", 60, 60, BLUE, BLUE);
		// Writing through the content resolver sends the bytes via
		// InternalStorageContentProvider.openFile into the temp file in the app's files directory.
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			MasterActivity.copyStream(new java.io.FileInputStream(picture), out);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertColor(BLUE, shown(activity).getPixel(10, 10), 12);
	}

	@Test
	public void filterCellAppliesItsEffectToThePhoto() throws Exception {
		// The paused executor holds AsyncTask background work until runAll, so the test decides
		// when the effect runs; idling the main looper afterwards delivers the result to the
		// views.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MasterActivity activity = launch();
		Bitmap photo = shown(activity);
		activity.findViewById(R.id.btn_filter).performClick();
		assertEquals(21, gallery(activity).getAdapter().getCount());
		// Cell 2 must be the invert effect, as the exact XOR check below shows; no tolerance is
		// needed because the effect works on already decoded pixels.
		tapCell(activity, 2);
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap inverted = shown(activity);
		assertEquals(photo.getWidth(), inverted.getWidth());
		assertEquals(photo.getPixel(5, 5) ^ 0x00FFFFFF, inverted.getPixel(5, 5));
	}

	@Test
	public void backgroundCellSetsTheBackgroundAndTheSeekBarFadesIt() throws Exception {
		MasterActivity activity = launch();
		// btn_frame must open the 40-cell background list and reveal seekbarlyt.
		activity.findViewById(R.id.btn_frame).performClick();
		assertEquals(40, gallery(activity).getAdapter().getCount());
		assertTrue(activity.findViewById(R.id.seekbarlyt).isShown());
		tapCell(activity, 7);
		// Positions index backgroundIds directly, so cell 7 shows backgroundIds[7].
		assertEquals(drawableColor(activity, ImageResources.backgroundIds[7]), backgroundLayer(activity).getPixel(5, 5));
		((SeekBar) activity.findViewById(R.id.bgSeekbar)).setProgress(50);
		// The seek bar fades the whole frame view through its alpha, progress 50 giving 0.5.
		assertEquals(0.5f, activity.findViewById(R.id.frame).getAlpha(), 0.001f);
	}

	@Test
	public void backgroundMenuOpensColoursFramesAndPutsThePlainBackgroundBack() throws Exception {
		MasterActivity activity = launch();
		// The background menu has three cells: 1 opens the colour swatches, 2 the 30 frames and 0
		// restores the default. Each tap replaces the gallery's contents, so btn_bg is pressed
		// again before every menu choice.
		activity.findViewById(R.id.btn_bg).performClick();
		assertEquals(3, gallery(activity).getAdapter().getCount());
		tapCell(activity, 1);
		assertEquals(activity.getResources().getStringArray(R.array.colorFamily).length, gallery(activity).getAdapter().getCount());
		tapCell(activity, 0);
		activity.findViewById(R.id.btn_bg).performClick();
		tapCell(activity, 2);
		assertEquals(30, gallery(activity).getAdapter().getCount());
		activity.findViewById(R.id.btn_bg).performClick();
		// After a swatch and the frame list, cell 0 must bring back the plain default background
		// exactly.
		tapCell(activity, 0);
		assertEquals(drawableColor(activity, ImageResources.backgroundIds[3]), backgroundLayer(activity).getPixel(5, 5));
	}

	@Test
	public void colourSwatchMultipliesItsColourOverTheBackground() throws Exception {
		MasterActivity activity = launch();
		activity.findViewById(R.id.btn_bg).performClick();
		tapCell(activity, 1);
		tapCell(activity, 4);
		int swatch = Color.parseColor(activity.getResources().getStringArray(R.array.colorFamily)[4]);
		int background = drawableColor(activity, ImageResources.backgroundIds[3]);
		// A multiply blend per channel: background times swatch over 255, so 200 and 128 give 100;
		// tolerance 2 covers rounding.
		int expected = Color.rgb(Color.red(background) * Color.red(swatch) / 255,
				Color.green(background) * Color.green(swatch) / 255, Color.blue(background) * Color.blue(swatch) / 255);
		assertColor(expected, backgroundLayer(activity).getPixel(5, 5), 2);
	}

	@Test
	public void frameCellDrawsTheFrameOverTheBackground() throws Exception {
		MasterActivity activity = launch();
		activity.findViewById(R.id.btn_bg).performClick();
		tapCell(activity, 2);
		tapCell(activity, 0);
		Bitmap layer = backgroundLayer(activity);
		// Frame 0's corner pixel must show the frame, while at the centre the default background
		// must show through.
		assertColor(drawableColor(activity, ImageResources.frameIds[0]), layer.getPixel(3, 3), 2);
		assertColor(drawableColor(activity, ImageResources.backgroundIds[3]), layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2), 2);
	}

	@Test
	public void combineDrawsTheFrameOverTheScaledBackground() {
		// A transparent 4 by 4 frame with one red corner over a 2 by 2 blue background: the red
		// corner stays, and the far corner shows the background stretched to 4 by 4.
		Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		frame.setPixel(0, 0, Color.RED);
		Bitmap background = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		background.eraseColor(Color.BLUE);
		Bitmap combined = FilterApplier.combine(frame, background);
		assertEquals(4, combined.getWidth());
		assertEquals(Color.RED, combined.getPixel(0, 0));
		assertEquals(Color.BLUE, combined.getPixel(3, 3));
	}

	@Test
	public void savesNumberedJpegsOfTheCanvas() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MasterActivity activity = launch();
		// Two saves must give img_mirror_1.JPEG and img_mirror_2.JPEG, numbered from 1, in the
		// DCIM folder under the app-named folder.
		activity.findViewById(R.id.btn_save).performClick();
		activity.findViewById(R.id.btn_save).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save to : "));
		int size = activity.findViewById(R.id.mlayout).getWidth();
		for (int n = 1; n <= 2; n++) {
			File saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/DCIM/img_mirror_" + n + ".JPEG");
			Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
			// Each saved image must be a square of mlayout's width.
			assertEquals(size, bitmap.getWidth());
			assertEquals(size, bitmap.getHeight());
		}
	}

	@Test
	public void shareNeedsASaveThenSendsTheSavedFile() throws Exception {
		MasterActivity activity = launch();
		activity.findViewById(R.id.btn_share).performClick();
		// Before any save, share shows only a toast and gives the gallery no adapter.
		assertEquals("Please Save Your Work First!", ShadowToast.getTextOfLatestToast());
		assertNull(gallery(activity).getAdapter());

		activity.findViewById(R.id.btn_save).performClick();
		activity.findViewById(R.id.btn_share).performClick();
		assertEquals(4, gallery(activity).getAdapter().getCount());
		// Each of the four cells wraps an ACTION_SEND in a chooser: the first three target fixed
		// app packages, the last no package, so any app can answer.
		String[] packages = { "com.facebook.katana", "com.whatsapp", "com.instagram.android", null };
		for (int i = 0; i < 4; i++) {
			tapCell(activity, i);
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(packages[i], send.getPackage());
			// Here every share streams the file img_mirror_ in the app's files directory.
			assertEquals(Uri.fromFile(new File(activity.getFilesDir(), "img_mirror_")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void shareToAMissingAppShowsItsToast() throws Exception {
		MasterActivity activity = launch();
		activity.findViewById(R.id.btn_save).performClick();
		activity.findViewById(R.id.btn_share).performClick();
		// checkActivities(true) makes starting an unresolvable activity throw, which the activity
		// must catch and turn into a toast naming the app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tapCell(activity, 1);
		assertEquals("whatsapp is not installed in your device !", ShadowToast.getTextOfLatestToast());
	}
}
