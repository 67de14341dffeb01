/*
 * Wraps a JDK HttpServer bound to 127.0.0.1. on() registers a handler for a path prefix; it
 * records each request's method, URI, headers and UTF-8 body in the shared requests list, passes
 * it to a Responder, then closes the exchange. reply() is the shortcut for a fixed status and
 * text. url() builds the address for a path, and hits() counts recorded requests for a path.
 */
package lib.kaka.android;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.apache.commons.io.IOUtils;

/**
 * Test helper: a JDK HttpServer on 127.0.0.1 that records each request and lets a test answer per path.
 */
public class LocalHttpServer {

	/** One received request. */
	public static class Request {
		public String method;
		public String uri;
		public com.sun.net.httpserver.Headers headers;
		public String body;
	}

	public interface Responder {
		void respond(HttpExchange exchange, Request request) throws IOException;
	}

	/**
	 * Handlers append from the server's threads while tests read, so the list is synchronized.
	 * Iterating still needs the lock, as hits() takes it.
	 */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final HttpServer server;

	public LocalHttpServer() throws IOException {
		// Port 0 lets the system pick a free port; url() reads the actual one back from the server
		// address.
		this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
	}

	protected LocalHttpServer(HttpServer server) {
		this.server = server;
		server.start();
	}

	public LocalHttpServer on(String path, final Responder responder) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Request r = new Request();
				r.method = exchange.getRequestMethod();
				r.uri = exchange.getRequestURI().toString();
				r.headers = exchange.getRequestHeaders();
				r.body = IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
				requests.add(r);
				try {
					responder.respond(exchange, r);
				} finally {
					// Closing in finally ends the exchange even when the responder throws or never
					// sends a reply.
					exchange.close();
				}
			}
		});
		return this;
	}

	/** Answers every request of path with status and text. */
	public LocalHttpServer reply(String path, final int status, final String text) {
		return on(path, new Responder() {
			public void respond(HttpExchange exchange, Request request) throws IOException {
				send(exchange, status, text);
			}
		});
	}

	public static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			// For HEAD, a length of -1 tells HttpServer there is no body, so nothing is written.
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public String url(String path) {
		String scheme = server instanceof com.sun.net.httpserver.HttpsServer ? "https" : "http";
		return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public int hits(String path) {
		int n = 0;
		synchronized (requests) {
			for (Request r : requests) {
				// Matches the path exactly or followed by a query string, so /ok counts /ok?x=1
				// but not /okay.
				if (r.uri.equals(path) || r.uri.startsWith(path + "?")) {
					n++;
				}
			}
		}
		return n;
	}

	public void stop() {
		server.stop(0);
	}
}
