package com.pellemex.chuzhao.common.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into ImageViews: from the MemoryCache when it has them, else downloaded off
 * the main thread and shown if the view still waits for that URL.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private MemoryCache memoryCache = new MemoryCache();
	/**
	 * At most three downloads run at once; more requests wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so two threads asking at once still get one shared loader.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void disPlayImage(final String url, final ImageView imageView) {
		// The tag is set before the empty-URL check, so a view reused for an empty URL no longer
		// takes a pending download's result.
		imageView.setTag(url);
		if (url == null || url.isEmpty()) {
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Two requests for the same uncached URL each download it.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				// Cached even if the view has moved on, so the next request for this URL hits the
				// cache.
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Shown only if the view still waits for this URL; a recycled list row may
						// be bound to another by now.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 seconds each to connect and to read. Any failure returns null, leaving the view's
			// current image and caching nothing.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode; nothing is then cached or
				// shown.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
