/* Part of the stand-in API server: pushed messages (seed stubs/server/seed/push.json). A push
 * channel (pushChannels) has its messages, oldest first; publish() adds one now and hands it to
 * every account as a type-5 message for its next MESSAGE fetch. GET_PUSH_MSG_EDU gives a channel's
 * messages newest first: type 2 those older than minMsgId (all when none), pageSize of them; type 1
 * the newest size of them (the unread ones). send() hands an account one of the other pushes: 6 the
 * whole-site offer (pushOffers), 7 and 8 a paper of papers.json, 9 a video of catalog.json, each
 * from its sender (pushSenders). */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Push {
	/** What BUY_CART is sent for the whole-site offer. */
	public static final String WHOLE_SITE = "AllMoneyProduct";

	private final EduServer server;
	/** The channels by id, and each one's messages, oldest first. */
	private final Map<String, JSONObject> channels = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> posts = new LinkedHashMap<String, List<JSONObject>>();
	private int nextId = 700000;

	Push(EduServer server) throws Exception {
		this.server = server;
		JSONArray seeded = server.seedList("pushChannels");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject c = seeded.getJSONObject(i);
			channels.put(c.getString("userId"), c);
			posts.put(c.getString("userId"), new ArrayList<JSONObject>());
			JSONArray messages = c.getJSONArray("messages");
			for (int j = 0; j < messages.length(); j++) {
				post(c, messages.getJSONObject(j).getString("msg"), messages.getJSONObject(j).getString("sendTime"));
			}
		}
		server.register("GET_PUSH_MSG_EDU", this::list);
	}

	/** The whole-site offer's price. */
	public String offerPrice() {
		return server.seedList("pushOffers").optJSONObject(0).optString("price");
	}

	private synchronized JSONObject post(JSONObject channel, String text, String sendTime) throws Exception {
		JSONObject m = new JSONObject().put("msgId", String.valueOf(++nextId)).put("receiverType", 5).put("userId", channel.getString("userId"))
				.put("nickName", channel.getString("nickName")).put("picUrl", server.fileUrl("teacher.png")).put("msg", text).put("category", 0)
				.put("attachmentPic", "").put("sendTime", sendTime);
		posts.get(channel.getString("userId")).add(m);
		return m;
	}

	/** The channel sends a message now: every account gets it with its next MESSAGE fetch. */
	public void publish(String channelId, String text) throws Exception {
		JSONObject m = post(channels.get(channelId), text, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		for (Accounts.User user : server.accounts.all()) {
			server.messages.deliver(new JSONObject(m.toString()).put("content", text).put("to", user.userId));
		}
	}

	/** Hands the account's user a push of type 6 (the offer), 7 or 8 (the paper ref) or 9 (the video ref). */
	public void send(String userId, int type, String ref) throws Exception {
		JSONObject from = server.seedList("pushOffers").getJSONObject(0);
		for (int i = 0; type != 6 && i < server.seedList("pushSenders").length(); i++) {
			if (server.seedList("pushSenders").getJSONObject(i).getInt("type") == type) {
				from = server.seedList("pushSenders").getJSONObject(i);
			}
		}
		JSONObject m = new JSONObject(from.toString()).put("msgId", String.valueOf(++nextId)).put("receiverType", type).put("to", userId)
				.put("picUrl", server.fileUrl("teacher.png")).put("category", 0).put("sendTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		JSONArray papers = server.seedList("papers");
		for (int i = 0; type != 9 && i < papers.length(); i++) {
			if (papers.getJSONObject(i).getString("testPaperId").equals(ref)) {
				// a paper to do (TestingPaperActivity): videoType 2
				m.put("contentId", ref).put("content", papers.getJSONObject(i).getString("testPaperTitle")).put("videoType", "2");
			}
		}
		JSONObject video = type == 9 ? server.catalog.video(ref) : null;
		if (video != null) {
			m.put("contentId", ref).put("content", video.getString("videoTitle")).put("attachmentPic", server.fileUrl("video.png"))
					.put("videoType", String.valueOf(video.getInt("category")));
		}
		server.messages.deliver(m);
	}

	/** GET_PUSH_MSG_EDU: the channel's messages, newest first; type 2 a page older than minMsgId, type 1 the newest size. */
	private synchronized JSONObject list(EduServer.Form form) throws Exception {
		List<JSONObject> all = posts.get(form.get("receviceId"));
		if (all == null) {
			return EduServer.reply(0, "There is no such channel.");
		}
		boolean older = "2".equals(form.get("type"));
		long below = form.getLong("minMsgId", Long.MAX_VALUE);
		int count = older ? form.getInt("pageSize", 15) : form.getInt("size", 0);
		JSONArray rows = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && rows.length() < count; i--) {
			if (!older || Long.parseLong(all.get(i).getString("msgId")) < below) {
				rows.put(all.get(i));
			}
		}
		return EduServer.reply(1, "ok").put("msglist", rows);
	}
}
