/*
 * Holds localized message strings in public static fields, which the static block fills from a
 * resource bundle through Eclipse NLS when the class loads, so callers read the fields directly.
 */
package com.brametix.core;

import org.eclipse.osgi.util.NLS;

public class CoreMessages extends NLS {
	/**
	 * NLS fills each field from the bundle key with the same name, so renaming a field needs the
	 * matching key renamed.
	 */
	private static final String BUNDLE_NAME = "com.brametix.core.CoreMessages"; //$NON-NLS-1$
	
	

	public static String Current_license_level;
	public static String Try_again_license_error;
	public static String Trial_license_error;
	public static String Require_license;
	public static String Out_of_date_license;
	public static String Licene_level_error;	
	
	public static String Anonymous;
	public static String Trial;
	public static String Unlock;
	public static String Power;
	public static String Super;
	public static String Support;
	public static String Foreever;
		
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CoreMessages.class);
	}

	private CoreMessages() {
	}
}
