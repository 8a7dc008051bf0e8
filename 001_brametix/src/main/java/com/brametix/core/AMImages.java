/*
 * Maps every enum constant to an icon path under "icons/" in the com.brametix.core bundle and
 * turns it into SWT images, cached in the shared JFace image registry under that path. The static
 * helpers assemble arrays of these images for the UI: resolution badges parsed from a movie's
 * codec text, star ratings from a point score, and digit strips for file counts, work counts, CD
 * numbers and season/episode labels. The digit builders look up constants by name ("N", "S" or
 * "CD" plus a digit) through valueOf, so those constant names must stay in step with the builders.
 * File-extension icons come from the operating system's associated program and share the same
 * registry.
 */
package com.brametix.core;

import com.brametix.entity.MovieFileEntity;
import com.brametix.ui.GUIHelper;
import com.brametix.util.PatternUtil;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;

/**
 * Centralized image keys and loading helpers for the workbench.
 */
public enum AMImages {
	/**
	 * Splash and Logo256 are kept out of the registry by getImage, so each call to getImage on
	 * them creates a new Image that the caller holds.
	 */
	Splash ("splash.jpg"),
	Logo("logo/logo16.png"),
	Logo256("logo/logo256.png"),
	Wait("wait.gif"),
	
	Sync_MediaInfo("misc/metalink.png"),
	Sync_ImageThumb("misc/thumb_create.png"),
	Sync_MovieThumb("misc/thumb_movie_create.png"),
	
	MyTag("16x16/tag_yellow.png"),
	Player32("player/player32.png"),
	Gallery("type/gallery.png"),
	Table("type/table.png"),
	Live("type/live.png"),
	Has_Movie48("gallery/ok48.png"),
	Cover_Slide("gallery/slide.png"),
	All_View_Actor_Media("user/female_search.png"),
	All_Search_Media("misc/search_arrow.png"),
	Cart48("cart/cart-icon_48.png"),
	Window_Link("gallery/window_link.png"),
	Duplicate_File("perspective/edit_free.png"),
	Virtual_Folder("folder/vfolder.png"),
	Playlist("16x16/video-favorite-icon_16.png"),
	Play_List2("music/format-list.png"),
	Fav_Site("16x16/Globe-icon.png"),
	Movie_Cut("actions/cut.png"),
	Timeline("movie/film-timeline.png"),
	Delete("16x16/del.png"),
	Browser_Home("browser/home.png"),
	Browser_Backward ("browser/backward.png"),
	Browser_Forward ("browser/forward.png"),
	Browser_Stop ("browser/stop.png"),
	Browser_Refresh("browser/refresh.png"),
	Browser_Download ("browser/down.png"),
	Browser_Go ("browser/go.png"),
	Browser_Search ("browser/search.png"),
	Page_Prev ("page/prev.png"),
	Page_Next ("page/next.png"),
	Music_Play("music/play.png"),
	Music_Pause("music/pause.png"),
	Music_Stop("music/stop.png"),
	Music_Next("music/next.png"),
	Music_Prev("music/prev.png"),
	Music_Vol_Medium("music/vol_medium.png"),
	Music_Vol_Mute("music/vol_mute.png"),
	Music_Vol_Large("music/vol_large.png"),
	Music_Play_1_G("music/player/control_play.png"),
	Music_Play_1_B("music/player/control_play_blue.png"),
	Music_Pause_1_G("music/player/control_pause.png"),
	Music_Pause_1_B("music/player/control_pause_blue.png"),
	Music_Next_1_G("music/player/control_end.png"),
	Music_Next_1_B("music/player/control_end_blue.png"),
	Music_Prev_1_G("music/player/control_start.png"),	
	Music_Prev_1_B("music/player/control_start_blue.png"),
	
	Zoom_In("misc/zoom_in.png"),
	Zoom_Out("misc/zoom_out.png"),
	Stop("misc/stop_blue.png"),
	
	Clean("use/clean.png"),
	
	Copy_Text("misc/text_copy.png"),
	Movie_File("misc/movie_file.png"),
	Metadata_Warning("gallery/metadata_warning.png"),
	Category_Group("gallery/category.png"),
	
	Subtitle("gallery/subtitle.png"),
	Subtitle_CanSync("gallery/subtitle_sync.png"),

	Manga("misc/manga16.png"),
	
	Display_720P("gallery/icon-720ps.png"),
	Display_1080P("gallery/full_hd_1080ps.png"),	
	Display_UHD("gallery/uhds.png"),
	
