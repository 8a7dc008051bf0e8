/*
 * Collects the string IDs the application refers to for windows, part stacks, sash containers,
 * part descriptors, popup menus and commands, grouped into nested classes by feature area. Some
 * values are built by appending a name to a shared prefix such as APP_PLUGIN_ID, while others are
 * spelled out as full literals. The class holds no state and no logic, so users simply read these
 * constants.
 */
package com.brametix.core.constants;

/**
 * Every value is a static final String made from constants, so Java inlines it into each class
 * that uses it; a changed value reaches those classes only after they are recompiled.
 */
public class ElementID {
	public final static String APP_PLUGIN_ID = "com.brametix.app";

	/**
	 * Built from APP_PLUGIN_ID, so it reads com.brametix.app.window.main; VIDEO_WINDOW is a full
	 * literal in another namespace.
	 */
	public final static String MAIN_WINDOW = APP_PLUGIN_ID + ".window.main";
	public final static String VIDEO_WINDOW = "com.brametix.trimmedwindow.videowindow";
	
	
	/**
	 * Each part stack ID appends a .partstack. segment to APP_PLUGIN_ID, e.g. MAIN is
	 * com.brametix.app.partstack.main.
	 */
	public static class PartStack {

		public final static String MAIN = APP_PLUGIN_ID + ".partstack.main";
		public final static String MAIN_SECOND = APP_PLUGIN_ID + ".partstack.mainsecond";
		public final static String MAIN_BOTTOM = APP_PLUGIN_ID + ".partstack.mainbottompartstack";
		
		public final static String LEFTMAIN = APP_PLUGIN_ID + ".partstack.leftmain";
		public final static String INFO = APP_PLUGIN_ID + ".partstack.info";

		public final static String VIDEOANAL_MAIN = APP_PLUGIN_ID + ".partstack.videoanalysis.main";
		public final static String VIDEOANAL_SUB  = APP_PLUGIN_ID + ".partstack.videoanalysis.sub";
		public final static String VIDEOANAL_LEFT_BOTTOM = APP_PLUGIN_ID + ".partstack.videoanalysis.left.bottom"; 
		
		public final static String MANAGEMENT_LEFT  = APP_PLUGIN_ID + ".partstack.management.left";
		public final static String MANAGEMENT_MAIN  = APP_PLUGIN_ID + ".partstack.management.main";
		public final static String MANAGEMENT_SUB  = APP_PLUGIN_ID + ".partstack.management.sub";

	}

	/**
	 * Uses the same scheme with .partsashcontainer.; MAIN here and PartStack.MAIN share a simple
	 * name, so references must name the nested class.
	 */
	public static class Sash {

		public final static String MAIN = APP_PLUGIN_ID + ".partsashcontainer.main";
		public final static String LEFT = APP_PLUGIN_ID + ".partsashcontainer.left";
		public final static String RIGHT = APP_PLUGIN_ID + ".partsashcontainer.right";
		public final static String RIGHT_MAIN = APP_PLUGIN_ID + ".partsashcontainer.right.main";
	}

	public final static class Movie {

		public final static class PartDesc {

			/**
			 * Ends with a dot so that appending a bare name gives a full ID, e.g.
			 * MOVIEFILE_GALLERY becomes com.brametix.movie.partdescriptor.moviefile.Gallery.
			 */
			public final static String MOVIEFILE_BASE = "com.brametix.movie.partdescriptor.moviefile.";

			public final static String MOVIEFILE_GALLERY = MOVIEFILE_BASE + "Gallery";
			public final static String MOVIEFILE_WEBGALLERY = MOVIEFILE_BASE + "WebGallery";
			public final static String MOVIEFILE_TABLE = MOVIEFILE_BASE + "Table";
			public final static String MOVIEFILE_TIMELINE = MOVIEFILE_BASE + "Timeline";

			
			/**
			 * A second base for the moviedb group; MOVIE_GAL and MOVIE_TABLE append Gallery and
			 * Table, distinct from the moviefile values with the same suffixes.
			 */
			public final static String MOVIEDB_BASE = "com.brametix.movie.partdescriptor.moviedb.";

