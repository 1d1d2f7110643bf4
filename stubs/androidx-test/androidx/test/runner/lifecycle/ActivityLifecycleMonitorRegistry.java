/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.lifecycle;

public final class ActivityLifecycleMonitorRegistry {
	private static ActivityLifecycleMonitor monitor;

	public static void registerInstance(ActivityLifecycleMonitor instance) {
		monitor = instance;
	}

	/**
	 * Null before registerInstance here; androidx.test throws IllegalStateException.
	 */
	public static ActivityLifecycleMonitor getInstance() {
		return monitor;
	}
}
