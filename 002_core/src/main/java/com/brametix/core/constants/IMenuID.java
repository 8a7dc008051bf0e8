/*
 * Holds string IDs for main menus and handled tool items, most of them sort items, as interface
 * constants.
 */
package com.brametix.core.constants;

public interface IMenuID {
	/**
	 * The final static modifiers repeat what every interface field already is, so these are public
	 * static final constants.
	 */
	final static String MEDIA_TOOL_ITEM_PREFIX = "com.brametix.app.handledtoolitem.tool.";

	final static String MAINMENU_MODULE = "com.brametix.app.menu.module";
	final static String MAINMENU_SEARCH = "com.brametix.app.menu.search";
	
	final static String SAVE_MUSIC_INFO = "com.brametix.app.handledtoolitem.tagverifysave";
	
	/**
	 * Each sort item ID appends its key to com.brametix.app.handledtoolitem.sort., e.g. SORT_RATE
	 * is com.brametix.app.handledtoolitem.sort.rate.
	 */
	final static String SORT_PARTNO = "com.brametix.app.handledtoolitem.sort.partNo";
	final static String SORT_ACTOR = "com.brametix.app.handledtoolitem.sort.actor";
	final static String SORT_RELEASEDDATE = "com.brametix.app.handledtoolitem.sort.releasedDate";
	final static String SORT_RATE = "com.brametix.app.handledtoolitem.sort.rate";
	final static String SORT_NETRATE = "com.brametix.app.handledtoolitem.sort.netRate";
	final static String SORT_TITLE = "com.brametix.app.handledtoolitem.sort.title";
	final static String SORT_FILENAME = "com.brametix.app.handledtoolitem.sort.filename";
	final static String SORT_FILESIZE = "com.brametix.app.handledtoolitem.sort.fileSize";
	final static String SORT_FILEDATE = "com.brametix.app.handledtoolitem.sort.fileDate";
	final static String SORT_SCREEN = "com.brametix.app.handledtoolitem.sort.screen";
	final static String SORT_MAKER = "com.brametix.app.handledtoolitem.sort.maker";	
	final static String SORT_VIEWCNT = "com.brametix.app.handledtoolitem.sort.viewCnt";	
	/**
	 * VIDEO_LENGTH has no SORT_ prefix in its name, but its value lies in the same sort namespace.
	 */
	final static String VIDEO_LENGTH = "com.brametix.app.handledtoolitem.sort.videolength";	

	final static String FREEZING_MODE = "com.brametix.app.handledtoolitem.freezing";	

}
