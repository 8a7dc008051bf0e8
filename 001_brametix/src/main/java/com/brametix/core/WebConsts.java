/*
 * Builds the URLs for the remote rpcService.php endpoints. Each URL starts from BASE_URL, which is
 * the first entry of BASE_URL_ARR, and adds a fixed service name plus any query values passed in.
 */
package com.brametix.core;

public class WebConsts {

	public static final String WEB_CONF = "webConf";
	public static final String AUTH_TOKEN = "loginUser";

	// BASE_URL
	public static String[] BASE_URL_ARR = new String[] { "https://service-one.example", "http://service-two.example" };
	/**
	 * Set once when the class loads, and SYNC_LOG_INSERT_URL is fixed from it at that point, while
	 * the getter methods read BASE_URL again on every call.
	 */
	public static String BASE_URL = BASE_URL_ARR[0];
			
	// log
	public static String SYNC_LOG_INSERT_URL = new StringBuilder(BASE_URL)
			.append("/web/rpcService.php?service=insertSyncLog").toString();

	// auth
	public static String getAuthCheckUrl(String key, String toMail) {
		// key and toMail are appended exactly as given, with no URL encoding.
		return new StringBuilder(BASE_URL)
		.append("/web/rpcService.php?service=authVerify&key=")
		.append(key).append("&toMail=").append(toMail).toString();
	}
	public static String getTrialAuthUrl() {
		return new StringBuilder(BASE_URL)
		.append("/web/rpcService.php?service=trialAuth").toString();
	}	
	
	// level up
	public static String getLevelupUrl(String key, String toMail) {
		return new StringBuilder(BASE_URL)
		.append("/web/rpcService.php?service=levelup&key=")
		.append(key).append("&toMail=").append(toMail).toString();
	}
	
	// user level
	public static String getUserLevelUrl(String userMail) {
		// The userMail argument is sent as the userCode parameter.
		return new StringBuilder(BASE_URL)
		.append("/web/rpcService.php?service=userLevel&userCode=")
		.append(userMail).toString();
	}
}
