/*
 * Sends HTTP requests with Apache HttpClient and hands back the response body as a stream. The
 * public overloads funnel into sendRequest(url, ...), which turns the method into an
 * HttpUriRequest: POST gets a URL-encoded form body, while GET, DELETE, PUT and HEAD carry their
 * parameters in the query string. Multipart posts are built separately. Every request then passes
 * through the private sendRequest, which builds a fresh client, checks the status code and maps
 * failures to RequestTimeoutException, RemoteServerException or SystemException. The connection
 * timeout and the cookie store are static, so later requests from any instance see what earlier
 * ones set.
 */
package lib.kaka.android.rpc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import lib.kaka.android.lang.RequestTimeoutException;
import lib.kaka.android.lang.SystemException;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.utils.StringUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * Remote server Caller. <br>
 * 
 * Sending request to a remote server and get the response from it.
 * 
 */
public class DefaultRemoteServiceCall implements RemoteServiceCall {
	public static final String UTF_8 = "UTF-8";
	private static final String TAG = DefaultRemoteServiceCall.class.getName();

	// Set default time out 60 seconds
	private static int connectionTimeout = 60 * 1000;

	/**
	 * Static, so cookies captured after one request are attached to the next request from any
	 * instance. It stays null until the first response arrives.
	 */
	public static CookieStore cookieStore = null;

	/**
	 * When non-null, getHttpClient installs these credentials on each new client. When null, no
	 * credentials provider is set.
	 */
	private Authenticator authenticator;

	/**
	 * Setting connection timeout in milliseconds until a connection is
	 * established. A value of zero means the timeout is not used. The default
	 * value is 60 seconds.
	 * 
	 * @param connectionTimeout
	 *            Connection timeout in milliseconds
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		// Writes the static field, so the new timeout applies to later requests from every
		// instance, not only this one.
		DefaultRemoteServiceCall.connectionTimeout = connectionTimeout;
	}

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	@Override
	public InputStream post(String url, Map<String, String> param) {
		return sendRequest(url, param, RemoteServiceCall.HttpMethod.POST, false);
	}

	@Override
	public InputStream postOverSSL(String url, Map<String, String> param) {
		return sendRequest(url, param, RemoteServiceCall.HttpMethod.POST, true);
	}

	@Override
	public InputStream postWithAttachment(String url, Map<String, Attachment> attachments) {
		// A null form map means the multipart body carries only the attachments.
		return postWithAttachment(url, null, attachments);
	}

	@Override
	public InputStream postWithAttachment(String url, Map<String, String> formParam,
			Map<String, Attachment> attachments) {
		return postWithAttachment(url, formParam, attachments, false);
	}

	@Override
	public InputStream postWithAttachmentOverSSL(String url, Map<String, Attachment> attachments) {
		return postWithAttachmentOverSSL(url, null, attachments);
	}

	@Override
	public InputStream postWithAttachmentOverSSL(String url, Map<String, String> formParam,
			Map<String, Attachment> attachments) {
		return postWithAttachment(url, formParam, attachments, true);
	}

	/**
	 * Only 200 and 300 count as success. Any other status, including other 2xx codes such as 201
	 * or 204, makes sendRequest throw RemoteServerException. Subclasses can widen this.
	 */
	protected boolean isValidResponse(int responseStatus) {
		return responseStatus == HttpStatus.SC_OK || responseStatus == HttpStatus.SC_MULTIPLE_CHOICES;
	}

