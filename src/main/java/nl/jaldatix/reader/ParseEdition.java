/*
 * Loads an edition from a directory. index.xml is parsed into an XMLObject tree and mapped onto
 * Edition, Page, Module, Image and Animation objects, then articles.txt is read as a JSON list of
 * Article objects. handleApiRequest runs everything on the calling thread and then reports through
 * OnEditionParsed. It calls onError with a string resource id when index.xml cannot be opened, and
 * onSuccess with the filled Edition otherwise. Results accumulate in mEdition, so a second call on
 * the same instance appends to the first. Most elements are read through getChild, so a missing
 * one leads to a NullPointerException thrown out of handleApiRequest.
 */
package nl.jaldatix.reader;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.emagazine2.reader.R;
import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Animation;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Page;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.InputSource;

public class ParseEdition {

	private OnEditionParsed	mCallback;
	private Context			mContext;
	/**
	 * This is set only when index.xml cannot be opened, and onPostExecute picks onError whenever
	 * it is non-null.
	 */
	private Integer			mErrorCode;
    private ProgressBar 	mProgressBar  	= null;

	private Edition	mEdition				= new Edition();

	/**
	 * path is the edition directory. The whole load runs before this method returns.
	 */
	public void handleApiRequest(Context context, String path, ProgressBar progressbar, OnEditionParsed callback) {
		mContext = context;
		mCallback = callback;
		mProgressBar = progressbar;
		
        onPostExecute(execute(path));
	}
	
	/**
	 * Reads the stream to its end into memory, then decodes it with the named charset; an unknown
	 * name throws UnsupportedEncodingException.
	 */
	public String readFully(InputStream stream, String encoding) throws IOException {
	    return new String(readFully(stream), encoding);
	}

	/**
	 * Copies 1024-byte chunks until read returns -1; the stream is left open.
	 */
	private byte[] readFully(InputStream stream) throws IOException {
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    while (true) {
	      int count = stream.read(buffer);
	      if (count == -1)
	        break;
	      output.write(buffer, 0, count);
	    }
	    return output.toByteArray();
	}

