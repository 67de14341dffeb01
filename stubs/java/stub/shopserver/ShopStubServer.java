/*
 * Stand-in for the shop's server, which can't be had: a small working replacement on the JDK's
 * HttpServer, bound to 127.0.0.1. It serves every path the app calls (Urls and the *ServiceImpl
 * classes): it reads the POST form field requestData (JSON; multipart with the image for the
 * discount save) and answers {"error_code":"00","error":"","result":...,"totalCount":"n"}, or
 * another error_code with its message. Its state lives in ShopState, seeded from
 * stubs/shopserver-seed.json (system property shopserver.seed to use another file).
 *
 * Run on its own: java ... stub.shopserver.ShopStubServer [port, 8080 by default]
 */
package stub.shopserver;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ExclusionStrategy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopStubServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.addSerializationExclusionStrategy(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return f.getAnnotation(ShopState.ServerOnly.class) != null;
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			}).create();

	private final HttpServer server;
	private final ExecutorService executor;
	private final String seedJson;
	private volatile ShopState state;
	private volatile int failStatus;

	private ShopStubServer(int port, String seedJson) throws IOException {
		this.seedJson = seedJson;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shop-stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		state = ShopState.load(GSON, seedJson, getBaseUrl());
		server.start();
	}

	/** Starts a server on the port (0: a free one), with the state of the seed file. */
	public static ShopStubServer start(int port) {
		try {
			String seed = new String(Files.readAllBytes(
					Paths.get(System.getProperty("shopserver.seed", "stubs/shopserver-seed.json"))),
					StandardCharsets.UTF_8);
			return new ShopStubServer(port, seed);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The state now; reset() replaces it, so ask again after a reset. */
	public ShopState getState() {
		return state;
	}

	/** Back to the seed's state, answering normally again. */
	public void reset() {
		state = ShopState.load(GSON, seedJson, getBaseUrl());
		failStatus = 0;
	}

	/** With a status other than 0, every request is answered with that HTTP status (a server fault). */
	public void setFailStatus(int status) {
		failStatus = status;
	}

	public static void main(String[] args) throws Exception {
		ShopStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.getBaseUrl());
		new CountDownLatch(1).await();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			ShopState st = state;
			if (failStatus != 0) {
				send(ex, failStatus, "text/plain;charset=UTF-8", "stub server fault".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/upload/")) {
				byte[] image = st.image(path.substring("/upload/".length()));
				if (image == null) {
					send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
				}
			} else if (path.equals("/domain.json")) {
				JsonObject root = new JsonObject();
				JsonObject result = new JsonObject();
				result.addProperty("apiHost", getBaseUrl());
				root.add("result", result);
				sendJson(ex, ok(root));
			} else if (!ShopState.PATHS.contains(path)) {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain;charset=UTF-8", "POST only".getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> form = new HashMap<String, String>();
				Map<String, ShopState.Upload> uploads = new HashMap<String, ShopState.Upload>();
				readForm(ex, form, uploads);
				JsonObject root;
				try {
					String data = form.get("requestData");
					if (data == null || data.trim().isEmpty()) {
						throw new ShopState.Refusal(ShopState.PARAM_NULL, "请求参数为空");
					}
					JsonElement req;
					try {
						req = JsonParser.parseString(data);
					} catch (RuntimeException e) {
						req = null;
					}
					if (req == null || !req.isJsonObject()) {
						throw new ShopState.Refusal(ShopState.PARAM_ERROR, "请求参数格式错误");
					}
					root = ok(st.answer(GSON, path, req.getAsJsonObject(), uploads));
				} catch (ShopState.Refusal r) {
					root = new JsonObject();
					root.addProperty("error_code", r.code);
					root.addProperty("error", r.getMessage());
				}
				sendJson(ex, root);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static JsonObject ok(JsonObject answer) {
		JsonObject root = new JsonObject();
		root.addProperty("error_code", "00");
		root.addProperty("error", "");
		for (Map.Entry<String, JsonElement> e : answer.entrySet()) {
			root.add(e.getKey(), e.getValue());
		}
		return root;
	}

	/** JSON with every non-ASCII character escaped, so the reply reads the same in any charset. */
	private static void sendJson(HttpExchange ex, JsonObject root) throws IOException {
		String json = GSON.toJson(root);
		StringBuilder out = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.US_ASCII));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Reads an urlencoded form, or a multipart one whose file parts become uploads. */
	private static void readForm(HttpExchange ex, Map<String, String> form, Map<String, ShopState.Upload> uploads)
			throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = BOUNDARY.matcher(type == null ? "" : type);
		if (type != null && type.startsWith("multipart/") && b.find()) {
			byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
				start += 2;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
				if (next < 0) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				Matcher name = NAME.matcher(head), filename = FILENAME.matcher(head);
				if (name.find()) {
					if (filename.find()) {
						ShopState.Upload u = new ShopState.Upload();
						u.filename = filename.group(1);
						u.data = data;
						uploads.put(name.group(1), u);
					} else {
						form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		} else {
			for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
