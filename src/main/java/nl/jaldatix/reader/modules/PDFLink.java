/*
 * Turns a link module into a tap target on a page: initModule keeps the module and overlay and
 * installs a touch listener that recognizes two touch-downs within 400 ms. On a double tap the
 * module's Content is read as an action path and dispatched to the overlay (page jumps, media
 * player control, animations), to a WebView popup dialog for redirects, or to a map app through a
 * geo: intent. CustomWebView is a WebView that lifts a too-small measured height.
 */
package nl.jaldatix.reader.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.jaldatix.emagazine2.reader.R;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

@SuppressLint("SetJavaScriptEnabled")
/**
 * PDFLink module
 *
 */
public class PDFLink extends TextView {
	private Context mContext;
	private Module mModule;
	
	private OverlayView mParentOverlay;
	
	/**
	 * Timestamp off the last touch down
	 */
	private long mLastTouchDown = 0;
	private static final boolean mOpenLinksUsingBrowser = false;
	
	/**
	 * Threshold for double tap in ms
	 */
	private static final int DOUBLE_TAP_THRESHOLD = 400;
	
	/**
	 * WebView that enforces a minimum height when measured too small.
	 */

    public class CustomWebView extends WebView{
        /**
         * Heights are in pixels: a measured height of 60 is below 100 and is replaced by 400,
         * while 100 or more is kept.
         */
        private int smallHeightPixels = 100;
        private int raisedHeightPixels = 400;

        public CustomWebView(Context context) {
            super(context);
        }
        public CustomWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomWebView(Context context, AttributeSet attrs, int defStyle,
                boolean privateBrowsing) {
            super(context, attrs, defStyle, privateBrowsing);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);

