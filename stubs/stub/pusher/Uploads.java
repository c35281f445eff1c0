/*
 * Stand-in for the push platform's file upload, AppConstant.galraniaWeb + "/services/v2/upload" (the SDK's
 * ImageManager.uploadImage through SmartFileUploadRequest): a raw POST of one digit, the file's 32-char key, then the
 * file's bytes from an offset. '0' starts the file anew, '1' adds to what is kept; a '1' without bytes asks how much is
 * kept (200 with that count, 204 when nothing). The files are kept by key; an upload is answered with the key and size.
 */
package stub.pusher;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.StandIns;
import stub.platform.PlatformStandIn;

public class Uploads {
	/** The kept files by key. */
	public static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static synchronized void handle(HttpExchange ex) throws IOException {
		byte[] in = PlatformStandIn.readAll(ex.getRequestBody());
		String key = new String(in, 1, 32, StandardCharsets.US_ASCII);
		byte[] kept = in[0] == '1' && files.containsKey(key) ? files.get(key) : new byte[0];
		if (in[0] == '1' && in.length == 33) {
			StandIns.send(ex, kept.length == 0 ? 204 : 200, "text/html; charset=UTF-8",
					(kept.length == 0 ? "" : String.valueOf(kept.length)).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file = Arrays.copyOf(kept, kept.length + in.length - 33);
		System.arraycopy(in, 33, file, kept.length, in.length - 33);
		files.put(key, file);
		StandIns.send(ex, 200, "text/html; charset=UTF-8",
				("{\"body\":{\"key\":\"" + key + "\",\"size\":" + file.length + "}}").getBytes(StandardCharsets.UTF_8));
	}
}
