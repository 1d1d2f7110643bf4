/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.lifecycle;

public final class ApplicationLifecycleMonitorRegistry {
	private static ApplicationLifecycleMonitor monitor;

	public static void registerInstance(ApplicationLifecycleMonitor instance) {
		monitor = instance;
	}

	/**
	 * Null before registerInstance here; androidx.test throws IllegalStateException.
	 */
	public static ApplicationLifecycleMonitor getInstance() {
		return monitor;
	}
}
