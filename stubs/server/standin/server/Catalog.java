/* Part of the stand-in API server: the education catalogue (seed stubs/server/seed/catalog.json)
 * and its actions: the category trees, the video lists (latest, by category, by teacher; paged by
 * rank), the teachers, what a user may play (GET_PLAYURL), the player's extend info (anchors,
 * play history, points), knowledge points with their question files and the worked examples.
 * A video's files are served by Downloads, with the sizes the seed gives them. */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Catalog {
	/** What the app's caches send as maxRank when they hold no row yet. */
	private static final long NO_RANK = Integer.MAX_VALUE;
	private static final int PAGE_SIZE = 15;

	private final EduServer server;
	private final Map<String, JSONObject> videos = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> teachers = new LinkedHashMap<String, JSONObject>();
	/** The question files this server holds (knowledge points', examples'). */
	private final Set<String> questionFiles = new HashSet<String>();
	/** Play history and wrong anchors, by "userId/videoId". */
	private final Map<String, JSONObject> played = new HashMap<String, JSONObject>();

	Catalog(EduServer server) throws Exception {
		this.server = server;
		for (JSONObject v : list(server.seedList("videos"))) {
			videos.put(v.getString("videoId"), v);
		}
		for (JSONObject t : list(server.seedList("teachers"))) {
			teachers.put(t.getString("teacherId"), t);
		}
		for (JSONObject k : list(server.seedList("knowledgePoints"))) {
			putQuestions("knowledge-" + k.getString("id") + ".xml", paperXml(k.getString("id"), k.getString("display"), 0, k.getJSONArray("questions")));
		}
		for (JSONObject e : list(server.seedList("examples"))) {
			putQuestions("example-" + e.getString("videoId") + ".xml", paperXml(e.getString("videoId"), e.getString("title"), 0, e.getJSONArray("questions")));
		}
		server.register("GET_SERVER_CATEGORY_TREE", this::tree);
		server.register("GET_EDU_VIDEO_LIST_NEWEST", this::newest);
		server.register("GET_EDU_VIDEO_LIST_LOADMORE", form -> videoPage(form, true));
		server.register("GET_EDU_VIDEO_LIST_REFRESH", form -> videoPage(form, false));
		server.register("GET_TEACHERS_LIST_LOADMORE", form -> teacherPage(form, true));
		server.register("GET_TEACHERS_LIST_REFRESH", form -> teacherPage(form, false));
		server.register("GET_TEACHER_DETAIL_EDU", this::teacherDetail);
		server.register("GET_PLAYURL", this::playUrl);
		server.register("GET_PLAYER_EXTEND_INFO", this::extendInfo);
		server.register("SUBMIT_PLAYER_EXTEND_INFO", this::submitExtendInfo);
		server.register("GET_VIDEO_KNOWLEDGEPOINTS", this::knowledgePoints);
		server.register("GET_KNOWLEDGE_QUESTIONS_DETAIL", form -> questionFile("knowledge-" + form.get("knowledgeId") + ".xml", "There are no questions for this knowledge point."));
		server.register("GET_VIDEO_EXAMPLE", form -> questionFile("example-" + form.get("videoId") + ".xml", "This course has no examples."));
	}

	/** Changes a field of a video as the catalogue's editors would; the change dates it now. */
	public synchronized void edit(String videoId, String key, Object value) throws Exception {
		videos.get(videoId).put(key, value).put("updatetime", now());
	}

	/** The priced videos this user has bought (payStatus 3), for the orders. */
	synchronized List<JSONObject> bought(String userId) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : videos.values()) {
			if (payStatus(v, userId) == 3) {
				out.add(v);
			}
		}
		return out;
	}

	/** The video with that id, or null. */
	synchronized JSONObject video(String videoId) {
		return videos.get(videoId);
	}

	/** Records that the account has bought the video (a paid order); the change dates it now. */
	public synchronized void buy(String videoId, String account) throws Exception {
		bought(videos.get(videoId), account);
	}

	/** Of an item (a video or a paper): the account has bought it, dated now. */
	static void bought(JSONObject item, String account) throws Exception {
		item.getJSONArray("boughtBy").put(account);
		item.put("updatetime", now());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	private static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	private JSONObject tree(EduServer.Form form) throws Exception {
		for (JSONObject t : list(server.seedList("categoryTrees"))) {
			if (t.getString("type").equals(form.get("type"))) {
				return EduServer.reply(1, "ok").put("list", t.getJSONArray("list"));
			}
		}
		return EduServer.reply(1, "ok").put("list", new JSONArray());
	}

	/** The category's title in the category trees (videos', papers'), by id. */
	String categoryTitle(String id) throws Exception {
		List<JSONObject> open = new ArrayList<JSONObject>();
		for (JSONObject tree : list(server.seedList("categoryTrees"))) {
			open.addAll(list(tree.getJSONArray("list")));
		}
		while (!open.isEmpty()) {
			JSONObject c = open.remove(0);
			if (c.getString("id").equals(id)) {
				return c.getString("title");
			}
			open.addAll(list(c.optJSONArray("list")));
		}
		return "";
	}

	/** Whether the item (a video or a paper) has no price. */
	static boolean free(JSONObject v) {
		String price = v.optString("price");
		return price.isEmpty() || Double.parseDouble(price) == 0;
	}

	/** Of an item (a video or a paper, whose "boughtBy" names the accounts): 1 free, 2 to be bought, 3 bought by this user. */
	int payStatus(JSONObject v, String userId) throws Exception {
		if (free(v)) {
			return 1;
		}
		Accounts.User user = server.accounts.byId(userId);
		JSONArray bought = v.getJSONArray("boughtBy");
		for (int i = 0; user != null && i < bought.length(); i++) {
			if (bought.getString(i).equals(user.account)) {
				return 3;
			}
		}
		return 2;
	}

	/** A video as the lists give it to this user (WebserviceImpl.getEduVideoList). */
	JSONObject row(JSONObject v, String userId) throws Exception {
		JSONObject t = teachers.get(v.getString("teacherId"));
		JSONObject r = new JSONObject();
		for (String key : new String[] { "videoId", "videoTitle", "videoDesc", "publishTime", "updatetime", "rating", "category", "sumtime", "packageid", "sortrank", "price" }) {
			r.put(key, v.get(key));
		}
		r.put("picUrl", server.fileUrl("video.png"));
		r.put("flag", "1");
		r.put("payStatus", payStatus(v, userId));
		r.put("teacheruserid", t.getString("userId"));
		r.put("teacherName", t.getString("teacherName"));
		r.put("face", server.fileUrl("teacher.png"));
		r.put("optionName", categoryTitle(v.getString("packageid")));
		return r;
	}

	private synchronized JSONObject newest(EduServer.Form form) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject v : videos.values()) {
			if (v.getInt("category") != 2 || "1".equals(form.get("isSupAudio"))) {
				all.add(v);
			}
		}
		all.sort(Comparator.comparing((JSONObject v) -> v.optString("publishTime")).reversed());
		JSONArray rows = new JSONArray();
		for (JSONObject v : all.subList(0, Math.min(all.size(), form.getInt("pageSize", PAGE_SIZE)))) {
			rows.put(row(v, form.get("userId")));
		}
		return EduServer.reply(1, "ok").put("list", rows).put("lastRefreshTime", now());
	}

	/**
	 * Paging by rank, in the order the app's caches show (sortrank ascending). Load more: the
	 * next page after the highest rank the app holds (maxRank; Integer.MAX_VALUE when it holds
	 * none). Refresh: the rows up to that rank (the first page when it holds none) changed since
	 * lastRefreshTime. Each reply names the time to send as the next lastRefreshTime.
	 */
	static List<JSONObject> page(List<JSONObject> scope, EduServer.Form form, boolean more) throws Exception {
		scope.sort(Comparator.comparingLong(o -> o.optLong("sortrank")));
		long held = form.getLong("maxRank", NO_RANK);
		int size = form.getInt("pageSize", PAGE_SIZE);
		String since = form.get("lastRefreshTime");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : scope) {
			long rank = o.getLong("sortrank");
			if (more) {
				if ((held == NO_RANK || rank > held) && out.size() < size) {
					out.add(o);
				}
			} else if ((held == NO_RANK ? scope.indexOf(o) < size : rank <= held)
					&& (since.isEmpty() || "null".equals(since) || o.getString("updatetime").compareTo(since) >= 0)) {
				out.add(o);
			}
		}
		return out;
	}

	/** By category (optionId), by teacher (searchType 2, teacherId) or, with neither, all videos. */
	private synchronized JSONObject videoPage(EduServer.Form form, boolean more) throws Exception {
		List<JSONObject> scope = new ArrayList<JSONObject>();
		for (JSONObject v : videos.values()) {
			boolean byTeacher = "2".equals(form.get("searchType"));
			String want = byTeacher ? form.get("teacherId") : form.get("optionId");
			String has = v.getString(byTeacher ? "teacherId" : "packageid");
			if ((want.isEmpty() || "null".equals(want) || want.equals(has)) && (v.getInt("category") != 2 || !"0".equals(form.get("isSupAudio")))) {
				scope.add(v);
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject v : page(scope, form, more)) {
			rows.put(row(v, form.get("userId")));
		}
		return EduServer.reply(1, "ok").put("list", rows).put("lastRefreshTime", now());
	}

	private synchronized JSONObject teacherPage(EduServer.Form form, boolean more) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject t : page(new ArrayList<JSONObject>(teachers.values()), form, more)) {
			JSONObject r = new JSONObject();
			for (String key : new String[] { "teacherId", "teacherName", "teacherDesc", "rating", "sortrank", "updatetime", "tag" }) {
				r.put(key, t.get(key));
			}
			r.put("teacherUserId", t.getString("userId"));
			r.put("picUrl", server.fileUrl("teacher.png"));
			r.put("flag", "1");
			rows.put(r);
		}
		return EduServer.reply(1, "ok").put("teacherList", rows).put("lastRefreshTime", now());
	}

	private synchronized JSONObject teacherDetail(EduServer.Form form) throws Exception {
		JSONObject t = teachers.get(form.get("teacherId"));
		if (t == null) {
			return EduServer.reply(0, "There is no such teacher.");
		}
		JSONObject reply = EduServer.reply(1, "ok");
		for (String key : new String[] { "teacherId", "teacherName", "gender", "nation", "specialty", "titles", "dateOfBirth", "phone", "researchDirections", "mail", "units", "address" }) {
			reply.put(key, t.get(key));
		}
		return reply;
	}

	/**
	 * The video's files (to download) and handout; result 1 with the play addresses when the user
	 * may play it (free or bought), result 2 with the preview and the price (and an unpaid order
	 * for the video) when it is still to be bought.
	 */
	private synchronized JSONObject playUrl(EduServer.Form form) throws Exception {
		JSONObject v = videos.containsKey(form.get("contentId")) ? videos.get(form.get("contentId")) : server.square.video(form.get("contentId"));
		if (v == null) {
			return EduServer.reply(0, "There is no such course.");
		}
		JSONArray urls = new JSONArray();
		JSONArray sizes = new JSONArray();
		for (JSONObject f : list(v.getJSONArray("files"))) {
			urls.put(server.fileUrl(f.getString("name")));
			sizes.put(f.getLong("size"));
		}
		JSONObject reply = EduServer.reply(1, "ok").put("downloadUrl", urls.getString(0)).put("playUrlList", urls).put("playUrlListSize", sizes)
				.put("htmlUrl", v.has("html") ? server.fileUrl(v.getString("html")) : "");
		if (payStatus(v, form.get("userId")) != 2) {
			return reply.put("playUrl", urls.getString(0)).put("m3u8Url", v.has("m3u8") ? server.fileUrl(v.getString("m3u8")) : "");
		}
		String preview = server.fileUrl(v.getString("preview"));
		double all = 0;
		for (JSONObject o : videos.values()) {
			all += o.getString("packageid").equals(v.getString("packageid")) && !free(o) ? Double.parseDouble(o.getString("price")) : 0;
		}
		JSONObject pay = new JSONObject();
		pay.put("compayName", "Haitian Education");
		pay.put("productName", v.getString("videoTitle"));
		pay.put("price", v.getString("price"));
		pay.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pay.put("orderId", server.orders.place(form.get("userId"), Orders.COURSE + v.getString("videoId"), v.getString("price")));
		pay.put("firstdesc", "This course costs " + v.getString("price") + " yuan.");
		pay.put("seconddesc", "The whole " + categoryTitle(v.getString("packageid")) + " course costs " + (long) all + " yuan.");
		pay.put("allprice", String.valueOf((long) all));
		return reply.put("result", 2).put("desc", "Buy this course to watch all of it.").put("playUrl", preview).put("previewPlayUrl", preview).put("payInfo", pay);
	}

	/**
	 * The anchors with their questions, the user's play history, the credit (the video's, once
	 * played to the end) and the points (one per anchor played past and not answered wrong).
	 */
	private synchronized JSONObject extendInfo(EduServer.Form form) throws Exception {
		JSONObject v = videos.get(form.get("videoId"));
		if (v == null) {
			return EduServer.reply(0, "There is no such course.");
		}
		JSONObject state = played.getOrDefault(form.get("userId") + "/" + v.getString("videoId"), new JSONObject());
		String history = state.optString("playHistory");
		boolean over = "over".equals(history);
		long at = history.matches("\\d+") ? Long.parseLong(history) : 0;
		List<String> wrong = Arrays.asList(state.optString("errorPids").split(","));
		JSONArray anchors = new JSONArray();
		int points = 0;
		for (JSONObject a : list(v.optJSONArray("anchors"))) {
			JSONObject q = a.getJSONObject("question");
			anchors.put(new JSONObject().put("anchorId", a.get("anchorId")).put("anchorTitle", a.get("anchorTitle")).put("anchorTime", a.get("anchorTime"))
					.put("paperId", v.get("videoId")).put("questionId", q.get("id")).put("questionTitle", q.get("title")).put("questionItem", q.get("item"))
					.put("optionCount", q.get("optionCount")).put("type", q.get("type")).put("answer", q.get("answer")).put("anlyse", q.get("anlyse")));
			if ((over || a.getLong("anchorTime") * 1000 <= at) && !wrong.contains(a.getString("anchorId"))) {
				points++;
			}
		}
		return EduServer.reply(1, "ok").put("videoId", v.get("videoId")).put("playHistory", history)
				.put("credit", over ? v.getInt("credit") : 0).put("integration", points).put("list", anchors);
	}

	private synchronized JSONObject submitExtendInfo(EduServer.Form form) throws Exception {
		if (server.accounts.byId(form.get("userId")) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		if (!videos.containsKey(form.get("videoId"))) {
			return EduServer.reply(0, "There is no such course.");
		}
		played.put(form.get("userId") + "/" + form.get("videoId"),
				new JSONObject().put("playHistory", form.get("playHistory")).put("errorPids", form.get("errorPids")));
		return EduServer.reply(1, "Saved.");
	}

	/** The played state a user left on a video (playHistory, errorPids), for the tests to read. */
	public synchronized JSONObject played(String userId, String videoId) {
		return played.get(userId + "/" + videoId);
	}

	private JSONObject knowledgePoints(EduServer.Form form) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject k : list(server.seedList("knowledgePoints"))) {
			if (k.getString("videoId").equals(form.get("videoId"))) {
				rows.put(new JSONObject().put("id", k.get("id")).put("display", k.get("display")).put("content", k.get("content")));
			}
		}
		return EduServer.reply(1, "ok").put("list", rows);
	}

	/** Result 1 with the path of the question file when this server holds it. */
	private JSONObject questionFile(String name, String none) throws Exception {
		if (!questionFiles.contains(name)) {
			return EduServer.reply(0, none);
		}
		return EduServer.reply(1, "ok").put("path", server.fileUrl(name));
	}

	private void putQuestions(String name, byte[] xml) {
		questionFiles.add(name);
		server.putFile(name, xml);
	}

	/** A question file as Utils.getTestQuestion reads it (XmlUtils, type 9); minutes, if above 0, is a test's time limit. */
	static byte[] paperXml(String id, String title, int minutes, JSONArray questions) throws Exception {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<TESTPAPER><TESTPAPERID>").append(id)
				.append("</TESTPAPERID><TESTPAPERTITLE>").append(esc(title)).append("</TESTPAPERTITLE>");
		if (minutes > 0) {
			x.append("<TESTTIME_2>").append(minutes).append("</TESTTIME_2>");
		}
		x.append("<QUESTIONS>\n");
		for (JSONObject q : list(questions)) {
			x.append("<QUESTION><ID>").append(q.get("id")).append("</ID><TITLE>").append(esc(q.getString("title")))
					.append("</TITLE><ITEM>").append(esc(q.getString("item"))).append("</ITEM><OPTIONCOUNT>").append(q.get("optionCount"))
					.append("</OPTIONCOUNT><TYPE>").append(q.get("type")).append("</TYPE><ANSWER>").append(esc(q.getString("answer")))
					.append("</ANSWER><ANLYSE>").append(esc(q.getString("anlyse"))).append("</ANLYSE></QUESTION>\n");
		}
		return x.append("</QUESTIONS></TESTPAPER>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
