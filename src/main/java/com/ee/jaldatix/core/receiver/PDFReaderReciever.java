/*
 * Turns an article clicked in the PDF reader, passed as a serializable extra, into an ArticleDTO
 * and opens ArticleDetailActivity with it. Only intents carrying this app's package name are acted
 * on.
 */
package com.ee.jaldatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ee.jaldatix.core.activities.ArticleDetailActivity;
import com.ee.jaldatix.core.dto.article.ArticleContentDTO;
import com.ee.jaldatix.core.dto.article.ArticleDTO;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.reader.magazine.Article;

/**
 * This Receiver is used to show Article details after clicking on page item of PDFReader
 */
public class PDFReaderReciever extends BroadcastReceiver {

    /**** Article Detail **/
    public static final String ARTICLE_DETAIL = "intent.action.SHOW_ARTICLE_DETAIL";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(ARTICLE_DETAIL)) {
            if (context.getPackageName().equals(intent.getStringExtra("clicked_package"))) {
                Article clickedReaderArticle = (Article) intent.getSerializableExtra("clicked_article");

                ArticleDTO articleDTO = new ArticleDTO();
                // The ID is converted through its string form, so an ID that is not an integer
                // throws NumberFormatException here.
                articleDTO.articleId = Integer.parseInt(clickedReaderArticle.ID.toString());
                articleDTO.isFromReader = true;
                List<ArticleContentDTO> contentList = new ArrayList<ArticleContentDTO>();
                // Copies each content entry's type, field name and content into a new DTO list,
                // keeping the reader's order.
                for (int i = 0; i < clickedReaderArticle.Content.size(); i++) {
                    ArticleContentDTO contentDto = new ArticleContentDTO();
                    contentDto.isType = clickedReaderArticle.Content.get(i).isType;
                    contentDto.fieldName = clickedReaderArticle.Content.get(i).FieldName;
                    contentDto.content = clickedReaderArticle.Content.get(i).Content;
                    contentList.add(contentDto);
                }
                articleDTO.contentList = contentList;

                Intent detailIntent = new Intent();
                detailIntent.setClass(context, ArticleDetailActivity.class);
                detailIntent.putExtra("clicked_article", articleDTO);
                // A receiver's context is not an Activity, and starting an activity from such a
                // context needs FLAG_ACTIVITY_NEW_TASK.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detailIntent);
            }
        }

    }

}
