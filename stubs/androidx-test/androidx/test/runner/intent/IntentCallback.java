/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric and the tests call. */
package androidx.test.runner.intent;

import android.content.Intent;

/** Told of each intent the app starts an activity with, when it starts it. */
public interface IntentCallback {
	void onIntentSent(Intent intent);
}