	private InputStream postWithAttachment(String url, Map<String, String> formParam,
			Map<String, Attachment> attachments, boolean sendOverSSL) {
		InputStream results = null;
		// Without attachments, this falls back to an ordinary URL-encoded form POST through
		// post().
		if (attachments == null) {
			results = post(url, formParam);
		} else {

			// Each form value becomes a UTF-8 text part and each usable attachment a binary part
			// of the same multipart body.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			try {
				if (formParam != null && formParam.size() > 0) {
					for (String key : formParam.keySet()) {
						entity.addPart(key, new StringBody(formParam.get(key), Charset
								.forName(DefaultRemoteServiceCall.UTF_8)));
					}
				}

				for (String key : attachments.keySet()) {
					Attachment attach = attachments.get(key);
					Object attachData = attach.getData();
					// A File always yields a part. A stream or byte array needs a non-empty
					// filename, and its MIME type is used only when that filename is present too.
					ContentBody body = null;

					if (attachData instanceof File) {
						body = new FileBody((File) attachData);

					} else if (attachData instanceof InputStream) {

						if (StringUtils.isNotEmpty(attach.getMimeType())
								&& StringUtils.isNotEmpty(attach.getFilename())) {
							body = new InputStreamBody((InputStream) attachData, attach.getMimeType(),
									attach.getFilename());
						} else if (StringUtils.isNotEmpty(attach.getFilename())) {
							body = new InputStreamBody((InputStream) attachData, attach.getFilename());
						}

					} else if (attachData instanceof byte[]) {

						if (StringUtils.isNotEmpty(attach.getMimeType())
								&& StringUtils.isNotEmpty(attach.getFilename())) {
							body = new ByteArrayBody((byte[]) attachData, attach.getMimeType(), attach.getFilename());
						} else if (StringUtils.isNotEmpty(attach.getFilename())) {
							body = new ByteArrayBody((byte[]) attachData, attach.getFilename());
						}
					}

					// A stream or array without a filename, or data of any other type, leaves body
					// null, so that attachment is dropped without an error.
					if (body != null) {
						entity.addPart(key, body);
					}
				}
			} catch (Exception e) {
				// Any failure while building the parts surfaces as SystemException. A null
				// attachment value is one example, since attach.getData() then throws.
				throw new SystemException(e);
			}

			HttpPost method = new HttpPost(url);
			method.setEntity(entity);

			// The hand-built POST goes straight to the private sender, bypassing the
			// URL-and-method dispatch.
			results = sendRequest(method, sendOverSSL);
		}

