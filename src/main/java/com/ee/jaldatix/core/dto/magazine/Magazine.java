/*
 * Entry points for magazine data. Lists, searches and prices go through CommonAsyncTask with a
 * listener callback. Store listings and content downloads are handed to services through intents,
 * and cover-flow pages are decoded by MagazineCoverflowPagesAsyncTask. Gson parse helpers turn
 * JSON replies into MagazineDetailDto or MagazineSearchDto objects, returning null when the JSON
 * is malformed. The only shared state is the static magazineUrl, which store loading rewrites on
 * each call.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Messenger;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.MagazineCoverflowPagesAsyncTask;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Magazine {

	/**
	 * Holds the URL last built by startLoadingStoreMagazines; it is shared by all callers and
	 * overwritten on each call, while the parameter of startLoadingMagazines shadows it.
	 */
	static String magazineUrl;
	
public interface OnMagazineLoadListener{
	public void onMagazineLoaded(List<MagazineDetailDto> magazineDetailDTO); 
}
	
public interface OnCoverflowLoadedListener{
	/**
	 * The coverFlow and progressBar given to startLoadingCoverflowPages come back unchanged here,
	 * so the listener gets the views to fill along with the decoded pages.
	 */
	public void OnCoverflowLoaded(ArrayList<Bitmap> coverFlowPages,CoverFlow coverFlow,ProgressBar progressBar); 
}

public interface OnGetMagazinePriceListener{
	public void onGetPrice(String price); 
}
public interface OnMagazineSearchListener{
	public void onMagazineSearched(List<MagazineSearchDto> magazineSearchDto); 
}
public interface OnMagazineSearchByIdListener{
	public void onMagazineSearched(MagazineDetailDto magazineDetailDto); 
}
	
public static List<MagazineDetailDto> parseMagazineDetailData( String response) throws JSONException
{
	List<MagazineDetailDto> magazineListDTO = null;
	Gson gson;
	try
	{
		gson = new Gson();
		// The TypeToken keeps the MagazineDetailDto element type through erasure; the reply must
		// be a JSON array of magazine objects.
		Type listType = new TypeToken<List<MagazineDetailDto>>(){}.getType();

		magazineListDTO = gson.fromJson(response, listType);		

	}
	catch (JsonSyntaxException e) {
		e.printStackTrace();
		magazineListDTO = null;
	}
	return magazineListDTO;

}

