package com.ee.jaldatix.core.dto.news;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RssReader {
	/**
	 * Stays null if feedUrl is malformed, because the constructor only prints that exception.
	 */
	private URL _url = null;
	String streamTitle = "";

	public RssReader(String feedUrl) {
		try {
			_url = new URL(feedUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks on network I/O, so call it off the UI thread. Returns null when setup, parsing or I/O
	 * fails, and an empty list when the feed has no items.
	 */
	public ArrayList<NewsItemDTO> getData() {
		ArrayList<NewsItemDTO> list = null;
		if (_url == null) return list;
		try {
			/*
			 * Get a SAXParser from the SAXPArserFactory
			 */
			SAXParserFactory myinst = SAXParserFactory.newInstance();
			myinst.setNamespaceAware(true);
			SAXParser mySAXParser1 = myinst.newSAXParser();

			/*
			 * Get the XMLReader of the SAXParser we created
			 */
			XMLReader myXMLReader = mySAXParser1.getXMLReader();
			// do not resolve external entities from the remote feed
			myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			/*
			 * Create a new ContentHandler and apply it to the XMLReader
			 */
			RSSHandler myRSSHandler = new RSSHandler();
			myXMLReader.setContentHandler(myRSSHandler);

			/*
			 * Create a new InputSource and pass our InputStream into it
			 */
			InputSource myInputSource = new InputSource(_url.openStream());
			// Tells the parser to read the byte stream as UTF-8.
			myInputSource.setEncoding("UTF-8");
			/*
			 * parse the input
			 */
			myXMLReader.parse(myInputSource);

			list = myRSSHandler.getItems();
		} catch (MalformedURLException e) {

			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		} catch (SAXException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("RSS", "Cannot connect RSS!");
		}
		return list;
	}

	/**
	 * Builds one NewsItemDTO per item element. Elements outside an item, such as the channel
	 * title, are ignored because startStuff is false there.
	 */
	private class RSSHandler extends DefaultHandler {

		// Parser states: which element's text is currently being collected
		final int stateUnknown = 0;
		final int stateTitle = 1;
		final int stateDate = 2;
		final int stateDecription = 3;
		final int stateLink = 4;
		final int stateCategory = 5;
		final int stateImage = 6;

		StringBuilder titleString = null;
		StringBuilder dateString = null;
		StringBuilder descriptionString = null;
		StringBuilder linkString = null;
		StringBuilder categoryString = null;
		StringBuilder imageString = null;
		int state = stateUnknown;
		Boolean startStuff = false;
		NewsItemDTO item = null;

		ArrayList<NewsItemDTO> RssItems = new ArrayList<NewsItemDTO>();

		/*
		 * Getter-methods to return Result The result of our parse will be made
		 * available through these.
		 */
		public ArrayList<NewsItemDTO> getItems() {
			return RssItems;
		}

		@Override
		public void startDocument() throws SAXException {
			// this is called at the start of the document - put
			// whatever you want to do here
		}

		@Override
		public void endDocument() throws SAXException {
			// this is called at the end of the document - put
			// whatever you want to do here
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// this is called when the parser encounters the opening
			// element - put whatever you want to do here
			if (localName.equalsIgnoreCase("item")) {

				// title and date and description will follow now until we get
				// the closing item tag

				startStuff = true;
				// New builders for every item, so text from the previous item never carries over.
				titleString = new StringBuilder();
				dateString = new StringBuilder();
				descriptionString = new StringBuilder();
				linkString = new StringBuilder();
				categoryString = new StringBuilder();
				imageString = new StringBuilder();
				item = new NewsItemDTO();

			} else if (startStuff && localName.equalsIgnoreCase("title")) {
				state = stateTitle;
			} else if (startStuff && localName.equalsIgnoreCase("link")) {
				state = stateLink;
			} else if (startStuff && localName.equalsIgnoreCase("pubdate")) {
				state = stateDate;
			} else if (startStuff && (localName.equalsIgnoreCase("encoded") ||
					localName.equalsIgnoreCase("description"))) {
				// Both encoded and description feed the same builder, so when an item has both,
				// their texts are concatenated.
				state = stateDecription;
			} else if (startStuff && (localName.equalsIgnoreCase("category"))) {
				state = stateCategory;
			} else if (startStuff && (localName.equalsIgnoreCase("image"))) {
				// Only the element's text is collected; attributes of image are not read.
				state = stateImage;
			} else {
				state = stateUnknown;
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			// this is called when the parser encounters the closing
			// element - put whatever you want to do here
			if (startStuff && localName.equalsIgnoreCase("item")) {
				// Elements missing from the item give "" rather than null, since every builder
				// exists once the item has started.
				startStuff = false;
				item.title = titleString.toString();
				item.pubDate = dateString.toString();
				item.link = linkString.toString();
				item.description = descriptionString.toString();
				item.category = categoryString.toString();
				item.image = imageString.toString();
				RssItems.add(item);
			}

			// Stop adding stuff to our strings
			state = stateUnknown;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// this is called when the parser encounters a character
			// element - put whatever you want to do here
			String strCharacters = new String(ch, start, length);

			// SAX may deliver one element's text in several chunks, so the text is appended rather
			// than assigned.
			switch (state) {
			case stateTitle:
				titleString.append(strCharacters);
				break;

			case stateDate:
				dateString.append(strCharacters);
				break;

			case stateDecription:
				descriptionString.append(strCharacters);
				break;

			case stateLink:
				linkString.append(strCharacters);
				break;

			case stateCategory:
				categoryString.append(strCharacters);
				break;

			case stateImage:
				imageString.append(strCharacters);
				break;

			default:
				break;
			}

		}
	}
}
