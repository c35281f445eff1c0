/*
 * Tests HttpTemplate against an in-process HttpServer on a free loopback port that records the
 * last Cookie, Range header and request body. Paths under /file serve a fixed 10000-byte pattern,
 * honouring a numeric Range unless ignoreRange is set. Other paths echo the method and body as
 * UTF-8 text, with status 500 under /fail. The tests cover the session cookie on both client
 * stacks, form and raw POST bodies, error status and download with progress and resume.
 */
package com.galrania.core.rpc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrania.core.SimpleApplication;
import com.galrania.core.rpc.Result;
import com.galrania.core.rpc.RpcClientContext;
import com.galrania.core.rpc.http.client.httpcomponent.HttpComponentsClientHttpRequestFactory;
import com.galrania.core.rpc.http.protocol.HttpEntity;
import com.galrania.core.rpc.http.protocol.HttpHeaders;
import com.galrania.core.rpc.http.protocol.HttpMethod;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The HTTP stack the app's commands rest on, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SimpleApplication.class)
public class HttpTemplateTest {

	private HttpServer server;
	private String base;
	private String lastCookie, lastBody, lastRange;
	private final byte[] file = new byte[10000];
	private boolean ignoreRange;

	@Before
	public void start() throws Exception {
		// Each byte is its index mod 256, so an offset mistake in a resumed file shows up as a
		// content mismatch.
		for (int i = 0; i < file.length; i++) file[i] = (byte) i;
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		lastCookie = ex.getRequestHeaders().getFirst("Cookie");
		lastRange = ex.getRequestHeaders().getFirst("Range");
		lastBody = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/file")) {
			// Strips every non-digit from the header, so "bytes=4000-" gives 4000; a missing
			// header or ignoreRange gives the whole file.
			int from = lastRange == null || ignoreRange ? 0 : Integer.parseInt(lastRange.replaceAll("\\D", ""));
			if (from > 0) ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
			ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
			// A partial reply gets 206 and Content-Range, otherwise 200; the length is the bytes
			// actually sent, e.g. 6000 from offset 4000.
			ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length - from);
			ex.getResponseBody().write(file, from, file.length - from);
		} else {
			byte[] out = ("答:" + ex.getRequestMethod() + " " + lastBody).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, out.length);
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toByteArray();
	}

	@Test
	public void getAndFormPostGiveStatusZeroAndTextBodyWithSessionCookie() throws Exception {
		RpcClientContext.getInstance().setCookies("PHPSESSID=abc123");
		Result get = new HttpTemplate().exchange(base + "/index.php?r=x");
		assertEquals(0, get.status);
		// A GET sends no body, so the echo ends at the space; status is 0 for this 200 reply, not
		// the HTTP code.
		assertEquals("答:GET ", get.object);
		assertEquals("PHPSESSID=abc123", lastCookie);

		HashMap<String, String> form = new HashMap<String, String>();
		form.put("content", "你好&a=b");
		Result post = new HttpTemplate().postForForm(base + "/index.php?r=y", form);
		assertEquals(0, post.status);
		// The form value is URL-encoded as UTF-8, so the & and = inside it become %26 and %3D
		// instead of splitting the field.
		assertEquals("答:POST content=%E4%BD%A0%E5%A5%BD%26a%3Db", post.object);
		assertEquals("答:POST 你好", new HttpTemplate().exchange(base + "/t", HttpMethod.POST, new HttpEntity("你好", new HttpHeaders())).object);

		// the HttpClient stack of old devices sends the session too
		new HttpComponentsClientHttpRequestFactory().createRequest(new URI(base + "/x"), HttpMethod.GET, new HttpEntity()).execute().close();
		assertEquals("PHPSESSID=abc123", lastCookie);
	}

	@Test
	public void serverErrorGivesItsStatusAndBody() {
		Result r = new HttpTemplate().exchange(base + "/fail");
		// A 500 reply keeps its HTTP code as status and still returns the body text.
		assertEquals(500, r.status);
		assertEquals("答:GET ", r.object);
	}

	@Test
	public void downloadSavesTheFileAndResumesFromAPartialOne() throws Exception {
		final long[] progress = new long[2];
		DataTransferListener listener = new DataTransferListener() {
			@Override
			public void notifyUpdate(long total, long done) {
				progress[0] = total;
				progress[1] = done;
			}
		};
		Result r = new HttpTemplate().download(base + "/file/a.mp4", listener);
		assertEquals(0, r.status);
		File saved = new File((String) r.object);
		assertTrue(saved.getName().endsWith(".mp4"));
		assertEquals(file.length, saved.length());
		// The last progress call reports every byte received.
		assertEquals(file.length, progress[1]);

		// a partial temp file of a second download is resumed with Range, or fetched whole by a server that ignores it
		Result first = new HttpTemplate().download(base + "/file/b.mp4", listener);
		for (boolean ignore : new boolean[] { false, true }) {
			ignoreRange = ignore;
			File done = new File((String) first.object);
			File temp = new File(done.getPath().replace(".mp4", ".tmp"));
			// Leaves a 4000-byte temp file in place of the deleted finished one and records it in
			// the HTTP cache table under the file's key, so the next download continues from byte
			// 4000.
			Files.write(temp.toPath(), java.util.Arrays.copyOf(file, 4000));
			done.delete();
			com.galrania.core.rpc.http.client.cache.HttpCacheDAO.getInstance().update(
					done.getName().replace(".mp4", ""), temp.getPath(), "true");
			Result resumed = new HttpTemplate().download(base + "/file/b.mp4", listener);
			// Both passes send the Range header; with ignoreRange the server replies 200 with the
			// whole file, and the result must still equal it byte for byte, so a full reply is not
			// appended to the partial data.
			assertEquals("bytes=4000-", lastRange);
			assertEquals(0, resumed.status);
			assertTrue(java.util.Arrays.equals(file, Files.readAllBytes(new File((String) resumed.object).toPath())));
		}
	}
}
