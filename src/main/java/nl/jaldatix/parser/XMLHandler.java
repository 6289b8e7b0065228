/*
 * Parses XML into an XMLObject tree by connecting a namespace-aware SAX reader to an XMLParser,
 * which passes element events into a shared XMLObjectBuilder. All parsing happens inside the
 * constructor, so getXMLResult can be called right after construction. Failures at any stage are
 * printed and then swallowed. The result is whatever the builder held when parsing stopped, and it
 * is null if nothing was parsed.
 */
package nl.jaldatix.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLHandler {
	/**
	 * The same builder is handed to the XMLParser below, so the tree it builds during parsing is
	 * exactly what getXMLResult returns.
	 */
	private XMLObjectBuilder _resultBuilder  = new XMLObjectBuilder();
	
	/*
	 * Constructors
	 */
	public XMLHandler(InputSource inSource) {
		SAXParser saxParser;
		saxParser = getSaxParser();
		
		// When no parser can be created, nothing is parsed and the builder keeps its initial null
		// element.
		if(saxParser != null) {
			XMLReader xmlReader;
			xmlReader = getXMLReader(saxParser);
			
			if(xmlReader != null) {
				// Do not resolve external entities; ignored where the reader does not know the feature
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				// The content handler must be set before parse, or the events would not reach the
				// builder.
				XMLParser xmlParser = new XMLParser(_resultBuilder);
				xmlReader.setContentHandler(xmlParser);
				// If parsing fails partway, the builder still points at the element that was open
				// at that moment rather than at the root.
				try {
					xmlReader.parse(inSource);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public XMLHandler(String inString) {
		this(new InputSource(new StringReader(inString)));
	}
	
	public XMLHandler(InputStream inStream) {
		this(new InputSource(inStream));
	}
	
	/*
	 * XMLReader section
	 */
	
	private XMLReader getXMLReader(SAXParser saxParser) {
		XMLReader xmlReader = null;
		try {
			xmlReader = saxParser.getXMLReader();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return xmlReader;
	}
	
	/*
	 *  Parser Section
	 */
	
	private SAXParser getSaxParser() {
		SAXParserFactory saxParserFactory;
		saxParserFactory = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX fills in the localName argument, and XMLParser names
		// every element by that value.
		saxParserFactory.setNamespaceAware(true);
        try {
			return saxParserFactory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
        // A null return tells the constructor to skip parsing.
        return null;
	}
	
	public XMLObject getXMLResult() {
		return _resultBuilder.getObject();
	}
}
