/* Part of the stand-in API server: the video files to download (the catalogue's files) in the
 * download format the app's player reads (CssDesWithHandler): a 4-byte length, that many bytes of
 * the file's head DES-encrypted with the key the app holds, then the rest of the file as it is.
 * Each file's plain content is made from its name, and the served file keeps the size the seed
 * gives. It records the ranges the downloads ask for; a test may hold a file's next ranged
 * download after some bytes until it lets it go. */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Downloads {
	/** The key the app's CssDesWithHandler holds; DES takes its first 8 bytes. */
	private static final byte[] KEY = java.util.Arrays.copyOf("YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8), 8);
	/** The plain head that is encrypted: 60 bytes, 64 once padded, so the file grows by 8 bytes with the length. */
	private static final int HEAD = 60;

	private final Map<String, byte[]> plain = new HashMap<String, byte[]>();
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	/** The ranged requests of the files, in order: "name bytes=from-". */
	public final List<String> ranges = new CopyOnWriteArrayList<String>();
	private String held;
	private int heldAfter;
	private CountDownLatch gate;

	Downloads(EduServer server) throws Exception {
		JSONArray videos = server.seedList("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONArray files = videos.getJSONObject(i).getJSONArray("files");
			for (int j = 0; j < files.length(); j++) {
				JSONObject f = files.getJSONObject(j);
				String name = f.getString("name");
				byte[] content = new byte[f.getInt("size") - 8];
				byte[] label = (name + " ").getBytes(StandardCharsets.UTF_8);
				for (int k = 0; k < content.length; k++) {
					content[k] = (byte) (label[k % label.length] + k / label.length);
				}
				plain.put(name, content);
				served.put(name, encrypt(content));
				server.putFile(name, served.get(name));
			}
		}
	}

	private static byte[] encrypt(byte[] content) throws Exception {
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
		byte[] head = des.doFinal(content, 0, HEAD);
		return ByteBuffer.allocate(4 + head.length + content.length - HEAD).putInt(head.length).put(head)
				.put(content, HEAD, content.length - HEAD).array();
	}

	/** The file before encryption. */
	public byte[] plain(String name) {
		return plain.get(name);
	}

	/** The file as served. */
	public byte[] served(String name) {
		return served.get(name);
	}

	/** Holds the next ranged download of that file after that many bytes, until release(). */
	public synchronized void hold(String name, int after) {
		held = name;
		heldAfter = after;
		gate = new CountDownLatch(1);
	}

	/** Lets the held download go on. */
	public synchronized void release() {
		gate.countDown();
	}

	/** Records a ranged request; sends its part itself (true) when it is the held one. */
	boolean send(HttpExchange ex, String name, String range, String type, byte[] part) throws java.io.IOException {
		ranges.add(name + " " + range);
		CountDownLatch wait;
		int after;
		synchronized (this) {
			if (!name.equals(held)) {
				return false;
			}
			held = null;
			wait = gate;
			after = Math.min(heldAfter, part.length);
		}
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(206, part.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(part, 0, after);
			out.flush();
			try {
				wait.await();
			} catch (InterruptedException e) {
				throw new java.io.IOException(e);
			}
			out.write(part, after, part.length - after);
		}
		return true;
	}
}
