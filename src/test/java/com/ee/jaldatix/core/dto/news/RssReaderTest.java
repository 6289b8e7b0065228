/*
 * Writes a small RSS 2.0 feed to a temporary file and reads it through RssReader by file URI, so
 * no network is involved. The checks show that item fields come from their element names,
 * including the namespaced content:encoded, and that an address without a scheme yields null.
 */
package com.ee.jaldatix.core.dto.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

    @Test
    public void itemsAreReadByElementName() throws Exception {
        File feed = File.createTempFile("feed", ".xml");
        feed.deleteOnExit();
        // The second item has only a title, to show what absent elements become.
        Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel><title>Feed</title>"
                + "<item><title>First</title><link>http://example.org/1</link>"
                + "<content:encoded><![CDATA[<p>Body</p>]]></content:encoded>"
                + "<pubDate>Mon, 02 Jun 2025 10:00:00 GMT</pubDate><category>Sport</category>"
                + "<image>http://example.org/1.png</image></item>"
                + "<item><title>Second</title></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));

        ArrayList<NewsItemDTO> items = new RssReader(feed.toURI().toString()).getData();

        assertEquals(2, items.size());
        NewsItemDTO first = items.get(0);
        assertEquals("First", first.title);
        assertEquals("http://example.org/1", first.link);
        // content:encoded fills description; the CDATA wrapper is dropped and its markup is kept.
        assertEquals("<p>Body</p>", first.description);
        assertEquals("Mon, 02 Jun 2025 10:00:00 GMT", first.pubDate);
        assertEquals("Sport", first.category);
        assertEquals("http://example.org/1.png", first.image);
        assertEquals("Second", items.get(1).title);
        // A missing element gives an empty string, not null.
        assertEquals("", items.get(1).link);
    }

    // issue 21: a malformed feed address gives null, as getData documents
    @Test
    public void malformedFeedAddressGivesNull() {
        assertNull(new RssReader("feed.xml").getData());
    }
}
