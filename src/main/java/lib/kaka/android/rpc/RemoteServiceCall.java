package lib.kaka.android.rpc;

import java.io.InputStream;
import java.util.Map;

/**
 * Sends requests to a remote server and returns the body of its response.
 */
public interface RemoteServiceCall {

	public static enum HttpMethod {
		GET, POST, PUT, DELETE, HEADER
	}

	/**
	 * Data of a multipart part: a File, an InputStream or a byte[]. A stream or byte[] needs a
	 * filename; the MIME type is optional.
	 */
	public static class Attachment {
		private Object data;
		private String filename;
		private String mimeType;

		public Attachment(Object data) {
			this.data = data;
		}

		public Attachment(Object data, String filename, String mimeType) {
			this.data = data;
			this.filename = filename;
			this.mimeType = mimeType;
		}

		public Object getData() {
			return data;
		}

		public String getFilename() {
			return filename;
		}

		public String getMimeType() {
			return mimeType;
		}
	}

	InputStream post(String url, Map<String, String> param);

	InputStream postOverSSL(String url, Map<String, String> param);

	InputStream postWithAttachment(String url, Map<String, Attachment> attachments);

	InputStream postWithAttachment(String url, Map<String, String> formParam, Map<String, Attachment> attachments);

	InputStream postWithAttachmentOverSSL(String url, Map<String, Attachment> attachments);

	InputStream postWithAttachmentOverSSL(String url, Map<String, String> formParam,
			Map<String, Attachment> attachments);

	InputStream get(String url, Map<String, String> param);

	InputStream getOverSSL(String url, Map<String, String> param);

	InputStream sendRequest(String url, Map<String, String> param, HttpMethod method, boolean sendOverSSL);

	InputStream sendRequest(String url, Map<String, String> requestParam, String contentType, String bodyContent,
			HttpMethod method, boolean sendOverSSL);
}
