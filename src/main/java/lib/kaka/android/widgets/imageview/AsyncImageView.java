/*
 * An ImageView that shows an image from a URL, first from an app-wide in-memory BitmapCache and
 * otherwise through an ImageRequest with a disk cache folder, an image processor and decode
 * options. The view is the request's callback: the start, end, failure, cancel and progress
 * callbacks update the shown drawable, clear mRequest, store the result in the memory cache and
 * pass events on to an optional listener. A non-null mRequest means a load is running, and
 * loadImageWithMemoryKey, reload, onClick and stopLoading use it so that only one request runs at
 * a time. The pause flag, autoDownload and the networking flag decide whether the view downloads
 * or shows a cached, default, loading or pending image instead.
 */
package lib.kaka.android.widgets.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.File;

import lib.kaka.android.log.LogUtils;
import lib.kaka.android.mvc.ApplicationManager;
import lib.kaka.android.mvc.BitmapCache;
import lib.kaka.android.mvc.RecyclingBitmapDrawable;
import lib.kaka.android.rpc.Authenticator;
import lib.kaka.android.utils.StringUtils;
import lib.kaka.android.utils.VersionUtils;

/**
 * This class help load image from network. When downloaded complete it will set the bitmap into ImageView automatically.
 * 
 */
public class AsyncImageView extends ImageView implements ImageRequest.ImageRequestCallback, View.OnClickListener {

    public static final String LOG_TAG = AsyncImageView.class.getSimpleName();
    /**
     * These values pick which of the three default fields setDefaultImage shows; UNKNOWN shows
     * nothing.
     */
    private static final int IMAGE_SOURCE_UNKNOWN = -1;
    private static final int IMAGE_SOURCE_RESOURCE = 0;
    private static final int IMAGE_SOURCE_DRAWABLE = 1;
    private static final int IMAGE_SOURCE_BITMAP = 2;

    /**
     * The %s is filled with the app package name to build the default disk cache folder on
     * external storage.
     */
    @SuppressWarnings("deprecation")
    private static final String pathTemplate = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/%s/cache/images/";

    /**
     * Listener to be invoked every step during the bitmap loading.
     */
    public static abstract class OnImageViewLoadListener {
        public abstract void onLoadingStarted(AsyncImageView imageView);

        public abstract void onLoadingEnded(AsyncImageView imageView, Bitmap bitmap);

        public abstract void onLoadingFailed(AsyncImageView imageView, Throwable throwable);

        public void onReceivingBytes(int totalBytes, int receivedBytes) {
        }
    }

