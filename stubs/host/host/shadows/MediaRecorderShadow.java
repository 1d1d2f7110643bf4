/* Part of the host stand-in: Robolectric's MediaRecorder records nothing; as a device's recorder
 * does, this one also writes the file it was given when it starts (a short clip). */
package host.shadows;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class MediaRecorderShadow extends ShadowMediaRecorder {
	/** The clip written: the AMR file header, then zero bytes. */
	private static final byte[] SILENCE = new byte[1024];

	static {
		byte[] header = "#!AMR\n".getBytes();
		System.arraycopy(header, 0, SILENCE, 0, header.length);
	}

	@Override
	@Implementation
	protected void start() {
		// Unlike a device, start writes the whole clip.
		super.start();
		if (getOutputPath() != null) {
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(SILENCE);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
