package com.brametix.core;

/**
 * WEB_ENTITY_URL's cache value is computed once when this class is initialised, so it stays the
 * same for the rest of the run.
 */
public abstract class CoreConsts {
	/** web configuration file */
	public static final String WEB_CONF = "webConf";

	/** login token */
	public final static String AUTH_TOKEN = "loginUser";

	/** web configuration file URL */
	public static final String WEB_ENTITY_URL = "https://sync.example/update/meta/webEntity.xml?cache=" + System.currentTimeMillis();
}
