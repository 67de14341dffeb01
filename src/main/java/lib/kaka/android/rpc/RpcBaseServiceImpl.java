/*
 * Fetches JSON from a remote service through a RemoteServiceCall and keeps responses as cache
 * files named by the MD5 of the full request string. GET requests go through the private
 * sendGetRequest, which picks network or cache from the ReadCacheStrategy, isOnlineMode() and the
 * cache file's age, and the query and getDetail wrappers then hand the string to an entity
 * response handler. Constant parameters from prepareRequestParam() are merged into every request
 * and into the cache key, so a cached response is found again only while they stay the same. The
 * cacheFile field is cleared at the start of each request and set by readCache, so it reflects
 * only the latest request. POST requests never touch the cache.
 */
package lib.kaka.android.rpc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.kaka.android.utils.DigitalUtils;
import lib.kaka.android.utils.StringUtils;
import lib.kaka.android.lang.SystemException;
import lib.kaka.android.lang.entity.IntegerEntity;
import lib.kaka.android.log.LogUtils;

import org.apache.commons.io.IOUtils;

/**
 * RPC服务的基类，提供{@link #query(String, Map, EntityJsonResponseHandler)}、
 * {@link #getDetail(String, Map, EntityJsonResponseHandler)}两个常用方法。
 * 
 * 
 * @param <E>
 */
@Deprecated
public abstract class RpcBaseServiceImpl<E extends IntegerEntity> {

	/**
	 * Only sendGetRequest reads this strategy; with NEVER_READ_CACHE a downloaded response is also
	 * not written to the cache.
	 */
	public static enum ReadCacheStrategy {
		/**
		 * 如果缓存中有，则使用缓存中的；若缓存中没有或缓存已经过期，就从网络上下载；若没有网络则读缓存中已经过期的版本。
		 */
		READ_CACHE_FIRST,

		/**
		 * 如果缓存中已经存储了内容，则直接使用缓存，无论联网还是断网。若缓存中没有，则从网络上下载；若没有网络则返回null。
		 */
		ALWAYS_READ_CACHE,

		/**
		 * 若联网则从互联网上下载；若没有网络则读存储中已经过期的缓存内容；若没有过期的内容则直接返回null。
		 */
		READ_CACHE_ONLY_OFFLINE,

		/**
		 * 始终从网络上获取数据，绝不读取缓存。若不获得网络则返回null。
		 */
		NEVER_READ_CACHE
	}

	/**
	 * Set by readCache to the located cache file, even when that file does not exist, and cleared
	 * by reset at the start of each request; it stays null when no cache directory is configured
	 * or no cache read happened.
	 */
	private File cacheFile;

	/**
	 * Runtime class name, so log lines carry the concrete subclass name.
	 */
	private String tag = this.getClass().getName();

	private RemoteServiceCall remoteServiceCall;

	/**
	 * The timeout comes from an overridable method called during construction, so an override runs
	 * before the subclass's own field initializers.
	 */
	public RpcBaseServiceImpl() {
		DefaultRemoteServiceCall remoteServiceCall = new DefaultRemoteServiceCall();
		remoteServiceCall.setConnectionTimeout(getHttpRequestTimeout());
		this.remoteServiceCall = remoteServiceCall;
	}
	
	public void setRemoteServiceCall(RemoteServiceCall remoteServiceCall) {
		this.remoteServiceCall = remoteServiceCall;
	}

	/**
	 * 指定用于存储缓存数据的文件目录。
	 * 
	 * @return
	 */
	protected File getCacheDir() {
		// With the default null, getCacheFile(String) returns null, so nothing is read or written
		// and isCacheExpired always reports expired.
		return null;
	}

	/**
	 * 返回远程请求的超时时间间隔（毫秒），默认值为60000，若需要修改请重载本方法。
	 * 
	 * @return
	 */
	protected int getHttpRequestTimeout() {
		return 60000;
	}

	/**
	 * 超过多长时间，请求缓存数据需要刷新。
	 * 
	 * @return 以分钟为单位。默认为30分钟。
	 */
	protected int getCachePeriodInMinutes() {
		// In READ_CACHE_FIRST a period of 0 skips the cache entirely and always downloads.
		return 30;
	}

