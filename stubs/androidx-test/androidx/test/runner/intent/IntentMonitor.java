/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.intent;

public interface IntentMonitor {
}
