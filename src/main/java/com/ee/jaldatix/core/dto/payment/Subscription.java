/*
 * Static helpers that each build a CommonAsyncTask for a caller-supplied url, execute it, and in
 * the completion callback turn the returned string into objects with Gson before passing them to a
 * listener interface declared here. The parse helpers catch JsonSyntaxException and return null,
 * so the listeners get either a parsed object or null rather than an exception. LoginDto serves as
 * the reply shape for login, login checks, password changes, password reminders and magazine
 * subscription. No state is shared between calls; each call creates its own task and Gson
 * instance.
 */
package com.ee.jaldatix.core.dto.payment;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class Subscription {

	/**
	 * The listener gets a list of SubscriptionDto, or null when the reply is null or is not valid
	 * JSON for a list; an empty JSON array gives an empty list.
	 */
	public static void startLoadingSubscriptions(String subscriptionUrl,
			final OnSubscriptionLoadedListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(subscriptionUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						List<SubscriptionDto> subscriptionsList = null;
						try {
							subscriptionsList = parseSubscriptionData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onSubscriptionLoaded(subscriptionsList);

					}
				});
		asynsTask.execute();
	}

	/**
	 * The TypeToken carries the element type that erasure would otherwise drop, so Gson builds
	 * SubscriptionDto items; for example [{"ID":5,"Price":9.5}] gives one item with subscriptionId
	 * 5 and price 9.5. Malformed JSON returns null.
	 */
	private static List<SubscriptionDto> parseSubscriptionData(String response)
			throws JSONException {
		Gson gson = null;
		List<SubscriptionDto> details = null;
		try {
			gson = new Gson();
			details = gson.fromJson(response,
					new TypeToken<List<SubscriptionDto>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return details;
	}

	public interface OnSubscriptionLoadedListener {
		public void onSubscriptionLoaded(List<SubscriptionDto> subscriptionList);
	}

	/**
	 * The reply is parsed as a LoginDto and handed on as is; reading success from it is left to
	 * the listener, and null means no usable reply.
	 */
	public static void login(String loginUrl,
			final OnLoggedInListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(loginUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto res = null;
						try {
							res = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(res);
					}
				});
		asynsTask.execute();
	}

	/**
	 * Same flow as login and the same OnLoggedInListener, so a listener shared by both cannot tell
	 * which call produced the result.
	 */
	public static void isLoggedin(String loginUrl,
			final OnLoggedInListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(loginUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto res = null;
						try {
							res = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(res);
					}
				});
		asynsTask.execute();
	}

	/**
	 * Public so other code can reuse it; maps a single JSON object onto LoginDto and returns null
	 * for malformed input instead of throwing.
	 */
	public static LoginDto parseLoginData(String response)
			throws JSONException {

		Gson gson = null;
		LoginDto details = null;
		try {
			gson = new Gson();
			details = gson.fromJson(response, LoginDto.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return details;
	}

	
	/**
	 * Loads one UserDetailDto; the listener receives null when the reply cannot be parsed.
	 */
	public static void startLoadingUserDetail(String getUserDetailUrl,
			final OnUserDetailListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(getUserDetailUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						UserDetailDto userDetail = null;
						try {
							userDetail = parseUserDetailData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onUserLoaded(userDetail);

					}
				});
		asynsTask.execute();
	}
	
	private static UserDetailDto parseUserDetailData(String response)
			throws JSONException {
		Gson gson = null;
		UserDetailDto details = null;
		try {
			gson = new Gson();
			details = gson.fromJson(response, UserDetailDto.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return details;
	}

	
	public interface OnUserDetailListener {
		public void onUserLoaded(UserDetailDto userDetail);
	}

	/**
	 * The change-password reply is read with the LoginDto shape.
	 */
	public static void startLoadingChangePassword(String getChangePasswordUrl,
			final OnChangePasswordListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(getChangePasswordUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto res = null;
						try {
							res = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onChangePasswordLoaded(res);

					}
				});
		asynsTask.execute();
	}
	

	public static void startLoadingForgetPassword(String getForgetPasswordUrl,
			final OnForgetPasswordListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(getForgetPasswordUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto res = null;
						try {
							res = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onForgetPasswordLoaded(res);
					}
				});
		asynsTask.execute();
	}
	
	/**
	 * The subscription status is also read as LoginDto and passed on as null when it cannot be
	 * parsed.
	 */
	public static void subscribeMagazine(String subscribeUrl,final OnMagazineSubscribeListener listener) {
		
		CommonAsyncTask asynsTask = new CommonAsyncTask(subscribeUrl,
		new CommonAsyncTask.OnAsyncTaskComplete() {
			@Override
			public void onTaskComplete(String result) {
	            LoginDto status=null;
				try {
					status = parseLoginData(result);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	            listener.onMagazineSubscribed(status);
			}
		});
		asynsTask.execute();
	}
	
	/**
	 * Unlike the other helpers, the raw reply string goes straight to the listener without
	 * parsing, so it may be null or any text.
	 */
	public static void subscribeMemberCode(String codeUrl,final OnMemberCodeSubscribeListener listener) {
		
		CommonAsyncTask asynsTask = new CommonAsyncTask(codeUrl,
		new CommonAsyncTask.OnAsyncTaskComplete() {
			@Override
			public void onTaskComplete(String result) {
				listener.onMemberCodeSubscribed(result);
			}
		});
		asynsTask.execute();
	}
	
	public static void getDeviceSubscriptions(String subscriptionUrl,final OnDeviceSubscriptionLoadListener listener) {
		
		CommonAsyncTask asynsTask = new CommonAsyncTask(subscriptionUrl,
		new CommonAsyncTask.OnAsyncTaskComplete() {
			// The result lives in a field of the callback object, not a local; it is reassigned on
			// each completion, so a failed parse still leaves it null rather than holding an older
			// value.
			DeviceSubscriptionDto subscriptionDto = null;
			@Override
			public void onTaskComplete(String result) {
				try {
					subscriptionDto  = parseDeviceSubscriptions(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onDeviceSubscriptionLoaded(subscriptionDto);
			}
		});
		asynsTask.execute();
	}
	
	/**
	 * Parses one DeviceSubscriptionDto object, or returns null on malformed JSON.
	 */
	private static DeviceSubscriptionDto parseDeviceSubscriptions(String response) throws JSONException {
		Gson gson = null;
		DeviceSubscriptionDto details = null;
		try {
			gson = new Gson();
			details = gson.fromJson(response, DeviceSubscriptionDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return details;
	}
	
	public interface OnChangePasswordListener {
		public void onChangePasswordLoaded(LoginDto loginDto);
	}

	public interface OnForgetPasswordListener {
		public void onForgetPasswordLoaded(LoginDto loginDto);
	}

	public interface OnMagazineSubscribeListener {
		public void onMagazineSubscribed(LoginDto loginDto);
	}
	
	public interface OnMemberCodeSubscribeListener {
		public void onMemberCodeSubscribed(String response);
	}
	
	public interface OnDeviceSubscriptionLoadListener {
		public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscriptionDto);
	}

	public interface OnLoggedInListener {
		public void onLoggedIn(LoginDto loginDto);
	}
	
	/**
	 * Products share the JSON list shape and parser used for subscriptions, so
	 * OnProductsLoadedListener receives SubscriptionDto items.
	 */
	public static void startLoadingProdcts(String productUrl,
			final OnProductsLoadedListener listener) {
		CommonAsyncTask asynsTask = new CommonAsyncTask(productUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						List<SubscriptionDto> subscriptionsList = null;
						try {
							subscriptionsList = parseSubscriptionData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onProductsLoaded(subscriptionsList);

					}

				});
		asynsTask.execute();
	}
	
	public interface OnProductsLoadedListener {
		public void onProductsLoaded(List<SubscriptionDto> subscriptions);
	}
	
}
