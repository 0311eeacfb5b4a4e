package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by url with a memory cache and a disk cache (the url's file from
 * ResourcePathGenerator). Downloads run in the background; listeners are told on the UI thread.
 */
public class SSImageLoader {

	private static SSImageLoader instance;

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized SSImageLoader getInstance() {
		if (instance == null) {
			instance = new SSImageLoader();
		}
		return instance;
	}

	/**
	 * Takes the image from a cache, or downloads it into the disk cache, off the UI thread.
	 */
	public void loadImage(final String url, final SimpleOnLoadingListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageSync(url);
				if (bitmap == null) {
					byte[] data = NetUtil.getBytes(url);
					if (data != null) {
						save(data, ResourcePathGenerator.getLocalImagePathByUrlMd5(url));
						bitmap = loadImageSync(url);
					}
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							listener.onComplete(url, null, loaded);
						} else {
							listener.onFailed(url, null, new LoadingException("cannot load " + url));
						}
					}
				});
			}
		});
	}

	/**
	 * The image from the memory or the disk cache; null when it was not loaded before.
	 */
	public Bitmap loadImageSync(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = loadLocalImageSync(ResourcePathGenerator.getLocalImagePathByUrlMd5(url));
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public Bitmap loadLocalImageSync(String path) {
		return loadLocalImageSync(path, null);
	}

	/**
	 * Decodes a local file, scaled down by powers of two to about the size given; null when it
	 * cannot be read or there is no memory for it.
	 */
	public Bitmap loadLocalImageSync(String path, ImageSize size) {
		if (!new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= Math.max(size.getWidth(), 1)
					&& options.outHeight / (options.inSampleSize * 2) >= Math.max(size.getHeight(), 1)) {
				options.inSampleSize *= 2;
			}
		}
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static void save(byte[] data, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}
}
