/*
 * Exposes one file to other apps: openFile ignores the Uri's path and always opens TEMP_FILE_NAME
 * in the app's private files directory, in whatever mode the caller asks. Every other provider
 * method returns null or 0, so there are no rows to query or change.
 */
package com.melneria.insta.shape.collage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the temp JPEG in the app's files dir, so a camera app can write its photo there when
 * external storage is not mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final String TEMP_FILE_NAME = "img_mirror_temp.jpg";
	public static final Uri CONTENT_URI = Uri.parse("content://com.melneria.insta.shape.collage/" + TEMP_FILE_NAME);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), TEMP_FILE_NAME);
		// parseMode converts the caller's mode string, such as "r" or "w", into
		// ParcelFileDescriptor flags; an unrecognised string throws IllegalArgumentException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