public static void startLoadingMagazines(String magazineUrl, final OnMagazineLoadListener listener){
	CommonAsyncTask asynsTask = new CommonAsyncTask(magazineUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
		
		@Override
		public void onTaskComplete(String result) {
			List<MagazineDetailDto> magazineDetailDTO = null;
			try {
				// A null result is passed to Gson, which returns null, so the listener gets null
				// just as it does for malformed JSON.
				magazineDetailDTO = parseMagazineDetailData(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			listener.onMagazineLoaded(magazineDetailDTO);	

		}
	});
	asynsTask.execute();

}
/**
 * Hands the fetch to MagazineService instead of a task; the handler later receives a Message whose
 * data bundle echoes the URL and the last-store flag next to the parsed list, so replies for
 * several stores can be told apart.
 */
public static void startLoadingStoreMagazines(Context mActivity, Handler handler,String magazineStoreKey,boolean isLastStore) {
	
	magazineUrl = CoreApiConstants.getMagazines(magazineStoreKey);
	
	Intent magazineIntent = new Intent(mActivity, MagazineService.class);
	
	// Pass on the store URL to the intent
	magazineIntent.putExtra("magazineUrl",magazineUrl);
		
	// Pass on whether last stoe is loaded
	magazineIntent.putExtra("magazineLastStore", isLastStore);
		
	// Create a new Messenger for the communication back
	// From the Service to the Activity
	Messenger messenger = new Messenger(handler);
	// The Messenger wraps the handler so the service can send its Message back to it; the extra
	// keys used here must match the ones MagazineService reads.
	magazineIntent.putExtra("magazineHandler", messenger);
		
	mActivity.startService(magazineIntent);
}

public static void startLoadingCoverflowPages(final OnCoverflowLoadedListener listener,final CoverFlow coverFlowView,final ProgressBar progressBar, long id, String downloadLocation) {
	   MagazineCoverflowPagesAsyncTask asynsTask = new MagazineCoverflowPagesAsyncTask(new MagazineCoverflowPagesAsyncTask.OnAsyncTaskComplete() {
	
		@Override
		public void onTaskComplete(ArrayList<Bitmap> result) {
		listener.OnCoverflowLoaded(result, coverFlowView, progressBar);
		
			
		}
		}, id, downloadLocation);
	asynsTask.execute();
	

	
}

public static void startDownloadingMagazineContent(Context mContext,final MagazineDetailDto magazineDetailDto,String magazineStoreName)
{
	// Only the magazine id picks the content URL; the whole DTO also travels in the intent, which
	// requires MagazineDetailDto to be Serializable.
	String magazineDownloadContentURL =  CoreApiConstants.getMagazineContentUrl(magazineDetailDto.id);
	Intent i = new Intent(mContext, DownloadService.class);
	i.putExtra("download_content_url", magazineDownloadContentURL);
	i.putExtra("download_location", magazineStoreName);
	i.putExtra("download_object", magazineDetailDto);
	mContext.startService(i);

}
public static void getMagazinePrice(Context context, String storeKey,long magazineId, final OnGetMagazinePriceListener listener) {
	
	String magazinePriceUrl = CoreApiConstants.getMagazinePriceUrl(context,storeKey,magazineId);
	
	CommonAsyncTask asynsTask = new CommonAsyncTask(magazinePriceUrl,new CommonAsyncTask.OnAsyncTaskComplete() {
	
		@Override
		public void onTaskComplete(String result) {
			
			 // The raw reply string goes to the listener unparsed, including null when there was
			 // no reply.
			 listener.onGetPrice(result);
			
		}
}); asynsTask.execute();
}

public static void searchMagazines(String magazineSearchUrl, final OnMagazineSearchListener listener) {
	CommonAsyncTask asynsTask = new CommonAsyncTask(magazineSearchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
		
		@Override
		public void onTaskComplete(String result) {
			List<MagazineSearchDto> magazineSearchDto= null;
			try {
				// Search replies are a JSON array of hits, each carrying edition id, page number,
				// title and store name.
				magazineSearchDto = parseMagazineSearchData(result);
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			}

			listener.onMagazineSearched(magazineSearchDto);	
			
		}
	});
	asynsTask.execute();
	
}

public static List<MagazineSearchDto> parseMagazineSearchData( String response) throws JSONException
{
	List<MagazineSearchDto> magazineListDTO = null;
	Gson gson;
	try
	{
		gson = new Gson();
		Type listType = new TypeToken<List<MagazineSearchDto>>(){}.getType();

		magazineListDTO = gson.fromJson(response, listType);		

	}
	catch (JsonSyntaxException e) {
		e.printStackTrace();
		magazineListDTO = null;
	}
	return magazineListDTO;

}

public static void searchMagazineById(String magazineSearchUrl, final OnMagazineSearchByIdListener listener) {
	CommonAsyncTask asynsTask = new CommonAsyncTask(magazineSearchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
		
		@Override
		public void onTaskComplete(String result) {
			MagazineDetailDto magazineSearchByIdDto= null;
			try {
				magazineSearchByIdDto = parseMagazineSearchByIdData(result);
				
			} catch (JSONException e) {
				e.printStackTrace();
				
			}

			listener.onMagazineSearched(magazineSearchByIdDto);	
		
		}  

	});asynsTask.execute();
}

public static MagazineDetailDto parseMagazineSearchByIdData( String response) throws JSONException
{
	MagazineDetailDto magazineListDTO = null;
	Gson gson;
	try
	{
		gson = new Gson();
		// Here the reply must be a single JSON object, not an array, since the target type is one
		// MagazineDetailDto.
		Type listType = new TypeToken<MagazineDetailDto>(){}.getType();

		magazineListDTO = gson.fromJson(response, listType);		

	}
	catch (JsonSyntaxException e) {
		e.printStackTrace();
		magazineListDTO = null;
	}
	return magazineListDTO;

}

}
