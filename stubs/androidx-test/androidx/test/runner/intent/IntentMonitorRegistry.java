/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.intent;

public final class IntentMonitorRegistry {
	private static IntentMonitor monitor;

	public static void registerInstance(IntentMonitor instance) {
		monitor = instance;
	}

	/**
	 * Null before registerInstance here; androidx.test throws IllegalStateException.
	 */
	public static IntentMonitor getInstance() {
		return monitor;
	}
}
