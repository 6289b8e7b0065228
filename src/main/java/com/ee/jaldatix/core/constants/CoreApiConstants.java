package com.ee.jaldatix.core.constants;

import android.content.Context;
import android.provider.Settings;

import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.utility.CommonUtility;

public class CoreApiConstants {

	private static final int OS = 2;
	private static final int TYPE = 1;

	private static final String MAGAZINES_API = CoreConstant.API_BASE_MAGAZINE + "Store/Generate.ashx?Store=%s";
	private static final String REGISTER_DOWNLOAD_PARAMS = "App=%d&OS=" + OS
			+ "&Device=%s&Width_1=768&Height_1=1024&Width_2=1024&Height_2=768&Rotate=True&Title=%s&Type=" + TYPE;
	private static final String REGISTER_DEVICE_API = CoreConstant.API_BASE_KIOSK + "Register.ashx?"
			+ REGISTER_DOWNLOAD_PARAMS;
	private static final String VARIABLE_STORE_API = CoreConstant.API_BASE_KIOSK + "Stores.ashx?Store=%s";
	private static final String ARTICLE_API = CoreConstant.API_BASE_KIOSK + "FeedFilter.ashx?StoreKey=%s";
	private static final String ARTICLE_CALL_TYPE_API = CoreConstant.API_BASE_KIOSK
			+ "Articles.ashx?StoreKey=%s&Call=%s&device=%s";
	private static final String ARTICLE_MARK_READ_API = CoreConstant.API_BASE_KIOSK
			+ "Articles.ashx?StoreKey=%s&Call=%s&device=%s&article=%d";
	private static final String LOGIN_API = CoreConstant.BaseAuhenticationDomain
			+ "?StoreKey=%s&Call=login&device=%s&Email=%s&Pass=%s";
	private static final String CATEGORY_ARTICLE_API = ARTICLE_API
			+ "&sort=90&page=1&filterContent=%s&filterKey=type&filterValue=8&perPage=30";
	private static final String CATEGORY_ARTICLE_BY_ID_API = ARTICLE_API
			+ "&sort=90&page=1&filterContent=%s&filterKey=type&filterValue=8&gt=%d&perPage=30";
	private static final String SEARCH_ARTICLE = CoreConstant.API_BASE_KIOSK
			+ "FeedFilter.ashx?StoreKey=%s&sort=%s&page=1&perPage=30&search=%s";
	private static final String FAVORITE_API = CoreConstant.API_BASE_KIOSK + "Favorites.ashx?UserID=%s&Get=1";
	private static final String ADD_FAVORITE_API = CoreConstant.API_BASE_KIOSK
			+ "Favorites.ashx?EditionID=%s&UserID=%s&Add=1";
	private static final String MAGAZINE_DOWNLOAD_API = CoreConstant.API_BASE_KIOSK
			+ "Download.aspx?Device=%s&Magazine=%d&Width_1=0&Height_1=0&Width_2=0&Height_2=0&Rotate=True&Title=%s&Type="
			+ TYPE;
	private static final String MAGAZINE_CONTENT_API = CoreConstant.API_BASE_MAGAZINE_CONTENT
			+ "Magazines/%d/index.xml";
	private static final String MAGAZINE_PDF_API = CoreConstant.API_BASE_MAGAZINE_CONTENT + "Magazines/%d/Resources/%d.pdf";
	private static final String MAGAZINE_ARTICLE_API = CoreConstant.API_BASE_MAGAZINE_CONTENT
			+ "Magazines/%d/articles.txt";
	private static final String MAGAZINE_PRICE_API = CoreConstant.API_BASE_KIOSK
			+ "Articles.ashx?StoreKey=%s&Call=price&device=%s&ID=%d";
	private static final String GET_LOGGEDIN_API = CoreConstant.BaseAuhenticationDomain
			+ "?StoreKey=%s&Call=%s&device=%s";
	private static final String GET_CHANGE_PASSWORD_API = CoreConstant.BaseAuhenticationDomain
			+ "?StoreKey=%s&Call=%s&Email=%s&Pass=%s&Newpass=%s";
	private static final String GET_FORGET_PASSWORD_API = CoreConstant.BaseAuhenticationDomain
			+ "?StoreKey=%s&Call=%s&Email=%s";
	private static final String MAGAZINE_SUBSCRIBE_API = CoreConstant.API_BASE_KIOSK
			+ "Articles.ashx?StoreKey=%s&Call=subscribe&subscribeid=%d&options=%d&transactionid=%s&device=%s";
	private static final String MEMBER_CODE_API = CoreConstant.API_BASE_KIOSK + "Code.ashx?Code=%s&Device=%s&Store=%s";
	private static final String DEVICE_SUBSCRIPTION_API = CoreConstant.API_BASE_MAGAZINE + "Device/Subscription.ashx?Device=%s";
	private static final String REGISTER_API = CoreConstant.BaseAuhenticationDomain
			+ "?StoreKey=%s&Call=register&Pass=%s&Email=%s&firstname=%s&lastname=%s&postcode=%s&housenumber=%s&aanhef=%s&birthdate=%s&telephone=%s&extra=%s";
	private static final String SEARCH_API = CoreConstant.API_BASE_KIOSK
			+ "Search.ashx?Store=%s&Device=%s&multi=1&Term=%s";
	private static final String MAGAZINES_SEARCH_API = CoreConstant.API_BASE_KIOSK
			+ "Search.ashx?itemByID=%d";
	
