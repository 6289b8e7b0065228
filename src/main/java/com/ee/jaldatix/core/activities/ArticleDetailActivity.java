/*
 * Shows the detail of one article: onCreate reads the ArticleDTO passed under the
 * "clicked_article" extra, repackages it as the "article" argument of a new ArticleDetailFragment
 * and adds that fragment into the article_detail_fl container, while onResume and onPause flip the
 * inherited loadActionbar flag.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.dto.article.ArticleDTO;
import com.ee.jaldatix.core.fragments.ArticleDetailFragment;

public class ArticleDetailActivity extends CoreChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // If the extra is missing, null is passed through to the fragment's bundle unchanged.
        ArticleDTO article = (ArticleDTO) getIntent().getSerializableExtra("clicked_article");

        FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
        ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("article", article);

        articleDetailFragment.setArguments(bundle);
        fragTrans.add(R.id.article_detail_fl, articleDetailFragment);
        fragTrans.commit();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so the parent's resume logic already sees false for this
        // screen.
        loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Restored to true before super.onPause, so other screens resumed later see the default
        // value again.
        loadActionbar = true;
        super.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Instance state is not saved for this activity.
    }
}
