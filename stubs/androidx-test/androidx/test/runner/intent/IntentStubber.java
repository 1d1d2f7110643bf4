/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.intent;

import android.app.Instrumentation;
import android.content.Intent;

public interface IntentStubber {
	Instrumentation.ActivityResult getActivityResultForIntent(Intent intent);
}
