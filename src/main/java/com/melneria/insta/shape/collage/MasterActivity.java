/*
 * Runs the editing screen. An image path from the intent's "ImageUri" extra is cropped to a square
 * as wide as the screen and shown over a background layer. A single horizontal gallery serves
 * every tool: each toolbar button sets the integer mode and installs a matching adapter, and
 * onItemClick branches on the mode set last. Effects are previewed on 80-pixel thumbnails and
 * applied to the full preview off the UI thread by ApplyEffectTask. Saving renders the canvas to a
 * temp JPEG and copies it to a numbered file, and sharing is offered only after a save.
 */
package com.melneria.insta.shape.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melneria.insta.shape.collage.effects.ContrastFilter;
import com.melneria.insta.shape.collage.effects.GrayscaleFilter;
import com.melneria.insta.shape.collage.effects.SepiaFilter;
import com.melneria.insta.shape.collage.effects.InvertFilter;
import com.melneria.insta.shape.collage.effects.PixelateFilter;
import com.melneria.insta.shape.collage.effects.WarpFilter;
import com.melneria.insta.shape.collage.effects.EmbossFilter;
import com.melneria.insta.shape.collage.effects.SharpenFilter;
import com.melneria.insta.shape.collage.effects.SwirlFilter;
import com.melneria.insta.shape.collage.effects.TiltShiftFilterFactory;
import com.melneria.insta.shape.collage.effects.EffectOperation;
import com.melneria.insta.shape.collage.effects.ImageCanvas;
import com.melneria.insta.shape.collage.effects.BlurFilter;
import com.melneria.insta.shape.collage.effects.ReliefFilter;
import com.melneria.insta.shape.collage.effects.MosaicFilter;
import com.melneria.insta.shape.collage.effects.RingFilter;
import com.melneria.insta.shape.collage.effects.SketchFilter;
import com.melneria.insta.shape.collage.effects.PosterizeFilter;
import com.melneria.insta.shape.collage.effects.VignetteFilter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the toolbar and the image source dialog buttons, the item
 * listener for the gallery, and the listener for the transparency seek bar.
 */
@SuppressLint("NewApi")
public class MasterActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener{

	private ImageView mainImage;
	private ImageButton saveButton;
	private ImageButton shareButton;
	private ImageButton filterButton;
	private ImageButton addImageButton;
	private RelativeLayout canvasLayout;
	/**
	 * Hidden layer used only in mode 5, to render a frame before it is merged into frameLayout.
	 */
	private RelativeLayout tempFrameLayout;
	/**
	 * Background layer whose image, tint and alpha are changed by the gallery and the seek bar.
	 */
	private RelativeLayout frameLayout;

	/**
	 * Set again to the same prefix at every save; because it is static, all instances share it.
	 */
	public static String savedFilePrefix;
	/**
	 * Square, canvasSize-wide copy of the current picture; it is the source for the filter
	 * thumbnails and for full effect application, and it is replaced on each new image.
	 */
	private Bitmap previewBitmap;
	// image temporary filesources
	private File tempJpgFile;
	/**
	 * Receives the PNG snapshot of the temporary frame layer in captureTempFrame.
	 */
	private File tempPngFile;
	/**
	 * Last saved output; the share intents attach this file, which is why sharing waits for saved.
	 */
	private File savedFile;

	/**
	 * Set by the save button and never cleared in this class; it gates the share menu.
	 */
	private boolean saved;

	/**
	 * Colour strings from resources, indexed by gallery position in mode 7 and parsed with
	 * Color.parseColor.
	 */
	private String[] colorFamily;
	// base value for canvas size
	private int canvasSize;
	private int screenHeight;

	/**
	 * Decoded copy of the chosen background; mode 5 merges frames with it and mode 6 position 0
	 * restores it.
	 */
	Bitmap backgroundBitmap;

	// available modes for adapter
	private int mode;