		return results;
	}

	@Override
	public InputStream get(String url, Map<String, String> param) {
		return sendRequest(url, param, RemoteServiceCall.HttpMethod.GET, false);
	}

	@Override
	public InputStream getOverSSL(String url, Map<String, String> param) {
		return sendRequest(url, param, RemoteServiceCall.HttpMethod.GET, true);
	}

	/**
	 * Action before sending the request.
	 */
	protected void presendingRequest(HttpUriRequest method) {

	}

	/**
	 * Action once a response returned from remote server.
	 */
	protected void responseReturned(HttpResponse response) {
	}

	@Override
	public InputStream sendRequest(String url, Map<String, String> param, RemoteServiceCall.HttpMethod method,
			boolean sendOverSSL) {
		// No content type or raw body is given, so only the parameter map shapes the request.
		return sendRequest(url, param, null, null, method, sendOverSSL);
	}

	@Override
	public InputStream sendRequest(String url, Map<String, String> requestParam, String contentType,
			String bodyContent, RemoteServiceCall.HttpMethod method, boolean sendOverSSL) {
		HttpUriRequest request = null;

		if (method == RemoteServiceCall.HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			request = post;

			if (requestParam != null) {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				for (String key : requestParam.keySet()) {
					params.add(new BasicNameValuePair(key, requestParam.get(key)));
				}
				try {
					// UTF-8 is a charset every Java platform must support, so the empty catch is
					// not expected to run.
					post.setEntity(new UrlEncodedFormEntity(params, DefaultRemoteServiceCall.UTF_8));
				} catch (UnsupportedEncodingException e) {
				}
			}

		} else {

			// Parameters of non-POST requests are sent in the query string
			try {
				// A null or empty map leaves the URL exactly as given.
				if (requestParam != null && requestParam.size() > 0) {
					url = StringUtils.buildQueryString(url, requestParam, true);
				}
			} catch (Exception e) {
				throw new SystemException(e);
			}

			// Any other method value leaves request null. If contentType is set, the header step
			// then throws NullPointerException directly. Otherwise the private sendRequest fails
			// on getURI and wraps the error in SystemException.
			if (method == RemoteServiceCall.HttpMethod.GET) {
				request = new HttpGet(url);

			} else if (method == RemoteServiceCall.HttpMethod.DELETE) {
				request = new HttpDelete(url);

			} else if (method == RemoteServiceCall.HttpMethod.PUT) {
				request = new HttpPut(url);

			} else if (method == RemoteServiceCall.HttpMethod.HEADER) {
				request = new HttpHead(url);
			}
		}

		// Only HttpPost and HttpPut accept an entity here. For a POST, bodyContent replaces the
		// form entity set above, so passing both sends only bodyContent. If the entity cannot be
		// built, the earlier entity or none remains.
		if (StringUtils.isNotEmpty(bodyContent) && request instanceof HttpEntityEnclosingRequestBase) {
			StringEntity entity;
			try {
				entity = new StringEntity(bodyContent, DefaultRemoteServiceCall.UTF_8);
				((HttpEntityEnclosingRequestBase) request).setEntity(entity);
			} catch (Exception e) {
			}
		}

		if (StringUtils.isNotEmpty(contentType)) {
			request.addHeader("Content-Type", contentType);
		}

		return sendRequest(request, sendOverSSL);
	}

	private InputStream sendRequest(HttpUriRequest request, boolean sendOverSSL) {
		try {
			// The hook sees the finished request before any client exists, so a subclass can still
			// add headers or change it.
			presendingRequest(request);

			// A new client is built for every request. The host limits which server receives the
			// credentials.
			DefaultHttpClient httpClient = getHttpClient(sendOverSSL, request.getURI().getHost());
			HttpResponse response = httpClient.execute(request);
			responseReturned(response);
			// The store is saved before the status check, so cookies set by an error response are
			// kept for the next request as well.
			cookieStore = httpClient.getCookieStore();

			int responseStatus = response.getStatusLine().getStatusCode();
			if (!isValidResponse(responseStatus)) {
				// No stream goes back to the caller, so the connection is released here.
				httpClient.getConnectionManager().shutdown();
				throw new RemoteServerException(responseStatus);
			}

			HttpEntity entity = response.getEntity();
			// A HEAD response has no entity, so there is no stream to return.
			if (entity == null) {
				return null;
			}
			LogUtils.d(TAG, "Download content length: " + entity.getContentLength());
			// The connection stays open behind this stream. Reading it fully or closing it is left
			// to the caller.
			return entity.getContent();

		} catch (ConnectTimeoutException e) {
			// Only a failure to connect maps here, and KaKaFragment shows it as a timeout tip. A
			// read timeout after 10 seconds is a different exception and becomes SystemException.
			throw new RequestTimeoutException(e);
		} catch (RemoteServerException e) {
			// This catch must precede the catch-all below. Otherwise the status error would be
			// wrapped in SystemException and lose its own type.
			throw e;
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	private DefaultHttpClient getHttpClient(boolean sendOverSSL, String host) {

		// The parameters are rebuilt on each call, so a changed connectionTimeout takes effect on
		// the next request. The 10-second read timeout is fixed and is not affected by
		// setConnectionTimeout.
		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);

		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, DefaultRemoteServiceCall.UTF_8);

		ClientConnectionManager ccm = null;

		// For plain requests ccm stays null, and DefaultHttpClient then creates its own default
		// connection manager.
		if (sendOverSSL) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null arguments yields an empty keystore, which is only passed to
				// the superclass constructor.
				trustStore.load(null, null);

				SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				SchemeRegistry registry = new SchemeRegistry();
				// Plain http on port 80 is registered as well, so http URLs sent through this
				// client still find a socket factory.
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				// A thread-safe manager is required whenever a scheme registry is supplied
				// together with parameters this way.
				ccm = new ThreadSafeClientConnManager(httpParameters, registry);

			} catch (Exception e) {
				// Keystore or SSL setup failures abort the call as SystemException before any
				// request is sent.
				throw new SystemException(e);
			}
		}

		DefaultHttpClient client = new DefaultHttpClient(ccm, httpParameters);

		// Set provider if need
		if (authenticator != null) {
			// Without an authenticator, no credentials are offered to any challenge.
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			// The credentials answer challenges from the request's own host only, on any port and
			// realm, so a redirect to another host does not receive them.
			credProvider.setCredentials(new AuthScope(host, AuthScope.ANY_PORT), new UsernamePasswordCredentials(
					authenticator.username, authenticator.password));
			client.setCredentialsProvider(credProvider);
		}

		// Set cookie store if need
		if (cookieStore != null) {
			// This is the same object that is read back after execute, so cookies accumulate
			// across calls in one shared store.
			client.setCookieStore(cookieStore);
		}

		return client;
	}

	/**
	 * Both createSocket variants are overridden, so TLS sockets come from sslContext rather than
	 * from the superclass's own setup.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * getInstance can throw NoSuchAlgorithmException from this field initializer, which is why
		 * the constructor declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Use the platform's default trust managers to validate server certificates
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			// Layers TLS over an already connected socket, for example one opened through a proxy.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected TLS socket, which the connection manager connects afterwards.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
