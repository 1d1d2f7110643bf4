/* Part of the stand-in API server: who follows whom among the registered accounts, and the friend
 * actions built on it: the four friend lists of a user (all, I follow, follow me, mutual) with their
 * changes since the app's last refresh, a user's profile, follow and unfollow, the search for
 * people, and adding and removing friends. */
package standin.server;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends {
	/** The lists of a user, by the app's attentionType. */
	private static final int ALL = 0, I_FOLLOW = 1, FOLLOW_ME = 2, MUTUAL = 3;

	/** One friend leaving one user's list, for the "delete" of the next refresh. */
	private static class Removal {
		final String owner, friend, time;
		final int list;

		Removal(String owner, int list, String friend, String time) {
			this.owner = owner;
			this.list = list;
			this.friend = friend;
			this.time = time;
		}
	}

	private final EduServer server;
	/** "follower>followed" of each follow. */
	private final java.util.Set<String> follows = new java.util.HashSet<String>();
	/** "owner/list/friend" of each list member, with the time it entered that list. */
	private final Map<String, String> entered = new HashMap<String, String>();
	private final List<Removal> removals = new ArrayList<Removal>();
	private long lastStamp;

	Friends(EduServer server) {
		this.server = server;
		server.register("GET_FRIENDS_MEMBER_LIST_REFRESH", this::refresh);
		server.register("GET_FRIENDS_MEMBER_LIST_LOADMORE", this::loadMore);
		server.register("GET_USERINFO", this::userInfo);
		server.register("SET_ATTENTION_EDU", this::setAttention);
		server.register("SEARCH_FRIENDS_EDU", this::search);
		server.register("FRIENDS_ADD_DEL_EDU", this::addOrDelete);
	}

	/** Makes one account follow another or stop (for the tests' set-up); false if either is unknown. */
	public synchronized boolean setFollow(String followerId, String followedId, boolean follow) {
		if (server.accounts.byId(followerId) == null || server.accounts.byId(followedId) == null || followerId.equals(followedId)) {
			return false;
		}
		change(followerId, followedId, follow);
		return true;
	}

	public synchronized boolean follows(String followerId, String followedId) {
		return follows.contains(followerId + ">" + followedId);
	}

	/**
	 * A time stamp (yyyyMMddHHmmssSSS, UTC: the app changes the default time zone) later than any
	 * given before, so list times order strictly.
	 */
	private String stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(new Date(lastStamp));
	}

	private boolean member(String owner, int list, String friend) {
		boolean out = follows(owner, friend), in = follows(friend, owner);
		switch (list) {
		case I_FOLLOW:
			return out;
		case FOLLOW_ME:
			return in;
		case MUTUAL:
			return out && in;
		default:
			return out || in;
		}
	}

	/** Adds or removes the follow a>b, and records which lists of a and b each other entered or left. */
	private void change(String a, String b, boolean follow) {
		boolean[] before = memberships(a, b);
		if (follow) {
			follows.add(a + ">" + b);
		} else {
			follows.remove(a + ">" + b);
		}
		boolean[] after = memberships(a, b);
		String time = stamp();
		for (int i = 0; i < before.length; i++) {
			String owner = i < 4 ? a : b, friend = i < 4 ? b : a;
			String key = owner + "/" + (i % 4) + "/" + friend;
			if (!before[i] && after[i]) {
				entered.put(key, time);
			} else if (before[i] && !after[i]) {
				entered.remove(key);
				removals.add(new Removal(owner, i % 4, friend, time));
			}
		}
	}

	private boolean[] memberships(String a, String b) {
		boolean[] m = new boolean[8];
		for (int list = 0; list < 4; list++) {
			m[list] = member(a, list, b);
			m[4 + list] = member(b, list, a);
		}
		return m;
	}

	/** The members of a user's list entered after the given time (all for ""), oldest first. */
	private List<Map.Entry<String, String>> members(String owner, int list, String after) {
		List<Map.Entry<String, String>> found = new ArrayList<Map.Entry<String, String>>();
		String prefix = owner + "/" + list + "/";
		for (Map.Entry<String, String> e : entered.entrySet()) {
			if (e.getKey().startsWith(prefix) && e.getValue().compareTo(after) > 0) {
				found.add(new java.util.AbstractMap.SimpleEntry<String, String>(e.getKey().substring(prefix.length()), e.getValue()));
			}
		}
		found.sort((x, y) -> x.getValue().compareTo(y.getValue()));
		return found;
	}

	/** The ids that left a user's list after the given time and are not back in it. */
	private JSONArray deleted(String owner, int list, String after) {
		JSONArray ids = new JSONArray();
		if (after.isEmpty()) {
			return ids;
		}
		java.util.Set<String> seen = new java.util.LinkedHashSet<String>();
		for (Removal r : removals) {
			if (r.owner.equals(owner) && r.list == list && r.time.compareTo(after) > 0 && !member(owner, list, r.friend)) {
				seen.add(r.friend);
			}
		}
		for (String id : seen) {
			ids.put(id);
		}
		return ids;
	}

	private JSONObject row(String friendId, String time) throws Exception {
		Accounts.User u = server.accounts.byId(friendId);
		JSONObject json = new JSONObject();
		json.put("id", u.userId);
		json.put("nickName", encode(u.nickName));
		json.put("picUrl", u.picUrl);
		json.put("mobile", u.mobile);
		json.put("email", u.email);
		json.put("createtime", time);
		json.put("updatetime", time);
		return json;
	}

	/** The changes to a list since the app's lastRefreshTime: who entered it ("list") and who left ("delete"). */
	private synchronized JSONObject refresh(EduServer.Form form) throws Exception {
		String owner = form.get("userId");
		if (server.accounts.byId(owner) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		int list = form.getInt("attentionType", ALL);
		String since = time(form, "lastRefreshTime");
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, String> m : members(owner, list, since)) {
			rows.put(row(m.getKey(), m.getValue()));
		}
		return EduServer.reply(1, "ok").put("list", rows).put("delete", deleted(owner, list, since)).put("lastRefreshTime", stamp());
	}

	/**
	 * The next page of a list: the pageSize members that entered it after endTime (the latest time
	 * the app holds; none: from the start), oldest first, with who left it since lastRefreshTime.
	 * The refresh time given stays the app's, so its next refresh still gets every change since.
	 */
	private synchronized JSONObject loadMore(EduServer.Form form) throws Exception {
		String owner = form.get("userId");
		if (server.accounts.byId(owner) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		int list = form.getInt("attentionType", ALL);
		int pageSize = form.getInt("pageSize", 15);
		String since = time(form, "lastRefreshTime");
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, String> m : members(owner, list, time(form, "endTime"))) {
			if (rows.length() == pageSize) {
				break;
			}
			rows.put(row(m.getKey(), m.getValue()));
		}
		return EduServer.reply(1, "ok").put("list", rows).put("delete", deleted(owner, list, since))
				.put("lastRefreshTime", since.isEmpty() ? stamp() : since);
	}

	/** A user's profile as the asking user sees it: counts and whether the asker follows them. */
	private synchronized JSONObject userInfo(EduServer.Form form) throws Exception {
		String asker = form.get("userId");
		Accounts.User u = server.accounts.byId(form.get("searchUserId"));
		if (u == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		int fans = 0, attentions = 0;
		for (String f : follows) {
			fans += f.endsWith(">" + u.userId) ? 1 : 0;
			attentions += f.startsWith(u.userId + ">") ? 1 : 0;
		}
		JSONObject info = new JSONObject();
		info.put("nickName", encode(u.nickName));
		info.put("picUrl", u.picUrl);
		info.put("mobile", u.mobile);
		info.put("email", u.email);
		info.put("fans", fans);
		info.put("attentions", attentions);
		info.put("isAttentions", follows(asker, u.userId) ? 1 : 0);
		return EduServer.reply(1, "ok").put("userInfo", info);
	}

	/** Follows (ifCancel 2) or unfollows (ifCancel 1) a user. */
	private synchronized JSONObject setAttention(EduServer.Form form) throws Exception {
		String userId = form.get("userId"), other = form.get("attentionId");
		if (server.accounts.byId(userId) == null || server.accounts.byId(other) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		if (userId.equals(other)) {
			return EduServer.reply(1004, "You cannot follow yourself.");
		}
		int ifCancel = form.getInt("ifCancel", 0);
		if (ifCancel == 1) {
			change(userId, other, false);
			return EduServer.reply(1, "Unfollowed.");
		} else if (ifCancel == 2) {
			change(userId, other, true);
			return EduServer.reply(1, "Followed.");
		}
		return EduServer.reply(0, "ifCancel must be 1 or 2.");
	}

	/** The other accounts whose account or nick name holds the keyword, by page. */
	private synchronized JSONObject search(EduServer.Form form) throws Exception {
		String userId = form.get("userId");
		String keyword = form.get("keyword").trim().toLowerCase();
		int page = Math.max(1, form.getInt("curPage", 1));
		int pageSize = Math.max(1, form.getInt("pageSize", 15));
		List<Accounts.User> found = new ArrayList<Accounts.User>();
		for (Accounts.User u : server.accounts.all()) {
			if (!u.userId.equals(userId) && (u.account.toLowerCase().contains(keyword) || u.nickName.toLowerCase().contains(keyword))) {
				found.add(u);
			}
		}
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
			Accounts.User u = found.get(i);
			rows.put(new JSONObject().put("userId", u.userId).put("nickName", encode(u.nickName)).put("email", u.email)
					.put("mobile", u.mobile).put("picUrl", u.picUrl));
		}
		return EduServer.reply(1, "ok").put("friendList", rows);
	}

	/** type 1: the user follows each of the ids; type 2: no follow is left either way between them. */
	private synchronized JSONObject addOrDelete(EduServer.Form form) throws Exception {
		String userId = form.get("userId");
		if (server.accounts.byId(userId) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		Map<String, Boolean> ids = new LinkedHashMap<String, Boolean>();
		for (String id : form.get("friendId").split(",")) {
			if (server.accounts.byId(id.trim()) == null || id.trim().equals(userId)) {
				return EduServer.reply(1003, "There is no such friend: " + id);
			}
			ids.put(id.trim(), true);
		}
		String type = form.get("type");
		if (!type.equals("1") && !type.equals("2")) {
			return EduServer.reply(0, "type must be 1 or 2.");
		}
		for (String id : ids.keySet()) {
			if (type.equals("1")) {
				change(userId, id, true);
			} else {
				change(userId, id, false);
				change(id, userId, false);
			}
		}
		return EduServer.reply(1, type.equals("1") ? "Added." : "Removed.");
	}

	/** A time the app sent; "" when it had none (it sends a missing one as "null"). */
	private static String time(EduServer.Form form, String key) {
		String value = form.get(key).trim();
		return value.equals("null") ? "" : value;
	}

	/** Text fields go URL-encoded, as the app decodes them once more. */
	private static String encode(String text) throws Exception {
		return URLEncoder.encode(text == null ? "" : text, "UTF-8");
	}
}
