/*
 * Shows one module in a full-screen dialog with a close button. setModule, and for slides
 * setParentOverlay, must be called before the dialog is created, because onCreate reads the
 * module's type and builds its view straight away. Slide modules become a PDFSlideWeb that fills
 * the module holder; any other type is logged and leaves the holder empty.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import nl.jaldatix.emagazine2.reader.R;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.modules.PDFSlideWeb;

public class DialogFullScreenModule extends Dialog {

	private Context mContext;
	private Module mModule;
	private OverlayView mParentOverlay;
	
	public DialogFullScreenModule(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public void setModule(Module module) {
		mModule = module;
	}
	
	public void setParentOverlay(OverlayView overlayView) {
		mParentOverlay = overlayView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_module_fullscreen);
		
		View goClose = findViewById(R.id.go_close);
		if (goClose != null) {
			goClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
		
		attachModuleToContainer(mModule);		
	}
	
	/**
	 * Sets up the slide with the parent overlay before placing it in the holder.
	 */
	private View attachSlideToContainer(Module oModule)
	{
		PDFSlideWeb imageWeb = new PDFSlideWeb(mContext);
		imageWeb.initModule(oModule, mContext, mParentOverlay);
		return attachModuleElementToContainer(oModule, imageWeb);	
	}

	private View attachModuleToContainer(Module nextModule)
	{
		View oView = null;
		// A null module fails here; an unhandled type returns null after logging.
		switch(nextModule.ModuleType)
		{
		case Module.ModuleTypes.Slide:
			oView = attachSlideToContainer(nextModule);
			break;
		    default:
				Log.d("Module Wrong", "Not-yet-coded module found: " + nextModule.ModuleType);
		}
		return oView;
	}
	
	private View attachModuleElementToContainer(Module oModule, View moduleElement)
	{
		ViewGroup container = (ViewGroup) findViewById(R.id.module_holder);
		// Stretches the module view to fill the holder in both directions.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(moduleElement, lp);
		return moduleElement;
	}
	
}