	Image_Blank("table/blank.png"),
	Image_Has("table/image_icon.png"),
	
	Backgroud_Board1("gallery/backboard1.png"),
	Backgroud_Board2("gallery/backboard2.png"),
	
	TableHeader_Bg_Selected("table/header_bg6.gif"),
	TableHeader_Bg("table/column_header_bg.png"),
	
	Url("menu/url.png"),
	Exit("use/exit2.png"),
	Actor_None("user/actor_none.png"),
	None_Image_Cover("gallery/none_cover.png"),
	None_Image_Thumb("gallery/none_thumb.png"),
	Expand("use/expand.png"),
	Collapse("use/collapse.png"),
	
	Filter("table/filter.png"),
	
	ImageCompare("16x16/37.png"),
	
	StarBlue_Low("star/bluestar_low.png"),
	StarBlue_Half("star/bluestar_half.png"),
	StarBlue_High("star/bluestar_high.png"),
	StarYellow_Low("star/star_low.png"),
	StarYellow_Half("star/star_half.png"),
	StarYellow_High("star/star_high.png"),
	
	Foler_Movie24("folder/movie_file_add24_2.png"),

	/**
	 * getNumImage finds N0..N9 with valueOf("N" + digit); renaming any of them makes valueOf throw
	 * IllegalArgumentException for that digit.
	 */
	N0("sxxepxx/15px/0.png"),
	N1("sxxepxx/15px/1.png"),
	N2("sxxepxx/15px/2.png"),
	N3("sxxepxx/15px/3.png"),
	N4("sxxepxx/15px/4.png"),
	N5("sxxepxx/15px/5.png"),
	N6("sxxepxx/15px/6.png"),
	N7("sxxepxx/15px/7.png"),
	N8("sxxepxx/15px/8.png"),
	N9("sxxepxx/15px/9.png"),
	
	/**
	 * The small digit set, found by getNumImage as "S" + digit and used only by getWorkCntImage.
	 */
	S0("sxxepxx/8px_green/0.png"),
	S1("sxxepxx/8px_green/1.png"),
	S2("sxxepxx/8px_green/2.png"),
	S3("sxxepxx/8px_green/3.png"),
	S4("sxxepxx/8px_green/4.png"),
	S5("sxxepxx/8px_green/5.png"),
	S6("sxxepxx/8px_green/6.png"),
	S7("sxxepxx/8px_green/7.png"),
	S8("sxxepxx/8px_green/8.png"),
	S9("sxxepxx/8px_green/9.png"),	
	
	/**
	 * getCDImg builds the names "CD" + digit, so all ten digits must exist here.
	 */
	CD0("sxxepxx/24_grey/0_24.png"),
	CD1("sxxepxx/24_grey/1_24.png"),	
	CD2("sxxepxx/24_grey/2_24.png"),	
	CD3("sxxepxx/24_grey/3_24.png"),	
	CD4("sxxepxx/24_grey/4_24.png"),	
	CD5("sxxepxx/24_grey/5_24.png"),	
	CD6("sxxepxx/24_grey/6_24.png"),	
	CD7("sxxepxx/24_grey/7_24.png"),	
	CD8("sxxepxx/24_grey/8_24.png"),	
	CD9("sxxepxx/24_grey/9_24.png"),	
	
	PROGRESS0("animation/progress_0.gif"),
	PROGRESS1("animation/progress_1.gif"),
	PROGRESS2("animation/progress_2.gif"),
	PROGRESS3("animation/progress_3.gif"),
	PROGRESS4("animation/progress_4.gif"),
	PROGRESS5("animation/progress_5.gif"),
	PROGRESS6("animation/progress_6.gif"),
	PROGRESS7("animation/progress_7.gif"),
	PROGRESS8("animation/progress_8.gif"),
	PROGRESS9("animation/progress_9.gif"),
	
	Season("sxxepxx/s.png"),
	E_Blue("sxxepxx/e-blue.png"),
	Bujac("sxxepxx/bj.png"),
	Delem("sxxepxx/delem.png"),
	
	ICON_CROP ("imageviewer/crop.png"),
	ICON_CROPAPPLY("imageviewer/crop_ok.png"),
	ICON_ZOOMIN ("imageviewer/zoom_in.png"),
	ICON_ZOOMOUT ("imageviewer/zoom_out.png"),
	ICON_ROTATE("imageviewer/rotate.png"),
	ICON_EXPAND("imageviewer/expand.png"),
	ICON_COLLAPSE("imageviewer/collapse.png")
	;
	
