package nl.jaldatix.parser;

/**
 * Told when the root element of a document has closed.
 */
public interface XMLParserListener {
	public void onComplete(XMLObject root);
}
