/*
 * Renders a news feed as HTML in a WebView and sends tapped links to a separate activity.
 * onActivityCreated either reuses the static htmlText or shows a progress dialog and requests the
 * feed. The reply comes to OnGetXMLStringListener, which parses the items, builds HTML from an
 * asset template and stores it in htmlText. Because htmlText is static, it is shared by every
 * instance and outlives the fragment, so after one non-empty build the feed is not fetched again
 * while the process lives.
 */
package com.ee.jaldatix.core.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.news.News;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;
import com.ee.jaldatix.core.parser.CommonXmlParser;
import com.ee.jaldatix.core.utility.CommonUtility;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NewsFragment extends Fragment implements News.OnGetXMLStringListener {

    /**
     * An empty value means nothing has been built yet, so onActivityCreated fetches the feed.
     */
    public static String htmlText = "";
    private ProgressDialog progressDialog;
    private WebView webView;
    private ArrayList<NewsItemDTO> newsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View newsView = inflater.inflate(R.layout.fragment_news, container, false);
        webView = (WebView) newsView.findViewById(R.id.news_webview);
        progressDialog = CommonUtility.getProgressDialog(getActivity(), "", getString(R.string.loading), false);

        webView.setWebChromeClient(new WebChromeClient());
        // Every navigation the page attempts goes through NewsWebViewClient.
        webView.setWebViewClient(new NewsWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(false);
        getActivity().findViewById(R.id.action_drawer_show).setVisibility(View.GONE);

        return newsView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // reuse the html built earlier, otherwise load the feed
        if (htmlText.equalsIgnoreCase("")) {
            progressDialog.show();
            // the kiosk's feed unless strings.xml overrides the url, as in RssFragment
            String url = getString(R.string.news_feed_url);
            // When the resource string is empty, the URL becomes the API constant with the store
            // key appended; otherwise the resource is used as it is.
            News.getXMLString(url.isEmpty() ? CoreConstant.API_RSS_NEWS_URL + Core.getInstance().getCoreSetup().getVariableStoreMainKey() : url, this);
        } else {
            // With a null base URL, relative links in the cached HTML have nothing to resolve
            // against.
            webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        }
    }

    /**
     * load webview with response received from xml parser.
     *
     * @param xmlString
     */
    @Override
    public void OnGetXMLStringListener(String xmlString) {
        // the screen was left before the feed came in
        if (getActivity() == null) {
            return;
        }
        CommonXmlParser parser = new CommonXmlParser();
        // The parsed list must be non-null, because formHtmlText calls size() on it.
        newsList = parser.parseNews(xmlString).newsItemList;

        // This overwrites the shared cache, so the next instance renders from it without fetching.
        htmlText = formHtmlText(getActivity(), newsList);
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        progressDialog.dismiss();
    }

    /**
     * loads news in html format
     *
     * @param context
     * @param newsItems list of news received from feed
     * @return formated string in html format
     */
    private String formHtmlText(Context context, ArrayList<NewsItemDTO> newsItems) {
        // Example: the template "body{}[_SPLIT_]<h2>[*TITLE*]</h2>" with items titled A and B
        // gives
        // "<html><head><style>body{}</style></head><body><h2>A</h2><h2>B</h2></body></html>". An
        // unreadable template gives an empty string even when there are items, and an empty list
        // gives the fallback message.
        String formedHtmlText = "";
        if (newsItems.size() > 0) {
            // Newlines become spaces before splitting. The template must contain the marker, since
            // with no marker split yields one element and split[1] throws.
            String newsStyleText = getNewsStyleText(context).replace("\n", " ");
            if (newsStyleText.length() > 0) {

                String[] split = newsStyleText.split("\\[_SPLIT_\\]");
                formedHtmlText = "<html><head><style>";
                formedHtmlText += split[0];
                formedHtmlText += "</style></head><body>";

                for (int i = 0; i < newsItems.size(); i++) {
                    String itemhtml = split[1];
                    // Title, date and link are HTML-escaped, while the description goes in raw so
                    // that its markup renders; a null description becomes an empty string.
                    itemhtml = itemhtml.replace("[*TITLE*]", escapeText(newsItems.get(i).title));
                    itemhtml = itemhtml.replace("[*DATE*]", escapeText(newsItems.get(i).pubDate));
                    itemhtml = itemhtml.replace("[*DESC*]", StringUtils.defaultString(newsItems.get(i).description));

                    String clear = "[*DESC_CLEARIMG*]";
                    if (itemhtml.contains(clear)) {
                        // Renaming the attributes, for example width="600" to x-width="600", makes
                        // the browser ignore fixed image sizes in the description.
                        String desc = StringUtils.defaultString(newsItems.get(i).description).replace("width=", "x-width=").replace("height=", "x-height=");
                        itemhtml = itemhtml.replace(clear, desc);
                    }

                    itemhtml = itemhtml.replace("[*LINK*]", escapeText(newsItems.get(i).link));
                    formedHtmlText += itemhtml;

                }
                formedHtmlText += "</body></html>";
            }

        } else {
            formedHtmlText = "<center>Geen nieuws beschikbaar</center>";
        }
        return formedHtmlText;
    }

    private String genrateNewsItemString(ArrayList<NewsItemDTO> newsItems, String newsItemStyle) {
        String newsFormatedBody = "";
        for (int i = 0; i < newsItemStyle.length(); i++) {
            newsFormatedBody = newsFormatedBody.concat(String.format(newsItemStyle, escapeText(newsItems.get(i).link),
                    escapeText(newsItems.get(i).title), escapeText(newsItems.get(i).pubDate), newsItems.get(i).description).trim());
        }
        return newsFormatedBody;
    }

    private static String escapeText(String text) {
        // A null field becomes empty, so its placeholder is left blank instead of showing "null".
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Reads the news styling template from the assets.
     */
    private String getNewsStyleText(Context context) {
        String newsStyle = "";
        try {
            // On an IOException the result is empty. formHtmlText then returns an empty page,
            // which keeps htmlText empty so the next visit fetches again.
            InputStream is = context.getAssets().open("Styling-News.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded with the platform's default charset.
            newsStyle = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newsStyle;
    }

    private class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //open link in webactivity
            Intent browserIntent = new Intent(getActivity(), WebActivity.class);
            // The extras mark the request as news and carry the tapped URL.
            browserIntent.putExtra("loadWebUrl", "news");
            browserIntent.putExtra("newsUrl", url);
            NewsFragment.this.startActivity(browserIntent);

            // Returning true stops the WebView from navigating itself, so the news page stays
            // loaded.
            return true;
        }
    }
}
