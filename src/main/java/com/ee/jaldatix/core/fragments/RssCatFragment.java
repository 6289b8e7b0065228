/*
 * Builds a vertical list of news categories, each with a title, a preview of its items and a
 * button that opens the full category. The parent RssFragment supplies the data and handles the
 * actions. setData must be called before the view is created, because createCategory and the item
 * listeners call back into it to show a category or item, shorten titles and load images.
 * setSingle switches the view to one category with all of its items and no more button.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.task.AsyncBitmapCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RssCatFragment extends Fragment {

    private LayoutInflater _inflater;
    private LinearLayout _container;
    private View _mainView;
    /**
     * Iteration follows the map's sort order, so categories appear in key order.
     */
    private SortedMap<String, ArrayList<NewsItemDTO>> categorizedNews = new TreeMap<String, ArrayList<NewsItemDTO>>();
    private RssFragment _parentfragment;
    /**
     * Empty means every category is shown; otherwise only this one.
     */
    private String singleTitle = "";

    public void setSingle(String title){
        singleTitle = title;
    }

    public void setData(RssFragment parentfrag,SortedMap<String, ArrayList<NewsItemDTO>> fulldata){
        _parentfragment = parentfrag;
        categorizedNews = fulldata;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        _inflater = inflater;
        _mainView = _inflater.inflate(R.layout.fragment_rsscats, container, false);
        _container = (LinearLayout) _mainView.findViewById(R.id.rssnews_catcontainer);

        if(!singleTitle.isEmpty()){
            // An amount of -1 means all items. The title must be a key in the map, since a missing
            // key gives null items and createCategory calls size() on them.
            _container.addView(createCategory(singleTitle, categorizedNews.get(singleTitle), true, -1));
        }else{
            if(categorizedNews.size() == 0){
                // This placeholder has no items, so createCategory's empty branch shows the
                // no-news row and hides the more button.
                _container.addView(createCategory(getResources().getString(R.string.news_no_categories), new ArrayList<NewsItemDTO>(), false, 0));
            }else{
                for (Map.Entry<String, ArrayList<NewsItemDTO>> entry : categorizedNews.entrySet()) {
                    _container.addView(createCategory(entry.getKey(), entry.getValue(), false, CoreConstant.RSSpreviewamount));
                }
            }
        }
        return _container;
    }

    private View createCategory(final String title, ArrayList<NewsItemDTO> items, Boolean hideMoreButton, int itemsAmount){
        View theView = _inflater.inflate(R.layout.rss_category, null);
        TextView theTitle = (TextView)theView.findViewById(R.id.title);
        LinearLayout theItems = (LinearLayout)theView.findViewById(R.id.categoryItems);
        TextView moreButton = (TextView)theView.findViewById(R.id.openCategory);
        if(hideMoreButton){
            moreButton.setVisibility(View.GONE);
        }else{
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final title is captured per category, so each button opens its own
                    // category.
                    _parentfragment.showCategory(title);
                }
            });
        }

        // The shortened title is used only for display; the full title is the one passed to
        // showCategory.
        String showTitle = _parentfragment.cutTitle(title);

        // Example: with 7 items, -1 becomes 7; an amount of 3 shows 3; an amount of 10 with 4
        // items is clamped to 4 further down.
        if(itemsAmount < 0){
            itemsAmount = items.size();
        }

        String readmoretitle = String.format(getResources().getString(R.string.news_cat_readmore), showTitle);

        moreButton.setText(readmoretitle);
        theTitle.setText(showTitle);
        theItems.removeAllViews();
        if(items.size() > 0){
            if(itemsAmount > items.size()){
                itemsAmount = items.size();
            }

            for (int x = 0; x < itemsAmount;x++){
                theItems.addView(createNewsListItem(items.get(x)));
            }

            return theView;
        }else{
            // A placeholder item stands in for an empty category and shows the no-news text. Its
            // empty image hides the picture in createNewsListItem, and the more button is hidden
            // because there is nothing to open.
            NewsItemDTO dummy = new NewsItemDTO();
            dummy.title = getResources().getString(R.string.news_no_news);
            dummy.description = "";
            dummy.image = "";

            theItems.addView(createNewsListItem(dummy));
            moreButton.setVisibility(View.GONE);
            return theView;
        }

    }

    private View createNewsListItem(final NewsItemDTO news){
        View theView = _inflater.inflate(R.layout.rss_newsitem, null);

        View.OnClickListener readHandlerButton = new View.OnClickListener() {
            public void onClick(View v) {
                _parentfragment.showNewsItem(news);
            }
        };

        // Dims the touched view to 75% opacity while pressed and restores it on release or cancel.
        // Returning false lets the click listener still fire.
        View.OnTouchListener readTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.75f);
                        break;
                }
                return false;
            }
        };

        TextView theTitle = (TextView)theView.findViewById(R.id.title);
        theTitle.setText(news.title);

        TextView theDesc = (TextView)theView.findViewById(R.id.description);
        theDesc.setText(news.getDesc(200));

        final ImageView imageView = (ImageView)theView.findViewById(R.id.list_image);
        // Only an empty string skips loading; a null image is still passed to the parent.
        if(!"".equals(news.image)){
            // The cache key comes from the item's unique id, and the bitmap is set when the
            // callback delivers it.
            _parentfragment.handleNewsItemImage("img_" + news.getUniqueID(), news.image, imageView, new AsyncBitmapCallback() {
                @Override
                public void onComplete(Bitmap bm) {
                    imageView.setImageBitmap(bm);
                }
            });
        }else{
            imageView.setVisibility(View.GONE);
        }

        TextView readButton = (TextView)theView.findViewById(R.id.readMore);
        // An item with neither link nor date cannot be opened, so it gets no read button and no
        // click or touch handlers.
        if(news.link == null && news.pubDate == null){
            readButton.setVisibility(View.GONE);
        }else{
            theView.setOnClickListener(readHandlerButton);
            readButton.setOnClickListener(readHandlerButton);
            imageView.setOnClickListener(readHandlerButton);

            theView.setOnTouchListener(readTouch);
            readButton.setOnTouchListener(readTouch);
            imageView.setOnTouchListener(readTouch);
        }



        return theView;
    }
}
