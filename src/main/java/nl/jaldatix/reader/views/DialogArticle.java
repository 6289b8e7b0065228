/*
 * Shows a dialog that pages through article modules, one WebView per module, opening at the index
 * given to setModules. setEdition and setModules must both be called before the dialog is created,
 * because onCreate builds the pager and each page looks up its article in the edition, using the
 * module's content parsed as a numeric id. The inner adapter gathers the article's parts and picks
 * one of three HTML builders depending on which media are present. It loads the result and keeps
 * plain share text in the view's tag. Whichever page the pager reports as primary is the one the
 * share button and text-size changes act on.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.artifex.mupdfdemo.MuPDFCore;

import java.util.ArrayList;

import nl.jaldatix.emagazine2.reader.R;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DialogArticle extends Dialog {

	private MuPDFCore mCore;
	private int mActive;
	private Edition mEdition;
	private ArrayList<Module> mModules;
	private ViewPager mViewPager;
	/**
	 * Used by the adapter to inflate pages and to start the share activity.
	 */
	public Context mContext;

	public DialogArticle(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setEdition(Edition edition) {
		mEdition = edition;
	}
	
	/**
	 * active is the page index the pager opens on, and the size of modules is the page count.
	 */
	public void setModules(int active, ArrayList<Module> modules, MuPDFCore core) {
		mModules = modules;
		mActive = active;
		mCore = core;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since a window feature requested after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_article_reader);
		
		View goPrevious = findViewById(R.id.article_go_previous);
		if (goPrevious != null) {
			goPrevious.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});
		}
		
		View goNext = findViewById(R.id.article_go_next);
		if (goNext != null) {
			goNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});
		}
		
		View goClose = findViewById(R.id.article_go_close);
		if (goClose != null) {
			goClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
		
		View goShare = findViewById(R.id.article_go_share);
		if (goShare != null) {
			// Acts on the pager's current primary page; mViewPager is assigned further down in
			// onCreate, before any click can arrive.
			goShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					((DialogArticleAdapter) mViewPager.getAdapter()).shareArticle();
				}
			});
		}
		
		mViewPager = (ViewPager) findViewById(R.id.article_pager);
		DialogArticleAdapter mPagerAdapter = new DialogArticleAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// Opens on the page at mActive rather than on the first page.
		mViewPager.setCurrentItem(mActive);
		
	}
	
	/**
	 * Builds the page used when an article has no videos, scaled by the adapter's font multiplier
	 * and showing at most one image above the text.
	 */
	private String getSimpleHTMLLayout(double dScale, String sTitle, String sSubtitle, String sContent, String sDate, String sAuthor, ArrayList<String> sImageUrls) {
		
		String sHTML = "";
		
		// dScale becomes the body font size in em, so 1.25 gives font-size: 1.25em, and paragraphs
		// inherit it at 1.0em.
		sHTML += "<!DOCTYPE html>"
				+ "<html><head>"
				+ "<style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: "+dScale+"em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{ column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:uppercase; margin: 0px; padding-top: 4px;} h3{color:#CECECE; font-size: 1.0em; margin: 0px;} img { display: block; width: 100%; }</style>"
				+ "</head><body>";

		// The author appears only next to a non-empty date, as "date - author"; an author with no
		// date is left out.
		if (sDate != null && ! sDate.isEmpty()) {
			sHTML += "<h3>" + sDate + ((sAuthor != null && ! sAuthor.isEmpty()) ? " - " + sAuthor : "") + "</h3>";
		}
		
		if (sTitle != null && ! sTitle.isEmpty()) {
			sHTML += "<h1>" + sTitle + "</h1>";
		}
		
		if (sSubtitle != null && ! sSubtitle.isEmpty()) {
			sHTML += "<h2>" + sSubtitle + "</h2>";
		}
		
		// sImageUrls must not be null; an empty list just skips the image, and past the first
		// entry nothing is shown.
		if (! sImageUrls.isEmpty()) {
			sHTML += "<img src='" + sImageUrls.get(0) + "' />";
		}
		
		if (sContent != null && ! sContent.isEmpty()) {
			sHTML += "<div id='columns'>";
						
			// Story text that already starts with a paragraph tag is used as it is; anything else
			// is wrapped in one paragraph, so Hello becomes <p>Hello</p>.
			if (sContent.startsWith("<p>")) {
				sHTML += sContent;
			} else {
				sHTML += "<p>" + sContent + "</p>";
			}

			sHTML += "</div>";
		}
		
		return sHTML;
	}
	
	/**
	 * Builds the same header and column text as getSimpleHTMLLayout, but at a fixed 1.0em size,
	 * with capitalized rather than uppercase titles and no image element.
	 */
	private String getVideoHTMLLayout(String sTitle, String sSubtitle, String sContent, String sDate, String sAuthor, ArrayList<String> sVideoUrls) {
		String sHTML = "";
		
		sHTML += "<!DOCTYPE html>"
				+ "<html><head>"
				+ "<style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style>"
				+ "</head><body>";
				
		if (sDate != null && ! sDate.isEmpty()) {
			sHTML += "<h3>" + sDate + ((sAuthor != null && ! sAuthor.isEmpty()) ? " - " + sAuthor : "") + "</h3>";
		}

		if (sTitle != null && ! sTitle.isEmpty()) {
			sHTML += "<h1>" + sTitle + "</h1>";
		}
		
		if (sSubtitle != null && ! sSubtitle.isEmpty()) {
			sHTML += "<h2>" + sSubtitle + "</h2>";
		}
		
		if (sContent != null && ! sContent.isEmpty()) {
			sHTML += "<div id='columns'>";
						
			if (sContent.startsWith("<p>")) {
				sHTML += sContent;
			} else {
				sHTML += "<p>" + sContent + "</p>";
			}

			sHTML += "</div>";
		}
		
		
		return sHTML;
	}
	
	/**
	 * Produces markup identical to getVideoHTMLLayout for the same text fields.
	 */
	private String getVideoImageHTMLLayout(String sTitle, String sSubtitle, String sContent, String sDate, String sAuthor, ArrayList<String> sVideoUrls, ArrayList<String> sImageUrls) {
		String sHTML = "";
		
		sHTML += "<!DOCTYPE html>"
				+ "<html><head>"
				+ "<style>body{font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; padding: 16px;} p{text-align:justify; font-family:Georgia, 'Times New Roman', Times, serif !important; font-size: 1.0em !important; } div#columns{column-width: 12em; column-gap: 2em; column-rule: 1px dotted rgba(0,0,0,0.05); -webkit-column-width: 12em; -webkit-column-gap: 2rem; -webkit-column-rule: 1px dotted rgba(0,0,0,0.05);} h1 {text-transform:capitalize;} h3{color: #CECECE;font-size: 1em;margin:0}</style>"
				+ "</head><body>";
				
		if (sDate != null && ! sDate.isEmpty()) {
			sHTML += "<h3>" + sDate + ((sAuthor != null && ! sAuthor.isEmpty()) ? " - " + sAuthor : "") + "</h3>";
		}

		if (sTitle != null && ! sTitle.isEmpty()) {
			sHTML += "<h1>" + sTitle + "</h1>";
		}
		
		if (sSubtitle != null && ! sSubtitle.isEmpty()) {
			sHTML += "<h2>" + sSubtitle + "</h2>";
		}
		
		if (sContent != null && ! sContent.isEmpty()) {
			sHTML += "<div id='columns'>";
						
			if (sContent.startsWith("<p>")) {
				sHTML += sContent;
			} else {
				sHTML += "<p>" + sContent + "</p>";
			}

			sHTML += "</div>";
		}
		
		
		return sHTML;
	}
	
	/**
	 * Creates one WebView page per module and tracks both the visible page and the font scale used
	 * by the simple layout.
	 */
	private class DialogArticleAdapter extends PagerAdapter {

		/**
		 * Body font multiplier for the simple layout, kept between 0.5 and 2.0 by actionTextSize.
		 */
		private double mFontScale = 1.0D;
		private WebView mActiveWebView;
		
		@Override
		public int getCount() {
			return mModules.size();
		}

		public void shareArticle() {
			// The tag holds the share text only when the page's article was found.
			if (mActiveWebView.getTag() == null) {
				return;
			}
			// Sends the cached share text as plain text to whatever handles ACTION_SEND;
			// Html.fromHtml turns the story's markup into plain text first.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml((String)mActiveWebView.getTag()).toString());
			sendIntent.setType("text/plain");
			mContext.startActivity(sendIntent);
		}
		
		public void refreshWebView(WebView oWebView) {
			// Reloads the view from the string in its tag, using the same two loading paths as
			// instantiateItem.
			String sHtml = (String) oWebView.getTag();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				String textBase64 = Base64
						.encodeToString(sHtml.getBytes(), Base64.DEFAULT);

				oWebView.loadData(textBase64, "text/html; charset=utf-8",
						"base64");
			} else {

				String sHtmlUtf8 = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
				sHtmlUtf8 += sHtml;

				oWebView.loadData(sHtmlUtf8, "text/html; chartset=UTF-8", null);
			}

		}
		
		/**
		 * Steps the scale by 0.25 and clamps it: from 1.75, a plus step gives 2.0, and a further
		 * plus step gives 2.25, which is cut back to 2.0.
		 */
		public void actionTextSize(boolean bPlus) {
			if (bPlus) {
				this.mFontScale += 0.25D;
				if (this.mFontScale > 2.0D) {
					this.mFontScale = 2.0D;
				}
			} else {
				this.mFontScale -= 0.25D;
				if (this.mFontScale < 0.5D) {
					this.mFontScale = 0.5D;
				}
			}
			refreshWebView(mActiveWebView);
		}
		
	    /**
	     * The object ViewPager passes in is the WebView that instantiateItem returned, which is
	     * why the cast holds.
	     */
	    @Override
	    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	        super.setPrimaryItem(container, position, object);

	        // remember our primary item for later on
	        mActiveWebView = (WebView)object;
	    }
	    
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			// Inflated without a parent; it is attached to the pager's container further down.
			WebView oWebView = (WebView) inflater.inflate(R.layout.fragment_dialog_article_webview, null);

			Module oModule = mModules.get(position);
			// The module content is the article id, so a non-numeric value throws
			// NumberFormatException here.
			Long lID = Long.parseLong(oModule.Content);
			Article oArticle = mEdition.getArticleById(lID);

			// When no article matches, an empty, untagged WebView is still added, so the pager
			// keeps one page per module.
			if (oArticle != null) {
				WebSettings webSettings = oWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDefaultTextEncodingName("utf-8");
				String sTitle = null;
				String sSubtitle = null;
				String sContent = null;
				String sDate = null;
				String sAuthor = null;
				ArrayList<String> sImages = new ArrayList<String>();
				ArrayList<String> sVideos = new ArrayList<String>();
				// For title, story, date, subtitle and author, a later part of the same type
				// overwrites an earlier one, while non-empty image and video URLs accumulate in
				// order.
				for(Article.Content articleContent: oArticle.Content) {
					switch(articleContent.isType) {
						case Article.Type.Title:
							sTitle = articleContent.Content;
							break;
						case Article.Type.Story:
							sContent = articleContent.Content;
							break;
						case Article.Type.Image:
							if (! articleContent.Content.isEmpty()) {
								sImages.add(articleContent.Content);
							}
							break;
						case Article.Type.Date:
							sDate = articleContent.Content;
							if (! sDate.isEmpty()) {
								try {
									// Accepts ISO date or date-time text and rewrites it as full
									// weekday, day of month, full month name and year, in the
									// default locale.
									DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
							    	DateTime dtCreateDate = formatter.parseDateTime(sDate);
							    	sDate = dtCreateDate.toString("EEEE d MMMM Y");
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
									// An unparsable date becomes empty, so the layouts drop the
									// date line and, with it, the author.
									sDate = "";
								}
							}
							
							break;
						case Article.Type.SubTitle:
							sSubtitle = articleContent.Content;
							break;
						case Article.Type.Author:
							sAuthor = articleContent.Content;
							break;
						case Article.Type.Video:
							if (! articleContent.Content.isEmpty()) {
								sVideos.add(articleContent.Content);
							}
							break;
						default:
							break;
					}
				}
				
				String sHTML = "";
				// Videos without images use the video layout, and videos with images use the
				// combined one; any article with no videos, including one with only images, gets
				// the scalable simple layout.
				if (sImages.size() == 0 && sVideos.size() > 0) {
					 sHTML = getVideoHTMLLayout(sTitle, sSubtitle, sContent, sDate, sAuthor, sVideos);
						
				} else if (sImages.size() > 0 && sVideos.size() > 0) {
					sHTML = getVideoImageHTMLLayout(sTitle, sSubtitle, sContent, sDate, sAuthor, sVideos, sImages);
				} else{ 
					sHTML = getSimpleHTMLLayout(mFontScale, sTitle, sSubtitle, sContent, sDate, sAuthor, sImages);
				}			
				
				// Base64 keeps characters such as '#' and '%' in the markup from being read as URL
				// syntax by loadData.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					String textBase64 = Base64.encodeToString(sHTML.getBytes(),
							Base64.DEFAULT);
					oWebView.loadData(textBase64, "text/html; charset=utf-8",
							"base64");
				} else {
	
					// Below API 8, where android.util.Base64 is unavailable, the markup is loaded
					// directly after an XML declaration naming UTF-8.
					String sHtmlUtf8 = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					sHtmlUtf8 += sHTML;
	
					oWebView.loadData(sHtmlUtf8, "text/html; chartset=UTF-8", null);
				}
	
				// Cache content for sharing
				String sShareText = "";
				// With both parts present, the text is the title, a colon, two line breaks and
				// then the story; a missing part is simply left out.
				if (sTitle != null) {
					sShareText += sTitle + ": \n\n";
				}
				if (sContent != null) {
					sShareText += sContent;
				}
				oWebView.setTag(sShareText);
			}

			collection.addView(oWebView);

			return oWebView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its WebView, so the two match only when they are the same
			// view.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Removes the page's view once the pager no longer keeps it; a page scrolled back into
			// range is rebuilt by instantiateItem.
			collection.removeView((View) view);
		}

	}
}
