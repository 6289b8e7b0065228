/*
 * Downloads a store list by URL, parses it with Gson into StoreDto objects and hands it to the
 * listener. Before notifying, while Core's setup reports the drawer as unfilled, it adds one
 * side-menu entry per store to the Core navigation options. Later loads after a filled drawer only
 * notify the listener.
 */
package com.ee.jaldatix.core.dto.store;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.ArticleCoreActivity;
import com.ee.jaldatix.core.manager.navigation.NavMenuDao;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Store 
{
	static boolean isFirstSetup = true;
	
	public interface OnStoreLoadedListener
	{
		public void onStoreLoaded(List<StoreDto> stores);
	}
	
	public static void startLoadingStores(String storeUrl, final OnStoreLoadedListener listener)
	{
		CommonAsyncTask asynsTask = new CommonAsyncTask(storeUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) 
			{
				List<StoreDto> stores = null;
				
				try {
					stores = parseStoreData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				/* set values for drawer */
				
				Core core = Core.getInstance();
				if(! core.getCoreSetup().isValuesSetForDrawer())
				{

					// Each store becomes an entry that opens ArticleCoreActivity. For example, the
					// store at index 0 with ID "12" gets callback tag "magazine12" and sub type 0.
					// The drawer flag is set only when at least one store was added, so an empty
					// or failed load leaves the next load free to fill the drawer.
					if(stores != null && stores.size() > 0)
					{
						for (int i = 0; i < stores.size(); i++) 
						{
							NavMenuDao navDaoItem = new NavMenuDao(ArticleCoreActivity.class);
							navDaoItem.setNavigationType(NavMenuDao.NavigationType.SIDE_MENU);
							navDaoItem.setStringResId(stores.get(i).storeTitle);
							navDaoItem.setNavigationCallbackTag("magazine"+stores.get(i).storeId);
							navDaoItem.setSubType(i);
							core.getNavController().getNavigationOptions().add(navDaoItem);
							core.getCoreSetup().setValuesForDrawer(true);
							
						}
					}
				}
				
				
				// The listener is called even when parsing failed, in which case it receives null.
				listener.onStoreLoaded(stores);
			}
		});
		asynsTask.execute();
		
	}
	
	private static List<StoreDto> parseStoreData(String response) throws JSONException
	{
		List<StoreDto> stores = null;
		try {
		
		Gson gson=new Gson();
		Type storeType=new TypeToken<List<StoreDto>>() {}.getType();
		stores = gson.fromJson(response, storeType);
		
		} catch (JsonSyntaxException jsonSyntaxException) {
			jsonSyntaxException.printStackTrace();
		}
		return stores;
	}
	
}
