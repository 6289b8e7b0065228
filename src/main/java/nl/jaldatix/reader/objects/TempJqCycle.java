/*
 * Shares a flag and a string through static fields, needing no instance.
 */
package nl.jaldatix.reader.objects;

public class TempJqCycle {

	public static boolean isSet = false;
	public static String content = null;

	public TempJqCycle() {}

}
