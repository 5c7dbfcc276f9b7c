/*
 * Supplies the gallery cells for one mode fixed at construction, either drawables from an
 * ImageResources id array or solid colour swatches parsed from the colorFamily strings. getCount
 * and getView branch on the same mode test, so the number of cells and their content always agree.
 */
package com.melneria.insta.shape.collage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Fills the shared gallery for MasterActivity's modes: 3 share targets, 4 backgrounds, 5 frames,
 * 6 the background menu, 7 one colour swatch per colorFamily entry.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private int mode;
	private int[] imageIds;
	private String[] colorFamily;

	public GalleryAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;
		colorFamily = context.getResources().getStringArray(R.array.colorFamily);
		// In mode 7 no case matches and imageIds stays null; getCount and getView check for mode 7
		// before touching it.
		switch (mode) {
		case 3:
			imageIds = ImageResources.shareTargetIds;
			break;
		case 4:
			imageIds = ImageResources.backgroundIds;
			break;
		case 5:
			imageIds = ImageResources.frameIds;
			break;
		case 6:
			imageIds = ImageResources.borderIds;
			break;
		}
	}

	@Override
	public int getCount() {
		return mode == 7 ? colorFamily.length : imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both the position, so a click listener receives the cell index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		if (mode == 7) {
			imageView.setImageDrawable(new ColorDrawable(Color.parseColor(colorFamily[position])));
		} else {
			imageView.setImageResource(imageIds[position]);
		}
		// Each call builds a fresh 80 by 80 pixel view; convertView is never reused.
		imageView.setLayoutParams(new Gallery.LayoutParams(80, 80));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}
}
