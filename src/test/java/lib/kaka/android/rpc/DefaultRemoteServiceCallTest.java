/*
 * Tests of DefaultRemoteServiceCall against LocalHttpServer: each HTTP method, multipart uploads,
 * Basic authentication and cookies, credentials scoped to one host across a redirect, connect
 * timeouts, and HTTPS to a self-signed server placed in the system trust store. The echo handler
 * answers with "METHOD URI BODY", so each assertion compares the exact request the client sent.
 * The cookie store is static and shared by every instance, so it is cleared before and after each
 * test. The connection timeout is set back to 60 seconds afterwards.
 */
package lib.kaka.android.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.*;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import lib.kaka.android.LocalHttpServer;
import lib.kaka.android.lang.RequestTimeoutException;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultRemoteServiceCallTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LocalHttpServer server;
	DefaultRemoteServiceCall call = new DefaultRemoteServiceCall();

	@Before
	public void setUp() throws Exception {
		// The cookie store is static; clearing it stops a session cookie from an earlier test
		// showing up in this test's requests.
		DefaultRemoteServiceCall.cookieStore = null;
		server = new LocalHttpServer().on("/echo", (exchange, request) -> {
				// For requests without a body the echo ends in a space, for example "GET
				// /echo?q=a+b%26c ".
				LocalHttpServer.send(exchange, 200, request.method + " " + request.uri + " " + request.body);
		});
	}

	@After
	public void tearDown() {
		server.stop();
		call.setConnectionTimeout(60 * 1000);
		DefaultRemoteServiceCall.cookieStore = null;
	}

	/**
	 * Reads the whole body as UTF-8 and closes the stream in a finally block, so the connection is
	 * closed even when reading fails.
	 */
	static String read(InputStream in) throws IOException {
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	@Test
	public void sendsEachHttpMethod() throws Exception {
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("q", "a b&c");
		// "a b&c" is form-encoded as "a+b%26c": the space becomes "+" and "&" becomes "%26". GET
		// and DELETE put it in the query, POST puts it in the body.
		assertEquals("GET /echo?q=a+b%26c ", read(call.get(server.url("/echo"), param)));
		assertEquals("POST /echo q=a+b%26c", read(call.post(server.url("/echo"), param)));
		assertEquals("DELETE /echo?q=a+b%26c ", read(call.sendRequest(server.url("/echo"), param,
				RemoteServiceCall.HttpMethod.DELETE, false)));
		assertEquals("PUT /echo {\"a\":1}", read(call.sendRequest(server.url("/echo"), null, "application/json",
				"{\"a\":1}", RemoteServiceCall.HttpMethod.PUT, false)));
		// Index 3 is the PUT, because the server records requests in arrival order: get, post,
		// delete, put.
		assertEquals("application/json", server.requests.get(3).headers.getFirst("Content-Type"));
		// The HEADER constant is expected to go out as an HTTP HEAD request.
		call.sendRequest(server.url("/echo"), null, RemoteServiceCall.HttpMethod.HEADER, false);
		assertEquals("HEAD", server.requests.get(4).method);

		// A 201 status is expected to raise RemoteServerException carrying that status rather than
		// return a stream.
		server.reply("/created", 201, "");
		try {
			call.get(server.url("/created"), null);
			fail();
		} catch (RemoteServerException e) {
			assertEquals(201, e.getServerResponseStatus());
		}
	}

	@Test
	public void postsAttachmentsAsMultipart() throws Exception {
		File file = tmp.newFile("photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("FILEDATA".getBytes());
		out.close();
		Map<String, RemoteServiceCall.Attachment> attachments = new LinkedHashMap<String, RemoteServiceCall.Attachment>();
		attachments.put("file", new RemoteServiceCall.Attachment(file));
		// The three sources are a file, where the name comes from the file; a stream with an
		// explicit name and type; and bytes with a null type.
		attachments.put("stream", new RemoteServiceCall.Attachment(new ByteArrayInputStream("STREAM".getBytes()), "s.txt",
				"text/plain"));
		attachments.put("bytes", new RemoteServiceCall.Attachment("BYTES".getBytes(), "b.bin", null));
		// This attachment has no file name, and its bytes are expected to be left out of the body.
		attachments.put("nameless", new RemoteServiceCall.Attachment("SKIPPED".getBytes()));
		Map<String, String> form = new HashMap<String, String>();
		form.put("title", "标题");

		String body = read(call.postWithAttachment(server.url("/echo"), form, attachments));
		assertTrue(body, body.contains("filename=\"photo.jpg\"") && body.contains("FILEDATA"));
		assertTrue(body, body.contains("filename=\"s.txt\"") && body.contains("STREAM"));
		assertTrue(body, body.contains("filename=\"b.bin\"") && body.contains("BYTES"));
		assertTrue(body, body.contains("标题"));
		assertFalse(body, body.contains("SKIPPED"));
	}

	@Test
	public void answersBasicAuthAndKeepsCookies() throws Exception {
		server.on("/secure", (exchange, request) -> {
				String auth = request.headers.getFirst("Authorization");
				// The handler accepts only the Basic header for the credentials set below; any
				// other request gets a 401 challenge.
				if (!"Basic dXNlcjpwYXNz".equals(auth)) {
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"shop\"");
					LocalHttpServer.send(exchange, 401, "");
					return;
				}
				exchange.getResponseHeaders().add("Set-Cookie", "sid=s123; Path=/");
				LocalHttpServer.send(exchange, 200, "ok");
		});
		try {
			call.get(server.url("/secure"), null);
			fail();
		} catch (RemoteServerException e) {
			assertEquals(401, e.getServerResponseStatus());
		}
		call.setAuthenticator(new Authenticator("user", "pass"));
		assertEquals("ok", read(call.get(server.url("/secure"), null)));

		// A new instance sends the cookie set on the earlier call, which shows the cookie store is
		// shared across instances.
		read(new DefaultRemoteServiceCall().get(server.url("/echo"), null));
		List<LocalHttpServer.Request> requests = server.requests;
		assertEquals("sid=s123", requests.get(requests.size() - 1).headers.getFirst("Cookie"));
	}

	@Test
	public void credentialsAnswerOnlyTheRequestedHost() throws Exception {
		server.on("/moved", (exchange, request) -> {
				exchange.getResponseHeaders().add("Location", server.url("/guarded").replace("127.0.0.1", "localhost"));
				LocalHttpServer.send(exchange, 302, "");
		}).on("/guarded", (exchange, request) -> {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"other\"");
				LocalHttpServer.send(exchange, 401, "");
		});
		call.setAuthenticator(new Authenticator("user", "pass"));
		try {
			call.get(server.url("/moved"), null);
			fail();
		} catch (RemoteServerException e) {
			assertEquals(401, e.getServerResponseStatus());
		}
		// the other host is asked once, with no retry carrying the credentials
		assertEquals(1, server.hits("/guarded"));
	}

	@Test
	public void connectTimeoutRaisesRequestTimeoutException() throws Exception {
		// A listening socket whose backlog is full drops new connection attempts.
		ServerSocket full = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		List<Socket> fillers = new ArrayList<Socket>();
		try {
			// Three connects are made to fill the backlog of 1; failures are ignored because only
			// the queued attempts matter, and each socket is kept so it can be closed later.
			for (int i = 0; i < 3; i++) {
				Socket s = new Socket();
				try {
					s.connect(full.getLocalSocketAddress(), 300);
				} catch (IOException ignored) {
				}
				fillers.add(s);
			}
			// With a 500 ms timeout the blocked connect fails quickly, and the client is expected
			// to report it as RequestTimeoutException.
			call.setConnectionTimeout(500);
			call.get("http://127.0.0.1:" + full.getLocalPort() + "/x", null);
			fail();
		} catch (RequestTimeoutException e) {
			// expected
		} finally {
			// The fillers and the listening socket are closed in every case, so the port and
			// descriptors are freed for later tests.
			for (Socket s : fillers) {
				s.close();
			}
			full.close();
		}
	}

	@Test
	public void postsOverSslToAServerTheSystemTrusts() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// One 2048-bit RSA pair serves as both the server's key and the key that signs its own
		// certificate.
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		Certificate cert = selfSigned(kp);
		char[] pw = "secret".toCharArray();
		// the platform trust takes the system trust store; it is cached at the first TLS use, so it is reset
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		// The trust store holds only this certificate, and the three system properties below point
		// the platform at it.
		trust.setCertificateEntry("local", cert);
		File trustFile = tmp.newFile("trust.p12");
		FileOutputStream out = new FileOutputStream(trustFile);
		trust.store(out, pw);
		out.close();
		System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		resetPlatformTrust();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		// The server keystore holds the private key with the self-signed certificate as its
		// one-entry chain.
		keys.setKeyEntry("server", kp.getPrivate(), pw, new Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null trust managers: the server asks for no client certificate, so only the server key
		// is supplied.
		ctx.init(kmf.getKeyManagers(), null, null);
		// Port 0 binds a free port; the server's URL is read back through sslServer.url.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		LocalHttpServer sslServer = new LocalHttpServer(https) {
		}.reply("/ssl", 200, "secure");

		try {
			assertEquals("secure", read(call.postOverSSL(sslServer.url("/ssl"), new HashMap<String, String>())));
		} finally {
			// The properties are cleared and the cached trust reset again, so later TLS use in
			// this JVM goes back to the default trust.
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
			System.clearProperty("javax.net.ssl.trustStoreType");
			resetPlatformTrust();
			sslServer.stop();
		}
	}

	/**
	 * Clears, by reflection, the static default trust manager cached in Conscrypt's
	 * SSLParametersImpl, so the next TLS use builds it again from the current properties; if the
	 * field is not found, getDeclaredField throws and the test fails.
	 */
	static void resetPlatformTrust() throws Exception {
		java.lang.reflect.Field cached = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField(
				"defaultX509TrustManager");
		cached.setAccessible(true);
		cached.set(null, null);
	}

	static Certificate selfSigned(KeyPair kp) throws Exception {
		X500Name name = new X500Name("CN=127.0.0.1");
		AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new ASN1Integer(BigInteger.ONE));
		gen.setIssuer(name);
		gen.setSubject(name);
		gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
		gen.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
		gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
		gen.setSignature(alg);
		gen.setExtensions(new Extensions(new Extension(Extension.subjectAlternativeName, false,
				new DEROctetString(new GeneralNames(new GeneralName[] {
						new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost") })))));
		TBSCertificate tbs = gen.generateTBSCertificate();
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(kp.getPrivate());
		signature.update(tbs.getEncoded());
		// A certificate is the sequence TBS, algorithm, signature bits; the same algorithm
		// identifier must appear here and inside the TBS.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(alg);
		v.add(new DERBitString(signature.sign()));
		return CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(new DERSequence(v).getEncoded()));
	}
}