    /**
     * Set by the last setDefaultImage* call, so only one default source is in effect at a time.
     */
    private int mImageSource;
    private int mDefaultResId;
    private Bitmap mDefaultBitmap;
    private Drawable mDefaultDrawable;
    private String mUrl;
    /**
     * Key for the in-memory cache; it is the URL unless a non-empty key was passed to
     * loadImageWithMemoryKey.
     */
    private String cacheKey;
    /**
     * Non-null exactly while a request is running; each request callback except progress sets it
     * back to null.
     */
    private ImageRequest mRequest;
    /**
     * Fetched lazily from the application; it stays null when the application is not an
     * ApplicationManager.
     */
    private BitmapCache imageCache;
    // A value to tell if the networking is available.
    private boolean hasAvailableNetworking = true;
    // A value to tell whether to download the image automatically when it is not in the memory cache.
    private boolean autoDownload = true;
    // the image will be displayed when the image is not downloaded automatically and the networking is available.
    private int pendingImageResource;
    // the image will be displayed while loading, or when the networking is not available.
    private int loadingImageResource;
    // the image will be displayed when the loading process goes wrong.
    private int brokenImageResource;
    private Authenticator authenticator;
    private ImageProcessor mImageProcessor;
    /**
     * Passed as given to each ImageRequest; loadImageWithoutCache passes null.
     */
    private File cacheFolder;
    private File defaultCacheFolder;
    /**
     * While true, loads only consult the memory cache and start no download.
     */
    private boolean paused;
    /**
     * Null unless setInDensity or setOptions was called; it is handed to every ImageRequest
     * unchanged.
     */
    private BitmapFactory.Options bitmapFactoryOption;
    private OnImageViewLoadListener mOnImageViewLoadListener;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeDefaultValues();
    }

    private void initializeDefaultValues() {
        mImageSource = IMAGE_SOURCE_UNKNOWN;
        paused = false;
        // Created eagerly for each view instance so that loads using the default folder have a
        // directory in place.
        defaultCacheFolder = new File(String.format(pathTemplate, getContext().getPackageName()));
        if (!defaultCacheFolder.exists()) {
            defaultCacheFolder.mkdirs();
        }

        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /** Check if the image is currently loading */
    public boolean isLoading() {
        return mRequest != null;
    }

    /** Check if the image have been loaded */
    public boolean isLoaded() {
        // A default, pending or loading image also counts as loaded here.
        return mRequest == null && getDrawable() != null;
    }

    /**
     * Pause the image loading process, which could have been started by loadImage method.
     * 
     * @param paused
     *            To tell if the loading process would pause, or if it is paused and the loading process would restart.
     */
    public void setPaused(boolean paused) {
        // Only a change of state has an effect; unpausing reloads the current URL, from memory if
        // cached, otherwise by download.
        if (this.paused != paused) {
            this.paused = paused;

            if (!paused) {
                reload();
            }
        }
    }

    public void setInDensity(int inDensity) {
        // The first call builds options that scale decoded bitmaps from inDensity to the screen
        // density, for example doubling a 160 dpi image on a 320 dpi screen; later calls only
        // change inDensity.
        if (bitmapFactoryOption == null) {
            bitmapFactoryOption = new BitmapFactory.Options();
            bitmapFactoryOption.inDither = true;
            bitmapFactoryOption.inScaled = true;
            bitmapFactoryOption.inTargetDensity = getContext().getResources().getDisplayMetrics().densityDpi;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                bitmapFactoryOption.inPreferQualityOverSpeed = true;
            }
        }

        bitmapFactoryOption.inDensity = inDensity;
    }

    /**
     * Set the options for decoding images.
     */
    public void setOptions(BitmapFactory.Options options) {
        // Replaces any options built by setInDensity; a later setInDensity call changes inDensity
        // on this object.
        bitmapFactoryOption = options;
    }

    public void setOnImageViewLoadListener(OnImageViewLoadListener onImageViewLoadListener) {
        this.mOnImageViewLoadListener = onImageViewLoadListener;
    }

    /**
     * Set an image as default.
     */
    public void setDefaultImageBitmap(Bitmap bitmap) {
        // The default is applied now only if the view shows nothing yet.
        this.mImageSource = IMAGE_SOURCE_BITMAP;
        this.mDefaultBitmap = bitmap;
        setDefaultImage();
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        this.mImageSource = IMAGE_SOURCE_DRAWABLE;
        this.mDefaultDrawable = drawable;
        setDefaultImage();
    }

    public void setDefaultImageResource(int resId) {
        this.mImageSource = IMAGE_SOURCE_RESOURCE;
        this.mDefaultResId = resId;
        setDefaultImage();
    }

    /**
     * Set if the networking is available. This should be added when you have listened to the networking when you are receiving/losing the networking.
     */
    public void setHasAvailableNetworking(boolean flag) {
        hasAvailableNetworking = flag;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoLoad) {
        this.autoDownload = autoLoad;
    }

    public void setPendingImageResource(int resId) {
        this.pendingImageResource = resId;
    }

    public void setLoadingImageResource(int loadingImageResource) {
        this.loadingImageResource = loadingImageResource;
    }

    private void setLoadingIndicator() {
        // A zero resource means no loading indicator is shown.
        if (loadingImageResource != 0) {
            setImageResource(loadingImageResource);
        }
    }

    public void setBrokenImageResource(int brokenImageResource) {
        this.brokenImageResource = brokenImageResource;
    }

    /**
     * Set an object to process the image when the download is done.
     */
    public void setImageProcessor(ImageProcessor imageProcessor) {
        this.mImageProcessor = imageProcessor;
    }

    private void setDefaultImage() {
        // Only an empty view gets the default, so a loaded, loading or broken image is never
        // replaced here.
        if (getDrawable() == null) {
            switch (mImageSource) {
            case IMAGE_SOURCE_RESOURCE:
                setImageResource(mDefaultResId);
                break;
            case IMAGE_SOURCE_DRAWABLE:
                setImageDrawable(mDefaultDrawable);
                break;
            case IMAGE_SOURCE_BITMAP:
                setImageBitmap(mDefaultBitmap);
                break;
            default:
                setImageDrawable(null);
                break;
            }
        }
    }

    private BitmapCache getImageCache() {
        // Looked up again on each call while it is null, so a plain Application means every lookup
        // misses and every load goes to the network.
        if (imageCache == null) {
            Context appContext = getContext().getApplicationContext();
            if (appContext instanceof ApplicationManager) {
                imageCache = ((ApplicationManager) appContext).getCacheForBitmap();
            }
        }

        return imageCache;
    }

    private BitmapDrawable getBitmapFromCache() {
        BitmapCache cache = getImageCache();
        return cache != null ? cache.get(cacheKey) : null;
    }

    private void cacheBitmap(BitmapDrawable bitmap) {
        BitmapCache cache = getImageCache();

        if (cache != null) {
            cache.put(cacheKey, bitmap);
        }
    }

    /** Set authenticator for the http connection. */
    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public void loadImageWithoutCache(String url) {
        // A null folder is passed as the disk cache; the memory cache is still used.
        loadImage(url, null);
    }

    public void loadImage(String url) {
        loadImage(url, defaultCacheFolder);
    }

    public void loadImage(String url, File cacheFolder) {
        loadImageWithMemoryKey(url, url, cacheFolder);
    }

    public void loadImageWithMemoryKey(String url, String cacheKey) {
        loadImageWithMemoryKey(url, cacheKey, defaultCacheFolder);
    }

    public void loadImageWithMemoryKey(String url, String cacheKey, File cacheFolder) {
        // The same URL with any drawable already shown is a no-op, so repeated calls do not
        // restart a running load; a null URL always passes and ends in the default image.
        if (getDrawable() == null || url == null || !url.equals(mUrl)) {
            this.cacheFolder = cacheFolder;

            // cancel any other request
            stopLoading();

            mUrl = url;
            // An empty key falls back to the URL.
            this.cacheKey = StringUtils.isEmpty(cacheKey) ? url : cacheKey;

            if (TextUtils.isEmpty(mUrl)) {
                setDefaultImage();
            } else {
                // If it is paused, check the in-memory cache
                if (paused) {
                    // in memory cache hit
                    BitmapDrawable bitmap = getBitmapFromCache();
                    // A cache miss shows the default; setPaused(false) later reloads the image.
                    if (bitmap != null) {
                        setImageDrawable(bitmap);
                    } else {
                        setDefaultImage();
                    }
                } else {
                    reload();
                }
            }
        }
    }

    public void loadImageWithoutMemoryCache(String url) {
        loadImageWithoutMemoryCache(url, defaultCacheFolder);
    }

    public void loadImageWithoutMemoryCache(String url, File cacheFolder) {
        if (getDrawable() == null || url == null || !url.equals(mUrl)) {
            this.cacheFolder = cacheFolder;

            // cancel any other request
            stopLoading();

            mUrl = url;
            // The loaded bitmap is still cached, so it goes under this URL.
            this.cacheKey = url;

            if (TextUtils.isEmpty(mUrl)) {
                setDefaultImage();
            } else {
                // The memory lookup is skipped, but the loaded bitmap still goes into the memory
                // cache in onImageRequestEnded.
                reload(true);
            }
        }

    }

    /** Reload the image. */
    public void reload() {
        reload(false);
    }

    public void reload(boolean ignoreMemoryCache) {
        // Does nothing while a request runs or when no URL has been set.
        if (mRequest == null) {
            if (mUrl != null) {
                // Not loading
                if (!ignoreMemoryCache) {
                    // in memory cache hit
                    BitmapDrawable bitmap = getBitmapFromCache();
                    if (bitmap != null) {
                        setImageDrawable(bitmap);
                        return;
                    }
                }

                // With autoDownload off nothing is fetched here: without networking the loading
                // indicator is shown; with networking the pending image and a click listener are
                // set, so a tap starts the download through onClick.
                if (autoDownload) {
                    loadImage();
                } else {
                    // Not autoDownload
                    if (!hasAvailableNetworking) {
                        // No networking available
                        setLoadingIndicator();
                    } else {
                        // Networking available
                        if (pendingImageResource != 0) {
                            setImageResource(pendingImageResource);
                        }
                        setOnClickListener(this);
                    }
                }
            }
        }
    }

    /** Stop loading the image. */
    public void stopLoading() {
        if (mRequest != null) {
            // cancel
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap while the image is loading is ignored, so only one request runs.
        if (mRequest == null) {
            loadImage();
        }
    }

    private void loadImage() {
        LogUtils.d(LOG_TAG, "Cache miss. Starting to load the image at the given URL");
        if (loadingImageResource != 0) {
            setLoadingIndicator();
        }

        // The auto-fit processor is chosen once and kept for all later loads of this view.
        if (mImageProcessor == null) {
            mImageProcessor = autoFitImageProcessor;
        }

        // The view passes itself as the callback, so the request reports back through the
        // onImageRequest* methods.
        this.mRequest = new ImageRequest(this.mUrl, this, cacheFolder, mImageProcessor, bitmapFactoryOption);
        this.mRequest.setAuthenticator(authenticator);
        this.mRequest.load(getContext());
    }

    @Override
    public void onImageRequestStarted(ImageRequest request) {
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingStarted(this);
        }
    }

    @Override
    public void onImageRequestFailed(ImageRequest request, Throwable throwable) {
        // Cleared first, so isLoading() is false and reload or a tap can start a new request.
        mRequest = null;

        if (brokenImageResource != 0) {
            setImageResource(brokenImageResource);
        }

        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingFailed(this, throwable);
        }

    }

    @Override
    public void onImageRequestEnded(ImageRequest request, Bitmap bitmap) {
        BitmapDrawable d;
        // Before Honeycomb a RecyclingBitmapDrawable wraps the bitmap; later versions use a plain
        // BitmapDrawable.
        if (VersionUtils.hasHoneycomb()) {
            d = new BitmapDrawable(getResources(), bitmap);
        } else {
            d = new RecyclingBitmapDrawable(getResources(), bitmap);
        }

        setImageDrawable(d);
        // Stored under cacheKey, so the next reload with the same key is served from memory.
        cacheBitmap(d);

        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onLoadingEnded(this, bitmap);
        }

        // Cleared only after the listener has run, so isLoading() still returns true inside
        // onLoadingEnded.
        mRequest = null;
    }

    @Override
    public void onImageRequestCancelled(ImageRequest request) {
        mRequest = null;
        // Shows the default only if the view is still empty.
        setDefaultImage();

        if (mOnImageViewLoadListener != null) {
            // Listeners receive a cancel as onLoadingFailed with a null throwable.
            mOnImageViewLoadListener.onLoadingFailed(this, null);
        }
    }

    @Override
    public void onReceivingBytes(int totalBytes, int receivedBytes) {
        LogUtils.d(LOG_TAG, String.format("Total bytes: %d,  received bytes: %d", totalBytes, receivedBytes));
        
        if (mOnImageViewLoadListener != null) {
            mOnImageViewLoadListener.onReceivingBytes(totalBytes, receivedBytes);
        }
    }

    /**
     * Auto-fit the size of the image.
     */
    private ImageProcessor autoFitImageProcessor = new ImageProcessor() {

        @Override
        public Bitmap processImage(Bitmap bitmap) {
            ViewGroup.LayoutParams params = getLayoutParams();
            int adjustedMeasuredWidth = 0;
            int adjustedMeasuredHeight = 0;

            ViewParent p = getParent();
            if (p instanceof View) {
                ViewGroup v = (ViewGroup) p;

                // Example: a parent 720 wide with 20 padding on each side and a 1000x500 bitmap
                // give a width of 680 and a height of 680 / 1000 * 500 = 340.
                if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // A bitmap narrower than the parent's full width is returned as it is.
                    if (bitmap.getWidth() < v.getWidth()) {
                        // do not scale the image
                        return bitmap;
                    }

                    adjustedMeasuredWidth = (v.getWidth()) - v.getPaddingLeft() - v.getPaddingRight();
                    adjustedMeasuredHeight = (int) (adjustedMeasuredWidth * 1.0f / bitmap.getWidth() * bitmap.getHeight());
                } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Same rule by height when only the height is MATCH_PARENT.
                    if (bitmap.getHeight() < v.getHeight()) {
                        // do not scale the image
                        return bitmap;
                    }

                    adjustedMeasuredHeight = (v.getHeight()) - v.getPaddingTop() - v.getPaddingBottom();
                    adjustedMeasuredWidth = (int) (adjustedMeasuredHeight * 1.0f / bitmap.getHeight() * bitmap.getWidth());
                }
            }

            // A negative inner size, where the padding exceeds the parent's size, falls back to
            // the layout param; otherwise the size is capped at this view's own size once it has
            // been laid out.
            if (adjustedMeasuredWidth < 0) {
                adjustedMeasuredWidth = params.width;
            } else {
                if (getWidth() > 0 && adjustedMeasuredWidth > getWidth()) {
                    adjustedMeasuredWidth = getWidth();
                }
            }

            if (adjustedMeasuredHeight < 0) {
                adjustedMeasuredHeight = params.height;
            } else {
                if (getHeight() > 0 && adjustedMeasuredHeight > getHeight()) {
                    adjustedMeasuredHeight = getHeight();
                }
            }

            Bitmap result = bitmap;

            // Scaling happens only when both sizes are positive.
            if (adjustedMeasuredWidth > 0 && adjustedMeasuredHeight > 0) {
                ScaleImageProcessor scaleProcessor = new ScaleImageProcessor(adjustedMeasuredWidth, adjustedMeasuredHeight, getScaleType());
                result = scaleProcessor.processImage(bitmap);
                // The input bitmap is recycled once it has been scaled, so only the returned
                // bitmap may be used afterwards.
                bitmap.recycle();
            }

            return result;
        }
    };
}
