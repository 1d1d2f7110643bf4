/* Part of the host stand-in: Robolectric's own ShadowActivity builds a managed dialog with
 * onCreateDialog(int) only, so a screen that overrides onCreateDialog(int, Bundle) never shows its
 * dialog there; this shadow puts the framework's managed dialogs back (showDialog, dismissDialog,
 * removeDialog run the real Activity code). */
package host.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	protected void showDialog(int id) {
		reflector(Framework.class, real).showDialog(id);
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Framework.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Framework.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Framework.class, real).removeDialog(id);
	}

	/** The framework's own code of these methods. */
	@ForType(Activity.class)
	interface Framework {
		@Direct
		void showDialog(int id);

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
