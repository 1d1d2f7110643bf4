/* Part of the host stand-in: lets LocalActivityManager (the tabs' activity manager) launch a tab's
 * activity under Robolectric, where the SDK sandbox check would otherwise fail. No intent here is
 * an SDK sandbox activity's. */
package host.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SdkSandboxActivityAuthorityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false; the framework checks intents.
		return false;
	}
}
