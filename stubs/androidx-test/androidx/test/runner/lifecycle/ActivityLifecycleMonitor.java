/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.runner.lifecycle;

import android.app.Activity;
import java.util.Collection;

public interface ActivityLifecycleMonitor {
	void addLifecycleCallback(ActivityLifecycleCallback callback);

	void removeLifecycleCallback(ActivityLifecycleCallback callback);

	Stage getLifecycleStageOf(Activity activity);

	Collection<Activity> getActivitiesInStage(Stage stage);
}