	/**
	 * Method to get device id
	 * 
	 * @param context
	 * @return
	 */

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Method to get register device api
	 * 
	 * @param context
	 * @param appID
	 * @param title
	 * @return
	 */

	public static String getDeviceRegistrationUrl(Context context, int appID, String title) {

		return String.format(REGISTER_DEVICE_API, appID, getDeviceId(context), title);

	}

	/**
	 * Method to get add favorite api
	 * 
	 * @param EditionID
	 * @param UserID
	 * @return
	 */

	public static String getAddFavorite(int EditionID, int UserID) {
		return String.format(ADD_FAVORITE_API, EditionID, UserID);
	}

	/**
	 * Method to get favorite api
	 * 
	 * @param UserID
	 * @return
	 */

	public static String getFavorite(String UserID) {
		return String.format(FAVORITE_API, UserID);
	}

	public static String getSettingFaq(String storeKey, String device) {
		return String.format(ARTICLE_CALL_TYPE_API, storeKey, "faq", device);

	}

	public static String getSettingContact(String storeKey, String device) {
		return String.format(ARTICLE_CALL_TYPE_API, storeKey, "contact", device);

	}

	public static String getIsLoggedinUrl(String storeKey, String device) {
		return String.format(GET_LOGGEDIN_API, storeKey, "isloggedin", device);

	}

	public static String getSubscriptionUrl(String storeKey, String device) {
		return String.format(ARTICLE_CALL_TYPE_API, storeKey, "subscriptions", device);

	}

	public static String getArticleRemainingTimeURL(String storeKey, String device) {
		return String.format(ARTICLE_CALL_TYPE_API, storeKey, "get", device);
	}

	public static String getMarkArticleReadURL(String storeKey, int articleId, String device) {
		return String.format(ARTICLE_MARK_READ_API, storeKey, "read", device, articleId);
	}

	public static String getVariableStoresURL(String mainKey) {
		return String.format(VARIABLE_STORE_API, mainKey);
	}

	/**
	 * Method to get article api
	 * 
	 * @param storeKey
	 * @return
	 */

	public static String getArticleURL(String storeKey) {
		return String.format(ARTICLE_API, storeKey);
	}

	/**
	 * Method to get category article api
	 * 
	 * @param storeKey
	 * @param filterContent
	 * @return
	 */

	public static String getCategoryArticleURL(String storeKey, String filterContent) {
		return String.format(CATEGORY_ARTICLE_API, storeKey, filterContent);
	}

	/**
	 * Method to get category article by id api
	 * 
	 * @param storeKey
	 * @param filterContent
	 * @param highestId
	 * @return
	 */

	public static String getCategoryArticleByIDURL(String storeKey, String filterContent,int highestId) {
		return String.format(CATEGORY_ARTICLE_BY_ID_API, storeKey, filterContent, highestId);
	}

	/**
	 * Method to get login api
	 * 
	 * @param storeKey
	 * @param device
	 * @param email
	 * @param password
	 * @return
	 */

	public static String getLoginURL(String storeKey, String device, String email, String password) {
		return String.format(LOGIN_API, storeKey, device, email, password);
	}

	/**
	 * Method to get magazine api
	 * 
	 * @param storeKey
	 * @return
	 */

