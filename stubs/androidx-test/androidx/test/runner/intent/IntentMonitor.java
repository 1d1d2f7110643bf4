/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric and the tests call. */
package androidx.test.runner.intent;

public interface IntentMonitor {
	void addIntentCallback(IntentCallback callback);

	void removeIntentCallback(IntentCallback callback);
}
