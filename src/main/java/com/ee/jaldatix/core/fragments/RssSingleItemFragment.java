/*
 * Renders the news item given to setNewsItem as one HTML page in a transparent WebView: escaped
 * title, publication date, unescaped description and an optional stylesheet link. setNewsItem must
 * be called before the view is created, as RssFragment.showNewsItem does.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RssSingleItemFragment extends Fragment {

    private NewsItemDTO _newsitem;

    public void setNewsItem(NewsItemDTO news) {
        _newsitem = news;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rss_detailview, container, false);

        DateFormat newformat = new SimpleDateFormat("EEE, dd MMM yyyy");
        // The feed date is parsed with English names, a full time and a zone, then shown by
        // newformat as weekday, day, month and year only, in the device locale.
        DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

        Date date = null;

        try {
            date = formatter.parse(_newsitem.pubDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String title = "<h1>" + (_newsitem.title == null ? "" : TextUtils.htmlEncode(_newsitem.title)) + "</h1>";
        // If parsing failed, the raw pubDate is shown instead, HTML-escaped.
        String details = "<div class=\"dateclass\">" + (date == null ? TextUtils.htmlEncode(_newsitem.pubDate) : newformat.format(date)) + "</div>";
        // The description is inserted as-is, so its markup renders in the page.
        String content = _newsitem.description;

        String headElement = "";

        // An empty string resource means no stylesheet is linked.
        String css = getResources().getString(R.string.news_article_styling_url);

        if (!css.isEmpty()) {
//            If we have a stylsheet for the content, add it to the HTML
            headElement = "<head><link href=\"" + css + "\" rel=\"stylesheet\" type=\"text/css\"></head>";
        }

        final WebView contentView = (WebView) view.findViewById(R.id.articleContent);
        WebSettings webSettings = contentView.getSettings();
        webSettings.setDefaultFontSize(15);

        // Fully transparent, so the layout's background shows behind the article.
        contentView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        contentView.loadDataWithBaseURL(null,
                "<html>" +
                        headElement +
                        "<body>" +
                        title + details + content +
                        "</body></html>", "text/html", "UTF-8",null);

        return view;
    }
}
