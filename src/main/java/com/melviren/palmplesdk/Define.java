/*
 * Holds mutable static strings: the server endpoints the loaders post to and the web pages the SDK
 * opens. This class gives none of them a value. Each BaseLoader subclass reads its endpoint when
 * it is constructed; for example, GetItemInfoLoader reads SERVER_URL_ITEM_INFO. The values
 * therefore have to be assigned before any loader is built.
 */
package com.melviren.palmplesdk;

/**
 * Server and web addresses, set per launching zone by MelvirenSdk.initialize.
 */
public class Define {
	public static boolean HELPER_LOG = false;
	public static String HEARTBEAT_SERVICE;

	public static String SERVER_URL_INITIALIZE;
	public static String SERVER_URL_HEART_BEAT;
	/**
	 * InputNickNameActivity posts its join request here with the nickname and the account extras.
	 */
	public static String SERVER_URL_LOGIN;
	public static String SERVER_URL_JOIN;
	public static String SERVER_URL_GET_USER_DETAIL_INFO;
	public static String SERVER_URL_SET_USER_INFO;
	public static String SERVER_URL_LOGOUT;
	public static String SERVER_URL_REGISTER;
	public static String SERVER_URL_UNREGISTER;
	public static String SERVER_URL_GET_SESSION_TICKET;
	public static String SERVER_URL_GET_SECURE_SESSION_TICKET;
	public static String SERVER_URL_GET_CHECK_PASSWORD;
	public static String SERVER_URL_GET_USER_INFO_BY_MEMBERID;
	public static String SERVER_URL_ITEM_INFO;
	public static String SERVER_URL_ISSUE_ORDER;
	public static String SERVER_URL_CONFIRM_ORDER;
	public static String SERVER_URL_SEND_EMAIL;
	public static String SERVER_URL_PHOTO;
	public static String SERVER_URL_IGAWORKS;
	public static String PROFILE_PHOTO_URL;

	public static String URL_LOCATIONSERVICE;
	public static String URL_PRIVACYPOLICY;
	public static String URL_TERMSOFUSE;
	public static String URL_PALMPLEMANAGE;
	public static String URL_GAMENEWS;
	public static String URL_FAQ;
	public static String URL_CUSTOMERQUESTION;
	public static String URL_EVENT;
	public static String URL_ROOKIEGUIDE;
}
