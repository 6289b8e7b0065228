/*
 * Parses XML strings with an XmlPull parser into two kinds of result: a magazine's thumbnail list,
 * from Background elements inside a Pages element, and a news list, from item elements inside a
 * channel. Each method builds a new factory and parser and walks the events until the document
 * ends or its closing tag is seen. The parser, tag name and result fields are shared by both
 * methods and overwritten on every call. Any exception is only printed, and the method returns
 * whatever it had built so far, which may be partial or null.
 */
package com.ee.jaldatix.core.parser;

import com.ee.jaldatix.core.dto.magazine.MagazineThumbnailPagesDto;
import com.ee.jaldatix.core.dto.news.NewsDTO;
import com.ee.jaldatix.core.dto.news.NewsItemDTO;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonXmlParser {

    private XmlPullParserFactory factory;
    private XmlPullParser parser;
    private String tagName;
    MagazineThumbnailPagesDto magazinePagesDto;
    NewsDTO newsDto;

    public MagazineThumbnailPagesDto parseMagazineThumbnailPages(String xmlString) {
        // Reset so that a failed parse, or XML with no Pages element, returns null rather than the
        // previous call's result.
        magazinePagesDto = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int event = parser.getEventType();
            boolean done = false;
            while ((event != XmlPullParser.END_DOCUMENT) && !done) {
                // getName is null for text and document events, but only the tag branches below
                // dereference it.
                tagName = parser.getName();
                switch (event) {

                    case XmlPullParser.START_TAG: {
                        if (tagName.equals("Pages")) {
                            magazinePagesDto = new MagazineThumbnailPagesDto();
                        } else if (magazinePagesDto != null
                                && tagName.equals("Background")) {
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG, so the next() below moves on past the element; Background
                            // tags met before Pages are skipped because the DTO is still null.
                            String thumbnail = parser.nextText();
                            magazinePagesDto.thumbnailList.add(thumbnail);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        if (tagName.equals("Pages")) {
                            // Stops at the first closing Pages tag, so anything after it is
                            // ignored.
                            done = true;
                        }
                        break;
                    }
                }
                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return magazinePagesDto;

    }

    public NewsDTO parseNews(String xmlString) {
        // Reset so a parse that fails before the document starts returns null.
        newsDto = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int event = parser.getEventType();
            boolean done = false;
            // The item being filled; it is replaced at each item start tag and is not cleared when
            // an item closes.
            NewsItemDTO currentNewsItem = null;
            while ((event != XmlPullParser.END_DOCUMENT) && !done) {
                tagName = parser.getName();
                switch (event) {
                    // getEventType reports START_DOCUMENT before the first next(), so the DTO
                    // exists as soon as the loop begins.
                    case XmlPullParser.START_DOCUMENT: {
                        newsDto = new NewsDTO();
                        break;
                    }
                    case XmlPullParser.START_TAG: {
                        if (tagName.equalsIgnoreCase("item")) {
                            currentNewsItem = new NewsItemDTO();
                        } else if (currentNewsItem != null) {

                            // Matching is case-insensitive, so Title or TITLE also fill the field;
                            // tags before the first item are ignored because no item exists yet.
                            if (tagName.equalsIgnoreCase("title")) {
                                currentNewsItem.title = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("link")) {
                                currentNewsItem.link = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("description")) {
                                currentNewsItem.description = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("pubDate")) {
                                currentNewsItem.pubDate = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("category")) {
                                currentNewsItem.category = parser.nextText();
                            } else if (tagName.equalsIgnoreCase("image")) {
                                currentNewsItem.image = parser.nextText();
                            }

                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        // Unlike the other checks this match is case-sensitive, so only a
                        // lowercase closing channel tag ends the loop early.
                        if (tagName.equals("channel")) {
                            done = true;
                        }
                        if (tagName.equalsIgnoreCase("item") && currentNewsItem != null) {
                            // Items are added when they close, so an item cut off by a parse error
                            // is never added.
                            newsDto.newsItemList.add(currentNewsItem);
                        }
                        break;
                    }
                }
                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsDto;

    }

}
