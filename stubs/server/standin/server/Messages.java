/* Part of the stand-in API server: the messages one account sends another (SEND_MESSAGE), kept
 * until the receiver's app fetches them (MESSAGE), which delivers each once. A file uploaded over
 * FTP (its path in uploadUrl) is handed on as its address on this server, a photo's also as its
 * thumbnail. */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messages {
	private final EduServer server;
	/** Every message sent, in order; each with the receiver's id and whether it was delivered. */
	private final List<JSONObject> sent = new ArrayList<JSONObject>();
	private int nextId = 5000;

	Messages(EduServer server) {
		this.server = server;
		server.register("SEND_MESSAGE", this::send);
		server.register("MESSAGE", this::fetch);
	}

	private synchronized JSONObject send(EduServer.Form form) throws Exception {
		Accounts.User from = server.accounts.byId(form.get("userId"));
		if (from == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		if (server.accounts.byId(form.get("receiverId")) == null) {
			return EduServer.reply(1003, "There is no such receiver.");
		}
		String msgId = String.valueOf(++nextId);
		JSONObject m = new JSONObject();
		m.put("msgId", msgId);
		m.put("to", form.get("receiverId"));
		m.put("receiverType", form.getInt("receiverType", 1));
		m.put("userId", from.userId);
		m.put("nickName", from.nickName);
		m.put("picUrl", from.picUrl);
		m.put("content", form.get("content"));
		m.put("category", form.getInt("category", 0));
		String upload = form.get("uploadUrl");
		m.put("uploadUrl", upload);
		m.put("attachmentPic", server.uploaded(upload));
		m.put("thumbnails", form.getInt("category", 0) == 1 ? m.getString("attachmentPic") : "");
		m.put("questionId", form.get("questionId"));
		m.put("myLatitude", form.get("myLatitude"));
		m.put("myLongitude", form.get("myLongitude"));
		m.put("locationAddress", form.get("locationAddress"));
		m.put("sendTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		sent.add(m);
		return EduServer.reply(1, "Sent.").put("msgId", msgId);
	}

	/** Keeps a message (one pushed to the user "to") for the receiver's next fetch. */
	public synchronized void deliver(JSONObject m) {
		sent.add(m);
	}

	/** The messages sent to this user that it has not fetched yet; each is delivered once. */
	private synchronized JSONObject fetch(EduServer.Form form) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject m : sent) {
			if (m.getString("to").equals(form.get("userId")) && !m.optBoolean("delivered")) {
				m.put("delivered", true);
				list.put(m);
			}
		}
		return EduServer.reply(1, "ok").put("msglist", list);
	}

	/** The messages sent to that user so far (delivered or not), for the tests to read. */
	public synchronized List<JSONObject> sentTo(String userId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : sent) {
			if (m.getString("to").equals(userId)) {
				found.add(m);
			}
		}
		return found;
	}
}