	/**
	 * Only params[0], the edition directory, is used.
	 */
	protected String execute(String ... params) {
		InputStream resp = null;
		InputSource source = null;
	    try {
	    	resp = new FileInputStream(params[0] + "/index.xml");
	    	source = new InputSource(resp);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mErrorCode = R.string.reader_error_filenotfound;
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // This branch is reached only if index.xml was opened; otherwise mEdition stays empty and
	    // the error code decides the callback.
	    if(resp != null && source != null)
	    {
	    	Log.d("ParseEdition", "new XML");
		    XMLObject r = new XMLHandler(source).getXMLResult();
		    
		    // r is the document element itself, so ID and Title are its direct children.
		    mEdition.ID = r.getChild("ID").getIntegerValue();
        	mEdition.Title = r.getChild("Title").getStringValue();
        	
            // Pages is optional: without it, NumberOfPages is 0 and no pages are added.
            ArrayList<XMLObject> pages = r.optChildren("Pages", null);
			int pcount = pages != null ? pages.size() : 0;
			Log.d("XML", "Paginas: " + pcount);
        	mEdition.NumberOfPages = pcount;
	        if(pages != null) {
	            for(int k=0; k < pages.size(); k++) {
	            	XMLObject page = pages.get(k);
	            	
	            	Page thePage = new Page();
	            	
	            	thePage.ID = page.getChild("ID").getIntegerValue();
	            	thePage.Title = page.getChild("Title").getStringValue();
	            	thePage.Thumbnail = page.getChild("Thumbnail").getStringValue();
	            	thePage.Background = page.getChild("Background").getStringValue();
	            	thePage.AllowRotation = page.getChild("AllowRotation").getBooleanValue();
	            	thePage.AllowMenu = page.getChild("AllowMenu").getBooleanValue();
	            	thePage.AllowDesignPreview = page.getChild("AllowDesignPreview").getBooleanValue();
	            	thePage.OrderBy = page.getChild("OrderBy").getIntegerValue();
	            	// getName drops any directory part, so the thumbnail is looked up in the
	            	// edition directory: "img/thumbs/p1.jpg" with directory "/data/ed" gives
	            	// "/data/ed/p1.jpg".
	            	String thumbName = FilenameUtils.getName(thePage.Thumbnail);
	            	File thumbFile = new File(params[0] + '/' + thumbName);
	            	// k is the page's position within Pages, the same position at which thePage is
	            	// added below.
	            	mEdition.setMagazinePageThumbPath(k, thumbFile.getPath());
	            	
	            	//set page content:
	            	ArrayList<XMLObject> modules = page.getChild("Modules").getChildren();
	            	for(int l=0; l < modules.size(); l++) {
	            		XMLObject module = modules.get(l);
	            		nl.jaldatix.reader.magazine.Module theModule = new nl.jaldatix.reader.magazine.Module();
	            		theModule.ID = module.getChild("ID").getIntegerValue();
	            		theModule.Title = module.getChild("Title").getStringValue();
	            		theModule.Content = module.getChild("Content").getStringValue();
	            		theModule.ModuleType = module.getChild("ModuleType").getIntegerValue();
	            		theModule.Top = module.getChild("Top").getIntegerValue();
	            		theModule.Left = module.getChild("Left").getIntegerValue();
	            		theModule.Width = module.getChild("Width").getIntegerValue();
	            		theModule.Height = module.getChild("Height").getIntegerValue();
	            		theModule.IsFullScreen = module.getChild("IsFullScreen").getBooleanValue();
	            		theModule.IsDescription = module.getChild("IsDescription").getBooleanValue();
	            		theModule.ID = module.getChild("ID").getIntegerValue();
	
	                	//iterate through images:
	            		ArrayList<XMLObject> images = module.optChildren("Images", null);
	
	            		if(images != null) {
	            			for(int m=0; m < images.size(); m++) {
	            				XMLObject image = images.get(m);
	            				Image theImage = new Image();
	            				theImage.Location = image.getChild("Location").getStringValue();
	            				theImage.Description = image.getChild("Description").getStringValue();
	            				
	            				theModule.Images.add(theImage);
	            			}
	            		}

	            		//get module animation
	            		XMLObject moduleAnim = module.getChild("Animation");
            			Animation theAnimation = new Animation();
	                	theAnimation.StartInterval = moduleAnim.getChild("StartInterval").getIntegerValue();
	                	theAnimation.Duration = moduleAnim.getChild("Duration").getIntegerValue();
	                	theAnimation.setAnimationType(moduleAnim.getChild("AnimationType").getStringValue());
	                	theAnimation.setPosition(moduleAnim.getChild("Position").getStringValue());
	                	
	                	theModule.Animation = theAnimation;
	                	
	                	thePage.Modules.add(theModule);
	            	}
	            		
	            	mEdition.Pages.add(thePage);
	           }
	       }
	       
           Log.d("XML", "Loaded Pages: " + mEdition.Pages.size());
           
           // Closes the index.xml stream once the XML mapping has finished.
           handleCleanup(resp);
  	
	          
	        try {
	        	// A missing or malformed articles.txt is only printed, and an empty one ignored; the
	        	// edition still succeeds, with no articles.
	        	JsonReader reader = new JsonReader(new FileReader(params[0] + "/articles.txt"));
	        	Gson gson = new Gson();
	        	List<Article> jsondata =  gson.fromJson(reader, new TypeToken<List<Article>>() {}.getType());
	        	reader.close();
	        	// Gson returns null for an empty file, so the length falls back to 0.
	        	int len = jsondata != null ? jsondata.size() : 0;
	        	Log.d("JSON", "articlescount: " + len);
	        	for(int k = 0; k < len; k++) {
	        		mEdition.Articles.add(jsondata.get(k));
	        	}
	        } catch (FileNotFoundException eg) {
				eg.printStackTrace();
			} catch (IOException eg) {
				eg.printStackTrace();
			} catch (JsonParseException eg) {
				eg.printStackTrace();
			}
		}
	   
	    // Always returns null; only mErrorCode affects the outcome.
	    return null;
	}

	/**
	 * Errors while closing are printed and ignored.
	 */
	private void handleCleanup(InputStream stream) {
        // Clean up
        if(stream != null) {
            try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * The result argument is ignored; the callback is chosen by mErrorCode alone.
	 */
	protected void onPostExecute(String result) {
		if(mErrorCode != null) {
			mCallback.onError(mErrorCode);
		} else {
			mCallback.onSuccess(mEdition);
		}
	}

	public void setProgressBar(ProgressBar bar) {
		mProgressBar = bar;
	}

}
