/* Stand-in for androidx.test:monitor (no registry here serves its aar): just what Robolectric calls. */
package androidx.test.internal.runner.intent;

import android.content.Intent;
import androidx.test.runner.intent.IntentMonitor;

public final class IntentMonitorImpl implements IntentMonitor {
	public void signalIntent(Intent intent) {
	}
}
