/*
 * Describes one positioned element of a page: its type code, content string, bounds, flags, images
 * and entrance animation. Helpers derive image file names from Content for the Document and
 * Background types and build the module's identifier string.
 */
package nl.jaldatix.reader.magazine;

import java.io.File;
import java.util.ArrayList;

public class Module {
	public static class ModuleTypes {
		public static final int	Text		= 1,
								Image		= 2,
								Slide		= 3,
								Youtube	    = 4	,
								Heading	    = 5,
								Document	= 6,
								Link		= 7,
								Background	= 8,
								PlayerAuto	= 9,
								PlayerManual= 10,
								Threesixty	= 11,
								AudioAuto   = 12,
								AudioManual = 13,
								Empty       = 14,
								Agenda		= 15,
								Article 	= 16;
	}

    public int ModuleType;
    public int ID;
	public String Content;
	public String newH;
	public int Left;
	public int Top;
	public int Width;
	public int Height;
	public String Title;
	public boolean IsDescription;
	public boolean IsFullScreen;
	
	public ArrayList<Image> Images = new ArrayList<Image>();
    public Animation Animation;

    public String _download = null;
    public String _zoom     = null;
	public Boolean android_alternatePage = false;

    /**
     * Only Document and Background modules with non-empty Content give a name, with each ".pdf"
     * swapped for ".png", so "p1.pdf" gives "p1.png". All others return null.
     */
    public String getBackgroundImage() {
        if (this.Content != null && !this.Content.isEmpty()) {
            if ( (this.ModuleType == ModuleTypes.Document) || (this.ModuleType == ModuleTypes.Background) )
                return this.Content.replace(".pdf", ".png");
        }
        return null;
    }

    /**
     * Same rule with an "xl" suffix, so "p1.pdf" becomes "p1xl.png".
     */
    public String getZoomImage() {
        if (this.Content != null && !this.Content.isEmpty()) {
            if ( (this.ModuleType == ModuleTypes.Document) || (this.ModuleType == ModuleTypes.Background) )
                return this.Content.replace(".pdf", "xl.png");
        }
        return null;
    }

    public static String getLocalImageName(String url) {
        // Keeps the last path segment, so "media/pages/b.png" gives "b.png".
        return new File(url).getName();
    }

    @Override
    public Module clone() {
        return this;
    }

    public String getModuleIdentifier() {
        // For example, ID 42 gives "module42".
        return "module" + this.ID;
    }

}
