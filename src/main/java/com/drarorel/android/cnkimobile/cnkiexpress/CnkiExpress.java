/*
 * Resolves every server address and service key from JVM system properties, with no built-in
 * values except the loopback base. When the class loads, the base of region 1 is worked out and
 * the shared map is filled from it. setAddr only changes the base, so the map keeps the old
 * addresses until initServerAddr is run on getMap() again. initKeys fills the public key fields,
 * which stay null until it is called.
 */
package com.drarorel.android.cnkimobile.cnkiexpress;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's server addresses and service keys. The addresses are settings: each is the base
 * address of the chosen region (system property "cnki.server.region1" or "cnki.server.region2",
 * else "cnki.server", else this machine's loopback server) followed by the service's own path.
 * The keys are settings too ("cnki.key.NAME"); none is built in.
 */
public class CnkiExpress {
	/**
	 * Used when neither the region's property nor the general server property is set.
	 */
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

	/** Names of the addresses that ServerAddr reads from the map. */
	private static final String[] ADDRESS_KEYS = {
		"BASE_URL",
		"CAJVIEWER_ANDROID",
		"CONFIG_FILE",
		"CONFIG_VERSION",
		"DICTIONARY",
		"EPUBEXIST",
		"FOREIGN_LIKN",
		"FORGET_PWD",
		"GET_UUID",
		"GuanZhu",
		"HELP",
		"HOME_RECOMMEND_URL",
		"HOME_THEME_RECOMMEND_URL",
		"HOME_URL",
		"HOME_URL1",
		"HOME_URL_HUIYI",
		"HOT_URL",
		"IMAGE_SEARCH",
		"IMAGE_URL_BAOZHI",
		"IMAGE_URL_BOSHI",
		"IMAGE_URL_HUIYI",
		"IMAGE_URL_JOURNAL",
		"IMAGE_URL_NIANJIAN",
		"IMAGE_URL_PRE",
		"LICENSE_AGREEMENT",
		"OCR_SEVER",
		"ORGSTATUS",
		"PY_SOURCE_URL_PRE",
		"RECHARGE",
		"ROOT_URL",
		"ROOT_URL1",
		"SYSTEM_TIME",
		"THIRDBIND",
		"THIRDDIRCTLOGIN",
		"THIRDLOGIN",
		"UPDATE_USER_INFO",
		"URL_ADDSIGN",
		"URL_ADD_COLLECTION",
		"URL_ADD_COMMENT",
		"URL_CANCEL_COLLECTION",
		"URL_CHECK_DOWNLOAD_AUTH",
		"URL_COLLECTED",
		"URL_COLLECTION",
		"URL_COLLECTION_COUNT",
		"URL_COMMENT",
		"URL_COVER",
		"URL_EPUBFONT",
		"URL_GET_ACCOUNT_BALANCE",
		"URL_GRTSIGN",
		"URL_HAS_PRAISE",
		"URL_OAUTH_TOKEN",
		"URL_PRAISE",
		"URL_PRAISE_COUNT",
		"URL_QR",
		"URL_QR2",
		"URL_QR3",
		"URL_QR4",
		"URL_RECHARGE",
		"URL_ROOT",
		"URL_SEARCH_LOG",
		"URL_USER_TOKEN_CLOUD",
		"USER_INFO",
		"WORDS_SEGMENTATION",
		"litrature",
		"login",
		"userdetail",
		"webroot",
	};

	/**
	 * These are public, writable statics that start as null; initKeys overwrites every one of them
	 * each time it runs.
	 */
	public static String AES_KEY;
	public static String CnkiExpressId;
	public static String CnkiExpressKey;
	public static String Odata2Id;
	public static String Odata2Key;
	public static String Odata2_did;
	public static String Odata2_mobile;
	public static String Odata2_location;
	public static String Odata2_IP;

	private static final Map<String, String> mMap = new HashMap<String, String>();
	/**
	 * mBaseUrl must be assigned before the static block below, and Java runs static initializers
	 * in the order they appear, so moving this line under the block would fill the map with
	 * "null/...".
	 */
	private static String mBaseUrl = baseUrl(1);

	static {
		// Fills the map once, when the class loads, with the region 1 addresses.
		initServerAddr(mMap);
	}

	/** The base address of the current region's servers. */
	public static String getBaseUrl() {
		return mBaseUrl;
	}

	/** The one address map; initServerAddr refills it in place. */
	public static Map<String, String> getMap() {
		return mMap;
	}

	/** Reads the service keys; the version name is sent along as the client's version. */
	public static void initKeys(String versionName) {
		// Each key comes from the property named "cnki.key." plus the field's name, and is an
		// empty string when that property is not set.
		AES_KEY = key("AES_KEY");
		CnkiExpressId = key("CnkiExpressId");
		CnkiExpressKey = key("CnkiExpressKey");
		Odata2Id = key("Odata2Id");
		Odata2Key = key("Odata2Key");
		Odata2_did = key("Odata2_did");
		Odata2_mobile = key("Odata2_mobile");
		Odata2_location = key("Odata2_location");
		Odata2_IP = key("Odata2_IP");
	}

	/** Chooses the servers of a region: 1 for Asia, 2 for the rest. */
	public static void setAddr(int region) {
		// Any region other than 1 or 2 falls back to the general server property, because only the
		// "cnki.server.region" plus number property is looked up.
		mBaseUrl = baseUrl(region);
	}

	/** Fills map with every address under the current region's base address. */
	public static void initServerAddr(Map<String, String> map) {
		// Entries already in the map are overwritten and no entry is removed, so a map passed in
		// keeps any extra keys it had.
		for (String name : ADDRESS_KEYS) {
			// Each path is the entry's name in lower case, so "HOME_URL" maps to the base, a
			// slash, and "home_url".
			map.put(name, mBaseUrl + "/" + name.toLowerCase());
		}
	}

	private static String baseUrl(int region) {
		// The lookup order is the region's own property, then the general one, then the loopback
		// default.
		String url = System.getProperty("cnki.server.region" + region);
		if (url == null) {
			url = System.getProperty("cnki.server", DEFAULT_SERVER);
		}
		return url;
	}

	private static String key(String name) {
		return System.getProperty("cnki.key." + name, "");
	}
}
