package com.calratra.business.activity.mesg;

import static org.junit.Assert.assertEquals;

import com.calratra.common.cs.http.WebGetResult;
import com.calratra.host.Host;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import standin.server.Accounts;

/** The other side of a conversation, for the messages tests: another account's app. */
final class Talk {
	/**
	 * Only static helpers; never instantiated.
	 */
	private Talk() {
	}

	/** That account's app sends a message (of that receiver type) to the user through the stand-in server, its text URL-encoded as the app sends it. */
	static void send(Accounts.User from, Accounts.User to, int receiverType, String content) {
		// Plain text: category 0 and no upload path.
		send(from, to, receiverType, content, 0, "");
	}

	/** That account's app sends a file (category 1 photo, 2 voice clip) that it has uploaded over FTP to that path. */
	static void send(Accounts.User from, Accounts.User to, int category, String path, byte[] file) throws java.io.IOException {
		// Parent directories are made first. An existing file at that path is overwritten.
		java.nio.file.Files.createDirectories(new java.io.File(Host.ftpRoot(), path).getParentFile().toPath());
		java.nio.file.Files.write(new java.io.File(Host.ftpRoot(), path).toPath(), file);
		// A file always goes as receiver type 1 with empty content.
		send(from, to, 1, "", category, path);
	}

	private static void send(Accounts.User from, Accounts.User to, int receiverType, String content, int category, String uploadUrl) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("userId", from.userId);
		form.put("receiverId", to.userId);
		form.put("receiverType", String.valueOf(receiverType));
		// Encoded by the app's own helper, so the server gets the same form the app sends.
		form.put("content", com.calratra.common.cs.utils.Utils.getEncodeText(content));
		form.put("category", String.valueOf(category));
		form.put("uploadUrl", uploadUrl);
		// Only a result of 1 counts as sent; anything else fails the test.
		assertEquals(1, WebGetResult.getResult(new JSONObject(form), "SEND_MESSAGE").optInt("result"));
	}

	/** What that account's app gets when it asks the server for its new messages. */
	static java.util.List<com.calratra.common.cs.model.IMessage> fetch(Accounts.User user) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("userId", user.userId);
		// Parsed by the app's own parser, so the test sees what the app would.
		return com.calratra.common.cs.http.WebserviceImpl.getMessagesList(WebGetResult.getResult(new JSONObject(form), "MESSAGE"));
	}

	/** MessageService asks the server again 8 s after its last request. */
	static void nextRound() {
		// 8 s matches MessageService's interval between requests.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		Host.settle();
	}
}
