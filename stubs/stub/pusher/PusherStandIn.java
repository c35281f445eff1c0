/*
 * Stand-in for the push platform ("pusher") that the galrania push SDK (com.galrania.sdk) talks to. HTTP: the routes
 * under /pusher/ (AppConstant.galraniaWeb + "ws/..."), URL-encoded form POSTs (each pair split at
 * its first '='), answered from an in-memory store seeded from pusher-data.json: what one call changes the next call
 * shows. Socket: a server on a free loopback port, the address that ws/device/add hands out. Frames are
 * [length int32 BE][cmd int32][ack int32][UTF-8 JSON]; a 1-byte frame is a heartbeat. A login (cmd 1,
 * {"appkey","deviceToken"}) is answered with the same cmd, ack and body, which completes the client's command;
 * push(id) sends cmd 2, ack 0, {"pushMessageId":id} to every logged-in socket.
 */
package stub.pusher;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StandIns;
import stub.platform.PlatformStandIn;

public class PusherStandIn {
	private static final String OK = "{\"body\":{\"status\":\"ok\"}}";

	/** The whole state: the data file's JSON, changed in place by the routes. */
	static JSONObject store;
	private static ServerSocket server;
	/** Open socket connections -> the device token each logged in with (null until it logs in). */
	private static final Map<Socket, String> sockets = new LinkedHashMap<Socket, String>();

	public static synchronized void reset() {
		try {
			InputStream in = PusherStandIn.class.getResourceAsStream("/stub/pusher/pusher-data.json");
			byte[] b = in != null ? PlatformStandIn.readAll(in) : Files.readAllBytes(Paths.get("stubs/stub/pusher/pusher-data.json"));
			store = new JSONObject(new String(b, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("pusher-data.json", e);
		}
	}

	public static synchronized void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().endsWith("/services/v2/upload")) { Uploads.handle(ex); return; }
		if (store == null) {
			reset();
		}
		Map<String, String> p = PlatformStandIn.form(new String(PlatformStandIn.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		String body;
		try {
			body = route(ex.getRequestURI().getPath().substring("/pusher/".length()), p);
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		StandIns.send(ex, body == null ? 404 : 200, "text/html; charset=UTF-8",
				(body == null ? "{\"error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8));
	}

	/** The answer of one route, or null for an unknown route or message. */
	static String route(String route, Map<String, String> p) throws Exception {
		String token = arg(p, "body.deviceToken");
		switch (route) {
		case "ws/device/add": {
			JSONArray devices = store.getJSONArray("devices");
			for (int i = devices.length() - 1; i >= 0; i--) {
				if (devices.getJSONObject(i).getString("deviceToken").equals(token)) {
					devices.remove(i);
				}
			}
			devices.put(fields(p));
			return new JSONObject().put("body", new JSONObject().put("ip", "127.0.0.1").put("port", socketPort())).toString();
		}
		case "ws/device/upload":
			store.getJSONArray("deviceInfos").put(fields(p));
			return OK;
		case "ws/customer/actionUpload":
			store.getJSONArray("actions").put(fields(p));
			return OK;
		case "ws/push/getSetting":
			return new JSONObject().put("body", setting(token)).toString();
		case "ws/push/setSetting":
			setting(token).put(arg(p, "body.pushSettingKey"), Boolean.parseBoolean(arg(p, "body.pushSettingValue")));
			return OK;
		case "ws/push/setSpan":
			setting(token).put("from", arg(p, "body.from")).put("to", arg(p, "body.to"));
			return OK;
		case "ws/push/getMessage": {
			JSONArray messages = store.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				if (messages.getJSONObject(i).getString("id").equals(arg(p, "body.pushMessageId"))) {
					return new JSONObject().put("body", new JSONObject().put("content", messages.getJSONObject(i).getString("content"))).toString();
				}
			}
			return null;
		}
		default:
			return null;
		}
	}

	/** The form's pairs as a JSON object, each name without its "header."/"body." part. */
	static JSONObject fields(Map<String, String> p) throws Exception {
		JSONObject o = new JSONObject();
		for (Map.Entry<String, String> e : p.entrySet()) {
			o.put(e.getKey().substring(e.getKey().indexOf('.') + 1), e.getValue());
		}
		return o;
	}

	/** The push settings of one device, the default ones until it changes them. */
	static JSONObject setting(String token) throws Exception {
		JSONObject settings = store.getJSONObject("settings");
		if (!settings.has(token)) {
			settings.put(token, new JSONObject(store.getJSONObject("defaultSetting").toString()));
		}
		return settings.getJSONObject(token);
	}

	static String arg(Map<String, String> p, String name) {
		return p.containsKey(name) ? p.get(name) : "";
	}

	/** The socket server's port, the server started on first use. */
	static synchronized int socketPort() throws IOException {
		if (server == null) {
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			daemon(() -> {
				try {
					for (;;) {
						Socket s = server.accept();
						synchronized (PusherStandIn.class) {
							sockets.put(s, null);
						}
						daemon(() -> serve(s));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			});
		}
		return server.getLocalPort();
	}

	/** Reads one connection's frames until it closes: a login is answered, anything else (heartbeats) is taken. */
	static void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			for (;;) {
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				ByteBuffer b = ByteBuffer.wrap(payload);
				if (payload.length >= 8 && b.getInt() == 1) {
					int ack = b.getInt();
					String json = new String(payload, 8, payload.length - 8, StandardCharsets.UTF_8);
					synchronized (PusherStandIn.class) {
						sockets.put(s, new JSONObject(json).optString("deviceToken"));
					}
					write(s, 1, ack, json);
				}
			}
		} catch (Exception e) {
			synchronized (PusherStandIn.class) {
				sockets.remove(s);
				PusherStandIn.class.notifyAll();
			}
		}
	}

	static void write(Socket s, int cmd, int ack, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		synchronized (s) {
			s.getOutputStream().write(ByteBuffer.allocate(12 + body.length).putInt(8 + body.length).putInt(cmd).putInt(ack).put(body).array());
			s.getOutputStream().flush();
		}
	}

	/** Pushes a stored message (cmd 2, ack 0, {"pushMessageId":id}) to every logged-in socket; returns how many. */
	public static synchronized int push(String messageId) {
		int n = 0;
		for (Map.Entry<Socket, String> e : sockets.entrySet()) {
			try {
				if (e.getValue() != null) {
					write(e.getKey(), 2, 0, new JSONObject().put("pushMessageId", messageId).toString());
					n++;
				}
			} catch (Exception ignored) {
				// closed: its reader drops it
			}
		}
		return n;
	}

	/** The device tokens of the sockets logged in now. */
	public static synchronized List<String> loggedIn() {
		List<String> l = new ArrayList<String>();
		for (String token : sockets.values()) {
			if (token != null) {
				l.add(token);
			}
		}
		return l;
	}

	/** Cuts every socket connection with a reset, as a lost network does; the devices have to log in again. */
	public static synchronized void drop() throws Exception {
		for (Socket s : sockets.keySet()) {
			s.setSoLinger(true, 0);
			s.close();
		}
		// the reset goes out once the socket's reader has let go of it (at most 5 s)
		for (int i = 0; i < 50 && !sockets.isEmpty(); i++) {
			PusherStandIn.class.wait(100);
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "pusher");
		t.setDaemon(true);
		t.start();
	}
}
