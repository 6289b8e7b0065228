/*
 * Places the interactive module views of a magazine page over a rendered PDF page and lays them
 * out. setPage reads the page's modules from the core's edition and creates one view per
 * displayable module type through attachModuleToContainer and the attach helpers. Each view is
 * tagged with its Module, starts transparent, and is queued for animation if its module has a
 * start interval. onLayout maps each module's rectangle from a 768x1024 design space to this
 * view's pixel size, shifting the next page's modules one page width right when pages are shown in
 * pairs. activatePage runs once to start the queued animations and call onInit on module views,
 * and sendInCleanupCrew removes the cleanup-aware children.
 */
package nl.jaldatix.reader.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.artifex.mupdfdemo.MuPDFCore;

import java.util.ArrayList;

import nl.jaldatix.emagazine2.reader.R;
import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.magazine.ViewAnimation;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlideWeb;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixtyOld;
import nl.jaldatix.reader.modules.PDFVideoPlayer;

public class OverlayView extends FrameLayout {
	/**
	 * Subfolder under the core's target folder; getCachePath places each module's cache files in
	 * modules/<id>/.
	 */
	public static final String MAGAZINE_MODULE_FOLDER = "modules";

	private Context 		mContext;
	private Edition mEdition;
	private Page mPage;
	private MuPDFCore		mCore;
	/**
	 * Media player of the audio module attached last; it stays null when the page has no audio
	 * module, which the playMediaPlayer methods log.
	 */
	private MediaPlayer		mPageMediaPlayer;
	
	/**
	 * Filled while modules are attached, with those whose Animation.StartInterval is above -1;
	 * activatePage starts them and then empties the list.
	 */
	private ArrayList<QueuedAnimation> mQueuedAnimations = new ArrayList<QueuedAnimation>();
	private int mPageNum = 0;

	/**
	 * Makes activatePage run only once for this view.
	 */
	private boolean mPageActivated = false;
	/**
	 * Stays 0 until activatePage copies mScaleY into it; getElementScale returns it.
	 */
	private float mScaleAfterAnim = 0;
	

	private float mScaleX = 0;
	private float mScaleY = 0;
	/**
	 * Design page size in which module Left, Top, Width and Height are given; onLayout scales from
	 * these values.
	 */
	private int defaultWidth = 768;
	private int defaultHeight = 1024;
	

	/**
	 * SINGLE means one page per screen. With several display pages, DOUBLESINGLE is the first or
	 * last raw page shown alone, LEFT is an odd page that also hosts the next page's modules, and
	 * RIGHT is an even page.
	 */
	public enum PageType {SINGLE, DOUBLESINGLE, LEFT, RIGHT  }
	public PageType CurrentPageType = PageType.SINGLE;
	private int displayPages = 0;
	private int numPages = 0;
	/**
	 * Multiplies displayPages in the horizontal scale; DOUBLESINGLE sets it to 0.5, so with 2
	 * display pages a lone page is scaled as one page width (0.5*2 = 1).
	 */
	private float multipageMultiplier = 1;

	public OverlayView(Context context) {
		super(context);
		this.mContext = context;
	}

	public MuPDFCore getCore() {
		return mCore;
	}
	
	public void sendInCleanupCrew() {
		// clean up and remove all cleanup-aware views (backwards, since removing shifts the indices)
		int numOfChilds = this.getChildCount();
		
		for(int i = numOfChilds - 1; i >= 0; i --){
		    View vv = getChildAt(i);
		    if(vv instanceof CleanUpListener){
		        ((CleanUpListener)vv).sendInCleanupCrew();
		        removeView(vv);
		    }
		}
	}

	public float getElementScale() {
		return mScaleAfterAnim;
	}

	public float getElementScaleX() {
		return mScaleX;
	}

	public float getElementScaleY() {
		return mScaleY;
	}

