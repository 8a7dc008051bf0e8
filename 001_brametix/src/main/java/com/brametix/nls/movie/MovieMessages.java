/*
 * Holds the strings for movie screens as public static fields whose names are the keys in the
 * movie properties bundle. The static block fills them through NLS the first time the class is
 * touched, and code reads them directly, as in MovieMessages.Save. Several names repeat ones in
 * AMMessages, such as Actor or Cancel. Each class has its own bundle, so the same key may carry
 * different text.
 */
package com.brametix.nls.movie;

import org.eclipse.osgi.util.NLS;

/**
 * Message keys for movie screens, loaded from the com.brametix.nls.movie.MovieMessages properties
 * bundle.
 */
public class MovieMessages extends NLS {

	/**
	 * Must match the package path of the properties files so that the class loader can find them
	 * as resources.
	 */
	private static final String BUNDLE_NAME = "com.brametix.nls.movie.MovieMessages"; //$NON-NLS-1$

	/**
	 * Fields are public, static and non-final so NLS can write them by reflection. A field missing
	 * from the properties file gets a missing-message placeholder instead of null.
	 */
	public static String Keep_value;
	public static String Actor;
	public static String Edit;
	public static String Category;
	public static String Mytag;
	public static String Sync_force;
	public static String Country;
	public static String Sync;
	public static String Check_only_cant_sync;
	public static String Can_multi_change_if_same_info;
	public static String Not_change_if_keep_value;
	public static String Save;
	public static String Do_you_save;
	public static String Gubun;
	public static String Already_auto_sync;
	public static String Exists_force_sync;
	public static String Studio;
	public static String Saving;
	public static String Updating_actor_workcount;
	public static String Saved;

	public static String Label;
	public static String Director;
	public static String Type;
	public static String Writer;
	public static String Released_date;
	public static String Title;
	public static String Desc;
	public static String Link;
	
	public static String App_duplicate_running;
	public static String File_rename_error;
	public static String Sync_manaual_adult;

	public static String Sync_manual_movie;
	public static String Sync_manual_tv;
	public static String Media_info;
	public static String File_info;			
	public static String My_rate;
	public static String Basic_info;
	
	public static String Media_group;
	public static String Starring;
	public static String Title_desc;
	public static String Codec;
	public static String Size;
	
	public static String All_view_media;
	public static String Regist_fav_actor;			
	public static String Do_you_regist_fav_actor;			
	public static String Operation_completed;			
	public static String Actors_already_registered;	
	
	public static String Video_length;
	public static String Minute;	
	public static String Cover_slide;
	public static String Segmented_Video;
	public static String Merge;
	public static String Divide;
	public static String Timeline;	
	public static String Incomplete_status;	
	
	public static String Search;
	public static String File_name;
	public static String Grouping;
	public static String Select_view;
	public static String Sort;
	public static String No_folder_selected;
	public static String Completed;
	
	/**
	 * Each option here has a matching _description field, and the bundle must define both keys.
	 */
	public static String Choice_thumb_method;	
	public static String Face_apply;
	public static String Face_apply_description;		
	public static String Female_face_apply;
	public static String Female_face_apply_description;
	public static String Random_apply;
	public static String Random_apply_description;	
	public static String Cancel;
	
	public static String Select_media;				
	public static String Do_you_sync_media_info;				
	public static String Current_media_adult;				
	public static String Current_media_movie;				
	public static String Current_media_tv;				
	public static String Do_you_create_movie_preview;
	
	public static String Manual_sync_search;			
	public static String Released_year;
	public static String Media_info_reset;
	public static String Total_search;
	public static String Search_each_field;
	public static String Input_value_field;
	public static String Total_search_not_input;
	
	public static String Part_no;
	public static String Change_actor_image;
	public static String Face_recognition_in_image;
	public static String Manual_face_image;
	public static String Face_recognition_in_video;
	public static String Do_you_update_all_actor;
	public static String Do_you_update_all_actor_desc;
	

	/**
	 * Still filled by the loader like every other field. The annotation only makes compilers warn
	 * where the field is referenced.
	 */
	@Deprecated
	public static String Already_updated_movie_info;
	public static String Movie_sync_success_info;
	public static String Movie_sync_fail_info;
	

	public static String Do_you_change_file_name;

	public static String Batch_change_file_name;
	
	static {
		// Loads once per class load, using the default locale at that moment.
		NLS.initializeMessages(BUNDLE_NAME, MovieMessages.class);
	}

	/**
	 * No instances: the class only holds the static strings.
	 */
	private MovieMessages() {
	}
}