	/**
	 * 如果需要为每次请求都添加固定参数，如key，签名等，此处进行统一设置。 <br/>
	 * 注意，这里不要去设置动态变化的参数，否则会导致缓存读取功能出错。
	 * 
	 * @return
	 */
	protected Map<String, String> prepareRequestParam() {
		// Null means no constant parameters; the same map is merged into the cache key, so it must
		// not vary between calls.
		return null;
	}
	
	/**
	 * When the caller passes a map, the constants are put into that same map, replacing any equal
	 * keys; when it is null, the constants' map itself is returned, and if both are null the
	 * result is null.
	 */
	private Map<String, String> prepareRequestParam(Map<String, String> param) {
		Map<String, String> constParams = prepareRequestParam();
		if (constParams != null) {
			if (param == null) {
				param = constParams;
			} else {
				param.putAll(constParams);
			}
		}
		return param;
	}

	/**
	 * 发送Post请求，并利用handler处理返回的Json数据。
	 * 
	 * @param url
	 * @param param
	 * @param responseHandler
	 * @return 返回{@link JsonResponseHandler#isSuccess()}的值。
	 */
	protected boolean sendPostRequest(String url, Map<String, String> param,
			JsonResponseHandler responseHandler) {

		InputStream in = null;

		// The POST path neither reads nor writes the cache, but clears cacheFile so it does not
		// refer to an earlier GET.
		reset();
		try {
			LogUtils.d(tag, url);
			Map<String, String> map = prepareRequestParam(param);
			if (map != null) {
				LogUtils.d(tag, map.toString());
			}
			in = remoteServiceCall.post(url, map);

			// A null stream is reported as a SystemException here, whereas the GET path turns the
			// same case into a null result.
			if (in == null) {
				throw new SystemException("Remote server doesn't send response properly. Response is null.");
			} else {
				String json = handleHttpResponse(in);
				LogUtils.d(tag, json);
				responseHandler.parse(json);
			}

			// No validateResult check is applied to POST responses; success is decided by the
			// handler alone.
			return responseHandler.isSuccess();
		} finally {
			if (in != null) {
				IOUtils.closeQuietly(in);
			}
		}
	}

	/**
	 * 发送请求列表，并利用handler处理返回的Json数据，然后获得所有解析后的实体对象编辑列表。
	 * 
	 * @param url
	 * @param param
	 * @param responseHandler
	 * @return 获得所有解析后的实体对象编辑列表。
	 */
	protected List<E> query(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler) {

		return query(url, param, responseHandler,
				ReadCacheStrategy.READ_CACHE_FIRST, getCachePeriodInMinutes());

	}

	/**
	 * 发送请求列表，并利用handler处理返回的Json数据，然后获得所有解析后的实体对象编辑列表。
	 * <p>
	 * 若缓存数据已经超过指定的期限，则重新向服务器请求数据。
	 * <p>
	 * 等同于调用{@link #query(String, Map, EntityJsonResponseHandler, ReadCacheStrategy, int)}
	 * ，并指定缓存策略为{@link ReadCacheStrategy#READ_CACHE_FIRST}。
	 * 
	 * @param url
	 * @param param
	 * @param responseHandler
	 * @param cachePeriodInMinutes
	 *            缓存过期的时间间隔（分钟）。
	 * @return 获得所有解析后的实体对象编辑列表。
	 */
	protected List<E> query(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler,
			int cachePeriodInMinutes) {

		return query(url, param, responseHandler,
				ReadCacheStrategy.READ_CACHE_FIRST, cachePeriodInMinutes);

	}