	/**
	 * Kept so that onItemClick in mode 2 can look up the effect at the tapped position.
	 */
	private EffectAdapter effectAdapter;
	private Intent shareIntent;
	private Gallery effectGallery;
	/**
	 * Drives the alpha of frameLayout through onProgressChanged.
	 */
	SeekBar alphaSeekBar;

	private Display display;
	private Point screenSize;
	/**
	 * Created once in onCreate; it is reloaded on every resume and shown after each save.
	 */
	InterstitialAdManager adManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);

		// The banner view in the layout loads its own request, independent of the interstitial
		// manager.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		adManager=new InterstitialAdManager(this);

		canvasLayout = (RelativeLayout) findViewById(R.id.mlayout);
		frameLayout = (RelativeLayout) findViewById(R.id.frame);
		tempFrameLayout = (RelativeLayout) findViewById(R.id.temp_frame);

		colorFamily = this.getResources().getStringArray(R.array.colorFamily);
		effectGallery = (Gallery) findViewById(R.id.effectGallery);
		mainImage = (ImageView) findViewById(R.id.image1);

		addImageButton = (ImageButton) findViewById(R.id.btn_addImage);
		filterButton = (ImageButton) findViewById(R.id.btn_filter);
		saveButton = (ImageButton) findViewById(R.id.btn_save);
		shareButton = (ImageButton) findViewById(R.id.btn_share);


		addImageButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		findViewById(R.id.btn_frame).setOnClickListener(this);
		findViewById(R.id.btn_bg).setOnClickListener(this);
		effectGallery.setOnItemClickListener(this);

		// The screen width becomes the canvas side; Display.getSize is tried first, and the older
		// getWidth and getHeight calls are the fallback if it throws.
		display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		try {
			display.getSize(screenSize);
			canvasSize = screenSize.x;
			screenHeight=screenSize.y;

		} catch (Exception ex) {
			canvasSize = display.getWidth();	
			screenHeight=display.getHeight();
		}

		// Forces the canvas to a centred square; for example, a 1080x1920 screen gives a 1080x1080
		// canvas.
		RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(
				canvasSize, canvasSize);
		lytParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		canvasLayout.setLayoutParams(lytParams);
		// The temp file paths must be set before any camera, gallery or save action writes to
		// them.
		prepareTempFiles();

		//  get canvas filename from intent

		String imagePath = getIntent().getStringExtra("ImageUri");

		// extractThumbnail scales and then centre-crops to a canvasSize square. A 3000x2000 photo
		// with canvasSize 1080 is scaled to 1620x1080, and the middle 1080x1080 is kept.
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		previewBitmap = ThumbnailUtils.extractThumbnail(bm, canvasSize,
				canvasSize);

		mainImage.setImageBitmap(previewBitmap);

		// Background index 3 is the starting choice; the bitmap copy and the layout background
		// come from the same resource, so later merges match what is shown.
		backgroundBitmap = BitmapFactory.decodeResource(this.getResources(),		 ImageResources.backgroundIds[3]);
		frameLayout.setBackgroundResource(ImageResources.backgroundIds[3]);
		alphaSeekBar=(SeekBar)findViewById(R.id.bgSeekbar);
		alphaSeekBar.setOnSeekBarChangeListener(this);

	}

	/**
	 * Chooses where the temp JPEG and PNG live: in a temp folder named after the app on external
	 * storage when it is mounted, otherwise in the app's private files directory. The external
	 * folder is created before the mount check in either case.
	 */
	private void prepareTempFiles() {
		// if SD card exists save there otherwise in data files
		String filepath = Environment.getExternalStorageDirectory().toString();
		File tempFile = new File(filepath + "/" + this.getString(R.string.app_name) +"/"+"temp");
		tempFile.mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			tempJpgFile = new File(filepath + "/" + this.getString(R.string.app_name) +"/"+"temp/", "img_mirror_temp.jpg");
			tempPngFile = new File(filepath + "/" + this.getString(R.string.app_name) +"/"+"temp/", "Hello.png");
		} else {
			tempJpgFile = new File(getFilesDir(), "img_mirror_temp.jpg");
			tempPngFile = new File(getFilesDir(), "Hello.png");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests a new interstitial each time the screen returns to the foreground, in addition
		// to the reload after each show.
		adManager.reloadAd();
	}

	// save the canvas as a numbered JPEG in the app's DCIM folder
	protected void saveCanvas() {
		savedFilePrefix="img_mirror_";
		// The drawing cache must be enabled before getDrawingCache can return the rendered canvas;
		// it is turned off again near the end of the method.
		canvasLayout.setDrawingCacheEnabled(true);
		// when sizes differ
		int width = canvasLayout.getMeasuredWidth();
		int height = canvasLayout.getMeasuredHeight();
		// Laying the view out again at its measured size makes the cached bitmap match its current
		// dimensions.
		canvasLayout.layout(0, 0, width, height);

		Bitmap canvasBitmap = canvasLayout.getDrawingCache(true);

		// write to temp jpg
		try {
			FileOutputStream jpgout = new FileOutputStream(tempJpgFile);
			// The canvas is written as a JPEG at quality 90 to the temp file first; the final file
			// is a byte copy of it.
			canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpgout);
			jpgout.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A persistent counter numbers the outputs: with a stored count of 4, the value 5 is
		// committed and used, giving img_mirror_5.JPEG.
		int count = prefs.getInt("count", 0);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("count", count+1);
		count++;
		editor.commit();

		String filepath = Environment.getExternalStorageDirectory().toString();
		File dcim = new File(filepath + "/" + this.getString(R.string.app_name) +"/"+"DCIM");
		dcim.mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			savedFile = new File(filepath + "/" + this.getString(R.string.app_name) +"/"+"DCIM/",savedFilePrefix+count+".JPEG");
			try {
				// Opening and closing a stream creates the empty target file before copyFile fills
				// it.
				FileOutputStream fos2 = new FileOutputStream(savedFile);
				fos2.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			// Without external storage the file is named by the prefix alone, so every save in
			// this branch writes the same file, and the toast shows the files directory.
			savedFile = new File(getFilesDir(),savedFilePrefix );
			filepath = getFilesDir().toString();
		}
		try {
			copyFile(tempJpgFile, savedFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Resizes the canvas to the size of the captured bitmap and centres it again.
		RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(
				canvasBitmap.getWidth(), canvasBitmap.getHeight());
		lytParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		canvasLayout.setLayoutParams(lytParams);

		canvasLayout.setDrawingCacheEnabled(false);

		Toast.makeText(this, "Save to : " + filepath, Toast.LENGTH_SHORT)
		.show();

		try {
			// The media scan and the mount broadcast make the new file visible to gallery apps;
			// any exception from either is swallowed.
			MediaScannerConnection.scanFile(getApplicationContext(),new String[] { savedFile.getAbsolutePath() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) { 
				}
			});

			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
		}
	}

	/**
	 * Copies a file from source to target.
	 * 
	 * @param sourceFile
	 * @param targetFile
	 * @throws IOException
	 */
	public void copyFile(File sourceFile, File targetFile) throws IOException {
		InputStream sourceStream = new FileInputStream(sourceFile);
		OutputStream targetStream = new FileOutputStream(targetFile);

		byte[] buf = new byte[1024];
		int len;
		// Copies in 1 KB chunks until read returns no more bytes; a 2500-byte file takes three
		// reads of 1024, 1024 and 452 bytes.
		while ((len = sourceStream.read(buf)) > 0) {
			targetStream.write(buf, 0, len);
		}
		sourceStream.close();
		targetStream.close();
	}

	/**
	 * Renders the temporary frame layer through its drawing cache, writes it as a PNG to
	 * tempPngFile, and returns the same bitmap for merging; PNG compression ignores the quality
	 * value.
	 */
	protected Bitmap captureTempFrame() {
		tempFrameLayout.setDrawingCacheEnabled(true);

		// when sizes differ
		int width = tempFrameLayout.getMeasuredWidth();
		int height = tempFrameLayout.getMeasuredHeight();
		tempFrameLayout.layout(0, 0, width, height);

		Bitmap canvasBitmap = tempFrameLayout.getDrawingCache(true);

		try {
			FileOutputStream pngout = new FileOutputStream(tempPngFile);
			canvasBitmap.compress(Bitmap.CompressFormat.PNG, 90, pngout);
			pngout.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return canvasBitmap;
	}

	// handle buttons
	@Override
	public void onClick(View v) {
		// Each toolbar button picks a mode and installs the matching gallery adapter; the mode
		// decides how onItemClick treats later gallery taps.
		switch (v.getId()) {
		case R.id.btn_addImage:
			showImageSourceDialog();
			break;
		case R.id.btn_frame:
			// Mode 4 shows the transparency bar and a gallery whose taps pick from backgroundIds
			// in onItemClick.
			mode = 4;
			alphaSeekBar.setVisibility(View.VISIBLE);
			findViewById(R.id.seekbarlyt).setVisibility(View.VISIBLE);
			effectGallery.setAdapter(new GalleryAdapter(MasterActivity.this,
					mode));
			break;
		case R.id.btn_bg:
			// Mode 6 opens a submenu: in onItemClick, position 0 restores the background, 1 opens
			// colours, and any other position opens frames.
			mode = 6;
			effectGallery.setAdapter(new GalleryAdapter(MasterActivity.this,mode));
			break;
		case R.id.btn_filter:
			mode = 2;	
			findViewById(R.id.seekbarlyt).setVisibility(View.GONE);
			// Effect previews use an 80x80 crop of the current preview, so each gallery cell
			// renders its filter on a small image.
			Bitmap scaledimg=ThumbnailUtils.extractThumbnail(previewBitmap, 80,
					80);
			setupEffects(scaledimg);
			break;
		case R.id.btn_save:

			// saved is set before saving so that the share button works afterwards; the
			// interstitial is shown after the file is written.
			saved=true;
			saveCanvas();
			findViewById(R.id.seekbarlyt).setVisibility(View.GONE);
			adManager.showAd(); 
			break;
		case R.id.btn_share:

			findViewById(R.id.seekbarlyt).setVisibility(View.GONE);
			// Sharing attaches savedFile, so it is offered only after a save in this activity.
			if(saved==true){
				mode = 3;
				effectGallery.setAdapter(new GalleryAdapter(MasterActivity.this, mode));
			}
			else{
				Toast.makeText(this,"Please Save Your Work First!",Toast.LENGTH_SHORT).show();;
			}
			break;
		// These two ids come from the image source dialog, which registers this activity as their
		// listener; the dialog is cancelled after either request starts.
		case R.id.cameraBtn:
			openCamera();
			cameraDialog.cancel();
			break;
		case R.id.galleryBtn:
			Intent intent = new Intent();
			// Show only images, no videos or anything else
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 marks a gallery pick in onActivityResult.
			startActivityForResult(intent, 1);
			cameraDialog.cancel();
			break;
		default:
			break;
		}

	}
	/**
	 * Holds the open source dialog so that the camera and gallery clicks can dismiss it.
	 */
	Dialog cameraDialog;
	/**
	 * A new dialog is built each time the add-image button is pressed.
	 */
	private void showImageSourceDialog() {
		cameraDialog = new Dialog(this, R.style.TemplateDialog);
		cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		cameraDialog.setContentView(R.layout.camera_gallery_dialog);
		cameraDialog.findViewById(R.id.cameraBtn).setOnClickListener(this);
		cameraDialog.findViewById(R.id.galleryBtn).setOnClickListener(this);
		cameraDialog.show();
	}
	/**
	 * Output location handed to the camera: the temp JPEG when external storage is mounted,
	 * otherwise the provider's content URI.
	 */
	private Uri cameraUri;

	/**
	 * Starts image capture with request code 2; if no app handles the intent, the exception is
	 * caught and nothing happens.
	 */
	private void openCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			cameraUri = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				cameraUri = Uri.fromFile(tempJpgFile);
			} else {
				cameraUri = InternalStorageContentProvider.CONTENT_URI;
			}
			i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(i, 2);
		} catch (ActivityNotFoundException e) {
			// camera NOT AVAILABLE
		}
	}

	/**
	 * Copies until end of stream; unlike copyFile it stops only on -1, and it leaves closing to
	 * the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Results other than RESULT_OK are ignored. A gallery pick is copied from its content URI into
	 * tempJpgFile, while a capture reloads tempJpgFile, the file given to the camera when storage
	 * is mounted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Any failure while copying is swallowed before loadImage runs, so the current
				// image stays in place.
				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							tempJpgFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					loadImage(tempJpgFile.getPath());
				} catch (Exception e) {
				}
				break;
			case 2:
				loadImage(tempJpgFile.getPath());
				break;
			}
		}
	}

	/**
	 * Replaces the preview with a centre-cropped canvasSize square of the file, in the same way as
	 * onCreate.
	 */
	private void loadImage(String path) {
		Bitmap bm = BitmapFactory .decodeFile(path);
		previewBitmap = ThumbnailUtils.extractThumbnail(bm, canvasSize,
				canvasSize);
		mainImage.setImageBitmap(previewBitmap);
	}
	/**
	 * Gives the gallery a new EffectAdapter over the thumbnail and starts it on the third item.
	 */
	private void setupEffects(Bitmap bitmap) {
		effectAdapter = new EffectAdapter(this, bitmap);

		effectGallery.setAdapter(effectAdapter);

		effectGallery.setSelection(2);
		effectGallery.setAnimationDuration(3000);
	}

	// adapter showing a preview of each effect
	public class EffectAdapter extends BaseAdapter {

		/**
		 * Reassigned on every getView call, so it holds only the most recently rendered cell.
		 */
		ImageCanvas currentCanvas = null;
		private Context context;

		/**
		 * Every entry shares the same thumbnail bitmap and only the effect differs; list order is
		 * gallery order.
		 */
		private List<EffectItem> items = new ArrayList<EffectItem>();

		/**
		 * Builds 21 entries in a fixed order; onItemClick picks the effect by position, so
		 * reordering changes which filter a tap applies.
		 */
		public EffectAdapter(Context context, Bitmap bitmap) {
			this.context = context;

			items.add(new EffectItem(bitmap, new GrayscaleFilter()));
			items.add(new EffectItem(bitmap, new SepiaFilter()));
			items.add(new EffectItem(bitmap, new InvertFilter()));
			items.add(new EffectItem(bitmap, new BlurFilter()));
			items.add(new EffectItem(bitmap, new InvertFilter()));
			items.add(new EffectItem(bitmap, new VignetteFilter()));
			items.add(new EffectItem(bitmap, new ContrastFilter()));
			items.add(new EffectItem(bitmap, new EmbossFilter()));
			items.add(new EffectItem(bitmap, new PixelateFilter()));
			items.add(new EffectItem(bitmap, new MosaicFilter()));
			items.add(new EffectItem(bitmap, new SketchFilter()));
			items.add(new EffectItem(bitmap, new SharpenFilter()));
			items.add(new EffectItem(bitmap, new ReliefFilter()));
			items.add(new EffectItem(bitmap, new PosterizeFilter(10, 0.1f,
					0.1f)));
			// These four RingFilter entries differ only in the preset taken from
			// TiltShiftFilterFactory.
			items.add(new EffectItem(bitmap, new RingFilter(5.0f, TiltShiftFilterFactory.firstPreset())));
			items.add(new EffectItem(bitmap, new RingFilter(5.0f, TiltShiftFilterFactory.secondPreset())));
			items.add(new EffectItem(bitmap, new RingFilter(5.0f, TiltShiftFilterFactory.thirdPreset())));
			items.add(new EffectItem(bitmap, new RingFilter(5.0f, TiltShiftFilterFactory.fourthPreset())));
			items.add(new EffectItem(bitmap, new SwirlFilter(80f)));
			items.add(new EffectItem(bitmap, new WarpFilter(new WarpFilter.WarpPoint(
					-0.3f, 0.3f))));
			items.add(new EffectItem(bitmap,
					new WarpFilter(new WarpFilter.WarpPoint(-0.276f, 0.163f),
							new WarpFilter.WarpPoint(-0.202f, 0.5f))));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null, which ApplyEffectTask treats as no effect.
			return position < items.size() ? items.get(position).effect : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Renders each cell anew without reusing convertView: it wraps the thumbnail in an
		 * ImageCanvas, applies the effect, calls flush before reading the bitmap back, and shows
		 * it at 80x80 fitted to the centre.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EffectOperation op = (EffectOperation) getItem(position);
			Bitmap src = items.get(position).bitmap;
			currentCanvas = new ImageCanvas(src);
			if (op != null) {
				currentCanvas = op.apply(currentCanvas);
				currentCanvas.flush();
			}

			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(currentCanvas.getBitmap());
			imageView.setLayoutParams(new Gallery.LayoutParams(80, 80));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			return imageView;
		}

		/**
		 * Pairs a source bitmap with the effect drawn from it.
		 */
		private class EffectItem {

			public Bitmap bitmap;
			public EffectOperation effect;

			public EffectItem(Bitmap bitmap, EffectOperation effect) {
				this.bitmap = bitmap;
				this.effect = effect;
			}

		}

	}

	/**
	 * Applies one effect to a source bitmap on a background thread and sets the result on
	 * mainImage on the UI thread; a null result leaves the image unchanged.
	 */
	public class ApplyEffectTask extends AsyncTask<Void, Void, Bitmap> {

		private EffectOperation effect;
		private Bitmap sourceBitmap = null;

		public ApplyEffectTask(EffectOperation effect, Bitmap sourceBitmap) {
			this.effect = effect;
			this.sourceBitmap = sourceBitmap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			return applyEffect(params);
		}

		/**
		 * Wraps the source in an ImageCanvas, applies and flushes the effect if there is one, and
		 * returns the canvas bitmap. On any exception it recycles secondaryBitmap if it is not
		 * already recycled, and returns null.
		 */
		public Bitmap applyEffect(Void... params) {
			ImageCanvas newCanvas = null;

			try {

				newCanvas = new ImageCanvas(sourceBitmap);

				if (effect != null) {
					newCanvas = effect.apply(newCanvas);
					newCanvas.flush();
				}

				return newCanvas.getBitmap();
			} catch (Exception exc) {
				if (newCanvas != null && !newCanvas.secondaryBitmap.isRecycled()) {
					newCanvas.secondaryBitmap.recycle();
					newCanvas.secondaryBitmap = null;
					System.gc();
				}
				return null;
			} finally {
				if (newCanvas != null && newCanvas.primaryBitmap.isRecycled()) {
					newCanvas.primaryBitmap.recycle();
					newCanvas.primaryBitmap = null;
					System.gc();
				}
			}
		}

		protected void showResult(Bitmap result) {
			if (result != null) {
				super.onPostExecute(result);
				mainImage .setImageBitmap(result);
			}

		}

		


		@Override
		protected void onPostExecute(Bitmap result) {
			showResult(result);


		}


	}



	/**
	 * Reads the tapped position according to mode: 2 applies an effect, 3 shares, 4 picks a
	 * background, 5 overlays a frame, 6 is the background submenu and 7 tints.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (mode) {
		case 2:
			// The result is shown in mainImage, but previewBitmap is not reassigned, so the next
			// tap also starts from the unfiltered preview.
			EffectOperation op = (EffectOperation) effectAdapter
			.getItem(position);
			// re-create the preview
			(new ApplyEffectTask(op, this.previewBitmap)).execute();
			break;
		case 3:
			// Positions 0 to 2 target specific app packages and show a toast if starting fails;
			// position 3 offers the system chooser with no package set.
			switch (position) {
			case 0:
				try {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile)); 
					shareIntent.setPackage("com.facebook.katana");
					startActivity(Intent.createChooser(shareIntent,    "Your Awesome Text and Pic..."));
				} catch (Exception e) {
					Toast.makeText(this, "facebook is not installed in your device !", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"Your text here");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
					shareIntent.setPackage("com.whatsapp");
					startActivity(Intent.createChooser(shareIntent,    "Your Awesome Text and Pic..."));
				} catch (Exception e) {
					Toast.makeText(this, "whatsapp is not installed in your device !", Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				try {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
					shareIntent.setPackage("com.instagram.android");
					startActivity(Intent.createChooser(shareIntent,"Your Awesome Text and Pic..."));
				} catch (Exception e) {
					Toast.makeText(this, "instagram is not installed in your device !", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// share the collage via share intent

				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
				startActivity(Intent.createChooser(shareIntent, "Share image using"));

				break;

			default:
				break;
			}
			break;
			case 4:
				// Keeps backgroundBitmap in step with the shown background, so later frame merges
				// and the position 0 restore use the same picture.
				backgroundBitmap = BitmapFactory.decodeResource(
						this.getResources(), ImageResources.backgroundIds[position]);
				frameLayout.setBackgroundResource(ImageResources.backgroundIds[position]);
				break;
			case 5:
				// The frame layer is visible only long enough to render: it gets the chosen frame,
				// is captured, is merged with backgroundBitmap by FilterApplier.combine, becomes
				// the frame background, and is then hidden again.
				this.tempFrameLayout.setVisibility(View.VISIBLE);
				this.tempFrameLayout.setBackgroundResource(ImageResources.frameIds[position]);

				// Disabling the cache discards the earlier drawing, so captureTempFrame renders
				// the newly set frame.
				this.tempFrameLayout.setDrawingCacheEnabled(false);

				//merge to current frame and refresh
				Drawable d=new BitmapDrawable(FilterApplier.combine(captureTempFrame(),backgroundBitmap));
				frameLayout.setBackgroundDrawable(d);
				// Resets the frame layout to a centred canvasSize square.
				RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(
						canvasSize, canvasSize);
				lytParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				frameLayout.setLayoutParams(lytParams);

				this.tempFrameLayout.setVisibility(View.GONE);
				break;
			case 6:
				// Position 0 removes any merged frame by restoring the plain backgroundBitmap.
				if (position == 0) {
					frameLayout.setBackgroundDrawable(new BitmapDrawable(
							backgroundBitmap));

					lytParams = new RelativeLayout.LayoutParams(canvasSize,
							canvasSize);
					lytParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					frameLayout.setLayoutParams(lytParams);

					this.tempFrameLayout.setVisibility(View.GONE);
				} else if (position == 1) {
					// Positions 1 and above switch mode and adapter, so the next tap lands in case
					// 7 or case 5.
					mode = 7;
					effectGallery.setAdapter(new GalleryAdapter(
							this,mode));
				} else {
					mode = 5;
					effectGallery.setAdapter(new GalleryAdapter(this,mode));
				}
				break;
			case 7:
				// Tints the current background by multiplying it with the colour at this position;
				// for example, "#FF0000" keeps only the red channel.
				int colorSet = Color.parseColor(colorFamily[position]);
				frameLayout.getBackground().setColorFilter(colorSet,
						PorterDuff.Mode.MULTIPLY);
				break;
			default:
				break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is divided by 100, so 25 gives alpha 0.25; the float cast keeps integer
		// division from rounding it to 0.
		frameLayout.setAlpha((float)progress/100);

	}
	/**
	 * Touch start and stop need no handling; only progress changes matter.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