			public final static String MOVIE_GAL = MOVIEDB_BASE + "Gallery";
			public final static String MOVIE_TABLE = MOVIEDB_BASE + "Table";
			
			/**
			 * From here on, IDs are full literals under com.brametix.movie.partdescriptor, without
			 * either base segment.
			 */
			public final static String ADULT_LIBRARY = "com.brametix.movie.partdescriptor.AdultLibrary";

			public final static String ACTOR_GALLERY = "com.brametix.movie.partdescriptor.ActorGalleryTabPart";
			public final static String ENT_TABLE = "com.brametix.movie.partdescriptor.EntPart";
			
			/*movie detailinfo*/
			
			public final static String TAG_MOVIE_MODIFY = "com.brametix.movie.partdescriptor.MovieTagModifyPart";
			public final static String INFO_MEDIA = "com.brametix.movie.partdescriptor.InfoMediaPart";
			public final static String INFO_ACTOR = "com.brametix.movie.partdescriptor.InfoActPart";
			public final static String EPFILE_TABLE = "com.brametix.movie.partdescriptor.EPFileTablePart";
			public final static String IMAGE_COMPARE = "com.brametix.movie.partdescriptor.ImageComparePart";
			
			public final static String RELATED_FILE = "com.brametix.movie.partdescriptor.RelatedFileTabPart";
			public final static String MEDIA_SYNC = "com.brametix.movie.partdescriptor.MediaSyncPart";
			
			public final static String MEDIA_ADULT_SYNC = "com.brametix.movie.partdescriptor.ManualAdultSyncTabPart";
			
			public final static String NATION_GROUP = "com.brametix.movie.partdescriptor.NationGroupTablePart";
			public final static String COVER_CHANGE = "com.brametix.movie.partdescriptor.CoverChangeTabPart";
		}

		/**
		 * Popup menu IDs sit under com.brametix.movie.popupmenu; ENT_TABLE here and in PartDesc
		 * share a name but not a value.
		 */
		public final static class PopUpMenu {

			public final static String MOVIE_FILE_GALLERY = "com.brametix.movie.popupmenu.MovieFileGalleryPart";
			public final static String MOVIE_FILE_TABLE = "com.brametix.movie.popupmenu.MovieFileTablePart";
			public final static String SIMPLE_GALLERY = "com.brametix.movie.popupmenu.simplegallery";
			public final static String IMAGECOMPARE_GALLERY = "com.brametix.movie.popupmenu.ImageCompareGalleryPart";
			
			public final static String MOVIE_TABLE = "com.brametix.movie.popupmenu.MovieTable";
			public final static String ENT_TABLE = "com.brametix.movie.popupmenu.EntTable";
			
		}

	}

	/**
	 * Its part descriptors lie in the movie namespace even though they are grouped under
	 * VideoCutJoin.
	 */
	public static class VideoCutJoin {

		public static class PartDesc {
			public final static String FILE_LIST = "com.brametix.movie.partdescriptor.FileVideoInfoPart";
			public final static String VIDEO_CUT = "com.brametix.movie.partdescriptor.VideoCutPart";
		}

	}

	/**
	 * Timeline part descriptors and popup menus both use their own com.brametix.timeline
	 * namespace.
	 */
	public final static class Timeline {

		public final static class PartDesc {
			public final static String MY_TIMELINE_GALLERY = "com.brametix.timeline.partdescriptor.MyTimelineGalleryPart";
			public final static String TIMELINE = "com.brametix.timeline.partdescriptor.TimelineGalleryPart";
			
			
		}

		public final static class PopUpMenu {

			public final static String TIMELINE_GALLERY = "com.brametix.timeline.popupmenu.timelinepopup";
			public final static String MYTIMELINE_GALLERY = "com.brametix.timeline.popupmenu.mytimelinegallery";
		
		}

	}

	public final static class Player {