	/**
	 * Prefixed to each constant's relative name to form the path that FileLocator searches inside
	 * the bundle.
	 */
	private static final String ICONS_DIR = "icons/";
	/**
	 * The relative icon path; getImage also uses it as the registry key, the same key space that
	 * getFileExtIcon fills with extension strings.
	 */
	private final String name;
	
	/**
	 * @param n icon filename
	 */
	AMImages (String n) {
		this.name = n;
	}
	
	/**
	 * Returns image descriptor.
	 * 
	 * @return {@link ImageDescriptor}
	 */
	public ImageDescriptor getDescriptor() {
		// Builds a fresh descriptor on every call and never reads or writes the registry, unlike
		// getImage.
		final URL url = FileLocator.find (Platform.getBundle ("com.brametix.core"), new Path (ICONS_DIR + name), null);
		return ImageDescriptor.createFromURL (url);
	}
	
	/**
	 * Get widget {@link Image}.
	 * 
	 * @return {@link Image}
	 */
	public Image getImage() {
		// On a registry miss the image is created and cached, so later calls return the same
		// shared Image.
		try {
			final ImageRegistry lRegistry = JFaceResources.getImageRegistry();
			Image outImage = lRegistry.get(name);
			if (null == outImage) {
				outImage = createImage (name);
				// These two images bypass the cache, so every call yields a separate Image.
				if (this != Splash && this != Logo256) {
					lRegistry.put (name, outImage);
				}
			}
			return outImage;
		} catch (NullPointerException e) {
			return new Image(null, 1, 1);
		}
	}
	
