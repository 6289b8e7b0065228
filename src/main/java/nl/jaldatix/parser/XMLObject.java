/*
 * A node of a parsed XML tree that holds the element name, its accumulated text, a parent link,
 * its children in document order, and a map from tag name to child index for lookup. The typed
 * getters parse the text with the standard wrapper parse methods, so text that does not fit makes
 * them throw. The opt methods return the caller's fallback only when no child has that name. A
 * child that is present but malformed still throws. Children that share a name all stay in the
 * list, but lookup by name reaches only the last one added.
 */
package nl.jaldatix.parser;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLObject {
	
	private static final String TAG = "XMLObject";
	
	private StringBuilder _value = new StringBuilder();
	private XMLObject _parent = null;
	/**
	 * getChildren hands out this same list, so callers see and share later additions.
	 */
	private ArrayList<XMLObject> _childs = new ArrayList<XMLObject>();
	
	// String = tagname, Integer = index of child with given name
	private HashMap<String, Integer> _childIndexes = new HashMap<String, Integer>();
	
	/**
	 * Name of the element
	 */
	private String _name;
	
	public XMLObject(String name) {
		_name = name;
	}
	
	public void setParent(XMLObject parent) {
		_parent = parent;
	}
	
	public String getName() {
		return _name;
	}
	
	public void addChild(XMLObject child) {
		// The size taken before the add is the index the new child will occupy.
		_childIndexes.put(child.getName(), _childs.size());
		_childs.add(child);
	}
	
	public XMLObject getParent() {
		return _parent;
	}
	
	/**
	 * Called when a non-tag string is found between two tags.
	 * @param value string to append to current value stringbuilder.
	 */
	public void appendValue(String value) {
		// Trimming applies to each chunk, not to the whole text: chunks "New " and "York" are
		// stored as "NewYork", and whitespace-only indentation between tags adds nothing.
		_value.append(value.trim());
	}
	
	/**
	 * XMLObjectBuilder calls this when the element's end tag arrives; it does nothing here.
	 */
	public void endChild() {}
	
	/**
	 * Returns null instead of throwing when the name is absent, after printing the stack trace.
	 * Chained calls such as getChild("ID").getIntegerValue() then fail with NullPointerException.
	 */
	public XMLObject getChild(String key) {
		XMLObject returnValue = null;
		try {
			returnValue = getChildOrThrow(key);
		} catch (ChildNotFoundException e) {
			e.printStackTrace();
		}
		
		return returnValue; 
	}
	
	public XMLObject getChildOrThrow(String key) throws ChildNotFoundException {
		Integer childIndex = _childIndexes.get(key);
		if(childIndex == null) {
			throw new ChildNotFoundException(getName() + " did not have child with key " + key);
		}

		return _childs.get(childIndex);
	}
	
	/**
	 * Does the same map lookup as getChildOrThrow, but without creating an exception.
	 */
	public boolean hasChild(String key) {
		Integer childIndex = _childIndexes.get(key);
		if(childIndex == null) {
			return false;
		}
		return true;
	}
	
	public String getStringValue() {
		return _value.toString();
	}
	
	/**
	 * "12" gives 12, while empty or non-numeric text throws NumberFormatException. The other
	 * numeric getters behave the same way for their types.
	 */
	public Integer getIntegerValue() {
		return Integer.parseInt(getStringValue());
	}
	
	public Long getLongValue() {
		return Long.parseLong(getStringValue());
	}
	
	public Double getDoubleValue() {
		return Double.parseDouble(getStringValue());
	}
	
	/**
	 * Never throws: only "true", in any letter case, gives true, and anything else, including
	 * empty text, gives false.
	 */
	public Boolean getBooleanValue() {
		return Boolean.parseBoolean(getStringValue());
	}
	
	public Short getShortValue() {
		return Short.parseShort(getStringValue());
	}
	
	public Byte getByteValue() {
		return Byte.parseByte(getStringValue());
	}
	
	public Float getFloatValue() {
		return Float.parseFloat(getStringValue());
	}
	
	/**
	 * Throws StringIndexOutOfBoundsException when the text is empty.
	 */
	public char getCharValue() {
		return getStringValue().charAt(0);
	}
	
	public ArrayList<XMLObject> getChildren() {
		return _childs;
	}

	/* Optional/Fallback values */
	public String optString(String key, String opt) {
		String returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getStringValue();
		}
		
		return returnValue;
	}
	
	/**
	 * A present child whose text does not parse throws NumberFormatException instead of returning
	 * opt.
	 */
	public Double optDouble(String key, Double opt) {
		Double returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getDoubleValue();
		}
		
		return returnValue;
	}
	
	public Long optLong(String key, Long opt) {
		Long returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getLongValue();
		}
		
		return returnValue;
	}
	
	public Integer optInteger(String key, Integer opt) {
		Integer returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getIntegerValue();
		}
		
		return returnValue;
	}
	
	public Boolean optBoolean(String key, Boolean opt) {
		Boolean returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getBooleanValue();
		}
		
		return returnValue;
	}
	
	public Byte optByte(String key, Byte opt) {
		Byte returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getByteValue();
		}
		
		return returnValue;
	}
	
	public Short optShort(String key, Short opt) {
		Short returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getShortValue();
		}
		
		return returnValue;
	}
	
	public Float optFloat(String key, Float opt) {
		Float returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getFloatValue();
		}
		
		return returnValue;
	}
	
	public char optChar(String key, char opt) {
		char returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getCharValue();
		}
		
		return returnValue;
	}
	
	/**
	 * Returns the grandchildren under the named child: key "Pages" gives the elements inside
	 * <Pages>.
	 */
	public ArrayList<XMLObject> optChildren(String key, ArrayList<XMLObject> opt) {
		ArrayList<XMLObject> returnValue = opt;
		if(hasChild(key)) {
			XMLObject child = getChild(key);
			returnValue = child.getChildren();
		}
		
		return returnValue;
	}
	
	/* Exception class */
	public class ChildNotFoundException extends Exception {
		public ChildNotFoundException() {
			super();
		}
		
		public ChildNotFoundException(String message) {
			super(message);
		}
	}
}
