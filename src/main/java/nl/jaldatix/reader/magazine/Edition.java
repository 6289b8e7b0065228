/*
 * Describes one magazine edition: metadata loaded from JSON, price and store-identifier rules, its
 * pages and articles, and the file paths of page thumbnails keyed by page number.
 * getPageThumbFromCache runs a LoadMagazinePageThumb task, which calls back into
 * getMagazinePageThumb to decode the registered file. setMagazinePageThumbPath must therefore be
 * called for a page before its thumbnail can load. An edition can be passed as a Parcel or as a
 * "||"-separated string, and each form carries only some of the fields.
 */
package nl.jaldatix.reader.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.LoadMagazinePageThumb;

import org.json.JSONException;
import org.json.JSONObject;

public class Edition implements Parcelable {
	public int ID;
	public String Title;
	public String Description;
	public String Thumbnail;
	public int Version;
	public int AccountID;
	public String Publisher;
	public String Price;
	public String PublicationDate;
	public int NumberOfPages;
	public ArrayList<Page> Pages = new ArrayList<Page>();
	public ArrayList<Bitmap> pageThumbs = new ArrayList<Bitmap>();
	public ArrayList<Article> Articles = new ArrayList<Article>();
	/**
	 * Sparse map from page number to the local thumbnail file path.
	 */
	private SparseArray<String> mPageThumbPaths = new SparseArray<String>();
	public int Status = 0;
	public String StoreKitIdentifier;

	private Bitmap _thumb = null;

	private LoadMagazinePageThumb mLoadPageThumbTask;
	
	public Edition() {
	}
	
	public Edition(Parcel in) {
		ID = in.readInt();
		Title = in.readString();
		Description = in.readString();
		Thumbnail = in.readString();
		Price = in.readString();
		StoreKitIdentifier = in.readString();
	}
	
	public void getPageThumbFromCache(final Context context, final int pageNum, final LoadMagazinePageThumb.OnMagazinePageThumbLoadListener listener) {
		// Each call makes a new task and replaces this field. With several pages in flight the
		// field holds only the latest task, and each completion sets it to null.
		mLoadPageThumbTask = new LoadMagazinePageThumb();
		mLoadPageThumbTask.setOnMagazinePageThumbLoadListener(context, new LoadMagazinePageThumb.OnMagazinePageThumbLoadListener() {
			@Override
			public void onComplete(Bitmap thumbnail) {
				mLoadPageThumbTask = null;
				if (listener != null) listener.onComplete(thumbnail);
			}
		});
		mLoadPageThumbTask.handleRequest(this, pageNum);
	}
	
	public void setMagazinePageThumbPath(int pageNumber, String path) {
		mPageThumbPaths.put(pageNumber, path);
	}
	
	public Bitmap getMagazinePageThumb(Context context, int pageNumber) {
		return BitmapFactory.decodeFile(mPageThumbPaths.get(pageNumber));
	}
	
	public void setThumbnailBitmap(Bitmap bmp) {
		_thumb = bmp;
	}
	
	public Bitmap getThumbnailBitmap() {
		return _thumb;
	}
	
	public String formatPrice() {
		return formatPrice("Gratis");
	}
	
	public String formatPrice(String freeText) {
		// A null Price gives an empty string. A priced edition gets a leading space, for example "
		// 4.99", and a free one gets freeText alone.
		String priceString = "";
		if (Price != null) {
			priceString = " " + Price;
			if (isFree())
				priceString = freeText;
		}
		
		return priceString;
	}
	
	public Boolean isFree() {
		// For example, Status 0 with Price "0.0" is free, Status 0 with "0.00" or "4.99" is not,
		// and Status 2 is free whatever the price.
		return (Status == 0 && "0.0".equals(Price)) || Status == 2;
	}
	
	public String getStoreKitIdentifier() {
		String identifier = null;
		if (!isFree()) {
			// Free editions return null; for all others StoreKitIdentifier must be non-null.
			identifier = StoreKitIdentifier.trim();
		}
		return identifier;
	}
	
	public void setStoreKitIdentifier(String storeKitIdentifier) {
		StoreKitIdentifier = storeKitIdentifier.toLowerCase().trim(); 
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(ID);
		dest.writeString(Title);
		dest.writeString(Description);
		dest.writeString(Thumbnail);
		dest.writeString(Price);
		dest.writeString(StoreKitIdentifier);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Edition createFromParcel(Parcel in) {
			return new Edition(in);
		}

		@Override
		public Edition[] newArray(int size) {
			return new Edition[size];
		}
	};
	
	@Override
	public String toString() {
		// For example, ID 7, Title "A", Description "d", Thumbnail "t.png" and Publisher "p" give
		// "7||A||d||t.png||p||". A null field appears as the text "null".
		String valuesString = "";
		valuesString = valuesString + ID + "||";
		valuesString = valuesString + Title + "||";
		valuesString = valuesString + Description + "||";
		valuesString = valuesString + Thumbnail + "||";
		valuesString = valuesString + Publisher + "||";
		
		return valuesString;
	}
	
	public void fromString(String stringValues) {
		// The -1 limit keeps empty fields, so a toString result splits into six parts and an empty
		// title keeps its place. Values must not contain "||", or the later fields shift.
		String[] values = stringValues.split("\\|\\|", -1);
		this.ID = Integer.parseInt(values[0]);
		this.Title = values[1];
		this.Description = values[2];
		this.Thumbnail = values[3];
		this.Publisher = values[4];
	}
	
	public void loadFromJson(JSONObject jOB) {
		// Each getter throws JSONException on a missing or mistyped key. The catch keeps the
		// fields assigned before the failure and leaves the later ones unchanged, so the order of
		// the assignments matters.
		try {
			this.Status = jOB.getInt("Status");
			this.ID = jOB.getInt("ID");
			this.Publisher = jOB.getString("Publisher").toString();
			this.setStoreKitIdentifier(jOB.getString("StoreKitIdentifier").toString().toLowerCase());
			this.NumberOfPages = jOB.getInt("NumberOfPages");
			this.Title = jOB.getString("Title").toString();
			this.Description = jOB.getString("Description").toString();
			this.Version = jOB.getInt("Version");
			this.Price = jOB.getString("Price");
			this.Thumbnail = jOB.getString("Thumbnail").toString();
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Article getArticleById(Long articleID) {
		Article article = null;
		for (Article a: Articles) {
			// Values are compared with Long.equals, so articleID must be non-null. The first match
			// is returned, or null if none matches.
			if (articleID.equals(a.ID)) {
				article = a;
				break;
			}
		}
		return article;
	}
	
	public String getBackground() {
		// Every "thumb_" in the path is replaced, so "img/thumb_12.png" becomes
		// "img/background_12.png"; Thumbnail must be non-null.
		return Thumbnail.replace("thumb_", "background_");
	}
	
	public void Strip() {
		Pages.clear();
	}

	public void setPageThumbs(ArrayList<Bitmap> thumbnails) {
		pageThumbs = thumbnails;
	}
}
