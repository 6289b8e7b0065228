/*
 * Requests the favourites list and posts favourite additions, each through its own
 * CommonAsyncTask. The list reply is parsed by Gson into FavoriteDto objects, and the add reply is
 * read as an integer code, each being passed to the caller's listener.
 */
package com.ee.jaldatix.core.dto.favourite;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Favorite {
	
	
	public interface OnFavoriteLoadedListener{
		public void onFavoriteLoaded(List<FavoriteDto> favoriteDto); 
	}

	public interface OnFavoriteAddedListener{
		public void onFavoriteAdded(int responseCode); 
	}

	
	public static void startLoadingFavorite(String favoriteUrl, final OnFavoriteLoadedListener listener){
		CommonAsyncTask asynsTask = new CommonAsyncTask(favoriteUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				// A null result goes straight to Gson, which returns null for null input, so the
				// listener then gets a null list, just as it does for malformed JSON.
				List<FavoriteDto> favoriteDto = null;
				try {
					favoriteDto = parseFavoriteData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listener.onFavoriteLoaded(favoriteDto);	

			}
		});
		asynsTask.execute();

	}
	
	public static void addToFavorite(String favoriteUrl, final OnFavoriteAddedListener listener){
		CommonAsyncTask asynsTask = new CommonAsyncTask(favoriteUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				// Integer.parseInt requires the reply body to be only a decimal integer, which is
				// passed on as the response code.
				listener.onFavoriteAdded(Integer.parseInt(result));	

			}
		});
		asynsTask.execute();

	}
	
	private static List<FavoriteDto> parseFavoriteData( String response) throws JSONException
	{
		List<FavoriteDto> favoriteDto = null;
		Gson gson;
		try
		{
			gson = new Gson();
			// The TypeToken keeps the FavoriteDto element type, so Gson builds FavoriteDto objects
			// rather than generic maps.
			Type listType = new TypeToken<List<FavoriteDto>>(){}.getType();

			favoriteDto = gson.fromJson(response, listType);		

		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
			favoriteDto = null;
		}
		return favoriteDto;

	}
	
	

}
