/*
 * Shows a module's images as a swipeable slideshow inside a WebView. initModule stores the module,
 * context and overlay. It then builds a page with getHTMLForMagic, which inlines a script fetched
 * by getCycyleScripts and cached in TempJqCycle. The page is loaded with the module's cache folder
 * as its base. For full-screen modules a touch listener records tap times, and goFullScreen opens
 * the same module in a full-screen dialog. initModule must run before goFullScreen or
 * getHTMLForMagic, since both read the stored context and module.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.objects.TempJqCycle;
import nl.jaldatix.reader.views.DialogFullScreenModule;
import nl.jaldatix.reader.views.OverlayView;

public class PDFSlideWeb extends WebView implements CleanUpListener, OnModuleListener {
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	
	/**
	 * Twenty density-independent pixels converted to physical pixels; on a display with density
	 * 2.0 this is 40 px.
	 */
	private final float MOVE_THRESHOLD_DP = 20.0f * getResources().getDisplayMetrics().density;
	private static final int DOUBLE_TAP_THRESHOLD = 400;
	private long mLastTouchDown = 0;
	private float mDownPosX;
	private float mDownPosY;
	private boolean mMoveOccured;

	public PDFSlideWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PDFSlideWeb(Context context) {
		super(context);
	}
	
	@Override
	public void sendInCleanupCrew() {
		//Don't really need to do anything here...
	}

	public void initModule(Module moduleData, Context context,
			OverlayView pageViewParent) {
		mModule = moduleData;
		mContext = context;
		mParentOverlay = pageViewParent;
		
		final WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		
		setPadding(0, 0, 0, 0);
		WebViewClient client = new WebViewClient(){
			
			@Override
            public void onPageFinished(WebView view, String url){
            }
			
		}; 
		setWebViewClient(client);
		loadDataWithBaseURL("file://" + mParentOverlay.getCachePath(moduleData.ID), getHTMLForMagic(mModule.Images), "text/html", "utf-8", null);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setBackgroundColor(Color.TRANSPARENT);
		
		if(mModule.IsFullScreen){
			this.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                final int eventAction = event.getAction();
	                // A down is recorded only if at least 400 ms have passed since the last
	                // recorded one: with downs at 1000, 1300 and 1500 ms, 1000 and 1500 are kept
	                // and 1300 is skipped because 1000 + 400 > 1300.
	                if (eventAction == MotionEvent.ACTION_DOWN) {
	                	long currentTime = System.currentTimeMillis();
	                	if(mLastTouchDown + DOUBLE_TAP_THRESHOLD <= currentTime){
		                	mLastTouchDown = currentTime;
	                	}
	                }
	                // Returning false leaves the event to the WebView, so swipes still reach the
	                // slideshow.
	                return false;
	            }
	        });
		}
	}

	public void goFullScreen() {
		DialogFullScreenModule articleDialog = new DialogFullScreenModule(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        articleDialog.setModule(mModule);
        articleDialog.setParentOverlay(mParentOverlay);
        articleDialog.show();
	}

	@Override
	public void onInit() {
		onScrollChanged(0, 0, 0, 0);
	}
	
	/**
	 * Returns the script text, reading the named class-loader resource only when TempJqCycle holds
	 * no non-empty copy. The result is stored there even when reading failed and left it empty, so
	 * a later call tries the resource again.
	 */
	private String getCycyleScripts(Context con, String filename){
		String theString = "";
        if(TempJqCycle.isSet && !TempJqCycle.content.isEmpty()){
        	theString = TempJqCycle.content;
        } else {
	        try {
	            InputStream stream = con.getClass().getClassLoader().getResourceAsStream(filename);
	            int size = stream.available();
	            byte[] buffer = new byte[size];
	            stream.read(buffer);
	            stream.close();
	            theString = new String(buffer);
	        } catch (IOException e){
	            e.printStackTrace();   
	        }
	        TempJqCycle.isSet = true;
	        TempJqCycle.content = theString;
        }
        return theString;
	}
	
	/**
	 * Style rules stretch body, slideshow and images to the view over a transparent background,
	 * and the script is inlined in the head. The div's data-cycle attributes set horizontal scroll
	 * transitions, swiping, a timeout of 0 and no wrapping. One img tag is added per Image in list
	 * order; an empty list gives an empty div.
	 */
	public String getHTMLForMagic(ArrayList<Image> images){
		String html = 
				"<html>\r\n" +
				"\t<head>\r\n" +
				"\t\t<style>\r\n" +
				"\t\tbody, html{width: 100%; height: 100%; margin: 0; border: 0; background: transparent}\r\n" +
				"\t\t.cycle-slideshow{width: 100%; height: 100%;  overflow:hidden; border: 0; background: transparent}\r\n" +
				"\t\t.cycle-slideshow img{display: block; width: 100%; height: 100%; border: 0; background: transparent}\r\n" +
				"\t\t</style>\r\n" +
				"\t\t\r\n" +
				"<script type=\"text/javascript\">\r\n" +
				getCycyleScripts(mContext, "res/raw/jquerycycle.txt") +
				
				"\t\t</script>\r\n" +
				"\t</head>\r\n" +
				"\t\r\n" +
				"\t<body>\r\n" +
				"\t\t<div class=\"cycle-slideshow\" \r\n" +
				"\t\t\tdata-cycle-fx=scrollHorz\r\n" +
				"\t\t\tdata-cycle-timeout=0\r\n" +
				"\t\t\tdata-cycle-swipe=true\r\n" +
				"\t\t\tdata-cycle-swipe-fx=scrollHorz\r\n" +
				"\t\t\tdata-cycle-allow-wrap=false>\r\n" +
				"\t\t\t\r\n";
		
		for(Image image : images){
			html += "<img src=\"" + image.getImageName() + "\" />\r\n";
		}
		
		html += "</div>\r\n" +
				"\t</body>\r\n" +
				"</html>";
		return html;
	}

}
