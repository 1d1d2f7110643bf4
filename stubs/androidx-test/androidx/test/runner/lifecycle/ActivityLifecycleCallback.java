/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleCallback {
	void onActivityLifecycleChanged(Activity activity, Stage stage);
}
