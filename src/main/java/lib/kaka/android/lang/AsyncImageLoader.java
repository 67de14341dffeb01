/*
 * Loads a bitmap from a URL on a background thread and hands it back through a callback, together
 * with a position the caller supplies. asyncLoadImage starts a new LoadImageAsyncTask for each
 * request. The task first looks in an optional cache folder for a file named by DigitalUtils.md5
 * of the URL, and downloads with its own HTTP client only if no bitmap came from there. When
 * caching is on, it writes the download to that file before decoding it. Failures go to
 * exceptionCaught, and imageLoaded is still called, with null as the bitmap.
 */
package lib.kaka.android.lang;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import lib.kaka.android.log.LogUtils;
import lib.kaka.android.utils.DigitalUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@Deprecated
public class AsyncImageLoader {

	private static final String TAG = AsyncImageLoader.class.getName();

	/**
	 * imageLoaded runs from onPostExecute on the UI thread, but exceptionCaught is called from
	 * doInBackground on the worker thread, so overrides of it must not touch views.
	 * exceptionCaught does nothing unless overridden.
	 */
	public static abstract class AsyncImageLoaderCallback {

		public abstract void imageLoaded(int position, Bitmap image);

		public void exceptionCaught(Exception exp) {
		}
	}

	/**
	 * An AsyncTask runs only once, so each load gets a fresh instance, and params[0] is the only
	 * URL it reads.
	 */
	private static class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private int position;
		private File cacheFolder;
		private HttpClient httpClient;
		private AsyncImageLoaderCallback callback;

		public LoadImageAsyncTask(int position, AsyncImageLoaderCallback callback, File cacheFolder) {
			this.cacheFolder = cacheFolder;
			this.position = position;
			this.callback = callback;
			// Each task builds its own HTTP client, shut down after its download.
			this.httpClient = new DefaultHttpClient();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = null;
			// A null folder means no caching: the file lookup is skipped and the download is
			// decoded straight from the stream.
			if (cacheFolder != null) {
				LogUtils.d(TAG, "Need to cache image.");
				try {
					File cacheFile = new File(cacheFolder, DigitalUtils.md5(url));
					if (cacheFile.exists()) {
						String cachePath = cacheFile.getAbsolutePath();
						// If the file exists but does not decode, bitmap stays null and the image
						// is downloaded again, which overwrites the file.
						bitmap = BitmapFactory.decodeFile(cachePath);
						LogUtils.d(TAG, "Found cached image: " + cachePath);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, e.getMessage(), e);
					if (callback != null) {
						callback.exceptionCaught(e);
					}
				}
			}
			if (bitmap == null) {
				LogUtils.d(TAG, "Download image from internet.");
				InputStream in = null;
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					in = response.getEntity().getContent();
					// The stream is written to disk first and then decoded from the file, so the
					// cache holds the raw downloaded bytes and the stream is read only once.
					if (cacheFolder != null) {
						File cacheFile = new File(cacheFolder, DigitalUtils.md5(url));
						saveCacheFile(in, cacheFile);
						LogUtils.d(TAG, "Save downloaded image：" + cacheFile.getAbsolutePath());
						bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
					} else {
						bitmap = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, e.getMessage(), e);
					if (callback != null) {
						callback.exceptionCaught(e);
					}
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							LogUtils.e(TAG, e.getMessage(), e);
							if (callback != null) {
								callback.exceptionCaught(e);
							}
						}
					}
					// The client serves this one download only.
					httpClient.getConnectionManager().shutdown();
				}
			}
			// The bitmap is null when the cache missed and the download or decoding failed; it is
			// still passed on to imageLoaded.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (callback != null) {
				callback.imageLoaded(position, result);
			}
		}

		/**
		 * Copies the stream into the file in 1024-byte chunks until read returns a count of zero
		 * or less. The output is closed even on failure, while closing the input is left to the
		 * caller's finally block.
		 */
		private static void saveCacheFile(InputStream in, File cacheFile) throws Exception {
			FileOutputStream output = new FileOutputStream(cacheFile);
			byte[] buffer = new byte[1024];
			try {
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
			} finally {
				output.close();
			}
		}
	}

	/**
	 * Repeats LoadImageAsyncTask step for step, with the same cache lookup, download, caching and
	 * callback behaviour.
	 */
	private static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

		private int position;
		private File cacheFolder;
		private HttpClient httpClient;
		private AsyncImageLoaderCallback callback;

		public ImageDownloadTask(int position, AsyncImageLoaderCallback callback, File cacheFolder) {
			this.cacheFolder = cacheFolder;
			this.position = position;
			this.callback = callback;
			this.httpClient = new DefaultHttpClient();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = null;
			if (cacheFolder != null) {
				LogUtils.d(TAG, "Need to cache image.");
				try {
					File cacheFile = new File(cacheFolder, DigitalUtils.md5(url));
					if (cacheFile.exists()) {
						String cachePath = cacheFile.getAbsolutePath();
						bitmap = BitmapFactory.decodeFile(cachePath);
						LogUtils.d(TAG, "Found cached image: " + cachePath);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, e.getMessage(), e);
					if (callback != null) {
						callback.exceptionCaught(e);
					}
				}
			}
			if (bitmap == null) {
				LogUtils.d(TAG, "Download image from internet.");
				InputStream in = null;
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					in = response.getEntity().getContent();
					if (cacheFolder != null) {
						File cacheFile = new File(cacheFolder, DigitalUtils.md5(url));
						saveCacheFile(in, cacheFile);
						LogUtils.d(TAG, "Save downloaded image：" + cacheFile.getAbsolutePath());
						bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
					} else {
						bitmap = BitmapFactory.decodeStream(in);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, e.getMessage(), e);
					if (callback != null) {
						callback.exceptionCaught(e);
					}
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							LogUtils.e(TAG, e.getMessage(), e);
							if (callback != null) {
								callback.exceptionCaught(e);
							}
						}
					}
					// The client serves this one download only.
					httpClient.getConnectionManager().shutdown();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (callback != null) {
				callback.imageLoaded(position, result);
			}
		}

		private static void saveCacheFile(InputStream in, File cacheFile) throws Exception {
			FileOutputStream output = new FileOutputStream(cacheFile);
			byte[] buffer = new byte[1024];
			try {
				int len = 0;
				while ((len = in.read(buffer)) > 0) {
					output.write(buffer, 0, len);
				}
			} finally {
				output.close();
			}
		}
	}

	/**
	 * Starts the task and returns at once. The callback may be null, in which case the bitmap is
	 * loaded and then dropped.
	 */
	public static void asyncLoadImage(String imageUrl, int position,
			AsyncImageLoaderCallback callback, File cacheFolder) {
		LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(position, callback, cacheFolder);
		loadImageAsyncTask.execute(imageUrl);
	}
    
    /**
     * Same as the four-argument form with no cache folder, so every call downloads the image.
     */
    public static void asyncLoadImage(String imageUrl, int position,
            AsyncImageLoaderCallback callback) {
    	asyncLoadImage(imageUrl, position, callback, null);
    }
}
