/*
 * Holds the fixed string identifiers for windows, part stacks, sash containers, part descriptors,
 * popup menus and commands. Each one is built from a plugin-ID prefix. The nested classes group
 * the identifiers by area and by prefix, and no methods or state are involved. Every value is a
 * compile-time constant expression, so the Java compiler copies it into each class that uses it;
 * after changing a value, recompile those classes.
 */
package com.brametix.core.constants;

/**
 * Only holds static constants. Callers reach the groups through nested names such as
 * ElementID.PartStack.MAIN.
 */
public class ElementID {
    /**
     * Base for the app-level groups. Changing it changes every identifier derived from it, but not
     * the Movie, Music, Image or ReName identifiers, which use their own PLUGIN_ID, and not the
     * full literals in PartDesc, PopUpMenu and Command.
     */
    public static final String APP_PLUGIN_ID = "com.brametix.app";

    // 전역 Shared 컴포넌트들
    public static final String MAIN_WINDOW = APP_PLUGIN_ID + ".window.main";
    /**
     * Uses a ".trimmedwindow." segment, whereas MAIN_WINDOW uses ".window.". The segment is part
     * of the value, so the two cannot be swapped.
     */
    public static final String VIDEO_WINDOW = APP_PLUGIN_ID + ".trimmedwindow.videowindow";

    /**
     * Every value here is APP_PLUGIN_ID + ".partstack." + a suffix, for example MAIN gives
     * "com.brametix.app.partstack.main".
     */
    public static class PartStack {
        public static final String MAIN = APP_PLUGIN_ID + ".partstack.main";
        public static final String MAIN_SECOND = APP_PLUGIN_ID + ".partstack.mainsecond";
        /**
         * The suffix repeats "partstack" ("mainbottompartstack"). Keep it exactly as written,
         * because the identifier is the full string.
         */
        public static final String MAIN_BOTTOM = APP_PLUGIN_ID + ".partstack.mainbottompartstack";
        public static final String LEFTMAIN = APP_PLUGIN_ID + ".partstack.leftmain";

        public static final String INFO = APP_PLUGIN_ID + ".partstack.info";

        public static final String VIDEOANAL_MAIN = APP_PLUGIN_ID + ".partstack.videoanalysis.main";
        public static final String VIDEOANAL_SUB = APP_PLUGIN_ID + ".partstack.videoanalysis.sub";
        public static final String VIDEOANAL_LEFT_BOTTOM = APP_PLUGIN_ID + ".partstack.videoanalysis.left.bottom";

        public static final String MANAGEMENT_LEFT = APP_PLUGIN_ID + ".partstack.management.left";
        public static final String MANAGEMENT_MAIN = APP_PLUGIN_ID + ".partstack.management.main";
        public static final String MANAGEMENT_SUB = APP_PLUGIN_ID + ".partstack.management.sub";
    }


    /**
     * Sash container identifiers use the ".partsashcontainer." segment.
     */
    public static class Sash {

        public static final String MAIN = APP_PLUGIN_ID + ".partsashcontainer.main";
        public static final String LEFT = APP_PLUGIN_ID + ".partsashcontainer.left";
        public static final String RIGHT = APP_PLUGIN_ID + ".partsashcontainer.right";
        /**
         * Spelled out from APP_PLUGIN_ID rather than appended to RIGHT, although its value is
         * RIGHT + ".main". Editing RIGHT alone would not move it.
         */
        public static final String RIGHT_MAIN = APP_PLUGIN_ID + ".partsashcontainer.right.main";

    }

    /**
     * Its private PLUGIN_ID is what the nested PartDesc and PopUpMenu resolve when they name
     * PLUGIN_ID, so they use the movie prefix and not APP_PLUGIN_ID.
     */
    public static final class Movie {
        private static final String PLUGIN_ID = "com.brametix.movie";

        public static final class PartDesc {
            /**
             * Ends with a dot so that a view name can be appended directly. For example,
             * MOVIEFILE_BASE + "Table" gives "com.brametix.movie.partdescriptor.moviefile.Table".
             */
            public static final String MOVIEFILE_BASE = PLUGIN_ID + ".partdescriptor.moviefile.";
            public static final String MOVIEFILE_GALLERY = MOVIEFILE_BASE + "Gallery";
            public static final String MOVIEFILE_TABLE = MOVIEFILE_BASE + "Table";
            public static final String MOVIEFILE_LIVE = MOVIEFILE_BASE +"Live";

            /**
             * Ends with a dot like MOVIEFILE_BASE, so MOVIE_GAL becomes
             * "com.brametix.movie.partdescriptor.moviedb.Gallery". It differs from
             * MOVIEFILE_GALLERY only in the "moviedb" segment.
             */
            public static final String MOVIEDB_BASE = PLUGIN_ID + ".partdescriptor.moviedb.";
            public static final String MOVIE_GAL = MOVIEDB_BASE + "Gallery";
            public static final String MOVIE_TABLE = MOVIEDB_BASE + "Table";