		public final static class PartDesc {
			public final static String PREVIEW_PLAYER_PART = "com.brametix.player.partdescriptor.PreviewPlayerPart";
		}

	}

	public final static class Music {

		/**
		 * Music part descriptor IDs are full literals under com.brametix.music.partdescriptor.
		 */
		public final static class PartDesc {

			/*table*/
			public final static String MIAN_TABLE_MUSIC = "com.brametix.music.partdescriptor.MusicTablePart";
			public final static String ARTIST_TABLE = "com.brametix.music.partdescriptor.ArtistTablePart";
			/*gal*/
			public final static String ARTIST_GALLERY = "com.brametix.music.partdescriptor.ArtistGalleryTabPart";
			public final static String SONG__SYNC_TABLE = "com.brametix.music.partdescriptor.SongPart";
			public final static String ARTIST_SYNC_GALLERY = "com.brametix.music.partdescriptor.ArtistSyncGallery";
			public final static String ALBUM_GALLERY = "com.brametix.music.partdescriptor.AlbumGallery";
			/*detail*/
			public final static String INFO_ARTIST = "com.brametix.music.partdescriptor.InfoArtistPart";
			public final static String INFO_MUSIC_PLAY = "com.brametix.music.partdescriptor.InfoMusicPlayPart";
			public final static String TAG_MUSIC_MODIFY = "com.brametix.music.partdescriptor.MusicTagModifyPart";
			public final static String INFO_IMAGE = "com.brametix.music.partdescriptor.InfoImagePart";
			
		}

		public final static class PopUpMenu {
			/**
			 * Unlike the rest of the class, these two fields are named MusicTablePart and
			 * AlbumPart.
			 */
			public final static String MusicTablePart = "com.brametix.music.popupmenu.MusicTablePart";
			public final static String AlbumPart = "com.brametix.music.popupmenu.AlbumPart";
		}
		

	}
	
	public final static class Image {

		/**
		 * Private to Image, yet nested PartDesc can read it because Java lets nested classes use
		 * private members of the enclosing class; IMAGE_GAL resolves to
		 * com.brametix.image.partdescriptor.ImageFileGalleryPart.
		 */
		private final static String PARTDESC_PREFIX = "com.brametix.image.partdescriptor.";

		public final static class PartDesc {
			
			public final static String IMAGE_GAL = PARTDESC_PREFIX + "ImageFileGalleryPart";
			public final static String IMAGE_MEDIA_MODIFY =PARTDESC_PREFIX + "ImageInfoModifyPart";
			public final static String INFO_IMAGE_MEDIA = PARTDESC_PREFIX + "InfoImageMediaPart";
			
		}
	
	}
	
	
	public final static class ReName {

		public final static class PartDesc {
		
			public final static String FILERENAME = "com.brametix.rename.partdescriptor.FileReNamePart";
		}
		
	}
	
	/**
	 * Both IDs here use the com.brametix.mycollections namespace.
	 */
	public final static class MyCollestions {

		public final static class PartDesc {
		
			public final static String MY_COLLECTIONS = "com.brametix.mycollections.partdescriptor.MyCollectionsPart";
		}
		
		public final static class PopUpMenu {
			
			public final static String MY_GROUP = "com.brametix.mycollections.popupmenu.myGroup";
		
		}
		
	}
	
	
	/**
	 * Application-level part descriptors, mostly full literals; only INFO_STUDIO and
	 * INFO_MEDIA_FIND use PARTDESC_INFO_PREFIX, giving
	 * com.brametix.app.partdescriptor.info.InfoStudioPart and
	 * com.brametix.app.partdescriptor.info.InfoMediaFindPart.
	 */
	public static class PartDesc {
		private static final String PARTDESC_PREFIX = "com.brametix.app.partdescriptor.";
		private static final String PARTDESC_INFO_PREFIX = "com.brametix.app.partdescriptor.info.";

		/**
		 * HOME_PART lies under com.brametix.app.part rather than the partdescriptor namespace of
		 * its neighbours.
		 */
		public final static String HOME_PART = "com.brametix.app.part.HomePart";
		public final static String FOLDER_TAB = "com.brametix.app.partdescriptor.AMMainTreePart";
		public final static String HELP   = "com.brametix.app.partdescriptor.HelpWebPart";
		
