package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;

import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.tagmanager.TagManagerUtil;

/**
 * PDFArticle module
 * 
 */
public class PDFArticle extends TextView {
	// Double tap leads to the article details
	private Context mContext;
	private Module mModule;
	private Edition mEdition;
	private OverlayView mParentOverlay;
	private ArrayList<Module> mModules;

	/**
	 * Timestamp off the last touch down
	 */
	private long mLastTouchDown = 0;
	
	/**
	 * Threshold for double tap in ms
	 */
	private static final int DOUBLE_TAP_THRESHOLD = 500;
	
	/**
	 * Both constructors leave the view unconfigured until initModule is called; the fields stay
	 * null until then.
	 */
	public PDFArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFArticle(Context context) {
		super(context);
		
	}

	/**
	 * Sets the reference to the current edition
	 * @param edition the edition of this page
	 */
	public void setEdition(Edition edition) {
		mEdition = edition;
	}
	
	/**
	 * Sets the reference to the current modules
	 * @param modules the modules of a page
	 */
	public void setPageModules(ArrayList<Module> modules) {
		// The list is rebuilt on every call, so only the latest page's modules are kept, and only
		// those whose ModuleType is Article.
		mModules = new ArrayList<Module>();
		
		for (Module module : modules) {
			if (module.ModuleType == Module.ModuleTypes.Article) {
				mModules.add(module);
			}
		}
	}

	public void initModule(Module module, Context context, OverlayView parentOverlay) {
		this.mModule = module;
		this.mContext = context;
		this.mParentOverlay = parentOverlay;

        // The fade-out only runs when an overlay is given; the touch listener below is installed
        // either way.
        if (mParentOverlay != null) {
            // Fades from fully opaque to fully transparent over 2000 ms; fill-after keeps the view
            // transparent once the animation ends.
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(2000);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
		    		setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {}
            });
            // Cancels any earlier fade so a repeated initModule restarts it from opaque.
            clearAnimation();			
            startAnimation(anim);
        }
        
		this.setOnTouchListener(onTouchListener);
	}

	/** Implementation of an onTouchListener, to catch a double tap. */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			boolean didDoubleTap = false;

			int action = me.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				long currentTouch = System.currentTimeMillis();
				// A second ACTION_DOWN within 500 ms of the stored one is a double tap, which clears
				// the stored time: a down at 1000 is stored, one at 1300 matches, and a third at
				// 1400 does not and becomes the new stored time.
				if ((mLastTouchDown + DOUBLE_TAP_THRESHOLD) > currentTouch) {
					didDoubleTap = true;
					mLastTouchDown = 0;
				}else{
					mLastTouchDown = currentTouch;
				}				
			}

			if (didDoubleTap) {
				// Content must be a decimal article id, or parseLong throws NumberFormatException;
				// an unknown id sends nothing.
				Long articleID = Long.parseLong(mModule.Content);
				Article article = mEdition.getArticleById(articleID);
				if (article != null) {
					TagManagerUtil.pushButton(mContext, "readeropenarticleButton", article.Title);
					Intent refreshIntent = new Intent();
					refreshIntent.putExtra("clicked_article", article);
					refreshIntent.putExtra("clicked_package", mContext.getPackageName());
					refreshIntent.setAction("intent.action.SHOW_ARTICLE_DETAIL");
					mContext.sendBroadcast(refreshIntent);
				}
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};
	
	/** Implementation of an onClickListener, to act as a single tap. */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Long articleID = Long.parseLong(mModule.Content);
			Article article = mEdition.getArticleById(articleID);
			if (article != null) {
				TagManagerUtil.pushButton(mContext, "readeropenarticleButton", article.Title);
				Intent refreshIntent = new Intent();
				refreshIntent.putExtra("clicked_article", article);
				refreshIntent.putExtra("clicked_package", mContext.getPackageName());
				refreshIntent.setAction("intent.action.SHOW_ARTICLE_DETAIL");
				mContext.sendBroadcast(refreshIntent);
			}
		}
	};
}
