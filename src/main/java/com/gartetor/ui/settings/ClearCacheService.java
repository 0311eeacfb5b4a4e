package com.gartetor.ui.settings;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures and clears the app's cache directory off the UI thread; the listener hears of it on the
 * UI thread.
 */
public class ClearCacheService extends Service {

	public interface ClearCacheListener {
		void onCalcCacheNotFinished();

		void onCalcCacheFinished(long cacheSize);

		void onClearCacheStart();

		void onClearCacheProgress(int progress);

		void onClearCacheFinished();
	}

	private ClearCacheListener listener;
	// -1 until the size is known
	private long cacheSize = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return new ClearCacheBinder();
	}

	/**
	 * Every file and directory under the cache directory, each directory after its content.
	 */
	private List<File> cacheFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				cacheFiles(child, files);
				files.add(child);
			}
		}
		return files;
	}

	public class ClearCacheBinder extends Binder {

		public void setClearCacheListener(ClearCacheListener clearCacheListener) {
			listener = clearCacheListener;
		}

		public void calculateCacheSize() {
			new AsyncTask<Void, Void, Long>() {
				@Override
				protected Long doInBackground(Void... params) {
					long size = 0;
					for (File file : cacheFiles(getCacheDir(), new ArrayList<File>())) {
						if (file.isFile()) {
							size += file.length();
						}
					}
					return size;
				}

				@Override
				protected void onPostExecute(Long size) {
					cacheSize = size;
					listener.onCalcCacheFinished(size);
				}
			}.execute();
		}

		public void clearCache() {
			if (cacheSize < 0) {
				listener.onCalcCacheNotFinished();
				return;
			}
			new AsyncTask<Void, Integer, Void>() {
				@Override
				protected void onPreExecute() {
					listener.onClearCacheStart();
				}

				@Override
				protected Void doInBackground(Void... params) {
					List<File> files = cacheFiles(getCacheDir(), new ArrayList<File>());
					for (int i = 0; i < files.size(); i++) {
						files.get(i).delete();
						publishProgress((i + 1) * 100 / files.size());
					}
					return null;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					listener.onClearCacheProgress(values[0]);
				}

				@Override
				protected void onPostExecute(Void result) {
					cacheSize = 0;
					listener.onClearCacheFinished();
					listener.onCalcCacheFinished(0);
				}
			}.execute();
		}
	}
}
