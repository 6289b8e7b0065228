/*
 * Fetches two settings resources by URL and hands the parsed result to a listener supplied by the
 * caller. A JSON array becomes a list of SettingsFaqDto, and a JSON object becomes one
 * SettingsContactDto. Each start method builds a CommonAsyncTask from the URL and a completion
 * callback, then executes it. The callback parses the returned string with Gson and passes the
 * result to the listener. Parse failures are printed and passed on as null, so listeners must
 * accept a null list or a null contact.
 */
package com.ee.jaldatix.core.dto.settings;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Settings 
{
	public interface OnSettingFaqLoadedListener
	{
		public void onSettingFaqLoaded(List<SettingsFaqDto> settingFaqs);
	}
	
	public interface OnSettingContactLoadedListener
	{
		public void onSettingContactLoaded(SettingsContactDto settingContact);
	}
	
	/**
	 * Each completed task calls the listener, with null when the response could not be parsed.
	 */
	public static void startLoadingFaq(String settingFaqUrl, final OnSettingFaqLoadedListener listener)
	{
		CommonAsyncTask asynsTask = new CommonAsyncTask(settingFaqUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				
				List<SettingsFaqDto> settingFaqs = null;
				try {
					settingFaqs = parseFaqData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onSettingFaqLoaded(settingFaqs);
			}
		});
		asynsTask.execute();
		
	}
	
	public static void startLoadingContact(String settingContactUrl, final OnSettingContactLoadedListener listener)
	{
		CommonAsyncTask asynsTask = new CommonAsyncTask(settingContactUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				
				SettingsContactDto settingContacts = null;
				try {
					settingContacts = parseContactData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onSettingContactLoaded(settingContacts);
			}
		});
		asynsTask.execute();
	}
	
	private static List<SettingsFaqDto> parseFaqData(String response) throws JSONException
	{
		List<SettingsFaqDto> settingFaqs = null;
		try{
		Gson gson=new Gson();
		// The TypeToken subclass keeps the generic List<SettingsFaqDto> type at runtime, so Gson
		// builds SettingsFaqDto elements instead of generic maps.
		Type settingfaqType = new TypeToken<List<SettingsFaqDto>>() {}.getType();
		settingFaqs = gson.fromJson(response, settingfaqType);
		}
		catch (JsonSyntaxException jsonSyntaxException) {
			// Malformed JSON is printed here and the method returns the initial null.
			jsonSyntaxException.printStackTrace();
		}
		return settingFaqs;
	}
	
	private static SettingsContactDto parseContactData(String response) throws JSONException
	{
		SettingsContactDto settingContacts = null;
		try {
		
		Gson gson=new Gson();
		// A plain object type needs no generic capture; the token yields the same type as the
		// class itself.
		Type settingContactType=new TypeToken<SettingsContactDto>() {}.getType();
		
		settingContacts = gson.fromJson(response, settingContactType);
		
		} 
		catch (JsonSyntaxException jsonSyntaxException) {
			jsonSyntaxException.printStackTrace();
		}
		return settingContacts;
	}
}
