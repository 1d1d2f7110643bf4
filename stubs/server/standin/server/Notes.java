/* Part of the stand-in API server: the notes users keep on videos (seeded ones, key "notes" of the
 * seed, and those the app creates), per user and video, and the note actions: create or edit a note,
 * delete one's own, and the two lists of a video (a user's own notes, noteType 0; the public notes
 * of everyone, noteType 1) with their changes since the app's last refresh. */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notes {
	/** One note; permission 1 is public. */
	private static class Note {
		String noteId, userId, videoId, text, picUrl, localPic, title, createTime, updateTime;
		int permission;
	}

	/** A note that left a list: deleted, or made private (it leaves the public list only). */
	private static class Removal {
		final String noteId, userId, videoId, time;
		final boolean fromMine;

		Removal(Note n, boolean fromMine, String time) {
			this.noteId = n.noteId;
			this.userId = n.userId;
			this.videoId = n.videoId;
			this.fromMine = fromMine;
			this.time = time;
		}
	}

	private final EduServer server;
	private final List<Note> notes = new ArrayList<Note>();
	private final List<Removal> removals = new ArrayList<Removal>();
	private int nextId = 5000;
	private long lastStamp;

	Notes(EduServer server) throws Exception {
		this.server = server;
		JSONArray seeded = server.seedList("notes");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject s = seeded.getJSONObject(i);
			Note n = add(server.accounts.byAccount(s.getString("account")).userId, s.getString("videoId"));
			n.text = s.optString("noteText");
			n.permission = s.optInt("permission");
		}
		server.register("CREATE_NOTE", this::create);
		server.register("DELETE_MY_NOTE", this::delete);
		server.register("GET_NOTE_LIST_REFRESH", form -> list(form, time(form, "lastRefreshTime"), Integer.MAX_VALUE));
		server.register("GET_NOTE_LIST_LOADMORE", form -> list(form, time(form, "endTime"), form.getInt("pageSize", 15)));
	}

	/** A time stamp (yyyyMMddHHmmssSSS, UTC) later than any given before, so notes order strictly. */
	private String stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(new Date(lastStamp));
	}

	/** A time the app sent ("" when none or "null"). */
	private static String time(EduServer.Form form, String key) {
		String t = form.get(key).trim();
		return "null".equals(t) ? "" : t;
	}

	private Note add(String userId, String videoId) {
		Note n = new Note();
		n.noteId = String.valueOf(++nextId);
		n.userId = userId;
		n.videoId = videoId;
		n.text = n.picUrl = n.localPic = n.title = "";
		n.createTime = n.updateTime = stamp();
		notes.add(n);
		return n;
	}

	/** Whether the asker sees the note in that list: their own notes (0), or everyone's public ones (1). */
	private static boolean inList(Note n, String asker, int noteType) {
		return noteType == 0 ? n.userId.equals(asker) : n.permission == 1;
	}

	/** The texts of a video's notes that list of that user shows, oldest first. */
	public synchronized List<String> texts(String userId, String videoId, int noteType) {
		List<String> found = new ArrayList<String>();
		for (Note n : notes) {
			if (n.videoId.equals(videoId) && inList(n, userId, noteType)) {
				found.add(n.text);
			}
		}
		return found;
	}

	/** The picture addresses of a user's notes on a video, oldest first ("" for a text note). */
	public synchronized List<String> pictures(String userId, String videoId) {
		List<String> found = new ArrayList<String>();
		for (Note n : notes) {
			if (n.videoId.equals(videoId) && n.userId.equals(userId)) {
				found.add(n.picUrl);
			}
		}
		return found;
	}

	/** The note's keys as the app reads them, put into json. */
	private static JSONObject row(Note n, String asker, JSONObject json) throws Exception {
		json.put("noteId", n.noteId);
		json.put("videoId", n.videoId);
		json.put("noteText", n.text);
		json.put("notePicUrl", n.picUrl);
		json.put("title", n.title);
		// the path on the writer's phone means nothing to others
		json.put("notelocalPic", n.userId.equals(asker) ? n.localPic : "");
		json.put("permission", n.permission);
		json.put("createTime", n.createTime);
		json.put("updatetime", n.updateTime);
		json.put("flag", "1");
		return json;
	}

	/**
	 * A video's list (noteType) for the user: its notes changed after the given time (all for ""),
	 * oldest first, at most max of them, and the ids that left it since the app's lastRefreshTime.
	 */
	private synchronized JSONObject list(EduServer.Form form, String after, int max) throws Exception {
		String asker = form.get("userId"), videoId = form.get("videoId");
		if (server.accounts.byId(asker) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		int noteType = form.getInt("noteType", 0);
		List<Note> changed = new ArrayList<Note>();
		for (Note n : notes) {
			if (n.videoId.equals(videoId) && inList(n, asker, noteType) && n.updateTime.compareTo(after) > 0) {
				changed.add(n);
			}
		}
		changed.sort((x, y) -> x.updateTime.compareTo(y.updateTime));
		JSONArray rows = new JSONArray();
		for (Note n : changed.subList(0, Math.min(max, changed.size()))) {
			rows.put(row(n, asker, new JSONObject()));
		}
		String since = time(form, "lastRefreshTime");
		JSONArray gone = new JSONArray();
		for (Removal r : removals) {
			if (!since.isEmpty() && r.time.compareTo(since) > 0 && r.videoId.equals(videoId)
					&& (noteType == 1 ? !r.fromMine : r.fromMine && r.userId.equals(asker))) {
				gone.put(r.noteId);
			}
		}
		return EduServer.reply(1, "ok").put("list", rows).put("delete", gone).put("lastRefreshTime", stamp());
	}

	private Note own(String noteId, String userId) {
		for (Note n : notes) {
			if (n.noteId.equals(noteId) && n.userId.equals(userId)) {
				return n;
			}
		}
		return null;
	}

	/** A new note of the user on the video, or (with the noteId of one of theirs) its new text and permission. */
	private synchronized JSONObject create(EduServer.Form form) throws Exception {
		String userId = form.get("userId");
		if (server.accounts.byId(userId) == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		Note n;
		if (form.get("noteId").isEmpty()) {
			if (form.get("noteText").isEmpty() && form.get("notePicUrl").isEmpty()) {
				return EduServer.reply(0, "A note needs a text or a picture.");
			}
			n = add(userId, form.get("videoId"));
			n.picUrl = form.get("notePicUrl");
			n.localPic = form.get("notelocalPic");
			n.title = form.get("title");
		} else if ((n = own(form.get("noteId"), userId)) == null) {
			return EduServer.reply(0, "There is no such note of yours.");
		}
		int permission = form.getInt("permission", 0);
		n.updateTime = stamp();
		if (n.permission == 1 && permission != 1) {
			removals.add(new Removal(n, false, n.updateTime));
		}
		n.permission = permission;
		n.text = form.get("noteText");
		// the app reads the note from the reply's top level
		return row(n, userId, EduServer.reply(1, "Saved."));
	}

	private synchronized JSONObject delete(EduServer.Form form) throws Exception {
		Note n = own(form.get("noteId"), form.get("userId"));
		if (n == null) {
			return EduServer.reply(0, "There is no such note of yours.");
		}
		notes.remove(n);
		String time = stamp();
		removals.add(new Removal(n, true, time));
		if (n.permission == 1) {
			removals.add(new Removal(n, false, time));
		}
		return EduServer.reply(1, "Deleted.");
	}
}