	/**
	 * Resolves the path the same way getDescriptor does, but any exception during lookup falls
	 * back to JFace's missing-image descriptor before the image is created.
	 */
	private static Image createImage (final String inName) {
		ImageDescriptor lDescriptor = null;
		try {
			final URL url = FileLocator.find (Platform.getBundle ("com.brametix.core"), new Path (ICONS_DIR + inName), null);
			lDescriptor = ImageDescriptor.createFromURL (url);
		} catch (Exception e) {
			lDescriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		return lDescriptor.createImage();
	}
	
	/** Get file extension icon */
	public static Image getFileExtIcon(final String fileExt) {
		// Extension icons share the registry used for the enum icons, keyed by the extension
		// string itself.
		ImageRegistry lRegistry = JFaceResources.getImageRegistry();
		Image image = lRegistry.get(fileExt);
		
		// Queries the OS only on a miss with a non-empty extension; null is returned when no
		// program matches or the program has no icon data.
		if (image == null && Utils.isNotEmpty(fileExt)) {
			final Program program = Program.findProgram(fileExt);
			if (program != null) {
				final ImageData iconImgData = program.getImageData();
				if (iconImgData != null) {
					image = new Image(GUIHelper.getDisplay(), iconImgData);
					if (image != null) {
						lRegistry.put(fileExt, image);
					}
				}
			}
		}
		
		return image;
	}
	
	/**
	 * Chooses one resolution badge from the first match of SCREEN_PTN in the codec string, reading
	 * the part before "X" as the width. A null codec, no match, or a width that will not parse
	 * returns null through the catch.
	 */
	public static Image[] getScreenImg(final MovieFileEntity myFile) {
		final String codec = myFile.getCodec();
		
		try {
			final Matcher m = PatternUtil.SCREEN_PTN.matcher(codec);
			if (!m.find()) return null;
			
			// Upper-casing lets a lowercase separator split too: "1920x1080" becomes "1920X1080",
			// then ["1920", "1080"], so x = 1920.
			final String screenSize = m.group().toUpperCase();
			List<String> splitList = StringUtils.split(screenSize, "X");
			if (splitList.isEmpty()) return null;
			
			final String xSize = splitList.get(0);
			if (null == xSize) return null;
			
			final int x = Integer.parseInt(xSize);
			// Thresholds: 3840 gives UHD, 1920 to 3799 gives 1080P, 1280 to 1919 gives 720P, and
			// anything below 1280 gets no badge.
			if (x >= 3800) {
				return new Image[] { Display_UHD.getImage() };
			} else if (x >= 1920) {
				return new Image[] { Display_1080P.getImage() };
			} else if (x < 1280) {
				return null;
			}
			
			return new Image[] { Display_720P.getImage() };
			
		} catch (Exception e) { return null; }
	}
	
	/**
	 * Net ratings use the blue star set and the user's own ratings use the yellow set.
	 */
	public static Image[] getNetStarImg(final int point) { return getStarImg(point, false); }
	public static Image[] getMyStarImg(final int point) { return getStarImg(point, true); }
	
	/**
	 * Scores 0..10 map to five stars in half steps: every two points add a full star and an odd
	 * point adds a half. For example, 7 gives three high stars and a half. Zero and any
	 * out-of-range score give one low star, and 1 gives one half star.
	 */
	private static Image[] getStarImg(final int point, final boolean isYellow) {
		Image[] imgArr = null;
		Image pointLow = null;
		Image pointHalf = null;
		Image pointHigh = null;
		
		if (isYellow) {
			pointLow = StarYellow_Low.getImage();
			pointHalf = StarYellow_Half.getImage();
			pointHigh = StarYellow_High.getImage();
		} else {
			pointLow = StarBlue_Low.getImage();
			pointHalf = StarBlue_Half.getImage();
			pointHigh = StarBlue_High.getImage();
		}
		
		switch(point) {
    	case 0: imgArr = new Image[] {pointLow}; break;
    	case 1: imgArr = new Image[] {pointHalf}; break;
    	case 2: imgArr = new Image[] {pointHigh}; break;
        case 3: imgArr = new Image[] {pointHigh, pointHalf}; break;
 		case 4: imgArr = new Image[] {pointHigh, pointHigh}; break;
    	case 5: imgArr = new Image[] {pointHigh, pointHigh, pointHalf}; break;
    	case 6: imgArr = new Image[] {pointHigh, pointHigh, pointHigh}; break;
    	case 7: imgArr = new Image[] {pointHigh, pointHigh, pointHigh, pointHalf}; break;
    	case 8: imgArr = new Image[] {pointHigh, pointHigh, pointHigh, pointHigh}; break;
    	case 9: imgArr = new Image[] {pointHigh, pointHigh, pointHigh, pointHigh, pointHalf}; break;
    	case 10: imgArr = new Image[] {pointHigh, pointHigh, pointHigh, pointHigh, pointHigh}; break;
    	default: imgArr = new Image[] {pointLow}; break;
		}
		return imgArr;
	}
	
	/**
	 * Builds mid-size digits for counts from 1 to 4999, then adds the folder icon unless onlyCnt
	 * is set. A negative count returns null, while 0 or 5000 and above return an empty array.
	 * Counts below 10 get a leading zero: 7 becomes N0, N7.
	 */
	public static Image[] getFileCntImg(int fileCnt, final boolean onlyCnt) {
		if (fileCnt < 0) return null;
		
		List<Image> imgList = new ArrayList<Image>();
		
		if (fileCnt > 0 && fileCnt < 5000) {
			if (fileCnt > 9) {
				
				// With thousands present, the hundreds digit is always added, even when it is
				// zero, so inner zeros survive. Trace 1205: t = 1 gives N1, leaving 205; h = 2
				// gives N2, leaving 5; then m = 0 and n = 5 give N0, N5.
				if (fileCnt / 1000 > 0) {
					int t = fileCnt / 1000;
					imgList.add(getMiddleNumImage(t));
					fileCnt -= t * 1000;
					int h = fileCnt / 100;
					imgList.add(getMiddleNumImage(h));
					fileCnt -= 100 * h;
				} else if (fileCnt / 100 > 0) {
					int h = fileCnt / 100;
					imgList.add(getMiddleNumImage(h));
					fileCnt -= 100 * h;
				}
				
				int m = fileCnt / 10;
				int n = fileCnt % 10;
				imgList.add(getMiddleNumImage(m));
				imgList.add(getMiddleNumImage(n));
			} else {
				imgList.add(getMiddleNumImage(0));
				imgList.add(getMiddleNumImage(fileCnt));
			}
			
			if (!onlyCnt) {
				imgList.add(Foler_Movie24.getImage());
			}
		}
		
		Image[] imgArr = new Image[imgList.size()];
		imgArr = imgList.toArray(imgArr);
		
		return imgArr;
	}
	
	private static Image getSmallNumImage(final int num) { return getNumImage(num, true); }
	private static Image getMiddleNumImage(final int num) { return getNumImage(num, false); }
	
	/**
	 * Any value outside 0..9 returns null instead of an image, and that null would end up in the
	 * builder's list.
	 */
	private static Image getNumImage(final int num, boolean small) {
		String numImageStr = "";
		if (num >= 0 && num <= 9) {
			if (small) numImageStr = "S" + num;
			else numImageStr = "N" + num;
			return valueOf(numImageStr).getImage();
		} else return null;
	}
	
	/**
	 * Uses the same digit split as getFileCntImg but with the small images and no leading zero for
	 * single digits. Any ep that is 0 or below, or 5000 and above, shows a single S0. For example,
	 * 42 gives S4, S2.
	 */
	public static Image[] getWorkCntImage(int ep) {
		List<Image> imgList = new ArrayList<Image>();
		
		if (ep > 0 && ep < 5000) {
			if (ep > 9) {
				// 3자리 이상 
				if (ep / 1000 > 0) {
					int t = ep / 1000;
					imgList.add(getSmallNumImage(t));
					ep -= t * 1000;
					int h = ep / 100;
					imgList.add(getSmallNumImage(h));
					ep -= 100 * h;
				} else if (ep / 100 > 0) {
					int h = ep / 100;
					imgList.add(getSmallNumImage(h));
					ep -= 100 * h;
				}
				
				int m = ep / 10;
				int n = ep % 10;
				imgList.add(getSmallNumImage(m));
				imgList.add(getSmallNumImage(n));
			} else {
				imgList.add(getSmallNumImage(ep));
			}
		} else {
			imgList.add(getSmallNumImage(0));
		}
		
		Image[] imgArr = new Image[imgList.size()];
		imgArr = imgList.toArray(imgArr);
		
		return imgArr;
	}
	
	/**
	 * CD numbers 1..9 give one grey digit. Numbers 10..99 are split from their decimal string, so
	 * 23 gives CD2, CD3. Zero, negatives and 100 and above return null.
	 */
	public static Image[] getCDImg(final int cdNo) {
		if (cdNo < 0) return null;
		
		if (cdNo > 0 && cdNo <= 9) {
			final String cdStr = "CD" + cdNo;
			return new Image[] {valueOf(cdStr).getImage()};
		} else if (cdNo >= 10 && cdNo <= 99) {
			final String cdNoStr = String.valueOf(cdNo);
			return new Image[] {
					valueOf("CD" + cdNoStr.substring(0, 1)).getImage(), 
					valueOf("CD" + cdNoStr.substring(1, 2)).getImage()
					};
		} else {
			return null;
		}
		
	}
	
	/**
	 * Builds the Season image plus a two-digit season, then a delimiter, then the episode. For a
	 * leaf, a blue E precedes the episode digits; otherwise the Bujac image follows them. Null is
	 * returned only when both season and ep are negative, and out-of-range parts are skipped. For
	 * example, season 3, episode 12, leaf true gives Season, N0, N3, Delem, E_Blue, N1, N2.
	 */
	@Deprecated
	public static Image[] getSeasonEpImg(final int season, int ep, final boolean leaf) {
		if (season < 0 && ep < 0) return null;
		
		List<Image> imgList = new ArrayList<Image>();
		
		// season
		if (season > 0 && season < 100) {
			imgList.add(Season.getImage());
			if (season > 9) {
				// 2자리, 중간 자리수로 채운다.
				int m = season / 10;
				int n = season % 10;				
				imgList.add(getMiddleNumImage(m));
				imgList.add(getMiddleNumImage(n));
			} else {
				imgList.add(getMiddleNumImage(0));
				imgList.add(getMiddleNumImage(season));
			}
		}
		
		// delemeter
		if (imgList.size() > 0) {
			imgList.add(Delem.getImage());
		}
		
		// episode (4자리까지만 처리)
		if (ep > 0 && ep < 5000) {
			// e 문자
			if (leaf) {
				imgList.add(E_Blue.getImage());
			}
			// 숫자 
			if (ep > 9) {
				
				// 3자리 이상 
				if (ep / 1000 > 0) {
					int t = ep / 1000;
					imgList.add(getMiddleNumImage(t));
					ep -= t * 1000;
					int h = ep / 100;
					imgList.add(getMiddleNumImage(h));
					ep -= 100 * h;
				} else if (ep / 100 > 0) {
					int h = ep / 100;
					imgList.add(getMiddleNumImage(h));
					ep -= 100 * h;
				}
				
				int m = ep / 10;
				int n = ep % 10;				
				imgList.add(getMiddleNumImage(m));
				imgList.add(getMiddleNumImage(n));
			} else {
				imgList.add(getMiddleNumImage(0));
				imgList.add(getMiddleNumImage(ep));
			}
			
			if (!leaf) {
				// 부족
				imgList.add(Bujac.getImage());
	        }
		}
		
		Image[] imgArr = new Image[imgList.size()];
		imgArr = imgList.toArray(imgArr);
		
		return imgArr;
	}
}
