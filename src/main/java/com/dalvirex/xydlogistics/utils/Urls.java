package com.dalvirex.xydlogistics.utils;

/**
 * These static fields are read once, at class load; setting xyd.server.url after that has no
 * effect.
 */
public class Urls {

	/**
	 * 服务器地址。A setting: the system property xyd.server.url, else the server on this machine;
	 * tests point it at their own server.
	 */
	public static String SERVER_URL = System.getProperty("xyd.server.url", "http://127.0.0.1:8080");

	/**
	 * 蒲公英(Pgyer) App Key. No key is configured here; it is used only when LLog.isTest is false.
	 */
	public static final String pgyKey = "";
}
