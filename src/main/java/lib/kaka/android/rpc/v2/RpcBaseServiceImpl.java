/*
 * Fetches JSON from remote endpoints over GET or POST and keeps GET responses in a file cache, so
 * subclasses only describe endpoints and parse results. A GET request goes through sendGetRequest,
 * which merges the parameters, builds a cache key from URL and parameters, and then picks the
 * cache or the network from the ReadCacheStrategy and isOnlineMode. Network results are written
 * back to the cache. The cacheFile field records the cache file touched by the latest request on
 * this instance, so that query and getDetail can delete it when parsing fails or yields nothing.
 * Each request clears that field first, so calls on one instance overwrite each other's record.
 */
package lib.kaka.android.rpc.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lib.kaka.android.lang.SystemException;
import lib.kaka.android.lang.entity.Entity;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.rpc.DefaultRemoteServiceCall;
import lib.kaka.android.rpc.JsonResponseHandler;
import lib.kaka.android.rpc.RemoteServiceCall;
import lib.kaka.android.utils.DigitalUtils;
import lib.kaka.android.utils.StringUtils;

import org.apache.commons.io.IOUtils;

/**
 * Subclasses must supply isOnlineMode, and must override getCacheDir to turn caching on; with the
 * default null directory every cache read and write does nothing.
 */
public abstract class RpcBaseServiceImpl {

    /**
     * Only the private sendGetRequest reads this strategy; POST requests never use the cache.
     */
    public enum ReadCacheStrategy {
        READ_CACHE_FIRST, /*
						 * Without internet, load from cache; with internet,
						 * load from cache. If the cache is expired, load from
						 * network
						 */
        ALWAYS_READ_CACHE, /*
						 * Without internet, load from cache; with internet,
						 * load from cache, or from network if there is no cache.
						 */
        READ_CACHE_ONLY_OFFLINE, /*
						 * Without internet, load from cache; with internet,
						 * always load from network.
						 */
        NEVER_READ_CACHE /*
						 * Never load from cache; with internet, always load
						 * from network, without internet nothing is loaded.
						 */
    }

    /**
     * Starts as a DefaultRemoteServiceCall built in the constructor and can be replaced through
     * the setter.
     */
    private RemoteServiceCall remoteServiceCall;
    private String tag = getClass().getName();
    /**
     * Set by readCache or cacheResult and cleared by reset at the start of every request;
     * deleteCurrentCache deletes whatever file it names.
     */
    private File cacheFile;

    public void setRemoteServiceCall(RemoteServiceCall remoteServiceCall) {
        this.remoteServiceCall = remoteServiceCall;
    }

    /**
     * Decides between the network and the cache; when it is false, NEVER_READ_CACHE loads nothing
     * and the request yields null.
     */
    protected abstract boolean isOnlineMode();

    protected File getCacheDir() {
        return null;
    }

    /**
     * getHttpRequestTimeout is called here, during construction, so a subclass override runs
     * before that subclass's own fields are initialised and must not depend on them.
     */
    public RpcBaseServiceImpl() {
        DefaultRemoteServiceCall defaultCall = new DefaultRemoteServiceCall();
        defaultCall.setConnectionTimeout(getHttpRequestTimeout());
        remoteServiceCall = defaultCall;
    }

    protected int getHttpRequestTimeout() {
        return 60 * 1000;
    }

    /**
     * Default expiry age used by the overloads that take no period.
     */
    protected int getCachePeriodInMinutes() {
        return 30;
    }

    /**
     * The default returns the caller's map itself, so the putAll in the merge below writes into
     * that map.
     */
    protected Map<String, String> interceptRequestParam(
            Map<String, String> param) {
        return param;
    }

    protected Map<String, String> prepareRequestParam() {
        return null;
    }

    /**
     * Merges per-call and constant parameters; if the constant map is null, the intercepted map is
     * returned as is, possibly null.
     */
    private Map<String, String> prepareRequestParam(Map<String, String> param) {
        Map<String, String> requestParam = interceptRequestParam(param);
        Map<String, String> constParam = prepareRequestParam();

        if (constParam == null) {
            return requestParam;
        } else {
            if (requestParam == null) {
                // The constant map object itself is used, so later changes to the result reach the
                // map prepareRequestParam() returned.
                requestParam = constParam;
            } else {
                // Constant parameters overwrite per-call ones that have the same key.
                requestParam.putAll(constParam);
            }
        }
        return requestParam;
    }

