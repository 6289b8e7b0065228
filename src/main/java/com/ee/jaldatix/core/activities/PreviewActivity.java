/*
 * Full-screen, untitled image preview: the image URL list passed under the "image_url_list" extra
 * feeds an ArticleImageAdapter shown in a ViewPager, and the close handler finishes the activity.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.adapters.ArticleImageAdapter;

import java.util.List;

public class PreviewActivity extends FragmentActivity  {

    private ViewPager articleVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        initView();
        setAdapter();
    }

    private void initView() {
        articleVp = (ViewPager) findViewById(R.id.article_vp);
    }

    private void setAdapter() {
        List<String> imgUrlList = getIntent().getStringArrayListExtra("image_url_list");

        // With a null or empty list no adapter is attached, so the pager stays blank.
        if (imgUrlList != null && imgUrlList.size() > 0) {
            ArticleImageAdapter imageadapter = new ArticleImageAdapter(getSupportFragmentManager(),
                    imgUrlList, true);
            // Keeps two pages built on each side of the current one.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(imageadapter);
        }

    }


    public void onCloseButtonClicked(View v) {

        this.finish();

    }
}
