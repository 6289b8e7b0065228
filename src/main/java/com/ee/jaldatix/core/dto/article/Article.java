/*
 * Static helpers for fetching article data: each public method builds a CommonAsyncTask for the
 * given URL, runs it, and, once the task completes, parses the JSON reply with Gson into article
 * DTOs before passing them to the caller's listener. The parse helpers catch malformed JSON and
 * return null, so every listener must treat null as "no data". The class keeps no state between
 * calls.
 */
package com.ee.jaldatix.core.dto.article;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Article {

	/**
	 * Callers pass one of these as the type argument to startLoadingArticles, which hands it back
	 * unchanged in onArticleLoaded; this lets one listener tell local, server and search loads
	 * apart, so passing 2 yields onArticleLoaded(2, list).
	 */
	public static final int ARTICLE_RESPONSE_TYPE_LOCAL = 0;
	public static final int ARTICLE_RESPONSE_TYPE_SERVER = 1;
	public static final int ARTICLE_RESPONSE_TYPE_SEARCH = 2;
	
	public interface OnArticleLoadedListener{
		public void onArticleLoaded(int responseType, List<ArticleDTO> articleDtoList); 
	}
	
	public interface OnArticleReadListener{
		public void onArticleRead(ArticleReadDto articleReadDto);
	}
	public interface OnArticleRemainingTimeListener{
		public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto);
	}

	public static void startLoadingArticles(final int type,String articleUrl, final OnArticleLoadedListener listener){
		CommonAsyncTask asynsTask = new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				// A missing reply and a reply that fails to parse both reach the listener as a
				// null list, so a listener cannot tell a failed request from malformed JSON.
				if (result != null)
				{
					List<ArticleDTO> articleDTO = null;
					try {
						articleDTO = parseArticleData(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					listener.onArticleLoaded(type, articleDTO);
				}
				else
				{
					listener.onArticleLoaded(type, null);
				}

			}
		});
		asynsTask.execute();

	}

	
	private static List<ArticleDTO> parseArticleData( String response) throws JSONException
	{
		List<ArticleDTO> articleDTO = null;
		Gson gson;
		try
		{
			gson = new Gson();
			// The anonymous TypeToken subclass keeps the element type that erasure would drop;
			// with only List.class, Gson would fill the list with generic maps instead of
			// ArticleDTO objects.
			Type listType = new TypeToken<List<ArticleDTO>>(){}.getType();

			// A JSON array yields one ArticleDTO per element, in array order; a
			// JsonSyntaxException is caught below and becomes null.
			articleDTO = gson.fromJson(response, listType);		

		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
			articleDTO = null;
		}
		return articleDTO;

	}
	
	
	public static void markArticleAsRead(String readArticleUrl, final OnArticleReadListener listener)
	{
		CommonAsyncTask asynsTask = new CommonAsyncTask(readArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				if (result != null)
				{
					ArticleReadDto articleReadDto=null;
					try {
						articleReadDto = Article.parseArtilceReadData(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					listener.onArticleRead(articleReadDto);

				}
				else
				{
					listener.onArticleRead(null);
				}

			}
		});
		asynsTask.execute();
		
		
	}
	
	public static void getArticleRemainingTime(String getArticleUrl, final OnArticleRemainingTimeListener listener)
	{
		CommonAsyncTask asynsTask = new CommonAsyncTask(getArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				if (result != null)
				{
					ArticleRemainingTimeDto articleRemainingTime=null;
					try {
						articleRemainingTime = parseArticleRemainingTime(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					listener.onArticleRemainingTimeListener(articleRemainingTime);
				}
				else
				{
					listener.onArticleRemainingTimeListener(null);
				}

			}
		});
		asynsTask.execute();
		
	}
	
	private static ArticleRemainingTimeDto parseArticleRemainingTime(String response)
			throws JSONException {
		ArticleRemainingTimeDto articleRemainingTimeDto = null;
		Gson gson;
		try {
			gson = new Gson();
			// The reply must be a single JSON object; keys such as available_month map onto the
			// int fields through SerializedName, and any key absent from the reply leaves its
			// field at 0.
			articleRemainingTimeDto = gson.fromJson(response, ArticleRemainingTimeDto.class);		
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			articleRemainingTimeDto = null;
		}
		return articleRemainingTimeDto;

	}
	
	public static ArticleReadDto parseArtilceReadData( String response) throws JSONException
	{
		ArticleReadDto articleReadDto = null;
		Gson gson;
		try
		{
			gson = new Gson();
			articleReadDto = gson.fromJson(response, ArticleReadDto.class);		
		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
			articleReadDto = null;
		}
		return articleReadDto;
		
	}
	
}
