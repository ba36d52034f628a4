/*
 * Runs MyHttpHandler against a local HttpServer on a free port. The server handler stores what
 * each request carried in fields, and the listener stores status, message, body and progress
 * counts, which run waits for. Each test builds a handler with handler(), adds parameters, headers
 * or files, calls run, and compares both sides. The server is started before and stopped after
 * every test.
 */
package com.ellaza.android.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Job: the network base under every Provider. MyHttpHandler sends GET and POST requests (form,
 * raw, multipart) and hands the status, message and body to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyHttpHandlerTest {

	private HttpServer server;
	private String base;
	/** What the server received last. */
	private volatile String method, uri, contentType, token, userAgent;
	/**
	 * The raw request body bytes, which received() decodes as UTF-8.
	 */
	private volatile byte[] body;

	/** What the listener got. */
	private volatile boolean done;
	/**
	 * Set only in onResponse, just before done, and read after run returns.
	 */
	private int code;
	private String msg;
	private byte[] data;
	/**
	 * Byte counts reported by onReadResponse, cleared at the start of each run.
	 */
	private final List<Integer> progress = new ArrayList<Integer>();

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			method = ex.getRequestMethod();
			String query = ex.getRequestURI().getRawQuery();
			// The raw path and raw query keep the percent-encoding as sent, so tests can check the
			// exact encoding.
			uri = ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			token = ex.getRequestHeaders().getFirst("X-Token");
			userAgent = ex.getRequestHeaders().getFirst("User-Agent");
			body = ex.getRequestBody().readAllBytes();
			// Any path beginning with /missing gets 404 and "nope"; every other path gets 200 and
			// "hello".
			boolean missing = uri.startsWith("/missing");
			byte[] reply = (missing ? "nope" : "hello").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(missing ? 404 : 200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private MyHttpHandler handler(String url, HttpRequestType type) {
		MyHttpHandler h = new MyHttpHandler(RuntimeEnvironment.getApplication());
		h.setRequest(url, type);
		h.setHttpHandlerListener(new MyHttpHandler.SampleHttpHandlerListener() {
			@Override
			public void onReadResponse(int readedByteNum) {
				progress.add(readedByteNum);
			}

			@Override
			public void onResponse(int httpCode, String message, byte[] bytes) {
				code = httpCode;
				msg = message;
				data = bytes;
				done = true;
			}
		});
		return h;
	}

	/** Runs the request and idles the main looper (progress goes there) until the response. */
	private void run(MyHttpHandler h) throws InterruptedException {
		// done and progress are reset so that a second run in the same test cannot pass on the
		// first one's response.
		done = false;
		progress.clear();
		h.execute();
		long end = System.currentTimeMillis() + 30000;
		// Polls every 5 ms for up to 30 s without idling the main looper. The looper is idled once
		// afterwards so that progress callbacks posted there are delivered before the checks.
		while (!done && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("no response", done);
	}

	private String received() {
		return new String(body, StandardCharsets.UTF_8);
	}

	@Test
	public void getSendsQueryHeadersAndReportsBodyInReadSteps() throws Exception {
		MyHttpHandler h = handler(base + "/echo?a=1", HttpRequestType.GET);
		h.addPostParamete("b", "x y");
		h.addHeader("X-Token", "t1");
		h.setUserAgent("pkg_Android_1.0;id");
		// With a read length of 2, the 5-byte "hello" is reported cumulatively as 2, 4, then 5.
		h.setReaadLen(2);
		run(h);

		assertEquals("GET", method);
		// The parameter is appended to the existing query with "&", and its space is encoded as
		// %20 rather than "+".
		assertEquals("/echo?a=1&b=x%20y", uri);
		assertEquals("t1", token);
		assertEquals("pkg_Android_1.0;id", userAgent);
		assertEquals(200, code);
		assertEquals("hello", new String(data, StandardCharsets.UTF_8));
		assertEquals(List.of(2, 4, 5), progress);
	}

	@Test
	public void postSendsFormFieldsOrRawBody() throws Exception {
		MyHttpHandler form = handler(base + "/form", HttpRequestType.POST);
		form.addPostParamete("name", "张三");
		form.addPostParamete("n", "1");
		run(form);
		assertEquals("POST /form", method + " " + uri);
		assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
		// Each field is URL-encoded as UTF-8, so the two Chinese characters become six
		// percent-escaped bytes. Fields are joined with "&" in the order they were added.
		assertEquals("name=%E5%BC%A0%E4%B8%89&n=1", received());
		assertEquals(200, code);

		// As UserProvider posts JSON: the string is the body, with the content type given.
		MyHttpHandler raw = handler(base + "/login", HttpRequestType.POST);
		raw.setPostData("{\"nickname\":\"u\"}");
		// Setting the byte body to null afterwards still leaves the string as the body sent, as
		// the received check shows.
		raw.setPostData((byte[]) null);
		raw.setContentType("application/json");
		run(raw);
		// The content type is sent exactly as set, without a charset suffix.
		assertEquals("application/json", contentType);
		assertEquals("{\"nickname\":\"u\"}", received());
	}

	@Test
	public void multipartPostSendsTextPartsAndFiles() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("AMRDATA".getBytes(StandardCharsets.UTF_8));
		}
		MyHttpHandler h = handler(base + "/upload", HttpRequestType.POST);
		h.addPostMultiPartStr("userId", "42");
		h.addPostFile("voice", file);
		run(h);

		assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
		String sent = received();
		// (?s) lets "." cross line breaks. Each part's value follows the blank line after its
		// headers and ends with CRLF.
		assertTrue(sent, sent.matches("(?s).*name=\"userId\".*\r\n\r\n42\r\n.*"));
		assertTrue(sent, sent.matches(
				"(?s).*name=\"voice\"; filename=\"voice.amr\".*\r\n\r\nAMRDATA\r\n.*"));
		assertEquals(200, code);
	}

	@Test
	public void errorStatusKeepsItsBodyAndNoServerGivesNoResponse() throws Exception {
		run(handler(base + "/missing", HttpRequestType.GET));
		assertEquals("/missing", uri);
		assertEquals(404, code);
		// The status text and the error body reach the listener just as they do for a 200.
		assertEquals("Not Found", msg);
		assertArrayEquals("nope".getBytes(StandardCharsets.UTF_8), data);

		// With the server stopped the connection fails, and the listener gets NO_RESPONSE with
		// null data.
		server.stop(0);
		run(handler(base + "/echo", HttpRequestType.GET));
		assertEquals(MyHttpHandler.NO_RESPONSE, code);
		assertNull(data);
	}
}
