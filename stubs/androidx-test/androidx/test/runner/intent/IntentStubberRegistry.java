/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.intent;

/** No stubber is ever loaded here, so Robolectric starts intents as they are. */
public final class IntentStubberRegistry {
	public static boolean isLoaded() {
		return false;
	}

	public static IntentStubber getInstance() {
		return null;
	}
}
