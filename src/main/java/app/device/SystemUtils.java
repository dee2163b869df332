/*
 * Platform helpers for Android: one scans the CPU info for NEON support, and the other plays the
 * system camera-click sound once.
 */
package app.device;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class SystemUtils {

	// Looks for "neon" in the "Features" line among the first lines of /proc/cpuinfo.
	public static boolean hasNeonSupport() {
		String neon = "0000000000000000";
		try {
			Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(
					process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String str = "";
			for (int i = 1; i < 16; i++) {
				str = input.readLine();
				if (str != null) {
					if (str.indexOf("Features") > -1) {
						neon = str;
						break;
					}
				} else {
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (neon.indexOf("neon") > -1) {
			return true;
		} else {
			return false;
		}

	}

	private static SoundPool clickPool;
	private static int clickId;
	private static volatile boolean clickLoaded;

	public static void playClickSound(Context context) {
		// One pool is made on the first call and reused; the sound plays at full volume on both channels,
		// priority 0, with no loop and at normal rate.
		if (clickPool == null) {
			SoundPool sound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (status == 0) {
						clickLoaded = true;
						pool.play(sampleId, (float) 1.0, (float) 1.0, 0, 0, (float) 1);
					}
				}
			});
			clickPool = sound;
			clickId = sound.load("/system/media/audio/ui/camera_click.ogg", 0);
		} else if (clickLoaded) {
			clickPool.play(clickId, (float) 1.0, (float) 1.0, 0, 0, (float) 1);
		}
	}

}
