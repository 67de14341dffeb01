/*
 * Wraps one image load for a URL. load() lazily builds an ImageLoader over the cache folder, gives
 * it the current authenticator, and keeps the returned Future as the pending-load marker. The
 * private callback adapter relays loader events to the caller's ImageRequestCallback. It drops
 * end, failure and progress events once the future is cancelled, and it clears the future after
 * end or failure. cancel() cancels without interrupting and reports the cancellation itself.
 */
package lib.kaka.android.widgets.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.concurrent.Future;

import lib.kaka.android.rpc.Authenticator;

/**
 * Image loading request backed by an ImageLoader.
 */
public class ImageRequest {

	private ImageLoader imageLoader;
	private String url;
	private ImageProcessor bitmapProcessor;
	private ImageRequestCallback callback;
	private File cacheFolder;
	private BitmapFactory.Options bitmapFactoryOptions;
	/**
	 * Null means no load is pending; load() and cancel() both test it before acting.
	 */
	private Future<?> future;
	private Authenticator authenticator;

	public ImageRequest(String url, ImageRequestCallback callback,
			File cacheFolder) {
		this(url, callback, cacheFolder, null);
	}

	public ImageRequest(String url, ImageRequestCallback callback,
			File cacheFolder, ImageProcessor bitmapProcessor) {
		this(url, callback, cacheFolder, bitmapProcessor, null);
	}

	public ImageRequest(String url, ImageRequestCallback callback,
			File cacheFolder, ImageProcessor bitmapProcessor,
			BitmapFactory.Options bitmapFactoryOptions) {
		this.url = url;
		this.callback = callback;
		this.cacheFolder = cacheFolder;
		this.bitmapProcessor = bitmapProcessor;
		this.bitmapFactoryOptions = bitmapFactoryOptions;
	}

	/**
	 * The adapters read this field on every event, so a new callback also receives events from a
	 * load already running.
	 */
	public void setImageRequestCallback(ImageRequestCallback newCallback) {
		callback = newCallback;
	}

	public String getUrl() {
		return url;
	}

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	/**
	 * Starts a load only when none is pending. The inner callback clears future on end or failure,
	 * and a cancelled future counts as not pending, so a later call starts a new request. The
	 * loader is created once and reused. The authenticator is passed on each load, so a later
	 * setAuthenticator takes effect on the next load.
	 */
	public void load(Context context) {
		if (future == null || isCancelled()) {

			if (imageLoader == null) {
				// Built with the context of the first load call; contexts passed to later calls
				// are ignored.
				imageLoader = new ImageLoader(context, cacheFolder);
			}
			imageLoader.setAuthenticator(authenticator);
			future = imageLoader.loadImage(url, new InnerCallback(),
					bitmapProcessor, bitmapFactoryOptions);
		}
	}

	public void cancel() {
		if (future != null && !isCancelled()) {
			// Passing false lets a running task finish, but its end or failure event is then
			// swallowed because isCancelled() is true.
			future.cancel(false);
			if (callback != null) {
				// Cancellation is reported here, synchronously, not by the loader, and only when a
				// live, uncancelled future existed.
				callback.onImageRequestCancelled(this);
			}
		}
	}

	public final boolean isCancelled() {
		// False before the first load and after an end or failure event has cleared the future.
		return future != null && future.isCancelled();
	}

	public interface ImageRequestCallback {

		void onImageRequestStarted(ImageRequest request);

		void onImageRequestEnded(ImageRequest request, Bitmap bitmap);

		void onImageRequestFailed(ImageRequest request, Throwable exception);

		void onImageRequestCancelled(ImageRequest request);

		void onReceivingBytes(int totalBytes, int receivedBytes);
	}

	private class InnerCallback extends ImageLoader.ImageLoaderCallback {

		@Override
		public void onImageLoadingStarted(ImageLoader imageLoader) {
			// Unlike the other events, the start event is not filtered by cancellation.
			if (callback != null) {
				callback.onImageRequestStarted(ImageRequest.this);
			}
		}

		@Override
		public void onImageLoadingFailed(ImageLoader imageLoader,
				Throwable exception) {
			if (callback != null && !isCancelled()) {
				callback.onImageRequestFailed(ImageRequest.this, exception);
			}
			// Cleared after notifying, so load() treats the request as idle and can start it
			// again.
			future = null;
		}

		@Override
		public void onImageLoadingEnded(ImageLoader imageLoader, Bitmap bm) {
			if (callback != null && !isCancelled()) {
				callback.onImageRequestEnded(ImageRequest.this, bm);
			}
			future = null;
		}

		@Override
		public void onReceivingBytes(int totalBytes, int receivedBytes) {
			if (callback != null && !isCancelled()) {
				callback.onReceivingBytes(totalBytes, receivedBytes);
			}
		}

	}

	private class CallbackBridge extends ImageLoader.ImageLoaderCallback {

		@Override
		public void onImageLoadingStarted(ImageLoader imageLoader) {
			if (callback != null) {
				callback.onImageRequestStarted(ImageRequest.this);
			}
		}

		@Override
		public void onImageLoadingFailed(ImageLoader imageLoader,
				Throwable exception) {
			if (callback != null && !isCancelled()) {
				callback.onImageRequestFailed(ImageRequest.this, exception);
			}
			future = null;
		}

		@Override
		public void onImageLoadingEnded(ImageLoader imageLoader, Bitmap bm) {
			if (callback != null && !isCancelled()) {
				callback.onImageRequestEnded(ImageRequest.this, bm);
			}
			future = null;
		}

		@Override
		public void onReceivingBytes(int totalBytes, int receivedBytes) {
			if (callback != null && !isCancelled()) {
				callback.onReceivingBytes(totalBytes, receivedBytes);
			}
		}

	}

}
