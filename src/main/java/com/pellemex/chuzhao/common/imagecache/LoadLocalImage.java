package com.pellemex.chuzhao.common.imagecache;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Images on the device: the file behind a picked image, and a bitmap of it small enough to show.
 */
public class LoadLocalImage {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * The file path of an image Uri: a file Uri's own path, else the media store's data column
	 * (null when the media store does not know it).
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri needs no media store query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		// The resolver may return no cursor for an unknown Uri.
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null too.
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The image at the path, sampled down by powers of two until it fits 480x800.
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads the size; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles until both sides fit, with integer division: 1920x1080 goes 1, 2, 4 and decodes
		// at 480x270. An unreadable file leaves the sizes at -1, so the sample stays 1 and the
		// decode returns null.
		while (options.outWidth / sample > MAX_WIDTH || options.outHeight / sample > MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
