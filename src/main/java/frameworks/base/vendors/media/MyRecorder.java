/*
 * Singleton microphone recorder that writes AAC audio in a 3GP container, plus a plain file
 * player. Init configures a MediaRecorder once. start sets the output file, prepares and begins
 * recording. stop releases the recorder and clears it, so Init must run again before the next
 * start.
 */
package frameworks.base.vendors.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

@SuppressLint("InlinedApi")
public class MyRecorder {

	private static MyRecorder _init;
	private MediaRecorder myAudioRecorder;

	private MyRecorder() {
	}

	/**
	 * Source, format and encoder are set in the order MediaRecorder requires, before setOutputFile
	 * and prepare in start.
	 */
	private MyRecorder setupInit() {
		if (myAudioRecorder == null) {
			myAudioRecorder = new MediaRecorder();
			myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			myAudioRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			myAudioRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		return _init;
	}
	public static MyRecorder Init(Context context) {
		if (_init == null)
			_init = new MyRecorder();
		return _init.setupInit();
	}
	public void start(String outputFile) throws IllegalStateException,
			IOException {
		myAudioRecorder.setOutputFile(outputFile);
		myAudioRecorder.prepare();
		myAudioRecorder.start();
	}
	public void stop() {
		myAudioRecorder.stop();
		myAudioRecorder.release();
		// Clearing the field lets the next Init build a fresh recorder, since a released
		// MediaRecorder cannot be reused.
		myAudioRecorder = null;
	}

	public void play(String outputFile) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		// Plays on the default stream; the player is released when playback completes.
		MediaPlayer m = new MediaPlayer();
		try {
			m.setDataSource(outputFile);
			m.prepare();
		} catch (IOException | RuntimeException e) {
			// Frees the native player if the data source or prepare fails, then rethrows.
			m.release();
			throw e;
		}
		m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		m.start();
	}
}