            /**
             * From here on the suffixes are appended directly to PLUGIN_ID + ".partdescriptor."
             * with no shared base. Their casing is part of the value; TIMELINE, for instance, ends
             * in "timelinePart" with a lowercase t.
             */
            public static final String ADULT_LIBRARY = PLUGIN_ID + ".partdescriptor.AdultLibrary";
            public static final String ACTOR_GALLERY = PLUGIN_ID + ".partdescriptor.ActorGalleryTabPart";
            public static final String ENT_TABLE = PLUGIN_ID + ".partdescriptor.EntPart";

            public static final String TAG_MOVIE_MODIFY = PLUGIN_ID + ".partdescriptor.MovieTagModifyPart";

            public static final String  INFO_MEDIA = PLUGIN_ID + ".partdescriptor.InfoMediaPart";
            public static final String  INFO_ACTOR = PLUGIN_ID+".partdescriptor.InfoActPart";
            public static final String  INFO_MEDIA_PLAY_PART = PLUGIN_ID+ ".partdescriptor.InfoMediaPlayerPart";

            public static final String EPFILE_TABLE = PLUGIN_ID+ ".partdescriptor.EPFileTablePart";

            public static final String IMAGE_COMPARE = PLUGIN_ID + ".partdescriptor.ImageComparePart";
            public static final String TIMELINE = PLUGIN_ID + ".partdescriptor.timelinePart";

            public static final String RELATED_FILE = PLUGIN_ID +".partdescriptor.RelatedFileTabPart";
            public static final String MEDIA_SYNC = PLUGIN_ID +".partdescriptor.MediaSyncPart";
            public static final String MEDIA_ADULT_SYNC = PLUGIN_ID +".partdescriptor.ManualAdultSyncTabPart";

            public static final String NATION_GROUP = PLUGIN_ID +".partdescriptor.NationGroupTablePart";
            public static final String COVER_CHANGE = PLUGIN_ID +".partdescriptor.CoverChangeTabPart";
        }

        public static final class PopUpMenu {
            /**
             * Ends with a dot, so each constant below is this prefix plus a bare name, for example
             * SIMPLE_GALLERY gives "com.brametix.movie.popupmenu.simplegallery".
             */
            private static final String POPUPMENU_PREFIX = PLUGIN_ID + ".popupmenu.";
            public static final String MOVIE_FILE_GALLERY = POPUPMENU_PREFIX + "MovieFileGalleryPart";
            public static final String MOVIE_FILE_TABLE = POPUPMENU_PREFIX + "MovieFileTablePart";
            public static final String SIMPLE_GALLERY = POPUPMENU_PREFIX + "simplegallery";

            public static final String IMAGECOMPARE_GALLERY = POPUPMENU_PREFIX + "ImageCompareGalleryPart";

            /**
             * The same simple names, MOVIE_TABLE and ENT_TABLE, also exist in Movie.PartDesc with
             * different values. Qualify them by class to get the right one.
             */
            public static final String MOVIE_TABLE = POPUPMENU_PREFIX + "MovieTable";
            public static final String ENT_TABLE = POPUPMENU_PREFIX + "EntTable";
        }
    }

    public static final class Music {
        /**
         * Its own prefix for the music identifiers. It is private, so only Music and its nested
         * classes can read it.
         */
        private static final String PLUGIN_ID = "com.brametix.music";

        public static final class PartDesc {
            public static final String MIAN_TABLE_MUSIC = PLUGIN_ID + ".partdescriptor.MusicTablePart";
            public static final String ARTIST_TABLE = PLUGIN_ID +".partdescriptor.ArtistTablePart";
            public static final String ARTIST_GALLERY = PLUGIN_ID +".partdescriptor.ArtistGalleryTabPart";
            public static final String SONG__SYNC_TABLE = PLUGIN_ID +".partdescriptor.SongPart";
            public static final String ARTIST_SYNC_GALLERY = PLUGIN_ID +".partdescriptor.ArtistSyncGallery";
            public static final String ALBUM_GALLERY = PLUGIN_ID+".partdescriptor.AlbumGallery";

            public static final String INFO_ARTIST = PLUGIN_ID+".partdescriptor.InfoArtistPart";
            public static final String INFO_MUSIC_PLAY = PLUGIN_ID+".partdescriptor.InfoMusicPlayPart";
            public static final String TAG_MUSIC_MODIFY = PLUGIN_ID+".partdescriptor.MusicTagModifyPart";
            public static final String INFO_IMAGE = PLUGIN_ID+".partdescriptor.InfoImagePart";
        }

        public static final class PopUpMenu {
            /**
             * These constants are named in camel case, unlike the rest, but they are plain strings
             * built the same way.
             */
            public static final String MusicTablePart = PLUGIN_ID+".popupmenu.MusicTablePart";
            public static final String AlbumPart = PLUGIN_ID+".popupmenu.AlbumPart";
        }
    }

    public static final class Image {
        private static final String PLUGIN_ID = "com.brametix.image";
        /**
         * Declared at the Image level so that the nested PartDesc can append suffixes to it
         * directly.
         */
        private static final String PARTDESC_PREFIX = PLUGIN_ID+".partdescriptor.";

