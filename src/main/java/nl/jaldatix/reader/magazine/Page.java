/*
 * Holds a magazine page's layout settings and its modules, and looks up a module by ID or the
 * download and zoom names stored on the first module.
 */
package nl.jaldatix.reader.magazine;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Page {
	public String Background;
	public int ID;
	public String Thumbnail;
	public int OrderBy;
	public String Title;
	public boolean AllowRotation;
	public boolean AllowMenu;
	public boolean AllowDesignPreview;

	public ArrayList<Module> Modules = new ArrayList<Module>();

    public Bitmap _downloadedBackground = null;
    public String _backgroundPDF = null;

    public String getPDF() { return this._backgroundPDF; }

    /**
     * Reads the first module, so Modules must be non-empty or get throws
     * IndexOutOfBoundsException.
     */
    public String getBGFilename() {
        return this.Modules.get(0)._download;
    }

    public String getZoomFilename() {
        return this.Modules.get(0)._zoom;
    }

    /**
     * Returns the first module with this ID, or null when none matches.
     */
    public Module findModule(int moduleID) {
        if (this.Modules.size() > 0) {
            for (Module mod : this.Modules) {
                if (mod.ID == moduleID)
                    return mod;
            }
        }

        return null;
    }
}