	/**
	 * The core must be set and non-null, and this must be called before layout, since onLayout
	 * reads the page type and display counts computed here.
	 */
	public void setPage(int pageNum, MuPDFCore core) {
		mCore = core;
		mPageNum = pageNum;
		mEdition = mCore.getMagazineEdition();


		displayPages  = mCore.getDisplayPages();
		numPages = mCore.getNumPages();
		int rawNumPages = mCore.getRawcountPagesInternal();
		CurrentPageType = PageType.SINGLE;
		// With 2 display pages and 10 raw pages, pages 0 and 9 become DOUBLESINGLE, page 3 LEFT
		// and page 4 RIGHT.
		if (displayPages > 1) {
			int last = rawNumPages-1;
			
			if (mPageNum == 0 || mPageNum == last) { // start & stop
				CurrentPageType = PageType.DOUBLESINGLE;
			}  else { // all other pages
				CurrentPageType = PageType.LEFT;
				if (mPageNum % 2 == 0) { // even (right pages!)
					CurrentPageType = PageType.RIGHT;
				} 
			}

			

		}	
		
		Log.d("EXP", "setPage: "+mPageNum+" CurrentPageType: "+CurrentPageType);

		
		// Without edition pages, no module views are created and mPage stays unset.
		if (mEdition == null || mEdition.Pages == null) {
			return;
		}
		
		// get page (pagenum)
		mPage = mEdition.Pages.get(pageNum);
		
		// build modules
		for (Module module : mPage.Modules) {
			// The flag is stored on the Module itself, so it is rewritten on every setPage to keep
			// this page's modules unshifted in onLayout.
			module.android_alternatePage = false;
			checkAndAddModule(module);
		}
		
		
		
		// A LEFT page is shown with the next page beside it, so this view also hosts that page's
		// modules, flagged so that onLayout moves them one page width right.
		if(CurrentPageType == PageType.LEFT) {
			int nextNum = pageNum + 1;
			if (nextNum < rawNumPages) {
				Page nextPage = mEdition.Pages.get(nextNum);
				if (nextPage != null) {
					for (Module module : nextPage.Modules) {
						module.android_alternatePage = true;
						checkAndAddModule(module);
					}
				}
			}
		}
		

	}
	
	/**
	 * Document and Background modules get no view; every other type goes to
	 * attachModuleToContainer, which logs unknown types and adds nothing for them.
	 */
	private void checkAndAddModule(Module module) {
		// Module types 6 and 8 are not displayed here.
		if (module.ModuleType == Module.ModuleTypes.Document) return;
		if (module.ModuleType == Module.ModuleTypes.Background) return;
		
		// Add all views to the container
		attachModuleToContainer(module);
	}
	

	
	// calculate the position of each module based on distance from its center to the original center of the page 
	private float calculatePosition(float pos, float offset, int defaultValue) {
		// Moves a coordinate away from the page center in proportion to its distance from it. With
		// defaultValue 768 and offset 84, pos 384 stays 384, pos 0 becomes -84 and pos 768 becomes
		// 852.
		float Xperc2 = (pos / (defaultValue/2))-1;
		return pos+Xperc2*offset;
	}
	
