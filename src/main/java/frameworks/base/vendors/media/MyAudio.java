/*
 * Lazily created singleton that wraps the system AudioManager to switch the ringer mode and to
 * read or step the ring stream volume. Init must run before any instance method, since it fetches
 * the manager on the first call. Later calls reuse that manager and ignore the new context.
 */
package frameworks.base.vendors.media;

import android.content.Context;
import android.media.AudioManager;

public class MyAudio {
	private static MyAudio _init;
	private AudioManager myAudioManager;

	private MyAudio() {
	}

	private MyAudio setupInit(Context context) {
		if (myAudioManager == null) {
			myAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// Returns the singleton, which is this same object, so Init can hand it straight back.
		return _init;
	}

	public static MyAudio Init(Context context) {
		if (_init == null)
			_init = new MyAudio();
		return _init.setupInit(context);
	}

	// Vibrate
	public void vibrate() {
		myAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	// Ring
	public void ring() {
		myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	// Silent
	public void silent() {
		myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	// Stream ring Volume
	public int getStreamRingVolume() {
		return myAudioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

	// Stream ring Max
	public int getStreamRingMax() {
		return myAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	// Stream ring Volume Down
	public void getSoundDown() {
		// Lowers the ring stream by one step and shows the system volume panel; getSoundUp does
		// the same upward.
		myAudioManager.adjustStreamVolume(AudioManager.STREAM_RING,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	// Stream ring Volume Up
	public void getSoundUp() {
		myAudioManager.adjustStreamVolume(AudioManager.STREAM_RING,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	// Get Current Mod Status
	public String getCurrentStatus() {
		String status = "";
		// Any mode other than the three known constants maps to "Other".
		int mod = myAudioManager.getRingerMode();
		if (mod == AudioManager.RINGER_MODE_NORMAL) {
			status = "Ring";
		} else if (mod == AudioManager.RINGER_MODE_SILENT) {
			status = "Silent";
		} else if (mod == AudioManager.RINGER_MODE_VIBRATE) {
			status = "Vibrate";
		} else {
			status = "Other";
		}
		return status;
	}
}
