/*
 * Loads an RSS feed, groups its items by category, and shows them through child fragments swapped
 * into the rssnews_layout container: all categories, one category picked from a popup menu, or a
 * single item. onCreateView builds the progress dialog and popup menu that showNews relies on, and
 * showNews runs from onActivityCreated, so that order is required. showNews fills categorizedNews
 * and categoryTranslations, which the menu listener and the category fragments read afterwards.
 * Item images go through handleNewsItemImage: a JPEG file cache is checked first, otherwise a
 * BitmapDownloaderTask fetches the image off the main thread, hands it to the caller's callback
 * and writes it to the cache.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.dto.news.RssReader;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RssFragment extends Fragment {

    private LinearLayout rssLayout;
    private CoreChildActivity _activity;
    private ScrollView _scrollView;
    private View _newsView;
    private PopupMenu _popup;
    private ProgressDialog progressDialog;
    /**
     * Empty means the feed has not been loaded yet; showNews only fetches while it is empty, so a
     * recreated view reuses the items this instance already holds.
     */
    private ArrayList<NewsItemDTO> newsList = new ArrayList<NewsItemDTO>();
    /**
     * A TreeMap, so categories are kept in ascending key order; that order becomes the menu order
     * and is what the category fragments receive.
     */
    private SortedMap<String, ArrayList<NewsItemDTO>> categorizedNews = new TreeMap<>();
    /**
     * Maps each popup menu item id, which is the hash code of a category title, back to the full
     * title, since the menu itself shows titles shortened by cutTitle.
     */
    private HashMap<Integer, String> categoryTranslations = new HashMap<Integer, String>();
    /**
     * True when CoreConstant.RSSDefaultCategory is non-empty (set in onCreateView); showNews then
     * adds that extra category.
     */
    private Boolean addCategory = false;

    private static final int MODE_ALLCATS = 1;
    private static final int MODE_VIEW = 2;
    private static final int MODE_CAT = 3;

    private int CURRENT_MODE = MODE_ALLCATS;

    /**
     * True when the current showNews call found newsList empty, even if the fetch then failed;
     * only then are items sorted into categories.
     */
    private Boolean isNew = true;
    /**
     * Id of the view in fragment_rss whose child fragment swapFrags replaces; set in onCreateView.
     */
    int parentID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


//        StrictMode is set so we can make network request inside mainthread for now.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Inflate the layout for this fragment

        _activity = (CoreChildActivity) getActivity();
        parentID =R.id.rssnews_layout;
        addCategory = CoreConstant.RSSDefaultCategory.isEmpty() ? false : true;

        _newsView = inflater.inflate(R.layout.fragment_rss, container, false);
        _scrollView = (ScrollView) _newsView.findViewById(R.id.rssnewsscroller);

        // Shown now and dismissed at the end of showNews; the menu listener shows it again before
        // switching category, and swapFrags dismisses it.
        progressDialog = CommonUtility.getProgressDialog(_activity, "", getString(R.string.loading), false);
        progressDialog.show();

