package nl.jaldatix.reader.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

/**
 * PDFVideoPlayer module (types 4, 9 and 10): plays the video at the module's Content, a URL or a
 * file path. PlayerAuto (9) starts when its page is activated; a tap starts or pauses it.
 */
public class PDFVideoPlayer extends VideoView implements CleanUpListener, OnModuleListener {
	private Module mModule;

	public PDFVideoPlayer(Context context) {
		super(context);
	}

	public PDFVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		mModule = module;
		setVideoPath(module.Content);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isPlaying()) {
					pause();
				} else {
					start();
				}
			}
		});
	}

	@Override
	public void onInit() {
		if (mModule.ModuleType == Module.ModuleTypes.PlayerAuto) {
			start();
		}
	}

	@Override
	public void sendInCleanupCrew() {
		stopPlayback();
	}
}
