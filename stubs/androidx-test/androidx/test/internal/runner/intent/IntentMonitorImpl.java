/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric and the tests call. */
package androidx.test.internal.runner.intent;

import android.content.Intent;
import androidx.test.runner.intent.IntentCallback;
import androidx.test.runner.intent.IntentMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IntentMonitorImpl implements IntentMonitor {
	private final List<IntentCallback> callbacks = new CopyOnWriteArrayList<IntentCallback>();

	public void addIntentCallback(IntentCallback callback) {
		callbacks.add(callback);
	}

	public void removeIntentCallback(IntentCallback callback) {
		callbacks.remove(callback);
	}

	/** Robolectric calls this as the app starts an activity; each callback gets a copy of the intent. */
	public void signalIntent(Intent intent) {
		for (IntentCallback callback : callbacks) {
			callback.onIntentSent(new Intent(intent));
		}
	}
}
