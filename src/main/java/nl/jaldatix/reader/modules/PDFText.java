/*
 * Renders a module's HTML content in a transparent WebView that neither zooms nor shows
 * scrollbars. initModule stores the module and overlay and configures the view, including a client
 * that sends mailto links to another app and opens other links inside the view. onInit, which must
 * come after initModule, records the overlay's element scale and loads the page built by
 * getContentHtml.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

import org.apache.commons.lang3.StringEscapeUtils;

public class PDFText extends WebView  implements OnModuleListener {
	private Module mModule;
	private Context mContext;
	private OverlayView mParentOverlay;
	
	private float mInitScaleX;
	private float mInitScaleY;

	public PDFText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PDFText(Context context) {
		super(context);
	}

	public void initModule(Module moduleData, Context context, OverlayView pageViewParent) {
		mModule = moduleData;
		mContext = context;
		mParentOverlay = pageViewParent;
		
		WebViewClient client = new WebViewClient(){			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A mailto link becomes an ACTION_VIEW intent carrying the recipient and subject
				// as extras, and the page is reloaded so the view keeps showing the module
				// content; every other URL loads in this same view. Returning true stops the
				// WebView from also handling the URL itself.
				if(url.startsWith("mailto:")){
					MailTo mt = MailTo.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					i.putExtra(Intent.EXTRA_EMAIL, mt.getTo());
					i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
					mContext.startActivity(i);
					view.reload();
				} else {
		            view.loadUrl(url);
		        }
		        return true;
			}
		}; 
		setWebViewClient(client);
		setClickable(false);
		setFocusable(false);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		getSettings().setJavaScriptEnabled(true);	
		setBackgroundColor(Color.TRANSPARENT);
		
		WebSettings settings = getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		
		setWebChromeClient(new WebChromeClient());
		
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setScrollbarFadingEnabled(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void onInit(){
		mInitScaleX = mParentOverlay.getElementScaleX();
		mInitScaleY = mParentOverlay.getElementScaleY();
		
		// With a null base URL the page loads as about:blank, so relative paths in the content do
		// not point into the module's cache folder.
		loadDataWithBaseURL(null, getContentHtml(), "text/html; charset=utf-8", "UTF-8", null);
	}
	
	private String getContentHtml(){
		String html = "<!DOCTYPE html><html><head><style>html,body{background-color:transparent;color:white;margin:0;}div,span,img{color:#000000;border:0;overflow:scroll !important; -webkit-overflow-scrolling: touch !important;}</style></head><body>";
		html += "<div style=\"position:absolute;left:0px;top:0px;bottom:0px;right:0px;width:100%;height:100%;display:block;\">";
		
		// unescapeHtml4 turns entities such as &lt;b&gt; back into real tags, so escaped markup in
		// Content renders as HTML inside the full-size wrapper div rather than as text.
		html += StringEscapeUtils.unescapeHtml4(mModule.Content);
		
		html +=	"</div>";
		html += "</body></html>";		
		
		return html;
	}	
}
