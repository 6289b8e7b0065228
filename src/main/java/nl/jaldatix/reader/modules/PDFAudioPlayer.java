/*
 * Prepares a MediaPlayer for one audio module: initModule stores the module and overlay, points a
 * new player at the module's Content and prepares it synchronously, and getMediaPlayer hands that
 * player to callers, who start and stop it. Every setup error is logged and swallowed, so a bad
 * source leaves an unprepared player rather than an exception.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * PDFAudioPlayer module
 *
 */
public class PDFAudioPlayer extends TextView {

	private Module mModule;
	private OverlayView mParentOverlay;
	
	private MediaPlayer mMediaPlayer;
	
	public PDFAudioPlayer(Context context) {
		super(context);
	}

	public PDFAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void initModule(Module module, Context context, OverlayView parentOverlay) {
		
		this.mModule = module;
		this.mParentOverlay = parentOverlay;
		
		//Instantiate media player
		mMediaPlayer = new MediaPlayer();

		try {
			mMediaPlayer.setDataSource(mModule.Content);
		} catch (IllegalArgumentException e) {
			Log.e("AUDIO", "IllegalArgumentException");
			e.printStackTrace();

		} catch (SecurityException e) {
			Log.e("AUDIO", "SecurityException");
			e.printStackTrace();

		} catch (IllegalStateException e) {
			Log.e("AUDIO", "IllegalStateException");
			e.printStackTrace();

		} catch (IOException e) {
			Log.e("AUDIO", "IOException");
			e.printStackTrace();
		}
		
		// A player created just above is not playing, so prepare runs here; prepare blocks the
		// calling thread until the source is ready, and if setDataSource failed it throws
		// IllegalStateException, which is caught below.
		if (!mMediaPlayer.isPlaying()) {
			try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
				Log.e("AUDIO", "Prepare IllegalStateException");
				e.printStackTrace();

			} catch (IOException e) {
				Log.e("AUDIO", "Prepare IOException");
				e.printStackTrace();
			}
		}
	}
}