	// Function to layout all the different views first.
	protected void onLayout(boolean changed, int left, int top, int width, int height){
		super.onLayout(changed, left,top,width, height);

		// Set for a wider-than-tall SINGLE page, where the width scale drives both axes and the
		// design height is cropped evenly top and bottom.
		boolean singleLandscape = false;
		
		// resize and center elements etc
		float h_offset = 0;
		float v_offset = 0;

		switch (CurrentPageType) {
			case SINGLE :
				break;
			case LEFT :
				break;
			case RIGHT :
				break;
			case DOUBLESINGLE :
				multipageMultiplier = 0.5f;
				break;
			default:
				break;
		}

		// Width 1536 with 2 display pages and multiplier 1 gives 1536/1536 = 1, and height 2048
		// gives mScaleY 2.
		mScaleX = (float)width / (defaultWidth * (multipageMultiplier*displayPages));
		mScaleY = (float)height / (defaultHeight * 1);

		float correctWidth;
		float correctHeight;
		
		switch (CurrentPageType) {
			case SINGLE :
				if (width > height) {
					singleLandscape = true;
					// The visible design height at the width scale. Width 1536, height 1024 on one
					// page gives mScaleX 2, correctHeight 512 and v_offset 256.
					correctHeight = height / mScaleX;
					v_offset = (defaultHeight-correctHeight)/2f;
					} else {
					// The design width that fits one page at the height scale, with
					// width/displayPages done in integers. Width 600, height 1024 and 1 page give
					// correctWidth 600 and h_offset 84.
					correctWidth = width/displayPages / mScaleY;
					h_offset = (defaultWidth-correctWidth)/2;
				}
				break;
			case LEFT :
			case RIGHT :
				correctWidth = width/displayPages / mScaleY;
				h_offset = (defaultWidth-correctWidth)/2;
				break;
			case DOUBLESINGLE :
				correctWidth = width/displayPages / mScaleY;
				h_offset = (defaultWidth-correctWidth)/2;
				break;
		default:
			break;
		}

		
			
		// One percent of the pixel height and of the design height; coordinates go from design
		// units to percent, then to pixels.
		float pdf_h_percentage = (float)height / 100;
		float mod_h_percentage = (float)defaultHeight / 100;
		
		// width/displayPages is integer division done before the cast, so the per-page width drops
		// any remainder pixel.
		float pdf_w_percentage = (float)(width/displayPages) / 100;
		float mod_w_percentage = (float)defaultWidth / 100;
	
	
		// layout all the views.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			
			// Each child is expected to carry its Module as tag, set by OverlayViewModule when it
			// was attached.
			Module module = (Module) child.getTag();
			float addLeft = 0;
			

			
			if (module.android_alternatePage) {
				// One page width in pixels, added to both x edges of modules taken from the next
				// page.
				addLeft = width/displayPages;
			} 
			int mX1;
			int mX2;
			int mY1;
			int mY2;

			// In landscape, positions only subtract the vertical crop and scale by mScaleX on both
			// axes, without calculatePosition.
			if (singleLandscape) {
				float realHeight = module.Top - v_offset;	
				float realHeightB = realHeight + module.Height;	
				
				
				 mX1 = (int) ((module.Left)*mScaleX);
				 mX2 = (int) ((module.Left + module.Width)*mScaleX);
				 mY1 = (int) ((realHeight)*mScaleX);
				 mY2 = (int) ((realHeightB)*mScaleX);

			} else {
				
				// Left 384 with h_offset 84 stays 384, divided by 7.68 gives 50 percent, and at a
				// 600 pixel page width (6 per percent) it lands at x 300.
				float mX1f = calculatePosition(module.Left, h_offset, defaultWidth);
				float mY1f = calculatePosition(module.Top, v_offset, defaultHeight);
				float mX2f = calculatePosition(module.Left + module.Width, h_offset, defaultWidth);
				float mY2f = calculatePosition(module.Top + module.Height, v_offset, defaultHeight);

				mX1f/=mod_w_percentage;
				mY1f/=mod_h_percentage;
				mX2f/=mod_w_percentage;
				mY2f/=mod_h_percentage;

				mX2f*=pdf_w_percentage;
				mX1f*=pdf_w_percentage;
				mY1f*=pdf_h_percentage;
				mY2f*=pdf_h_percentage;
				
				
				 mX1 = (int) mX1f;
				 mX2 = (int) mX2f;
				 mY1 = (int) mY1f;
				 mY2 = (int) mY2f;
				
			}
			
			mX1+= addLeft;
			mX2+= addLeft;
			
			// The int casts above truncate fractions, so edges can sit up to one pixel left of or
			// above the exact value.
			child.layout(mX1, mY1, mX2, mY2);
		}
	}
	
	/**
	 * Wraps a module's view and copies its design rectangle; the constructor tags the view with
	 * the Module, which onLayout and checkViews depend on. With a null element a plain FrameLayout
	 * with a debug color is used.
	 */
	private class OverlayViewModule {
		public OverlayViewModule(Module module) {
			this(module, null);
		}

		public OverlayViewModule(Module module, View element) {
			mX = module.Left;
			mY = module.Top;
			mWidth = module.Width;
			mHeight = module.Height;
			
			if (element == null) {
				mView = new FrameLayout(mContext);
				mView.setBackgroundResource(R.color.debug_2);
			} else {
				mView = element;
			}
			
			mView.setTag(module);
		}
		
		public int mX;
		public int mY;
		public int mWidth;
		public int mHeight;
		public View mView;
	}

	/**
	 * Pairs a queued module with its view until activatePage starts its animation.
	 */
	private class QueuedAnimation {
		public QueuedAnimation(Module module, View view) {
			mModule = module;
			mView = view;
		}

		public Module mModule;
		public View mView;
	}

	private View attachModuleToContainer(Module module) {
		View v = null;

		switch (module.ModuleType) {
			case Module.ModuleTypes.Text:
				v = attachTextToContainer(module);
				break;
			case Module.ModuleTypes.Image:
				v = attachImageToContainer(module);
				break;
			case Module.ModuleTypes.Slide: // Slide web
				v = attachSlideToContainer(module);
				break;
			case Module.ModuleTypes.Youtube:
			// All three video-like types share PDFVideoPlayer.
			case Module.ModuleTypes.PlayerAuto:
			case Module.ModuleTypes.PlayerManual:
				v = attachYoutubePlayerToContainer(module);
				break;
			case Module.ModuleTypes.Link:
				v = attachLinkToContainer(module);
				break;
			case Module.ModuleTypes.Threesixty:
				v = attachThreeSixtyToContainer(module);
				break;
			case Module.ModuleTypes.AudioAuto:
			case Module.ModuleTypes.AudioManual:
				// Each audio module overwrites mPageMediaPlayer, so the playMediaPlayer methods
				// control only the last one.
				v = attachAudioPlayerToContainer(module);
				break;
			case Module.ModuleTypes.Article:
				v = attachArticleToContainer(module);
				break;
			default: // Not-yet-made modules
				Log.d("Module Wrong", mPage.Title +": Not-yet-coded module found: "+module.ModuleType);
				break;
		}

		return v;
	}
	


	
	/**
	 * Adds the wrapped view to this layout and hides it at alpha 0, and queues the animation when
	 * a start interval is set. Returns the same element it was given.
	 */
	private View attachModuleElementToContainer(Module module, View element) {
		OverlayViewModule ovm = new OverlayViewModule(module, element);
		addView(ovm.mView);

		element.setAlpha(0);
		
		if (module.Animation.StartInterval > -1) {
			mQueuedAnimations.add(new QueuedAnimation(module, element));
		}
		
		return element;
	}
	
	private View attachThreeSixtyToContainer(Module module) {
		PDFThreeSixtyOld mediaView = new PDFThreeSixtyOld(mContext);
		mediaView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, mediaView);
	}

	private View attachAudioPlayerToContainer(Module module) {
		PDFAudioPlayer mediaView = new PDFAudioPlayer(mContext);
		mediaView.initModule(module, mContext, this);
		mPageMediaPlayer = mediaView.getMediaPlayer();
		return attachModuleElementToContainer(module, mediaView);
	}
	
	private View attachYoutubePlayerToContainer(Module module) {
		PDFVideoPlayer youtubeView = new PDFVideoPlayer(mContext);
		youtubeView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, youtubeView);
	}
	
	private View attachTextToContainer(Module module) {
		PDFText textView = new PDFText(mContext);
		textView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, textView);
	}
	
	private View attachSlideToContainer(Module module) {
		final Module finalModule= module;
		final PDFSlideWeb imageView = new PDFSlideWeb(mContext);
	    final OverlayView overlay = this;
		
	    // Initialize the slide shortly after it has been attached.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
	        @Override
	        public void run() {
	    		// The post runs after this method returns, by which time
	    		// attachModuleElementToContainer has already added the view to this overlay.
	    		imageView.initModule(finalModule, mContext, overlay);
	        }
	    }, 175);	
		
		return attachModuleElementToContainer(finalModule, imageView);
	}
	
	private View attachImageToContainer(Module module) {
		// Image modules use the same PDFSlideWeb view and delayed init as slides.
		return attachSlideToContainer(module);
	}
	
	/*
	 * Callback function for Article, that it knows the magazine and page stuff.
	 */
	private View attachArticleToContainer(Module module) {
		PDFArticle articleView = new PDFArticle(mContext);
		// Edition and page modules are handed over before initModule, which receives them already
		// set.
		articleView.setEdition(mEdition);
		articleView.setPageModules(mPage.Modules);
		articleView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, articleView);
	}	
	
	private View attachLinkToContainer(Module module) {
		PDFLink linkView = new PDFLink(mContext);
		linkView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, linkView);
	}

	
	/*
	 * Cache functions
	 */
	public String getCachePath(String strName, Integer iId) {
		// For id 12 the result is the target folder plus "modules/12/" plus
		// Module.getLocalImageName(strName).
		return getCachePath(iId) + Module.getLocalImageName(strName);
	}

	public String getCachePath(Integer iId) {

		// A null id yields the target folder followed by "/".
		return mCore.getTargetFolder() + (null != iId ?  MAGAZINE_MODULE_FOLDER+ "/" + iId : "") + "/";
	}

	/**
	 * Starts the click animation of the module with the given ID.
	 */
	public void checkViews(int moduleid) {
		 View animview;

		Module m = null;
		// Only the current page's modules are searched, so modules added from the next page on a
		// LEFT page are not found.
		for (Module mm : mPage.Modules) {
			if (mm.ID == moduleid) {
				m = mm;
				break;
			}
		}
		if (m != null) {
			// findViewWithTag compares tags with equals, and each module view's tag is its Module.
			animview = this.findViewWithTag(m);
			ViewAnimation.createAnimation(m, animview, true, this);
		}
		else {
			Log.e("PageView Animation(click)", "Could not start click animation, module not found!");
		}
		
	}

	
	public void activatePage() {
		if (mPageActivated) {
			return;
		
		}

		// Captures the vertical scale from the latest layout at the moment of activation.
		mScaleAfterAnim = mScaleY;
		
			Log.e("Page", "Activating page now! " + (mPage != null ? mPage.ID : null));

			// Run all pending animations
			for (OverlayView.QueuedAnimation qa : mQueuedAnimations) {
				ViewAnimation.createAnimation(qa.mModule, qa.mView, true, this);
			}
			
			// Kickstart all modules
			for (int i = 0; i < getChildCount(); i++) {
				// check for module listener.
				View v = getChildAt(i);
				// Only children implementing OnModuleListener get onInit; the rest are left as
				// they are.
				if (v instanceof OnModuleListener) {
					((OnModuleListener) v).onInit();
				}
			}
			
			mQueuedAnimations.clear();
			
			mPageActivated = true;
	}

	/**
	 * Toggles between start and pause depending on the current playing state.
	 */
	public void playMediaPlayer() {
		if (mPageMediaPlayer != null) {
			if (!mPageMediaPlayer.isPlaying()) {
				mPageMediaPlayer.start();
			} else {
				mPageMediaPlayer.pause();
			}
		} else {
			Log.e("PageModulator", "Tried to toggle Media Player that wasn't there.");
		}
	}


	/**
	 * Sets a target state, so a repeated call with the same value does nothing.
	 */
	public void playMediaPlayer(boolean play) {
		if (mPageMediaPlayer != null) {
			if (play) {
				if (!mPageMediaPlayer.isPlaying()) {
					mPageMediaPlayer.start();
				}
			} else {
				if (mPageMediaPlayer.isPlaying()) {
					// pause() rather than stop(): under MediaPlayer's state rules, a stopped
					// player must be prepared again before start() works.
					mPageMediaPlayer.pause();
				}
			}
		} else {
			Log.e("PageModulator", "Tried to set("+play+") Media Player that wasn't there.");
		}
	}


	
	public void gotoPage(int page) {
		// Navigation is handed to the core's reader view, which shows the given index.
		mCore.getReaderView().setDisplayedViewIndex(page);
	}

	
}