//      Build the filter menu
        RelativeLayout logoButton = (RelativeLayout) _newsView.findViewById(R.id.rssmenutrigger);
        _popup = new PopupMenu(_activity, logoButton);

        // Menu item ids are title hash codes added by showNews, so the listener turns the id back
        // into the full category title before showing that category.
        _popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                progressDialog.show();

                String cattitle = categoryTranslations.get(item.getItemId());
                showCategory(cattitle);
                return true;
            }
        });

        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflates rss_news_menu into the same menu that showNews filled with categories,
                // then opens it under the logo button.
                _popup.getMenuInflater().inflate(R.menu.rss_news_menu, _popup.getMenu());
                _popup.show();
            }
        });

        return _newsView;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so _popup, progressDialog and _scrollView already exist when
        // showNews uses them.
        showNews();
    }


    /**
     * Drops the first RSSStripNewsCategoryTitle - 1 characters of a title for display: with a
     * value of 3, "01Sport" becomes "Sport"; a value of 0 or 1 leaves the title unchanged. A title
     * shorter than that count throws StringIndexOutOfBoundsException.
     */
    public String cutTitle(String cat) {

        if (CoreConstant.RSSStripNewsCategoryTitle > 0) {

            cat = cat.substring(CoreConstant.RSSStripNewsCategoryTitle - 1);

        }

        return cat;

    }

    /**
     * Fetches and parses the feed synchronously on the calling thread, which the StrictMode policy
     * set in onCreateView permits, then sorts the items, rebuilds the filter menu and shows all
     * categories.
     */
    private void showNews() {


        // parse news list only if there is none yet and internet is available
        isNew = false;


        if (newsList.size() == 0) {
//          Get the news items
            isNew = true;

            if (InternetUtility.isInternetAvailable(this.getActivity())) {

//                determine if the url is overrided in strings.xml
                String url = getResources().getString(R.string.news_feed_url);
//              Do the standard url if not.
                if (url.isEmpty()) {
                    // With no override, the URL is the API base followed by the core setup's main
                    // store key.
                    url = CoreConstant.API_RSS_NEWS_URL + Core.getInstance().getCoreSetup().getVariableStoreMainKey();
                }

                RssReader rssResponse = new RssReader(url);
//              Parse the RSS feed to get all items in the feed; a feed that cannot be read leaves none
                ArrayList<NewsItemDTO> items = rssResponse.getData();
                // A null result keeps the current list, so a failed read leaves it empty and the
                // next showNews call tries again.
                newsList = items == null ? newsList : items;
            } else {
                // Offline, newsList stays empty but isNew is still true, so the sorting below runs
                // over no items and only the default category, if enabled, is created.
                CommonUtility.showAlert(this.getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
            }
        }


        if (isNew) {

//          Prepare a default category for uncategorized news items.
            if (addCategory == true) {
                // Created before the loop so the first item of each new category can be added to
                // it.
                categorizedNews.put(CoreConstant.RSSDefaultCategory, new ArrayList<NewsItemDTO>());
            }

            int newsitems = newsList.size();

//          Sort the newsitems to the right category
            for (int i = 0; i < newsitems; i++) {

                String cat = newsList.get(i).category;

                // On the first item of a category, that item is also put in the default category.
                // Tracing categories A, A, B: the default list gets the first A and the B, A gets
                // both A items, B gets one.
                if (!categorizedNews.containsKey(cat)) {

                    if (addCategory == true) {
//                        add to default category
                        categorizedNews.get(CoreConstant.RSSDefaultCategory).add(newsList.get(i));
                    }

                    categorizedNews.put(cat, new ArrayList<NewsItemDTO>());
                }

                categorizedNews.get(cat).add(newsList.get(i));
            }
        }

        int idcount = 0;

        // Cleared first so a repeated showNews call does not duplicate category entries.
        _popup.getMenu().clear();

        if (categorizedNews.size() > 0) {

            for (Map.Entry<String, ArrayList<NewsItemDTO>> entry : categorizedNews.entrySet()) {

//                Add the title to the filter menu
                String cattitle = entry.getKey();
                // The hash code is both the menu item id and the key into categoryTranslations;
                // idcount sets menu order, which follows the map's sorted keys.
                int catid = cattitle.hashCode();
                categoryTranslations.put(catid, cattitle);

                // The menu shows the shortened title while categoryTranslations keeps the full key
                // that showCategory needs.
                _popup.getMenu().add(0, catid, idcount, cutTitle(cattitle));
                idcount++;

            }

        }


        showNewsCats();


        progressDialog.dismiss();
    }

    /**
     * Each view switch scrolls back to the top so the new content starts at its beginning.
     */
    private void resetScroll() {
        _scrollView.scrollTo(0, 0);
    }

    /**
     * Replaces the child fragment without a back-stack entry, so the all-categories view is the
     * base under any category or item views.
     */
    public void showNewsCats() {
        CURRENT_MODE = MODE_ALLCATS;
        resetScroll();

        RssCatFragment catFrag = new RssCatFragment();
        catFrag.setData(this, categorizedNews);
        swapFrags(catFrag, false);

    }

    /**
     * The title must be a key of categorizedNews; the fragment gets the whole map plus the title,
     * and the swap goes on the back stack so popping it restores the previous view.
     */
    public void showCategory(String title) {

        CURRENT_MODE = MODE_CAT;
        resetScroll();

        RssCatFragment catFrag = new RssCatFragment();
        catFrag.setData(this, categorizedNews);
        catFrag.setSingle(title);

        swapFrags(catFrag, true);


    }

    /**
     * Shows one item in RssSingleItemFragment, pushed on the back stack like showCategory.
     */
    public void showNewsItem(NewsItemDTO news) {

        CURRENT_MODE = MODE_VIEW;
        resetScroll();

        RssSingleItemFragment singleFrag = new RssSingleItemFragment();
        singleFrag.setNewsItem(news);
        swapFrags(singleFrag, true);
    }

    /**
     * Dismisses the progress dialog, then replaces whatever child fragment sits in parentID;
     * executePendingTransactions runs the commit at once, so the new fragment is attached before
     * this method returns.
     */
    private void swapFrags(Fragment frag, Boolean addBackstack) {

        progressDialog.dismiss();
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction transactionA = fm.beginTransaction();
        if (addBackstack) {
            transactionA.addToBackStack(null);
        }
        transactionA.replace(parentID, frag);
        transactionA.commit();
        fm.executePendingTransactions();

    }

    /**
     * Parses the URL first, so a malformed one reports null to the callback without touching the
     * cache. A cached image is set on imageView directly and the callback is not called; otherwise
     * only the callback receives the downloaded image.
     */
    public void handleNewsItemImage(String uniqueId, String urlString, ImageView imageView, AsyncBitmapCallback callback) {

        try {
            URL url = new URL(urlString);

            Bitmap cachedImage = getCachedImage(uniqueId);

            if (cachedImage == null) {

                ImageDownloader downloadHandler = new ImageDownloader();
                downloadHandler.download(uniqueId, url, callback);

            } else {

                imageView.setImageBitmap(cachedImage);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onComplete(null);
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to id.jpg in the cache directory, creating it if
     * needed; a null image writes nothing, and I/O errors are printed and ignored.
     */
    public void saveImageToCache(String id, Bitmap image) {

        if (image != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            File fileDir = new File(getCachePath());
            fileDir.mkdirs();

            File file = new File(fileDir, id + ".jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // fos stays null if the file could not be opened; the inner finally closes the stream
            // even when the write fails.
            if (fos != null) {
                try {
                    try {
                        fos.write(bytes.toByteArray());
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


    }

    public Boolean hasCachedImage(String id) {
        File file = new File(getCachePath(), id + ".jpg");
        return file.exists();
    }

    /**
     * Returns null when there is no cached file or BitmapFactory cannot decode it, which
     * handleNewsItemImage treats as a cache miss.
     */
    public Bitmap getCachedImage(String id) {

        Bitmap bitmap = null;

        if (hasCachedImage(id)) {
            File file = new File(getCachePath(), id + ".jpg");
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;

    }

    public String getCachePath() {
        return CoreConstant.MAGAZINE_FOLDER + "jaldatix" + File.separator + ".imagecache";
    }

    /**
     * getContentLength reads the header and returns -1 when it is absent, which passes the check.
     * The limit of 409600 bytes is 400 × 1024.
     */
    public Boolean shouldDownloadImage(URL url) {

        URLConnection conn = null;
        try {
            conn = url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int CONTENT_LENGTH_LIMIT = 409600;
        if (conn.getContentLength() > CONTENT_LENGTH_LIMIT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens a second connection and decodes the stream; an I/O error is logged and, like
     * undecodable data, yields null.
     */
    public Bitmap getRemoteImage(URL url) {

        Bitmap bitmap = null;
        try {
            URLConnection conn = url.openConnection();
            conn.connect();
            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (IOException e) {
            Log.e("error downloading image:", e.toString());
        }
        return bitmap;
    }


    public class ImageDownloader {

        public void download(String id, URL url, AsyncBitmapCallback callback) {
            BitmapDownloaderTask task = new BitmapDownloaderTask(callback, id);
            task.execute(url);
        }

    }


    /**
     * Inner class so the background step can call shouldDownloadImage and getRemoteImage, and the
     * result step saveImageToCache, on the enclosing fragment; doInBackground runs off the main
     * thread.
     */
    public class BitmapDownloaderTask extends AsyncTask<URL, Void, Bitmap> {

        private final AsyncBitmapCallback _callback;
        private String _id;

        public BitmapDownloaderTask(AsyncBitmapCallback callback, String id) {
            _callback = callback;
            _id = id;
        }

        @Override
        protected Bitmap doInBackground(URL... params) {

            Bitmap bitmap = null;

            // The size check comes first; an oversized image cancels the task, so onCancelled
            // rather than onPostExecute reports null.
            if (shouldDownloadImage(params[0])) {
                bitmap = getRemoteImage(params[0]);
            } else {
                cancel(true);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (isCancelled()) {
                bitmap = null;
            }
            // The callback gets the image before it is cached; a null bitmap is passed on, and
            // saveImageToCache ignores it.
            _callback.onComplete(bitmap);
            saveImageToCache(_id, bitmap);
        }

        @Override
        protected void onCancelled() {
            // a cancelled task skips onPostExecute: tell the callback there is no image
            _callback.onComplete(null);
        }

    }


}
