/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.internal.runner.lifecycle;

import android.app.Activity;
import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.Stage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Keeps each activity's stage and tells the callbacks of each change. */
public final class ActivityLifecycleMonitorImpl implements ActivityLifecycleMonitor {
	private final Map<Activity, Stage> stages = new WeakHashMap<Activity, Stage>();
	private final List<ActivityLifecycleCallback> callbacks = new ArrayList<ActivityLifecycleCallback>();

	public synchronized void signalLifecycleChange(Stage stage, Activity activity) {
		stages.put(activity, stage);
		for (ActivityLifecycleCallback callback : new ArrayList<ActivityLifecycleCallback>(callbacks)) {
			callback.onActivityLifecycleChanged(activity, stage);
		}
	}

	@Override
	public synchronized void addLifecycleCallback(ActivityLifecycleCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public synchronized void removeLifecycleCallback(ActivityLifecycleCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	public synchronized Stage getLifecycleStageOf(Activity activity) {
		// An activity never signalled gives null in this stub, unlike androidx.test, which throws
		// IllegalArgumentException; this stub also skips androidx.test's check that queries run on
		// the main thread.
		return stages.get(activity);
	}

	@Override
	public synchronized Collection<Activity> getActivitiesInStage(Stage stage) {
		List<Activity> found = new ArrayList<Activity>();
		for (Map.Entry<Activity, Stage> entry : stages.entrySet()) {
			if (entry.getValue() == stage) {
				found.add(entry.getKey());
			}
		}
		return found;
	}
}
