/*
 * Turns SAX callbacks into XMLObjectBuilder calls: element start and end become addChild and
 * endChild keyed by local name, and each text chunk goes to fillChild. Attributes, namespace URIs
 * and qualified names are dropped.
 */
package nl.jaldatix.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {
	
	private XMLObjectBuilder _resultBuilder = new XMLObjectBuilder();

	public XMLParser(XMLObjectBuilder resultBuilder) {
		this._resultBuilder = resultBuilder;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		_resultBuilder.addChild(localName);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		_resultBuilder.endChild(localName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text run into several calls, and each chunk is appended separately.
		_resultBuilder.fillChild(new String(ch, start, length));
	}
	
}