	/**
	 * 发送请求列表，并利用handler处理返回的Json数据，然后获得所有解析后的实体对象编辑列表。
	 * <p>
	 * 若缓存策略为{@link ReadCacheStrategy#READ_CACHE_FIRST}，则数据已经超过指定的期限，则重新向服务器请求数据。
	 * 
	 * @param url
	 * @param param
	 * @param responseHandler
	 * @param cacheStrategy
	 *            缓存策略
	 * @param cachePeriodInMinutes
	 *            只有当缓存策略为{@link ReadCacheStrategy#READ_CACHE_FIRST}
	 *            时，这个设置才生效。
	 * @return 获得所有解析后的实体对象编辑列表。
	 */
	protected List<E> query(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler,
			ReadCacheStrategy cacheStrategy,
			int cachePeriodInMinutes) {

		// The JSON is null when no network response or cache is available, or when validateResult
		// rejects it, and it is passed to the handler unchanged.
		String json = sendGetRequest(url, param, cacheStrategy,
				cachePeriodInMinutes);
		responseHandler.parse(json);

		return responseHandler.getParsedItems();

	}

	protected List<E> queryWithoutCache(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler) {

		// The period is ignored under NEVER_READ_CACHE, so 0 is only a placeholder.
		return query(url, param, responseHandler,
				ReadCacheStrategy.NEVER_READ_CACHE, 0);
	}

	protected E getDetail(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler) {
		return getDetail(url, param, responseHandler,
				ReadCacheStrategy.READ_CACHE_FIRST, getCachePeriodInMinutes());
	}

	protected E getDetail(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler,
			int cachePeriodInMinutes) {
		return getDetail(url, param, responseHandler,
				ReadCacheStrategy.READ_CACHE_FIRST, cachePeriodInMinutes);
	}

	protected E getDetail(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler,
			ReadCacheStrategy cacheStrategy, int cachePeriodInMinutes) {

		String json = sendGetRequest(url, param, cacheStrategy,
				cachePeriodInMinutes);
		responseHandler.parse(json);

		return responseHandler.getCurrentItem();

	}

	protected E getDetailWithoutCache(String url, Map<String, String> param,
			EntityJsonResponseHandler<E> responseHandler) {

		return getDetail(url, param, responseHandler,
				ReadCacheStrategy.NEVER_READ_CACHE, 0);
	}

	/**
	 * 发送Get请求，并利用handler处理返回的Json数据。
	 * <p>
	 * 使用缓存策略{@link ReadCacheStrategy#READ_CACHE_FIRST}及{@link #getCachePeriodInMinutes()}的缓存期限。
	 * 
	 * @param url
	 * @param param
	 * @param responseHandler
	 * @return 返回{@link JsonResponseHandler#isSuccess()}的值。
	 */
	protected boolean sendGetRequest(String url, Map<String, String> param,
			JsonResponseHandler responseHandler) {

		String json = sendGetRequest(url, param,
				ReadCacheStrategy.READ_CACHE_FIRST, getCachePeriodInMinutes());

		responseHandler.parse(json);

		return responseHandler.isSuccess();

	}

