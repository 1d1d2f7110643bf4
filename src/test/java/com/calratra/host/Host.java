package com.calratra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.server.EduServer;

/**
 * Does the host's part for the tests and the start example: starts the stand-in server and points
 * the app at it (edu.api.url), follows the activities and services the app starts, and runs the
 * loopers until the screen settles.
 */
public final class Host {
	/**
	 * Static, so every test in the JVM shares one server and one FTP server for the whole run.
	 */
	private static EduServer server;
	/** The least time a wait for the app lasts before it fails. */
	private static final long PATIENCE = 60000;
	private static org.apache.ftpserver.FtpServer ftp;
	private static java.io.File ftpRoot;

	private Host() {
	}

	/** The stand-in server, started once per run on a free loopback port, before the app reads its address. */
	public static synchronized EduServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port.
				server = EduServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Set before any activity is built; launch, follow and signIn all reach server()
			// first, so the app always reads this address.
			System.setProperty("edu.api.url", server.apiUrl());
			// Runs after server is assigned, because startFtp hands the FTP address to it.
			startFtp();
		}
		return server;
	}

	/** The folder the FTP server keeps the uploads in. */
	public static java.io.File ftpRoot() {
		// server() starts the FTP server on its first call, so ftpRoot is set once this returns.
		server();
		return ftpRoot;
	}

	/** A real FTP server (Apache FtpServer) on loopback, named by the stand-in server's GET_FTPINFO. */
	private static void startFtp() {
		try {
			ftpRoot = java.nio.file.Files.createTempDirectory("ftp").toFile();
			org.apache.ftpserver.FtpServerFactory factory = new org.apache.ftpserver.FtpServerFactory();
			org.apache.ftpserver.listener.ListenerFactory listener = new org.apache.ftpserver.listener.ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			listener.setPort(0);
			org.apache.ftpserver.DataConnectionConfigurationFactory data = new org.apache.ftpserver.DataConnectionConfigurationFactory();
			// Passive data connections stay on loopback too, so the client is never told some
			// other address.
			data.setPassiveAddress("127.0.0.1");
			listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
			factory.addListener("default", listener.createListener());
			org.apache.ftpserver.usermanager.impl.BaseUser user = new org.apache.ftpserver.usermanager.impl.BaseUser();
			user.setName("edu");
			user.setPassword("edu-upload");
			user.setHomeDirectory(ftpRoot.getAbsolutePath());
			// The account gets write permission only.
			user.setAuthorities(java.util.Collections.<org.apache.ftpserver.ftplet.Authority>singletonList(new org.apache.ftpserver.usermanager.impl.WritePermission()));
			factory.getUserManager().save(user);
			ftp = factory.createServer();
			ftp.start();
			// The real port is read back after start, since port 0 only asked for any free one.
			int port = factory.getListener("default").getPort();
			server.setFtp("127.0.0.1", port, "edu", "edu-upload", ftpRoot);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		server();
		// setup() takes the activity through create, start and resume, so it is showing when
		// returned.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the next activity the app asked for (by its class or by its manifest action), as the host would; null if none. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			// Explicit intents name their class; others resolve through the manifest, and with no
			// match resolveActivity gives null and this throws NullPointerException.
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
			// Built from the app's own intent, so the screen's getIntent sees the extras it was
			// sent.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			settle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits (running the main looper) until the app starts an activity, then starts it. */
	public static Activity followWhenStarted(long timeoutMs) {
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, timeoutMs);
		return follow();
	}

	/** Taps the button until the app starts an activity (a player asks the server first), and follows it. */
	public static Activity tapUntilStarted(View button) {
		// A tap before the app is ready starts nothing, so the tap repeats each round until an
		// activity is queued.
		waitFor(() -> {
			click(button);
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		}, 10000);
		return follow();
	}

	/**
	 * Hands the result a finished screen set to the screen that started it for a result, with the
	 * request code it was started with, as the host does (for a tab's screen too).
	 */
	public static void returnResult(Activity caller, Activity finished) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started;
		do {
			// Drains the caller's for-result starts until one's intent equals the finished
			// screen's by filterEquals (action, data, type, component, categories; extras are not
			// compared); the ones skipped are lost.
			started = shadowOf(caller).getNextStartedActivityForResult();
		} while (started != null && !started.intent.filterEquals(finished.getIntent()));
		if (started == null) {
			throw new AssertionError(finished + " was not started for a result");
		}
		// The result goes through the request code the caller itself used, so its onActivityResult
		// can tell the requests apart.
		shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	/** Creates and starts the next service the app asked for; null if none. */
	@SuppressWarnings("unchecked")
	public static Service followService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		try {
			// Only explicit service intents work; with no component this throws
			// NullPointerException.
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// startCommand with flags 0 and start id 1, as for the first start.
			Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			settle();
			return service;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until nothing is left to do now. */
	public static void settle() {
		// Runs only messages due by the looper's current clock; delayed ones wait until waitFor
		// moves the clock.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Runs the main looper, letting background threads work, until the condition holds. The main
	 * looper's clock moves on with the time waited, so messages the app posts with a delay fall due.
	 */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		// a busy machine runs the app slower: the wait goes on at least PATIENCE ms
		long end = System.currentTimeMillis() + Math.max(timeoutMs, PATIENCE);
		long last = System.currentTimeMillis();
		// The last exception from the condition becomes the cause if time runs out.
		RuntimeException failed = null;
		while (true) {
			settle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// a list read while the app refills it: look again
				failed = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there within " + Math.max(timeoutMs, PATIENCE) + " ms", failed);
			}
			try {
				// The 20 ms sleep gives background threads real time to work between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// the main looper's clock goes on with the time waited, so delayed messages come due
			long now = System.currentTimeMillis();
			// The clock advances by the real time elapsed: a message posted with a 500 ms delay
			// runs after about 500 ms of waiting.
			ShadowLooper.idleMainLooper(now - last, java.util.concurrent.TimeUnit.MILLISECONDS);
			last = now;
		}
	}

	/**
	 * From the program's start to the main screen: launches LauncherActivity, passes the welcome
	 * pages of a first run, logs in on the login screen with that account (registered on the
	 * stand-in server first) and returns the main screen.
	 */
	public static Activity signIn(String account, String password) {
		// The account exists on the server before the login is tried; the same call is made again
		// for repeat sign-ins.
		server().accounts.ensure(account, password);
		Activity screen = loginScreen();
		type(screen, com.calratra.edu.haitian2.R.id.et_accounts, account);
		type(screen, com.calratra.edu.haitian2.R.id.et_password, password);
		click(screen.findViewById(com.calratra.edu.haitian2.R.id.loginBtn));
		return followWhenStarted(10000);
	}

	/** From the program's start to the login screen: launches LauncherActivity and passes the welcome pages of a first run. */
	public static Activity loginScreen() {
		launch(com.calratra.edu.css.LauncherActivity.class);
		Activity screen = followWhenStarted(10000);
		if (screen instanceof com.calratra.common.activity.login.WelcomeActivity) {
			android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) screen.findViewById(com.calratra.edu.haitian2.R.id.vPager);
			// Jumps to the last page, since the tap below goes to a button shown there; several
			// pages can hold a button1, and visible() takes the first shown.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			settle();
			click(visible(screen, com.calratra.edu.haitian2.R.id.button1));
			// follow returns null if the tap started nothing, and signIn then fails on that null.
			screen = follow();
		}
		return screen;
	}

	/** Types the text into the activity's field with that id, as a user would. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Pulls the list down from its top and lets go, as a user asks a pull-to-refresh list to refresh. */
	public static void pull(View list) {
		// All events share down time t, with moves 20 ms apart and 25 px lower each: 40 moves take
		// y from 5 to 1005, and the release comes at t + 1000.
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int i = 1; i <= 40; i++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 10, 5 + i * 25, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 10, 1005, 0));
		settle();
	}

	/** Taps the education tab's tile with that title and returns the screen it opens. */
	public static Activity openTile(Activity main, int titleId) {
		Activity tab = ((android.app.TabActivity) main).getLocalActivityManager().getCurrentActivity();
		android.widget.GridView grid = (android.widget.GridView) tab.findViewById(com.calratra.edu.haitian2.R.id.gridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (((com.calratra.common.bean.MainItemBean) tile.getTag(com.calratra.edu.haitian2.R.string.tag_tag_bean)).getTitleId() == titleId) {
				// performItemClick needs the adapter position: the child index plus the first
				// visible position.
				grid.performItemClick(tile, grid.getFirstVisiblePosition() + i, grid.getItemIdAtPosition(grid.getFirstVisiblePosition() + i));
				return followWhenStarted(10000);
			}
		}
		throw new AssertionError("no tile " + main.getString(titleId));
	}

	/** Taps the list's row at that adapter position (it must be on screen), then lets the app work. */
	public static void clickItem(android.widget.AdapterView<?> list, int position) {
		// Child index is the position less the first visible position: position 12 with row 10 at
		// the top is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			throw new AssertionError("row " + position + " is not on screen");
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** The list's footer view (its last row), whether on screen or not. */
	public static View footer(android.widget.ListView list) {
		// Builds a new view for the last adapter position, so it works off screen, but it is not
		// the list's own child.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Clicks the view, then lets the app work. */
	public static void click(View view) {
		view.performClick();
		settle();
	}

	/** The shown view with that id (of several, as in a pager's pages). */
	public static View visible(Activity activity, int id) {
		View found = find(activity.getWindow().getDecorView(), id);
		if (found == null) {
			throw new AssertionError("no visible view " + activity.getResources().getResourceEntryName(id));
		}
		return found;
	}

	private static View find(View view, int id) {
		// An invisible or gone view hides its whole subtree; the search is depth first and returns
		// the first match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The text the screen shows, view by view. */
	public static String text(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		// trim removes only surrounding spaces, so "a | b | " becomes "a | b |".
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text takes precedence; a hint is shown, in brackets, only for an empty field.
			if (text != null && text.length() > 0) {
				out.append(text).append(" | ");
			} else if (hint != null && hint.length() > 0) {
				out.append('[').append(hint).append("] | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
