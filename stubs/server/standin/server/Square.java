/* Part of the stand-in API server: the square tab. Its options and items (videos, articles with
 * their pages, courses) come from seed/square.json; it pages an option's list by the largest rank
 * the app holds (maxRank; its time keys name the newest item it holds, not a page), names the
 * items withdrawn since the app's last refresh, counts reads, keeps the comments on each item
 * (counted in commentHits) and takes course registrations. */
package standin.server;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Square {
	/** The largest rank the app sends when it holds nothing of an option (VideoSquareResolver.queryMaxRank). */
	private static final int NOTHING_HELD = Integer.MAX_VALUE;
	private static final int PAGE_SIZE = 15;

	private final EduServer server;
	/** The items by contentId, each with the server time (ms) of its last change in "changedAt". */
	private final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	/** Withdrawn items: contentId and optionId by the server time (ms) of the withdrawal. */
	private final List<String[]> withdrawn = new ArrayList<String[]>();
	private final Map<String, List<JSONObject>> comments = new LinkedHashMap<String, List<JSONObject>>();
	/** Course registrations: the order id by "name/phone". */
	private final Map<String, String> registrations = new LinkedHashMap<String, String>();
	private int nextCommentId = 7000;
	private int nextOrderId = 880000;

	Square(EduServer server) throws Exception {
		this.server = server;
		long now = System.currentTimeMillis();
		JSONArray seeded = server.seedList("squareItems");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject item = seeded.getJSONObject(i);
			item.put("changedAt", now);
			items.put(item.getString("contentId"), item);
			if (item.getInt("category") == 1) {
				server.putFile("square-" + item.getString("contentId") + ".mp4", new byte[2048]);
			}
		}
		server.register("GET_SQUARE_OPTIONS", form -> EduServer.reply(1, "ok").put("list", server.seedList("squareOptions")));
		server.register("GET_SQUARE_LIST_REFRESH", this::refresh);
		server.register("GET_SQUARE_LIST_LOADMORE", this::loadmore);
		server.register("GET_SQUARE_DETAIL", this::detail);
		server.register("GET_COMMENTLIST", this::commentList);
		server.register("COMMENT_ADD", this::addComment);
		server.register("USER_NAME_PHONE", this::register);
	}

	/** Withdraws an item from the square, as the site's editors do; the apps learn it from the delete lists. */
	/** A square video as the player asks for it (GET_PLAYURL): free, with its one file; null for other items. */
	synchronized JSONObject video(String contentId) throws Exception {
		JSONObject item = items.get(contentId);
		if (item == null || item.getInt("category") != 1) {
			return null;
		}
		JSONObject file = new JSONObject().put("name", "square-" + contentId + ".mp4").put("size", 2048);
		return new JSONObject().put("videoId", contentId).put("price", "").put("files", new JSONArray().put(file));
	}

	public synchronized void withdraw(String contentId) throws Exception {
		JSONObject item = items.remove(contentId);
		if (item != null) {
			withdrawn.add(new String[] { contentId, item.getString("optionId"), String.valueOf(System.currentTimeMillis()) });
		}
	}

	/** The items of the option the app holds (ranks up to maxRank) that changed since its last refresh; the first page if it holds none. */
	private synchronized JSONObject refresh(EduServer.Form form) throws Exception {
		long since = form.getLong("lastRefreshTime", 0);
		int maxRank = form.getInt("maxRank", NOTHING_HELD);
		JSONArray list = new JSONArray();
		for (JSONObject item : byRank(form.get("optionId"))) {
			if (maxRank == NOTHING_HELD ? list.length() < PAGE_SIZE : item.getInt("sortrank") <= maxRank && item.getLong("changedAt") > since) {
				list.put(listItem(item));
			}
		}
		return listReply(form, list, since);
	}

	/** The next pageSize items of the option after the rank the app holds (from the first if it holds none). */
	private synchronized JSONObject loadmore(EduServer.Form form) throws Exception {
		long since = form.getLong("lastRefreshTime", 0);
		int maxRank = form.getInt("maxRank", NOTHING_HELD);
		int pageSize = form.getInt("pageSize", PAGE_SIZE);
		JSONArray list = new JSONArray();
		for (JSONObject item : byRank(form.get("optionId"))) {
			if ((maxRank == NOTHING_HELD || item.getInt("sortrank") > maxRank) && list.length() < pageSize) {
				list.put(listItem(item));
			}
		}
		return listReply(form, list, since);
	}

	/** The reply of both list actions: the list, the option's items withdrawn since the app's last refresh, and the new refresh time. */
	private JSONObject listReply(EduServer.Form form, JSONArray list, long since) throws Exception {
		JSONArray delete = new JSONArray();
		for (String[] w : withdrawn) {
			if (w[1].equals(form.get("optionId")) && Long.parseLong(w[2]) >= since) {
				delete.put(w[0]);
			}
		}
		return EduServer.reply(1, "ok").put("list", list).put("delete", delete).put("lastRefreshTime", String.valueOf(System.currentTimeMillis()));
	}

	private List<JSONObject> byRank(String optionId) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : items.values()) {
			if (item.getString("optionId").equals(optionId)) {
				found.add(item);
			}
		}
		found.sort((a, b) -> Integer.compare(a.optInt("sortrank"), b.optInt("sortrank")));
		return found;
	}

	private JSONObject listItem(JSONObject item) throws Exception {
		JSONObject json = new JSONObject();
		json.put("contentId", item.getString("contentId"));
		json.put("optionId", item.getString("optionId"));
		json.put("category", item.getInt("category"));
		json.put("sortrank", item.getInt("sortrank"));
		json.put("contentTitle", item.getString("contentTitle"));
		json.put("contentDesc", item.getString("contentDesc"));
		json.put("picUrl", server.fileUrl(item.getString("picUrl")));
		json.put("sumtime", item.optString("sumtime"));
		json.put("htmlUrl", item.has("htmlUrl") ? server.fileUrl(item.getString("htmlUrl")) : "");
		json.put("updateTime", item.getString("updateTime"));
		json.put("flag", "1");
		return json;
	}

	/** An item with its counters; each call is one more read. */
	private synchronized JSONObject detail(EduServer.Form form) throws Exception {
		JSONObject item = items.get(form.get("contentId"));
		if (item == null) {
			return EduServer.reply(0, "This item has been withdrawn.");
		}
		item.put("readHits", item.optInt("readHits") + 1);
		JSONObject json = listItem(item);
		json.put("result", 1);
		json.put("desc", "ok");
		json.put("publishTime", item.getString("updateTime"));
		json.put("readHits", item.getInt("readHits"));
		json.put("commentHits", commentsOn(item.getString("contentId")).size());
		json.put("shareHits", item.optInt("shareHits"));
		json.put("shareTitle", item.getString("contentTitle"));
		json.put("shareContent", item.getString("contentDesc") + (item.has("htmlUrl") ? " " + server.fileUrl(item.getString("htmlUrl")) : ""));
		return json;
	}

	/** The comments on that video, oldest first (also for the tests to read). */
	public synchronized List<JSONObject> commentsOn(String videoId) {
		List<JSONObject> list = comments.get(videoId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			comments.put(videoId, list);
		}
		return list;
	}

	/** A page of the comments on a video, newest first. */
	private synchronized JSONObject commentList(EduServer.Form form) throws Exception {
		List<JSONObject> all = commentsOn(form.get("videoId"));
		int pageSize = Math.max(1, form.getInt("pageSize", PAGE_SIZE));
		int first = (Math.max(1, form.getInt("curPage", 1)) - 1) * pageSize;
		JSONArray list = new JSONArray();
		for (int i = all.size() - 1 - first; i >= 0 && list.length() < pageSize; i--) {
			list.put(all.get(i));
		}
		return EduServer.reply(1, "ok").put("list", list);
	}

	/** A comment of the user on a video: text (category 0) or an uploaded voice clip (2, its upload path in uploadUrl, handed on as its address on this server). */
	private synchronized JSONObject addComment(EduServer.Form form) throws Exception {
		Accounts.User user = server.accounts.byId(form.get("userId"));
		if (user == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
		time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		JSONObject c = new JSONObject();
		c.put("commentId", String.valueOf(++nextCommentId));
		c.put("commenterId", user.userId);
		// text fields are decoded once more by the app after the whole reply
		c.put("commenterName", URLEncoder.encode(user.nickName == null ? "" : user.nickName, "UTF-8"));
		c.put("commenterPicUrl", user.picUrl);
		c.put("commentTime", time.format(new Date()));
		c.put("content", URLEncoder.encode(form.get("content"), "UTF-8"));
		c.put("attachmentType", form.getInt("category", 0));
		String upload = form.get("uploadUrl");
		c.put("uploadUrl", upload);
		c.put("attachmentPic", server.uploaded(upload));
		commentsOn(form.get("videoId")).add(c);
		return EduServer.reply(1, "Your comment is posted.");
	}

	/** A course registration: an order id for a new name and phone, refused if they registered already. */
	private synchronized JSONObject register(EduServer.Form form) throws Exception {
		String key = form.get("userName") + "/" + form.get("userPhone");
		if (registrations.containsKey(key)) {
			return EduServer.reply(0, "This name and phone number are registered already.");
		}
		String orderId = String.valueOf(++nextOrderId);
		registrations.put(key, orderId);
		return EduServer.reply(1, "ok").put("orderid", orderId);
	}
}