	protected File getCacheFile() {
		return cacheFile;
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param cacheFile
	 */
	protected void deleteCache(File cacheFile) {
		if (cacheFile != null && cacheFile.exists()) {
			// The result of delete() is not checked.
			cacheFile.delete();
		}
	}

	protected void deleteCacheByRequestUrl(String url) {
		deleteCacheByRequestUrl(url, null);
	}

	/**
	 * 删除网络请求的缓存文件
	 * 
	 * @param url
	 * @param param
	 */
	protected void deleteCacheByRequestUrl(String url, Map<String, String> param) {
		// The name is built as sendGetRequest builds it, with the constant params merged in, so the
		// file it wrote is found.
		String cacheFilename = buildQueryStringForCacheFile(url, prepareRequestParam(param));
		// This overload returns null when no cache directory is configured, and deleteCache
		// tolerates that.
		File cacheFile = getCacheFile(cacheFilename);

		deleteCache(cacheFile);
	}

	/**
	 * 是否处于在线模式。
	 * 
	 * @return
	 */
	protected abstract boolean isOnlineMode();

	private void reset() {

		cacheFile = null;

	}

	/**
	 * 向服务器发送请求。
	 * 
	 * @param url
	 * @param param
	 * @param cacheStrategy
	 * @return json字符串
	 */
	private String sendGetRequest(String url, Map<String, String> param,
			ReadCacheStrategy cacheStrategy, int cachePeriodInMinutes) {

		InputStream in = null;
		InputStream cache = null;

		// Example with READ_CACHE_FIRST, online, period 30 and a cache file written 45 minutes
		// ago: isCacheExpired finds 45 > 30, cache stays null, the response is downloaded and, if
		// valid, rewrites the cache file.
		reset();

		boolean isOnlineResponse = false;
		String json = null;

		try {

			Map<String, String> map = prepareRequestParam(param);
			String cacheFileName = buildQueryStringForCacheFile(url, map);

			LogUtils.d(tag, "Request URL: " + cacheFileName);
			LogUtils.d(tag, "Cache mode: " + cacheStrategy);

			// Offline with NEVER_READ_CACHE, both streams stay null, so the method returns null.
			if (cacheStrategy == ReadCacheStrategy.NEVER_READ_CACHE) {
				if (isOnlineMode()) {
					in = remoteServiceCall.get(url, map);
					isOnlineResponse = true;
					LogUtils.d(tag, "Download from internet.");
				}
			} else if (isOnlineMode()) {
				// If no cache file exists here, readCache returns null and the check below falls
				// through to a download.
				if (cacheStrategy == ReadCacheStrategy.ALWAYS_READ_CACHE) {

					// 优先使用缓存文件，不过无论缓存是否过期都必须读取。
					cache = readCache(cacheFileName);
					LogUtils.d(tag, "Online mode: read from cache.");

				} else if (cacheStrategy == ReadCacheStrategy.READ_CACHE_FIRST) {

					// 先检查缓存是否已经过期，如果过期的话就直接下载
					// 若缓存过期的周期设置为0，则始终从网络上下载。
					if (cachePeriodInMinutes != 0
							&& !isCacheExpired(cacheFileName,
									cachePeriodInMinutes)) {
						cache = readCache(cacheFileName);
						LogUtils.d(tag, "The cache file is avaiable.");
					} else {
						cache = null;
						LogUtils.d(tag,
								"The cache file has been expired over "
										+ cachePeriodInMinutes + " minutes.");
					}
				}

				// READ_CACHE_ONLY_OFFLINE never opens the cache in the online branch, so online it
				// always downloads.
				if (cacheStrategy == ReadCacheStrategy.READ_CACHE_ONLY_OFFLINE
						|| cache == null) {
					// 如果仅仅在离线模式才读取缓存，而现在是在线模式，
					// 或者没有可用的缓存，就直接从网络上下载。
					in = remoteServiceCall.get(url, map);
					isOnlineResponse = true;
					LogUtils.d(tag, "Online mode: no cache, download from internet.");
				}

			} else {
				// 不管缓存是否过期都直接读取
				cache = readCache(cacheFileName);
				LogUtils.d(tag, "Offline mode: read from cache.");
			}

			// 处理返回结果
			if (isOnlineResponse && in != null) {
				json = handleHttpResponse(in);
			} else if (cache != null) {
				json = convertInputStreamToString(cache);
			}

			// An empty or rejected response is returned as null and is never written to the cache,
			// so an existing cache file stays as it was.
			if (!StringUtils.isNotEmpty(json) || !validateResult(json)) {
				return null;
			} else {
				
				LogUtils.d(tag, "Loaded JSON: " + json);
				
				// 在线模式下，且NOT never read cache的情况下，把返回的内容缓存到本地以便供离线模式需要。
				if (isOnlineResponse && cacheStrategy != ReadCacheStrategy.NEVER_READ_CACHE) {
					cacheResult(cacheFileName, json);
				}

				return json;
			}

		} finally {
			// Both streams are closed whichever branch opened them, including when an exception is
			// thrown.
			if (in != null) {
				IOUtils.closeQuietly(in);
			}
			if (cache != null) {
				IOUtils.closeQuietly(cache);
			}
		}

	}

	/**
	 * 验证返回的Json数据是不是一个正常的数据格式。
	 * 
	 * @param json
	 * @return
	 */
	protected boolean validateResult(String json) {
		return true;
	}

	/**
	 * 检查缓存是否已经过期。
	 * <p>
	 * 如果缓存不存在也视为过期。
	 * 
	 * @param url
	 * @param period
	 *            过期的时间间隔（分钟）
	 * @return
	 */
	private boolean isCacheExpired(String url, int period) {

		// The argument is the full request string from buildQueryStringForCacheFile, not the bare
		// URL, and it is hashed into the file name.
		File cache = getCacheFile(url);
		if (cache == null || !cache.exists()) {
			return true;
		}

		return isCacheFileExpired(cache, period);
	}

	protected boolean isCacheFileExpired(File cacheFile, int period) {
		// 本地缓存在指定的周期以前创建，自动更新
		long diff = System.currentTimeMillis() - cacheFile.lastModified();
		return (int) (diff / 1000 / 60) > period;
	}

	/**
	 * 创建缓存文件名称。
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	protected String buildQueryStringForCacheFile(String url,
			Map<String, String> param) {
		return buildQueryString(url, param);
	}

	/**
	 * No file is written when no cache directory is configured; any I/O failure is rethrown as
	 * SystemException, which ends the request even though the JSON was received.
	 */
	protected void cacheResult(String url, String json) {

		FileOutputStream fos = null;

		try {
			File cacheFile = getCacheFile(url);
			if (cacheFile != null) {
				fos = new FileOutputStream(cacheFile);

				// This IOUtils.write overload and IOUtils.toString(InputStream) both use the
				// platform default encoding, so files written here are read back the same way.
				IOUtils.write(json, fos);
				LogUtils.d(tag, "Save cache file: " + cacheFile.getName());
			}
		} catch (Exception e) {
			throw new SystemException(e);
		} finally {
			if (fos != null) {
				IOUtils.closeQuietly(fos);
			}
		}

	}

	/**
	 * 读取缓存
	 * 
	 * @param url
	 * @return
	 */
	protected InputStream readCache(String url) {

		try {
			File cache = getCacheFile(url);
			// The file is recorded even when it does not exist, so getCacheFile() may return a
			// path with no file behind it.
			this.cacheFile = cache;
			return (cache != null && cache.exists()) ? new FileInputStream(
					cache) : null;
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	/**
	 * 处理HttpResponse。
	 * <p>
	 * 本方法默认实现将HttpResponse转换为Json字符串（直接获取内容）。
	 * <p>
	 * 若GPRC服务传递的数据为压缩数据（如GZip），则重载此方法，并添加对GZip数据的处理。
	 * 
	 * @param in
	 * @return
	 */
	protected String handleHttpResponse(InputStream in) {
		return convertInputStreamToString(in);
	}

	/**
	 * 把InputStream内容转换为String。
	 * 
	 * @param inputStream
	 * @return
	 */
	private String convertInputStreamToString(InputStream inputStream) {
		try {
			return IOUtils.toString(inputStream);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	/**
	 * 获得缓存文件。
	 * 
	 * @param url
	 * @return
	 */
	private File getCacheFile(String url) {
		File cacheDir = getCacheDir();
		File file;
		if (cacheDir == null) {
			file = null;
		} else {
			// Any change to the full request string, including parameter order, gives a different
			// file name.
			String cacheFileName = DigitalUtils.md5(url);
			file = new File(cacheDir, cacheFileName);
		}

		return file;
	}

	/**
	 * 将url或post参数合成为完整的url路径。
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	private String buildQueryString(String url, Map<String, String> param) {
		// Example: url "/list?x=1" with params {k=v} yields "/list?x=1&k=v"; an empty or null map
		// leaves the url unchanged; values are not URL-encoded because the result serves only as a
		// cache key and log text.
		if (param != null) {
			StringBuffer paramsBuilder = new StringBuffer();
			Set<String> keySet = param.keySet();
			// Keys are joined in the map's iteration order, so the same parameters in maps that
			// iterate differently produce different cache names.
			for (String key : keySet) {
				if (paramsBuilder.length() > 0) {
					paramsBuilder.append("&");
				}
				paramsBuilder.append(key + "=" + param.get(key));
			}

			if (paramsBuilder.length() > 0) {
				if (url.contains("?")) {
					url += "&";
				} else {
					url += "?";
				}
				url += paramsBuilder.toString();
			}
		}

		LogUtils.d(tag, url);

		return url;
	}

}
