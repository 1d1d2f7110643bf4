/* Part of the host stand-in: Robolectric is this app's host here, and its own shadow fakes this class; this empty pass-through shadow puts the real framework code back. */
package host.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
