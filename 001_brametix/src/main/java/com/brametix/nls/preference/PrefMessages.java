/*
 * Holds preference-page labels as public static fields that NLS fills from the preference
 * properties bundle when the class is first loaded, matching each field to the key of the same
 * name.
 */
package com.brametix.nls.preference;

import org.eclipse.osgi.util.NLS;

/**
 * Message keys for the preference pages, loaded from the com.brametix.nls.preference.PrefMessages
 * bundle.
 */
public class PrefMessages extends NLS {

	private static final String BUNDLE_NAME = "com.brametix.nls.preference.PrefMessages"; //$NON-NLS-1$


	public static String Auth_code;
	public static String Auth_status;
	
	public static String Update_check_when_start;
	public static String Enable_login;
	public static String Account_reset;
	public static String Reset_id_password;
	public static String Has_been_account_reset;
	public static String Enable_liveview;
	public static String Block_access_outside;
	public static String Web_port_no;
	
	public static String Language;
	
	public static String Adult_actor_name;
	public static String Adult_category;
	public static String Image_thumb_cover;
	public static String Image_size_movie;
	public static String Image_size_adult;
	public static String Image_size_actor;
	public static String Image_display_info;
	public static String Title_info;
	/**
	 * Adding a label needs both a field here and a key in each locale file. A key with no field is
	 * not loaded into anything.
	 */
	public static String Not_num_and_apply_default_value;
	public static String Image_num_per_page;	
	
	public static String Video_preview;
	public static String Video_grouping;
	public static String Video_grouping_tv_drama;
	
	public static String First_msg_startup;
	
	public static String Module;
	public static String Default_image_view;
	public static String Etc_setting;
	public static String Ui_setting;
	
	
	static {
		// Reads the bundle once, using the locale current when the class is initialised.
		NLS.initializeMessages(BUNDLE_NAME, PrefMessages.class);
	}

	private PrefMessages() {
	}

}
