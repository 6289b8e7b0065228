/*
 * Builds an XMLObject tree from start, text and end events by tracking the currently open element.
 * After the root closes, it keeps pointing at the root, which getObject returns. Events must nest
 * properly.
 */
package nl.jaldatix.parser;

public class XMLObjectBuilder implements XMLParserListener {
	private XMLObject _activeElement;
	
	public XMLObjectBuilder() {
	}
	
	public void addChild(String localName) {
		XMLObject newChild = new XMLObject(localName);
		
		if(_activeElement != null) {
			newChild.setParent(_activeElement);
			_activeElement.addChild(newChild);
		}
		
		_activeElement = newChild;
	}
	
	public void endChild(String localName) {
		_activeElement.endChild();
		XMLObject parent = _activeElement.getParent();
		// When the root closes, the active element stays on the root, so getObject returns the
		// whole tree.
		if(parent == null) {
			onComplete(_activeElement);
		} else {
			_activeElement = parent;
		}
	}
	
	public void fillChild(String string) {
		_activeElement.appendValue(string);
	}
	
	@Override
	public void onComplete(XMLObject root) {
		
	}
	
	public XMLObject getObject() {
		return _activeElement;
	}
	
}