        public static final class PartDesc {
            public static final String IMAGE_GAL = PARTDESC_PREFIX + "ImageFileGalleryPart";
            public static final String IMAGE_MEDIA_MODIFY = PARTDESC_PREFIX + "ImageInfoModifyPart";
            public static final String INFO_IMAGE_MEDIA = PARTDESC_PREFIX + "InfoImageMediaPart";

        }
    }

    public static final class ReName {
        /**
         * Renaming identifiers use their own plugin prefix, separate from APP_PLUGIN_ID.
         */
        private static final String PLUGIN_ID = "com.brametix.rename";

        public static final class PartDesc {
            public static final String FILERENAME =  PLUGIN_ID+".partdescriptor.FileReNamePart";
        }
    }

    /**
     * Shares its simple name with Movie.PartDesc, Music.PartDesc, Image.PartDesc and
     * ReName.PartDesc, so an import decides which group a bare PartDesc means.
     */
    public static class PartDesc {
        private static final String PARTDESC_PREFIX = APP_PLUGIN_ID + ".partdescriptor.";
        /**
         * Nests "info." under the descriptor prefix, so INFO_STUDIO is
         * "com.brametix.app.partdescriptor.info.InfoStudioPart".
         */
        private static final String PARTDESC_INFO_PREFIX = PARTDESC_PREFIX + "info.";

        /**
         * A full literal with a ".part." segment, not PARTDESC_PREFIX. It ends in "HomePart",
         * while Part.HOME ends in "HomeWebPart", so the two stay distinct strings.
         */
        public static final String HOME_PART = "com.brametix.app.part.HomePart";
        public static final String FOLDER_TAB = PARTDESC_PREFIX + "AMMainTreePart";
        public static final String HELP = PARTDESC_PREFIX + "HelpWebPart";

        public static final String CATEGORY_GALLERY = PARTDESC_PREFIX + "CategoryGalleryPart";
        public static final String STUDIO_GALLERY = PARTDESC_PREFIX + "StudioGalleryPart";
        public static final String FAV_GAL = PARTDESC_PREFIX + "favSiteGallery";
        public static final String WEB_BROWSER = PARTDESC_PREFIX + "WebBrowserPart";
        public static final String DOC_TABLE = PARTDESC_PREFIX + "DocTablePart";
        public static final String TEMP_GAL = PARTDESC_PREFIX +"TempGalleryPart";
        public static final String CATEGORY_TABLE = PARTDESC_PREFIX +"CategoryManageTablePart";
        public static final String FOLDER_TABLE = PARTDESC_PREFIX + "FolderTablePart";

        public static final String LIVE_VIEW_PART = PARTDESC_PREFIX +"LiveViewPart";
        public static final String BRAMETIX_WEB_PART = PARTDESC_PREFIX +"BRAMETIXWebPart";
        public static final String MESSAGE_PART = PARTDESC_PREFIX +"MessagePart";
        public static final String INFO_STUDIO =PARTDESC_INFO_PREFIX + "InfoStudioPart";
        public static final String INFO_MEDIA_FIND =PARTDESC_INFO_PREFIX + "InfoMediaFindPart";

        public static final String MANAGEMENT_ITEMPART = PARTDESC_PREFIX + "ManagementItemPart";
        public static final String COVER_VIEWER_PART = PARTDESC_PREFIX + "ImageViewPart";

    }

    public static class Part {

        /**
         * The ".part." prefix for app part identifiers, as distinct from the ".partdescriptor."
         * prefix in PartDesc.
         */
        private static final String PART_PREFIX = APP_PLUGIN_ID + ".part.";

        public static final String HOME = PART_PREFIX + "HomeWebPart";
    }

    public static class PopUpMenu {

        private static final String POPUPMENU_PREFIX = APP_PLUGIN_ID + ".popupmenu.";

        public static final String FOLDER = POPUPMENU_PREFIX + "folder";
        /**
         * A full literal with the movie plugin prefix, even though it sits in the app group. It
         * does not follow Movie.PLUGIN_ID if that changes.
         */
        public static final String ACTOR = "com.brametix.movie.popupmenu.actor";
        public static final String FAV_TREE = POPUPMENU_PREFIX + "favsite";
        /**
         * Its suffix matches PartDesc.FAV_GAL, but the ".popupmenu." segment keeps the two values
         * apart.
         */
        public static final String FAV_GALLERY = POPUPMENU_PREFIX + "favSiteGallery";
        public static final String CATEGORY = POPUPMENU_PREFIX + "category";
        public static final String CATEGORY_TABLE = POPUPMENU_PREFIX + "CategoryTablePart";
        public static final String STUDIO = POPUPMENU_PREFIX + "studio";

    }

    /**
     * Both command identifiers are full literals under the movie prefix, not built from any
     * constant here.
     */
    public static class Command {
        public static final String PLAY = "com.brametix.movie.command.play_movie";
        public static final String SYNC_ADULT = "com.brametix.movie.command.AdultSyncSave";

    }

}
