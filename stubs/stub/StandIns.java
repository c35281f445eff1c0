/*
 * Stand-ins for the servers the app talks to over HTTP: one in-process HTTP server on a free loopback port, made the
 * JVM's HTTP proxy, so every http:// request of the app (whatever host it names) arrives here with its full URL.
 * r=... queries go to the learning-platform stand-in, paths under /pusher/ to the push platform, and any other URL is
 * a file under the platform's basePath.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;

import stub.platform.PlatformStandIn;
import stub.pusher.PusherStandIn;

public class StandIns {
	private static HttpServer server;

	/** Starts the server once (later calls reuse it) and points http.proxyHost/http.proxyPort at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", StandIns::dispatch);
			// started from a daemon thread, so that its dispatcher thread (which inherits that) does not keep the JVM alive
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		return Integer.parseInt(port);
	}

	/** Reloads the stand-ins' stores from their data files. */
	public static void reset() {
		PlatformStandIn.reset();
		PusherStandIn.reset();
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String query = uri.getRawQuery();
		if (query != null && (query.startsWith("r=") || query.contains("&r="))) {
			PlatformStandIn.handle(ex);
		} else if (uri.getPath().startsWith("/pusher/")) {
			PusherStandIn.handle(ex);
		} else {
			PlatformStandIn.file(ex);
		}
	}

	public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
