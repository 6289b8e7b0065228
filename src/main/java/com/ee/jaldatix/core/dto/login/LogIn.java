/*
 * Sends a registration request through CommonAsyncTask and turns the JSON reply into a LoginDto
 * with Gson, giving the listener that object, or null when the reply is missing or malformed.
 */
package com.ee.jaldatix.core.dto.login;

import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

public class LogIn {
	
	public interface OnRegisterInListener{
		public void onRegister(LoginDto loginDto); 
	}


	public static void register(String registerUrl,
			final OnRegisterInListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(registerUrl, new CommonAsyncTask.OnAsyncTaskComplete() {

			@Override
			public void onTaskComplete(String result) {

				LoginDto res = null;
				try {
					res = parseLoginData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listener.onRegister(res);
			}
		});
		asynsTask.execute();

	}
	public static LoginDto parseLoginData(String response) throws JSONException {
		LoginDto loginDto = null;
		Gson gson;
		try {
			gson = new Gson();
			// The reply must be one JSON object; Gson returns null for a null reply, so the
			// listener sees null both when there is no reply and when the JSON is bad.
			loginDto = gson.fromJson(response, LoginDto.class);		
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			loginDto = null;
		}
		return loginDto;

	}

}
