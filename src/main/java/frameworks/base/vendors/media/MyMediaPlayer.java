/*
 * Singleton that plays an audio file on the music stream. When playback finishes, it restores the
 * music volume recorded at the most recent Init call. Init must be called before play, and each
 * call refreshes the saved volume.
 */
package frameworks.base.vendors.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MyMediaPlayer {
	private int _volume;
	private static MyMediaPlayer _init;
	private AudioManager myAudioManager;

	private MyMediaPlayer() {
	}

	private MyMediaPlayer setupInit(Context context) {
		if (myAudioManager == null) {
			myAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// Read on every Init, so the level restored later is the one from the latest Init, not
		// from the time play was called.
		_volume = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return _init;
	}
	public static MyMediaPlayer Init(Context context) {
		if (_init == null)
			_init = new MyMediaPlayer();
		return _init.setupInit(context);
	}
	public void play(String outputFile) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// A new player is created on each call and is released when playback completes.
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setDataSource(outputFile);
			mp.prepare();
		} catch (IOException | RuntimeException e) {
			// Releasing on failed setup frees the native player before the exception is rethrown
			// to the caller.
			mp.release();
			throw e;
		}
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// restore the music volume captured in setupInit
				myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						_volume, 0);
				mp.release();
			}
		});
	}
}