    /**
     * Sends a POST without any caching and returns whether the handler judged the response a
     * success; a null handler means any non-null response counts as success.
     */
    protected boolean sendPostRequest(final String uri,
            Map<String, String> param, JsonResponseHandler responseHandler) {
        InputStream in = null;
        // POSTs write no cache, so clearing the field stops a later deleteCurrentCache from
        // removing a file left by an earlier GET.
        reset();

        try {
            String url = buildRpcUrl(uri);
            LogUtils.d(tag, url);

            Map<String, String> map = prepareRequestParam(param);
            if (map != null && LogUtils.isLogEnabled()) {
                LogUtils.d(tag, map.toString());
            }
            in = remoteServiceCall.post(url, map);
            // A null stream from the transport becomes a SystemException, which the finally block
            // lets through after closing nothing.
            if (in == null) {
                throw new SystemException(
                        "Remote server doesn't send response properly. Response is null.");
            }

            String json = handleHttpResponse(in);
            LogUtils.d(tag, json);

            if (responseHandler == null) {
                return true;
            } else {
                responseHandler.parse(json);
                return responseHandler.isSuccess();
            }
        } finally {
            if (in != null) {
                IOUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Follows the same path as sendPostRequest but sends attachments as well; responseHandler must
     * be non-null here, as it is used without a check.
     */
    protected boolean sendPostWithAttachment(final String uri,
            Map<String, String> param, Map<String, RemoteServiceCall.Attachment> attachments,
            JsonResponseHandler responseHandler) {
        InputStream in = null;
        reset();

        try {
            String url = buildRpcUrl(uri);
            LogUtils.d(tag, url);

            Map<String, String> map = prepareRequestParam(param);
            if (map != null && LogUtils.isLogEnabled()) {
                LogUtils.d(tag, map.toString());
            }
            in = remoteServiceCall.postWithAttachment(url, map, attachments);
            if (in == null) {
                throw new SystemException(
                        "Remote server doesn't send response properly. Response is null.");
            }

            String json = handleHttpResponse(in);
            LogUtils.d(tag, json);

            responseHandler.parse(json);
            return responseHandler.isSuccess();
        } finally {
            if (in != null) {
                IOUtils.closeQuietly(in);
            }
        }
    }

    protected <E extends Entity<? extends Serializable>> List<E> query(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler) {
        return query(url, param, responseHandler,
                ReadCacheStrategy.READ_CACHE_FIRST, getCachePeriodInMinutes());
    }

    protected <E extends Entity<? extends Serializable>> List<E> query(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler,
            int cachePeriodInMinutes) {
        return query(url, param, responseHandler,
                ReadCacheStrategy.READ_CACHE_FIRST, cachePeriodInMinutes);
    }

    /**
     * Returns the handler's parsed list; an empty or null list, or a parse failure, deletes the
     * cache file this request read or wrote, so bad data is not served again.
     */
    protected <E extends Entity<? extends Serializable>> List<E> query(
            String url,
            Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler,
            ReadCacheStrategy strategy,
            int cachePeriodInMinutes) {
        // json is null when nothing was loaded, when the result was empty, or when validateResult
        // rejected it; the handler receives that null as is.
        String json = sendGetRequest(url, param, strategy, cachePeriodInMinutes);

        try {
            responseHandler.parse(json);
            List<E> results = responseHandler.getParsedItems();
            if (results == null || results.size() == 0) {
                // With NEVER_READ_CACHE no cache file was recorded, so this deletes nothing.
                deleteCurrentCache();
            }
            return results;
        } catch (SystemException e) {
            // 解析失败，则表示JSON返回的数据异常，应清除此次读取的cache
            deleteCurrentCache();
            throw e;
        }
    }

    /**
     * A period of 0 is passed but never read on this path, because NEVER_READ_CACHE skips the
     * expiry check.
     */
    protected <E extends Entity<? extends Serializable>> List<E> queryWithoutCache(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler) {
        return query(url, param, responseHandler,
                ReadCacheStrategy.NEVER_READ_CACHE, 0);
    }

    protected <E extends Entity<? extends Serializable>> E getDetail(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler) {
        return getDetail(url, param, responseHandler,
                ReadCacheStrategy.READ_CACHE_FIRST, getCachePeriodInMinutes());
    }

    protected <E extends Entity<? extends Serializable>> E getDetail(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler,
            int cachePeriodInMinutes) {
        return getDetail(url, param, responseHandler,
                ReadCacheStrategy.READ_CACHE_FIRST, cachePeriodInMinutes);
    }

    /**
     * Same as query, but for a single entity; a null entity counts as empty and deletes the cache
     * file.
     */
    protected <E extends Entity<? extends Serializable>> E getDetail(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler,
            ReadCacheStrategy strategy, int cachePeriodInMinutes) {
        String json = sendGetRequest(url, param, strategy, cachePeriodInMinutes);

        try {
            responseHandler.parse(json);
            E result = responseHandler.getParsedEntity();
            if (result == null) {
                deleteCurrentCache();
            }

            return result;
        } catch (SystemException e) {
            // 解析失败，则表示JSON返回的数据异常，应清除此次读取的cache
            deleteCurrentCache();
            throw e;
        }
    }

    protected <E extends Entity<? extends Serializable>> E getDetailWithoutCache(
            String url, Map<String, String> param,
            GenericEntityJsonResponseHandler<E> responseHandler) {
        return getDetail(url, param, responseHandler,
                ReadCacheStrategy.NEVER_READ_CACHE, 0);
    }

    /**
     * Cached GET for responses that need only a success flag; unlike query, it never deletes the
     * cache file on a failed or empty parse.
     */
    protected boolean sendGetRequest(String url, Map<String, String> param,
            JsonResponseHandler responseHandler) {

        String json = sendGetRequest(url, param,
                ReadCacheStrategy.READ_CACHE_FIRST, getCachePeriodInMinutes());
        responseHandler.parse(json);
        return responseHandler.isSuccess();
    }

    protected boolean sendGetRequestWithoutCache(String url,
            Map<String, String> param, JsonResponseHandler responseHandler) {

        String json = sendGetRequest(url, param,
                ReadCacheStrategy.NEVER_READ_CACHE, 0);
        responseHandler.parse(json);
        return responseHandler.isSuccess();
    }

    protected File getCacheFile() {
        return this.cacheFile;
    }

    /**
     * Acts only on the file recorded by the latest request on this instance, so it must run before
     * any other request on the same object.
     */
    protected void deleteCurrentCache() {
        LogUtils.d(tag, "Delete current cache.");
        deleteCache(this.cacheFile);
    }

    protected void deleteCache(File cache) {
        if (cache != null && cache.exists()) {
            cache.delete();
        }
    }

    protected void deleteCacheByRequestUrl(String url) {
        deleteCacheByRequestUrl(url, null);
    }

    /**
     * The key is built from url and param as given, while sendGetRequest uses buildRpcUrl(uri) and
     * the merged parameters, so callers must pass those same values to target the same file.
     */
    protected void deleteCacheByRequestUrl(String url, Map<String, String> param) {
        String cacheFilename = buildQueryStringForCacheFile(url, param);
        File cacheFile = getCacheFile(cacheFilename);
        deleteCache(cacheFile);
    }

    private void reset() {
        this.cacheFile = null;
    }

    /**
     * Returns the validated JSON text or null. Online, NEVER_READ_CACHE and
     * READ_CACHE_ONLY_OFFLINE always go to the network, ALWAYS_READ_CACHE falls back to the
     * network only when no cache file exists, and READ_CACHE_FIRST goes to the network when the
     * cache is expired. Offline, every strategy except NEVER_READ_CACHE reads only the cache, even
     * if it has expired.
     */
    private String sendGetRequest(String uri, Map<String, String> param,
            ReadCacheStrategy strategy, int cachePeriodInMinutes) {
        String url = buildRpcUrl(uri);
        InputStream in = null;
        InputStream cache = null;
        reset();
        boolean isLoadFromNetwork = false;

        try {
            Map<String, String> map = prepareRequestParam(param);
            // The key includes the merged constant parameters, so requests that differ only in
            // those parameters get separate cache files.
            String queryString = buildQueryStringForCacheFile(url, map);
            if (LogUtils.isLogEnabled()) {
                LogUtils.d(tag,
                        "Request url: "
                                + StringUtils.buildQueryString(url, map, false));
            }
            LogUtils.d(tag, "Cache mode: " + strategy);

            if (strategy == ReadCacheStrategy.NEVER_READ_CACHE) {
                if (isOnlineMode()) {
                    in = remoteServiceCall.get(url, map);
                    isLoadFromNetwork = true;
                    LogUtils.d(tag, "Download from internet.");
                }
            } else {
                if (isOnlineMode()) {
                    if (strategy == ReadCacheStrategy.ALWAYS_READ_CACHE) {
                        cache = readCache(queryString);
                        LogUtils.d(tag, "Online mode: read from cache.");
                    } else if (strategy == ReadCacheStrategy.READ_CACHE_FIRST) {
                        // A period of 0 forces a network load, for example query(url, p, h, 0);
                        // isCacheExpired also reports true when there is no cache directory or no
                        // file yet.
                        if (cachePeriodInMinutes == 0
                                || isCacheExpired(queryString,
                                        cachePeriodInMinutes)) {
                            cache = null;
                            LogUtils.d(tag,
                                    "The cache file has been expired over "
                                            + cachePeriodInMinutes + " minutes.");
                        } else {
                            cache = readCache(queryString);
                            LogUtils.d(tag, "The cache file is avaiable.");
                        }
                    }
                    // For READ_CACHE_ONLY_OFFLINE, cache is still null here, so the network branch
                    // runs; ALWAYS_READ_CACHE reaches it when readCache found no file.
                    if (strategy == ReadCacheStrategy.READ_CACHE_ONLY_OFFLINE
                            || cache == null) {
                        in = remoteServiceCall.get(url, map);
                        isLoadFromNetwork = true;
                        LogUtils.d(tag,
                                "Online mode: no cache, download from internet.");
                    }
                } else {
                    cache = readCache(queryString);
                    LogUtils.d(tag, "Offline mode: read from cache.");
                }
            }

            String result = null;
            // If the network returned a null stream, cache is also null, because only one source
            // is opened, so result stays null.
            if (isLoadFromNetwork && in != null) {
                result = handleHttpResponse(in);
            } else {
                if (cache != null) {
                    result = convertInputStreamToString(cache);
                }
            }

            // Empty or invalid results return null before caching, so a bad network response never
            // overwrites a good cache file.
            if (!StringUtils.isNotEmpty(result)) {
                return null;
            }

            if (validateResult(result)) {
                LogUtils.d(tag, "Loaded JSON: " + result);
            } else {
                return null;
            }

            // Only fresh network data is written back; content read from the cache is not
            // rewritten, so its lastModified time, which drives expiry, stays at the original
            // download time.
            if (isLoadFromNetwork && strategy != ReadCacheStrategy.NEVER_READ_CACHE) {
                cacheResult(queryString, result);
            }

            return result;
        } finally {
            if (in != null) {
                IOUtils.closeQuietly(in);
            }
            if (cache != null) {
                IOUtils.closeQuietly(cache);
            }
        }
    }

    protected String buildRpcUrl(String uri) {
        return uri;
    }

    protected boolean validateResult(String result) {
        return true;
    }

    private boolean isCacheExpired(String cacheKey, int cachePeriodInMinutes) {
        File cacheFile = getCacheFile(cacheKey);
        // Treats a missing directory or file as expired, which sends READ_CACHE_FIRST to the
        // network.
        if (cacheFile == null || (cacheFile != null && !cacheFile.exists())) {
            return true;
        } else {
            return isCacheFileExpired(cacheFile, cachePeriodInMinutes);
        }
    }

    protected boolean isCacheFileExpired(File cacheFile,
            int cachePeriodInMinutes) {
        long cacheDiff = System.currentTimeMillis() - cacheFile.lastModified();
        // The age is truncated to whole minutes and must exceed the period strictly: with a period
        // of 30, a file that is 30 minutes 59 seconds old gives 30 and is still fresh, while one
        // that is 31 minutes old is expired.
        int diffMinutes = (int) (cacheDiff / 1000 / 60);
        if (diffMinutes > cachePeriodInMinutes) {
            return true;
        } else {
            return false;
        }
    }

    protected String buildQueryStringForCacheFile(String url,
            Map<String, String> param) {
        return StringUtils.buildQueryString(url, param, false);
    }

    /**
     * Records the written file as the current cache, so a later parse failure in query or
     * getDetail deletes it; I/O errors are rethrown as SystemException.
     */
    protected void cacheResult(String url, String result) {
        FileOutputStream out = null;
        try {
            File file = getCacheFile(url);
            if (file == null) {
                return;
            }

            this.cacheFile = file;

            out = new FileOutputStream(file);
            IOUtils.write(result, out);
            LogUtils.d(tag, "Save cache file: " + file.getName());
        } catch (Exception e) {
            throw new SystemException(e);
        } finally {
            if (out != null) {
                IOUtils.closeQuietly(out);
            }
        }
    }

    protected InputStream readCache(String path) {
        try {
            File cacheFile = getCacheFile(path);
            // The field is set even when the file does not exist, so deleteCurrentCache may be
            // pointed at a path that is absent, which deleteCache ignores.
            this.cacheFile = cacheFile;
            InputStream in = null;
            if (cacheFile != null && cacheFile.exists()) {
                in = new FileInputStream(cacheFile);
            }

            return in;
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    protected String handleHttpResponse(InputStream in) {
        return convertInputStreamToString(in);
    }

    private String convertInputStreamToString(InputStream in) {
        try {
            return IOUtils.toString(in);
        } catch (Exception e) {
            throw new SystemException(e);
        }
    }

    /**
     * Maps a key to a file in the cache directory, named by DigitalUtils.md5 of the key; returns
     * null when getCacheDir gives null, which turns off all caching.
     */
    private File getCacheFile(String url) {
        File cacheDir = getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        String cacheFileName = DigitalUtils.md5(url);
        return new File(cacheDir, cacheFileName);
    }

}
