/*
 * Shared string keys for command parameters, kept as interface fields, which Java makes public,
 * static and final.
 */
package com.brametix.core.constants;

public interface ICommandParam {

	/**
	 * Ends with a dot so each key reads this prefix plus its name, e.g. SORT is
	 * com.brametix.app.commandparameter.sort.
	 */
	String COMMAND_PARAM_PREFIX = "com.brametix.app.commandparameter.";

	String MEDIA_TYPE = COMMAND_PARAM_PREFIX + "mediaType";

	/**
	 * Built under the music namespace, so it differs from VERIFY even though both end in
	 * tagverify.
	 */
	String VERIFY_MUSIC_TAG = "com.brametix.music.commandparameter" + ".tagverify";

	String VERIFY = COMMAND_PARAM_PREFIX + "tagverify";

	String SORT = COMMAND_PARAM_PREFIX + "sort";

	String MUSIC_TABLE_MODE = COMMAND_PARAM_PREFIX + "musictablemode";

	String AMRCPWEB_OPN_TYPE = COMMAND_PARAM_PREFIX + "webOpenType";

	String IMAGECHANGE_TYPE = COMMAND_PARAM_PREFIX + "imagechange";
	String IMAGE_TYPE = "com.brametix.movie.commandparameter" + ".ImageType";

	String ALL_VIEW_TYPE = COMMAND_PARAM_PREFIX + "allViewType";

	String SYNC_TYPE = COMMAND_PARAM_PREFIX + "syncType";

	String OPEN_PART_ID = COMMAND_PARAM_PREFIX + "elementID";
	
	String FILE_MOVE_TYPE = COMMAND_PARAM_PREFIX + "FileMoveType";

	String DelMode = COMMAND_PARAM_PREFIX + "DelMode";

	String ReportType = COMMAND_PARAM_PREFIX + "reportType";

	String FullViewType = COMMAND_PARAM_PREFIX + "fullViewType";

	String DuplicateFindType = "com.brametix.movie.commandparameter" + ".duplicateFindType";
}
