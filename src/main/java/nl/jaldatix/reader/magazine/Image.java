/*
 * Holds an image location and description and derives its file name, so "a/b/photo.jpg" gives
 * "photo.jpg".
 */
package nl.jaldatix.reader.magazine;

import org.apache.commons.io.FilenameUtils;

public class Image {
	public String Location;
	public String Description;
	
	public String getImageName() {
		return FilenameUtils.getBaseName(Location) + "." + FilenameUtils.getExtension(Location);
	}
}