		public final static String CATEGORY_GALLERY = "com.brametix.app.partdescriptor.CategoryGalleryPart";
		public final static String STUDIO_GALLERY = "com.brametix.app.partdescriptor.StudioGalleryPart";
		
		public final static String FAV_GAL = "com.brametix.app.partdescriptor.favSiteGallery";
		public final static String DOC_TABLE = "com.brametix.app.partdescriptor.DocTablePart";
		public final static String TEMP_GAL = "com.brametix.app.partdescriptor.TempGalleryPart";
		
		public final static String CATEGORY_TABLE = "com.brametix.app.partdescriptor.CategoryManageTablePart";
		
		public final static String FOLDER_TABLE = "com.brametix.app.partdescriptor.FolderTablePart";
		
		
		public final static String LIVE_VIEW_PART = "com.brametix.app.partdescriptor.LiveViewPart";
		public final static String MESSAGE_PART = "com.brametix.app.partdescriptor.MessagePart";
		
		
		public final static String INFO_STUDIO = PARTDESC_INFO_PREFIX + "InfoStudioPart";
		public final static String INFO_MEDIA_FIND = PARTDESC_INFO_PREFIX + "InfoMediaFindPart";
		
		public final static String MANAGEMENT_ITEMPART 	= "com.brametix.app.partdescriptor.ManagementItemPart";
		public final static String COVER_VIEWER_PART 	= "com.brametix.app.partdescriptor.ImageViewPart";
		public final static String WEB_BROWSER 			= "com.brametix.app.partdescriptor.WebBrowserPart";
		public final static String BRAMETIX_WEB_PART 			= "com.brametix.app.partdescriptor.BRAMETIXWebPart";
	}

	public static class Part {
		private static final String PART_PREFIX = "com.brametix.app.part.";
		
		/**
		 * HOME names HomeWebPart, a value different from PartDesc.HOME_PART.
		 */
		public final static String HOME = "com.brametix.app.part.HomeWebPart";
	}

	public static class PopUpMenu {
		private static final String POPUPMENU_PREFIX = "com.brametix.app.popupmenu.";

		public final static String FOLDER = "com.brametix.app.popupmenu.folder";
		/**
		 * ACTOR lies in the movie popup namespace although it is grouped with the app-level menus.
		 */
		public final static String ACTOR = "com.brametix.movie.popupmenu.actor";
		
		public final static String FAV_TREE = "com.brametix.app.popupmenu.favsite";
		public final static String FAV_GALLERY = "com.brametix.app.popupmenu.favSiteGallery";
		
		public final static String CATEGORY = "com.brametix.app.popupmenu.category";
		/**
		 * CATEGORY_TABLE also exists in PartDesc with a different value, so the enclosing class
		 * must be named.
		 */
		public final static String CATEGORY_TABLE = "com.brametix.app.popupmenu.CategoryTablePart";
		
		
		public final static String STUDIO = "com.brametix.app.popupmenu.studio";
	}

	
	/**
	 * Command IDs use the movie and mycollections command namespaces; none is built from
	 * APP_PLUGIN_ID.
	 */
	public static class Command {
		public final static String PLAY = "com.brametix.movie.command.play_movie";
		
		//동기화 
		public final static String SYNC_MOVIE_TV = "com.brametix.movie.command.movieTvSyncSave";
		public final static String SYNC_ADULT = "com.brametix.movie.command.AdultSyncSave";
		
		//타임라인 삭제
		public final static String TIMELINE_DELETE ="com.brametix.movie.command.timeline_delete";
		
		//MyCollection 추가 / 삭제
		public final static String ADDMEDIA_TO_MYGROUP ="com.brametix.mycollections.command.addMediaToMyGroup";
		public final static String REMOVEMEDIA_TO_MYGROUP ="com.brametix.mycollections.command.removeMediaToMyGroup";
		
	}

}