	public static String getMagazines(String storeKey) {
		return String.format(MAGAZINES_API, storeKey);
	}

	/**
	 * Method to get magazine download url
	 * 
	 * @param context
	 * @param magazineId
	 * @return
	 */

	public static String getMagazineDownloadUrl(Context context, long magazineId) {
		return String.format(MAGAZINE_DOWNLOAD_API,
				getDeviceId(context), magazineId, CommonUtility.getDeviceInfo());
	}

	/**
	 * Method to get magazine content api
	 * 
	 * @param magazineId
	 * @return
	 */

	public static String getMagazineContentUrl(long magazineId) {
		return String.format(MAGAZINE_CONTENT_API, magazineId);
	}

	/**
	 * Method to get magazine pdf api
	 * 
	 * @param magazineId
	 * @return
	 */

	public static String getMagazinePdfUrl(long magazineId) {
		return String.format(MAGAZINE_PDF_API, magazineId, magazineId);
	}

	/**
	 * Method to get magazine article api
	 * 
	 * @param magazineId
	 * @return
	 */

	public static String getMagazineArticleUrl(long magazineId) {
		return String.format(MAGAZINE_ARTICLE_API, magazineId);
	}

	/**
	 * Method to get magazine price api
	 * 
	 * @param context
	 * @param storeKey
	 * @param magazineId
	 * @return
	 */

	public static String getMagazinePriceUrl(Context context, String storeKey, long magazineId) {
		return String.format(MAGAZINE_PRICE_API, storeKey, getDeviceId(context), magazineId);
	}

	public static String getArticleSearchUrl(String storeKey, String sort, String search) {
		return String.format(SEARCH_ARTICLE, storeKey, sort, search);
	}

	/**
	 * Method to return logged in api
	 * 
	 * @param storeKey
	 * @param device
	 * @return
	 */

	public static String getLoggedinUrl(String storeKey, String device) {
		return String.format(GET_LOGGEDIN_API, storeKey, "getloggedin", device);
	}

	/**
	 * Method to return change password api
	 * 
	 * @param storeKey
	 * @param email
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 */
	public static String getChangePasswordUrl(String storeKey, String email, String oldPassword, String newPassword) {
		return String.format(GET_CHANGE_PASSWORD_API,
				storeKey, "changePassword", email, oldPassword, newPassword);
	}

	public static String getForgetPasswordUrl(String storeKey, String email) {
		return String.format(GET_FORGET_PASSWORD_API, storeKey, "restorePassword", email);
	}

	/**
	 * Method to get magazine subscribe url api
	 * 
	 * @param context
	 * @param storeKey
	 * @param subscribeId
	 * @param optionId
	 * @param transactionId
	 * @return
	 */
	public static String getMagazineSubscribeUrl(Context context, String storeKey, long subscribeId, long optionId,
			String transactionId) {
		return String.format(MAGAZINE_SUBSCRIBE_API,
				new Object[] { storeKey, subscribeId, optionId, transactionId, getDeviceId(context) });
	}

	/**
	 * Method to get member code url
	 * 
	 * @param context
	 * @param code
	 * @param storeKey
	 * @return
	 */

	public static String getMemberCodeUrl(Context context, String code, String storeKey) {
		return String.format(MEMBER_CODE_API, code, getDeviceId(context), storeKey);
	}
/**
 * Method to get device subscription url
 * @param context
 * @return
 */
	public static String getDeviceSubscriptionUrl(Context context) {
		return String.format(DEVICE_SUBSCRIPTION_API, getDeviceId(context));
	}

	public static String getProductsUrl(String storeKey, String device) {
		return String.format(ARTICLE_CALL_TYPE_API, storeKey, "products", device);
	}

	public static String getRegisterURL(RegisterDTO register) {
		return String.format(REGISTER_API,
				register.storeKey, register.password, register.email, register.firstname,
						register.lastname, register.postcode, register.housenumber, register.salutation,
						register.birthdate, register.telephone, register.extra);
	}

	public static String getMagazineSearchUrl(Context context, String storeKey, String key) {
		return String.format(SEARCH_API, storeKey, getDeviceId(context), key);

	}
	public static String getMagazineSearchByIdUrl(int editionId) {
		return String.format(MAGAZINES_SEARCH_API, editionId);

	}
}
