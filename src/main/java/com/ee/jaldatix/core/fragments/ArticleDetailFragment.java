/*
 * Shows one article passed in the "article" argument: title, author, date, category, an HTML body
 * in a WebView and a pager of images. Buttons handle preview, share, read-aloud, in-page search,
 * favourite, font size and close. onCreateView inflates the layout and wires the views. onResume
 * builds a fresh TextToSpeech engine and refills every view through setDetails, while onPause
 * stops and shuts the engine down, so the two stay paired. setDetails collects image URLs into
 * imgUrlList, which the ArticleImageAdapter pages over and which share and preview read. Reading
 * aloud runs in a background task that strips HTML and splits long text into chunks queued on the
 * engine.
 */
package com.ee.jaldatix.core.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.adapters.ArticleImageAdapter;
import com.ee.jaldatix.core.dto.article.ArticleContentDTO;
import com.ee.jaldatix.core.dto.article.ArticleDTO;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.BetterPopupWindow;
import com.google.common.base.Splitter;

import org.apache.commons.lang3.StringUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArticleDetailFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Whether the zoomed font size is active; flipped by the resize button.
     */
    private boolean isSizeChanged = false;
    private String title;
    private String subTitle;
    private String intro;
    /**
     * Starts empty so setDetails can trim and append it even when the article has no description
     * field.
     */
    private String description = "";
    private ArticleDTO articleObj;
    private TextView titleTv, authorTv, dateTv, categoryTv;
    private WebView detailWv;
    private View phoneArticleScroll, detailView;
    private ViewPager articleVp;
    private ImageView previewIv, shareBtn, resizeBtn, searchBtn, favoriteBtn, closeIv, soundBtn;
    private ProgressDialog progressDialog;
    private ArticleImageAdapter imageAdapter;
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    /**
     * Image URLs for the pager, cleared and refilled by each setDetails call. It holds the single
     * "no_image" placeholder when the article has none, so share can always read the entry at the
     * pager's current position. It is also given to the adapter and to the preview activity.
     */
    private ArrayList<String> imgUrlList = new ArrayList<String>();
    private CirclePageIndicator mIndicator;
    private TextToSpeech textToSpeech;
    private String ttsContent;
    /**
     * Speech chunks, cleared and refilled on every read-aloud request.
     */
    private List<String> ttsList = new ArrayList<String>();
    private String categoryTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires an arguments bundle holding a serializable ArticleDTO under "article".
        articleObj = (ArticleDTO) getArguments().getSerializable("article");
        detailView = inflater.inflate(R.layout.article_detail_core, container, false);
        // initView must run before setListeners, which attaches this fragment to the views
        // initView looks up.
        initView(detailView);
        setListeners();
        return detailView;
    }

    @Override
    public void onResume() {

        // A new engine is built on each resume because onPause shuts the previous one down, and a
        // shut-down engine cannot be used again.
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // On any status other than ERROR, the engine is set to the "nl" locale with rate
                // and pitch 0.8, below the normal 1.0.
                if (status != TextToSpeech.ERROR) {
                    {
                        textToSpeech.setLanguage(new Locale("nl"));
                        textToSpeech.setSpeechRate(0.8f);
                        textToSpeech.setPitch(0.8f);
                    }
                }
            }
        });
        // Every resume refills all views, which is why setDetails clears its image list first.
        setDetails(articleObj);
        super.onResume();
    }

    @Override
    public void onPause() {
        // The onClick speech checks depend on onResume having built a new engine before any click.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    private void initView(View detailView) {
        // The dialog is built here and dismissed at the end of setDetails.
        progressDialog = CommonUtility
                .getProgressDialog(getActivity(), "", getString(R.string.loading), false);
        phoneArticleScroll = detailView.findViewById(R.id.article_scrollView);
        titleTv = (TextView) detailView.findViewById(R.id.title_tv);
        authorTv = (TextView) detailView.findViewById(R.id.person_tv);
        dateTv = (TextView) detailView.findViewById(R.id.date_tv);
        categoryTv = (TextView) detailView.findViewById(R.id.category_tv);
        articleVp = (ViewPager) detailView.findViewById(R.id.article_vp);
        shareBtn = (ImageView) detailView.findViewById(R.id.share_btn);
        resizeBtn = (ImageView) detailView.findViewById(R.id.resize_btn);
        searchBtn = (ImageView) detailView.findViewById(R.id.search_btn);
        favoriteBtn = (ImageView) detailView.findViewById(R.id.favourite_btn);
        soundBtn = (ImageView) detailView.findViewById(R.id.sound_btn);
        soundBtn.setImageResource(R.drawable.ic_speak_off);
        detailWv = (WebView) detailView.findViewById(R.id.detail_wv);
        detailWv.getSettings().setDefaultTextEncodingName("utf-8");
        closeIv = (ImageView) detailView.findViewById(R.id.article_detail_close_iv);
        previewIv = (ImageView) detailView.findViewById(R.id.preview_iv);
        mIndicator = (CirclePageIndicator) detailView.findViewById(R.id.indicator);

    }

    private void setListeners() {
        shareBtn.setOnClickListener(this);
        resizeBtn.setOnClickListener(this);
        previewIv.setOnClickListener(this);
        // The search button gets a handler only on tablets.
        if (CommonUtility.isTablet(getActivity())) {
            searchBtn.setOnClickListener(this);
        }
        soundBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    private void setDetails(ArticleDTO article) {

        // A null lookup means the article is not stored as a favourite.
        if (FileUtility
                .getFavArticle(Core.getInstance().getCoreSetup().getAppContext(), article.articleId) == null) {
            favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        } else {
            favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
        }

        if (CommonUtility.isTablet(getActivity())) {
            categoryTv.setText(categoryTitle.toUpperCase());
        }

        // Clearing and notifying first keeps repeated calls, one per resume, from piling up
        // duplicate images.
        imgUrlList.clear();
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }

        // field types: 1 title, 2 description, 3 image url, 4 published date,
        // 5 sub title, 6 intro, 7 author, 8 category
        List<ArticleContentDTO> contentList = article.contentList;
        // Fields are applied in list order. A later field of the same type overwrites an earlier
        // one, except type 3, where each non-empty URL is appended. Unknown types are ignored.
        for (int i = 0; i < contentList.size(); i++) {
            int fieldId = contentList.get(i).isType;
            String content = contentList.get(i).content;
            switch (fieldId) {
                case 1:
                    title = content;

                    if (title != null) {
                        titleTv.setText(title.toUpperCase());
                    }
                    break;
                case 2:
                    description = content;
                    break;
                case 3:
                    // Empty image URLs are skipped so they never become pager pages.
                    if (!content.equals("")) {
                        imgUrlList.add(content);
                        if (imageAdapter != null) {
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 4:
                    // Turns "05-03-2014" (from the reader's articles.txt ISO "2014-03-05") into
                    // "05 March 2014", with the month name in the device locale. An unparseable
                    // date is logged and leaves dateTv as it was.
                    SimpleDateFormat input = new SimpleDateFormat(article.isFromReader ? "yyyy-MM-dd" : "dd-MM-yyyy");
                    SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy");
                    try {
                        Date formattedDate = input.parse(content);
                        String publishedDate = output.format(formattedDate);
                        dateTv.setText(publishedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    subTitle = content;
                    break;
                case 6:
                    intro = content;
                    break;
                case 7:
                    authorTv.setText(content);
                    break;
                case 8:
                    if (CommonUtility.isTablet(getActivity()))
                        categoryTv.setText(content.toUpperCase());
                    break;

                default:
                    break;
            }
        }

        // Each call sets the WebView back to the normal font size.
        detailWv.getSettings().setDefaultFontSize(
                (int) getResources().getDimension(R.dimen.article_web_normal));
        // Intro and sub title go in bold above the body, intro first. Intro "A" and sub title "B"
        // give "<b>A</b><br/><b>B</b><br/>" followed by the description, which stays empty
        // without a type 2 field.
        String desc_start = "";
        if (intro != null && !intro.isEmpty()) {
            desc_start += "<b>" + intro + "</b><br/>";
        }

        if (subTitle != null && !subTitle.isEmpty()) {
            desc_start += "<b>" + subTitle + "</b><br/>";
        }

        // A null base URL with "text/html" and UTF-8 renders the assembled markup as HTML with
        // non-ASCII characters intact.
        detailWv.loadDataWithBaseURL(null, desc_start + description.trim(), "text/html",
                "UTF-8", null);

        // Without images, the preview is hidden and "no_image" is added. ArticleImageFragment
        // shows its default drawable for that value, so the pager still has one page.
        if (imgUrlList.size() == 0) {
            previewIv.setVisibility(View.GONE);
            imgUrlList.add("no_image");
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        } else {
            previewIv.setVisibility(View.VISIBLE);
        }

        // The adapter is created once and kept across calls; later calls only notify it after
        // changing imgUrlList.
        if (imageAdapter == null) {
            imageAdapter = new ArticleImageAdapter(getChildFragmentManager(), imgUrlList, false);
            imageAdapter.notifyDataSetChanged();
        }

        articleVp = (ViewPager) detailView.findViewById(R.id.article_vp);
        // Setting the adapter to null and back makes the pager drop its existing pages and rebuild
        // them from the refreshed list.
        articleVp.setAdapter(null);
        articleVp.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

        // The indicator appears only with two or more pages; a single image or the placeholder
        // hides it. An offscreen limit of 1 keeps one neighbouring page on each side loaded.
        if (imgUrlList.size() > 1) {
            articleVp.setOffscreenPageLimit(1);
            mIndicator.setViewPager(articleVp);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        progressDialog.dismiss();
    }

    private void clearDetails() {
        // Empties the visible fields; imageAdapter must already exist, which holds once setDetails
        // has run.
        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
        imgUrlList.clear();
        imageAdapter.notifyDataSetChanged();
        titleTv.setText("");
        dateTv.setText("");
        authorTv.setText("");
        previewIv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.preview_iv) {
            if (imgUrlList != null && imgUrlList.size() > 0) {
                startActivity(new Intent(getActivity(), PreviewActivity.class)
                        .putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList));
            }
        } else if (id == R.id.share_btn) {
            if (textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
            // Shares the title, the description with HTML tags stripped, the URL of the current
            // pager page (the placeholder when there are no images) and the article's
            // articleTitle.
            InternetUtility.share(getActivity(), title, Html.fromHtml(description).toString(),
                    imgUrlList.get(articleVp.getCurrentItem()), articleObj.articleTitle);
        } else if (id == R.id.sound_btn) {
            // When idle, switches the icon on and builds and queues the text in a background task;
            // when speaking, switches the icon off and stops.
            if (!textToSpeech.isSpeaking()) {
                soundBtn.setImageResource(R.drawable.ic_speak_on);
                new ComputeSpeechTextAsynchTask().execute();
            } else {
                soundBtn.setImageResource(R.drawable.ic_speak_off);
                textToSpeech.stop();
            }
        } else if (id == R.id.search_btn) {
            SearchPopupWindow popup = new SearchPopupWindow(view);
            popup.showLikePopDownMenu(-60, 0);
        } else if (id == R.id.favourite_btn) {
            // The favourite state is read from storage on every click rather than kept in a field,
            // so the icon follows what is stored.
            if (FileUtility.getFavArticle(
                    Core.getInstance().getCoreSetup().getAppContext(), articleObj.articleId) == null) {
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                FileUtility.addArticleToFav(Core.getInstance().getCoreSetup().getAppContext(),
                        articleObj);
            } else {
                favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                FileUtility.removeFavArticles(Core.getInstance().getCoreSetup()
                        .getAppContext(), articleObj);
            }
        } else if (id == R.id.resize_btn) {
            // Flips the flag. The zoom dimension applies when true and the normal one when false,
            // both read in pixels and truncated to int.
            isSizeChanged = !isSizeChanged ? true : false;
            if (isSizeChanged) {
                detailWv.getSettings().setDefaultFontSize(
                        (int) getResources().getDimension(R.dimen.article_web_zoom));
            } else {
                detailWv.getSettings().setDefaultFontSize(
                        (int) getResources().getDimension(R.dimen.article_web_normal));
            }
        } else if (id == R.id.article_detail_close_iv) {
            getActivity().finish();
        }

    }

    /**
     * Popup anchored to the search button with one text field; submitting a query highlights its
     * matches in the article WebView.
     */
    private class SearchPopupWindow extends BetterPopupWindow implements View.OnClickListener {

        public SearchPopupWindow(View anchor) {
            super(anchor);
        }

        @Override
        protected void onCreate() {
            // inflate layout
            LayoutInflater inflater =
                    (LayoutInflater) this.anchor.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup root =
                    (ViewGroup) inflater
                            .inflate(R.layout.article_search_popup, null);

            EditText searchET = (EditText) root.findViewById(R.id.popup_et);
            searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search and next actions are handled; any other action returns false
                    // and is left to the editor's default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (textToSpeech.isSpeaking()) {
                            soundBtn.setImageResource(R.drawable.ic_speak_off);
                            textToSpeech.stop();
                        }
                        // Reading aloud is stopped first, then every occurrence of the typed text
                        // is found asynchronously in the WebView.
                        detailWv.findAllAsync(v.getEditableText().toString());
                        try {
                            // setFindIsUp is looked up by name and called reflectively. Any
                            // failure, including the method being absent, is printed and ignored,
                            // and the async find stays in effect.
                            Method m =
                                    WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                            m.invoke(detailWv, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            setContentView(root);
        }

        @Override
        public void onClick(View v) {
            // Assumes the clicked view is a Button; shows its text in a short toast and closes the
            // popup.
            Button b = (Button) v;
            Toast.makeText(this.anchor.getContext(), b.getText(), Toast.LENGTH_SHORT).show();
            this.dismiss();
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The views are emptied as an animation starts.
        clearDetails();

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the animation, onActivityCreated is called with the argument bundle passed as its
        // saved state.
        onActivityCreated(getArguments());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Builds the speech text in doInBackground and queues it on the engine in onPostExecute, which
     * AsyncTask runs on the UI thread.
     */
    private class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            // Html.fromHtml strips the tags. Title, sub title and body are joined with no
            // separator; a missing part is left out.
            ttsContent =
                    Html.fromHtml(StringUtils.join(title, subTitle, description)).toString().trim();
            ttsList.clear();
            // Text longer than 3999 characters is cut into 3999-character pieces, with a shorter
            // last piece: 9000 characters give 3999, 3999 and 1002.
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }

            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (result != null) {
                if (result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        // The first piece flushes whatever the engine was saying; the rest are
                        // appended so they play in order.
                        if (i == 0) {
                            textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                } else {
                    soundBtn.setImageResource(R.drawable.ic_speak_on);
                    textToSpeech.stop();
                }
            }

            super.onPostExecute(result);
        }
    };
}
