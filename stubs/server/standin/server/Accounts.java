/* Part of the stand-in API server: the accounts it keeps (seeded ones and those registered at run
 * time) and the account actions: register, log in, find password, edit, check for update, and the
 * feedback users send. */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Accounts {
	/** One account: its fields as the app reads them in userInfo. */
	public static class User {
		public String userId;
		public String account;
		public String password;
		public String nickName;
		public String email;
		public String mobile;
		public String picUrl = "";
		/** The feedback this user sent, in order. */
		public final java.util.List<String> feedback = new java.util.ArrayList<String>();

		JSONObject toJson() throws Exception {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			json.put("nickName", nickName);
			json.put("email", email);
			json.put("mobile", mobile);
			json.put("picUrl", picUrl);
			return json;
		}
	}

	private final EduServer server;
	private final Map<String, User> byAccount = new LinkedHashMap<String, User>();
	private int nextId = 1000;
	/** The newest version of the app: version, flag (1 optional, 2 forced) and file. */
	private JSONObject latest;

	Accounts(EduServer server) throws Exception {
		this.server = server;
		JSONArray seeded = server.seedList("users");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject u = seeded.getJSONObject(i);
			User user = add(u.getString("account"), u.getString("password"), u.optString("nickName"), u.optString("email"), u.optString("mobile"));
			user.userId = u.optString("userId", user.userId);
		}
		server.register("USER_REG", this::register);
		server.register("USER_LOGIN", this::login);
		server.register("EDU_FIND_PASSWORD", this::findPassword);
		server.register("USERINFO_EDIT", this::edit);
		server.register("CHECK_UPDATE", form -> update(EduServer.reply(1, "ok"), form.get("clientVersion")));
		server.register("FEED_BACK", this::feedback);
		JSONArray updates = server.seedList("update");
		latest = updates.length() > 0 ? updates.getJSONObject(0) : new JSONObject().put("version", "0").put("flag", 0);
	}

	/** Sets the newest version of the app that the server offers (flag 1 optional, 2 forced), served as that file. */
	public synchronized void setLatest(String version, int flag, String file) throws Exception {
		latest = new JSONObject().put("version", version).put("flag", flag).put("file", file);
	}

	private synchronized User add(String account, String password, String nickName, String email, String mobile) {
		User user = new User();
		user.userId = String.valueOf(++nextId);
		user.account = account;
		user.password = password;
		user.nickName = nickName;
		user.email = email;
		user.mobile = mobile;
		byAccount.put(account, user);
		return user;
	}

	/** Registers an account as USER_REG does (for the tests' users); the existing one if the account is taken. */
	public synchronized User ensure(String account, String password) {
		User user = byAccount.get(account);
		return user != null ? user : add(account, password, account, account + "@example.com", "13800000000");
	}

	public synchronized User byAccount(String account) {
		return byAccount.get(account);
	}

	public synchronized User byId(String userId) {
		for (User user : byAccount.values()) {
			if (user.userId.equals(userId)) {
				return user;
			}
		}
		return null;
	}

	public synchronized java.util.List<User> all() {
		return new java.util.ArrayList<User>(byAccount.values());
	}

	private synchronized JSONObject register(EduServer.Form form) throws Exception {
		String account = form.get("account");
		if (account.isEmpty() || form.get("password").isEmpty()) {
			return EduServer.reply(0, "The account and the password are required.");
		}
		if (byAccount.containsKey(account)) {
			return EduServer.reply(1002, "The account " + account + " is already registered.");
		}
		add(account, form.get("password"), form.get("nickName").isEmpty() ? account : form.get("nickName"), form.get("email"), form.get("mobile"));
		return EduServer.reply(1, "Registered.");
	}

	private synchronized JSONObject login(EduServer.Form form) throws Exception {
		User user = byAccount.get(form.get("account"));
		if (user == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		if (!user.password.equals(form.get("password"))) {
			return EduServer.reply(1002, "The password is wrong.");
		}
		JSONObject reply = EduServer.reply(1, "Logged in.");
		JSONObject info = user.toJson();
		info.put("loginTime", new SimpleDateFormat("yyyyMMddHHmmssS").format(new Date()));
		reply.put("userInfo", info);
		return update(reply, form.get("clientVersion"));
	}

	private synchronized JSONObject findPassword(EduServer.Form form) throws Exception {
		User user = byAccount.get(form.get("account"));
		if (user == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		String to = user.email.isEmpty() ? user.mobile : user.email;
		return EduServer.reply(1, "The password has been sent to " + to + ".");
	}

	private synchronized JSONObject edit(EduServer.Form form) throws Exception {
		User user = byId(form.get("userId"));
		if (user == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		String newPassword = form.get("newPassword");
		if (!newPassword.isEmpty()) {
			if (!user.password.equals(form.get("oldPassword"))) {
				return EduServer.reply(1002, "The old password is wrong.");
			}
			user.password = newPassword;
		}
		user.nickName = form.get("nickName").isEmpty() ? user.nickName : form.get("nickName");
		user.email = form.get("email");
		user.mobile = form.get("mobile");
		if (!form.get("picUrl").isEmpty()) {
			user.picUrl = form.get("picUrl");
		}
		// the app reads the picture's address at the top of the reply
		return EduServer.reply(1, "Saved.").put("picUrl", user.picUrl);
	}

	private synchronized JSONObject feedback(EduServer.Form form) throws Exception {
		User user = byId(form.get("userId"));
		if (user == null) {
			return EduServer.reply(1001, "There is no such account.");
		}
		if (form.get("content").trim().isEmpty()) {
			return EduServer.reply(0, "The feedback is empty.");
		}
		user.feedback.add(form.get("content"));
		return EduServer.reply(1, "Thank you for your feedback.");
	}

	/** Adds the update object: flag 0 when the client is up to date, else the latest version's flag (1 optional, 2 forced). */
	private synchronized JSONObject update(JSONObject reply, String clientVersion) throws Exception {
		JSONObject update = new JSONObject();
		boolean newer = compare(latest.getString("version"), clientVersion) > 0;
		update.put("flag", newer ? latest.getInt("flag") : 0);
		update.put("version", latest.getString("version"));
		update.put("url", newer ? server.fileUrl(latest.optString("file")) : "");
		reply.put("update", update);
		return reply;
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