           // Raise the height when it is below `smallHeightPixels`
           if (getMeasuredHeight() < smallHeightPixels) {
               this.setMeasuredDimension(getMeasuredWidth(), raisedHeightPixels);
           }
        }
    }
    
    public PDFLink(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PDFLink(Context context) {
		super(context);
	}

	/**
	 * The overlay passed here receives every page, player and animation action, so those links
	 * need it to be non-null.
	 */
	public void initModule(Module module, Context context, OverlayView pageViewParent) {
		this.mModule = module;
		this.mContext = context;
		this.mParentOverlay = pageViewParent;

		this.setOnTouchListener(_onTouchListener);
	}

	private OnTouchListener _onTouchListener = new OnTouchListener() {
	
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			boolean didDoubleTap = false;

			int action = me.getAction();
			// Only ACTION_DOWN is counted: the first down stores its time, and a second one less
			// than 400 ms later is a double tap and resets the stored time to 0, so a third quick
			// tap starts a new pair.
			if (action == MotionEvent.ACTION_DOWN) {
				long currentTouch = System.currentTimeMillis();
				if ((mLastTouchDown + DOUBLE_TAP_THRESHOLD) > currentTouch) {
					didDoubleTap = true;
					mLastTouchDown = 0;
				}else{
					mLastTouchDown = currentTouch;
				}				
			}

			if (didDoubleTap) {
				// Strips every /Action/<letters>/ segment, in any case, leaving the argument:
				// /Action/Page/5 becomes 5 and /Action/Player/Stop becomes Stop. The branch below
				// is still chosen on the unstripped Content with exact-case markers.
				String linkContent = mModule.Content.replaceAll("(?i)/Action/([A-Z]*)([a-z]*)/", "");
				if (mModule.Content.contains("/Action/Page/")) {
					if (linkContent.equals("TestPlay")) {
						mParentOverlay.playMediaPlayer();
					} else { 
						int page = Integer.parseInt(linkContent);
						// The page number in the link is taken as one-based: /Action/Page/5 calls
						// gotoPage(4); a non-numeric argument other than TestPlay makes parseInt
						// throw.
						mParentOverlay.gotoPage(page - 1);
					}
				} else if (mModule.Content.contains("/Action/Redirect/")) {

					// Open the URL in a popup
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

					boolean loadInWebViewForPopup = true;

					// Vimeo links are embedded in a generated iframe page rather than loaded
					// directly, and skip the zoom and navigation settings below.
					if (linkContent.contains("vimeo.com")) {
						loadInWebViewForPopup = false;
					}

					WebView webView = new WebView(mContext);
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);

					if (loadInWebViewForPopup) {
						// Keep navigation inside the WebView, except for Vimeo popups
						webSettings.setLoadWithOverviewMode(true);
						webSettings.setUseWideViewPort(true);
						webSettings.setSupportZoom(true);
						// Returning true after loadUrl keeps followed links inside this popup
						// WebView instead of handing them to another app.
						webView.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								view.loadUrl(url);
								return true;
							}
						});
					}

					//Create a complete layout param for the new webview
					RelativeLayout.LayoutParams webviewParams = 
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					webView.setLayoutParams(webviewParams);

					// Set up alert dialog properties
					alert.setNegativeButton(mContext.getResources().getString(R.string.generic_alert_close),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

					// Embed Vimeo links in an iframe
					if (!loadInWebViewForPopup) {
						// Scale the iframe width to the screen size
						DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
						int width = displaymetrics.widthPixels;
						int height = displaymetrics.heightPixels;

						boolean isLandscape = false;
						if (width > height) {
							isLandscape = true;
						}
						// Example: a portrait screen 1080 wide uses 0.25 for an iframe 270 by 151;
						// a landscape screen 1920 wide passes both checks, ends at 0.20 and gets
						// 384 by 216; screens 1000 wide or less keep 0.75.
						float widthRatio = 0.75f;
						if (isLandscape) {
							if (width > 1000) {
								widthRatio = 0.40f;
							}
							if (width > 1600) {
								widthRatio = 0.20f;
							}
						} else {
							if (width > 1000) {
								widthRatio = 0.25f;
							}
						}

						width = (int)(width * widthRatio);
						// Keep 16:9 aspect ratio
						height = (int)(width * 0.5625);

						// The link is HTML-escaped before it goes into the src attribute, so
						// quotes or angle brackets in Content cannot break the generated markup.
						String data = "<html><head><style>" + "html,body{background:#000000; margin:0; padding:0;" + "text-align:center;}" + "</style></head>" + "<body>" + "<iframe src=\"" + TextUtils.htmlEncode(linkContent) + "\" width=\"" + width + "\" height=\"" + height + "\" frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen>" + "</iframe>" + "</body>" + "</html>";
						webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
					} else {
						// Load the page directly
						webView.loadUrl(linkContent);
					}

					// Set the view
					alert.setView(webView);
					AlertDialog dialog = alert.show();

					//Declare a new LayoutParams to change the position of the dialog
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

					Window window = null;
					if (loadInWebViewForPopup) {
						// Full screen for regular pages
						lp.width = WindowManager.LayoutParams.MATCH_PARENT;
						lp.height = WindowManager.LayoutParams.MATCH_PARENT;

						window = dialog.getWindow();
					} else {
						lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

						window = dialog.getWindow();
					}
					// The size is set after show so it replaces the dialog window's default size:
					// the full screen for normal pages, or just the content's size for Vimeo.
					window.setAttributes(lp);
				} else if (mModule.Content.contains("/Action/Maps/")) {
					Log.d("Click", "map: "+linkContent);
					// Expects latitude,longitude,label: Content /Action/Maps/10,20,Label gives
					// geo:10,20?q=10,20(Label)&z=4; fewer than three comma parts throw
					// ArrayIndexOutOfBoundsException.
					String[] mapelements = linkContent.split(",");
					String uri = "geo:"+mapelements[0]+","+mapelements[1];
					uri += "?q="+mapelements[0]+","+mapelements[1]+"("+mapelements[2]+")";
					uri += "&z=4";

					mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW, 
							Uri.parse(uri)));
				} else if (mModule.Content.contains("/Action/Player/")) {
					// Toggle calls the no-argument playMediaPlayer, Play and Stop pass true and
					// false, and any other argument does nothing.
					if (linkContent.equals("Toggle")) {
						mParentOverlay.playMediaPlayer();	
					} else if (linkContent.equals("Play")) {
						mParentOverlay.playMediaPlayer(true);
					} else if (linkContent.equals("Stop")) {
						mParentOverlay.playMediaPlayer(false);
					}
				} else if (mModule.Content.contains("/Action/StartAnimation/")) {
					// The argument must be an integer, which is passed to checkViews; other text
					// makes parseInt throw NumberFormatException.
					mParentOverlay.checkViews(Integer.parseInt(linkContent));
				}
			}
			
			// Returning false does not consume the event, so the view's normal touch handling
			// still runs.
			return false;
		}
	};
}
