package nl.jaldatix.reader.objects;

/**
 * A list row with a title and a description.
 */
public class SimpleItem {
	public String Title;
	public String Description;
}
