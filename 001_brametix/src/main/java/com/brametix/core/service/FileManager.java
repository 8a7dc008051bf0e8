/*
 * Resolves and caches the application's working directories under the Eclipse platform install
 * location, creating most of them on first request. The install path comes first; the "contents"
 * file-server directory and the "ext" directory are built on it, and the thumbnail, cut, play and
 * fonts directories are built on "contents". Each cached getter stores a canonical path in its
 * field once, and an empty field means it is not yet resolved, so a failed lookup is retried on
 * the next call. Movie thumbnails are named after a part number or file name with a "_sample.mp4"
 * suffix, as both a web path and a disk path.
 */
package com.brametix.core.service;

import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

public class FileManager {

  Logger log = Logger.getLogger(FileManager.class);
  /**
   * Created lazily by getInstance and shared by all callers.
   */
  private static FileManager instance;

  /**
   * Empty string means unresolved; each cached getter fills its field once and returns it
   * unchanged afterwards.
   */
  private String appInstallDir = "";
  private String extDir = "";
  private String fileServerDir = "";
  private String imageThumbDir = "";
  private String movieThumbDir = "";
  private String movieCutDir = "";
  private String playTempDir = "";
  private String fontsDir = "";
  private String ffmpegFilePath = "";

  public static final String FILE_SERVER_DIRNAME = "contents";
  public static final String MOVIE_THUMB_DIRNAME = "mthumbs";
  public static final String PLAY_TEMP_DIRNAME = "play";
  public static final String FONTS_DIRNAME = "fonts";

  public static final String VPN_FILE = "SecretDNS.exe";
  public static final String FFMPEG_FILE = "ffmpeg.exe";

  public static FileManager getInstance() {
    if (instance == null) {
      instance = new FileManager();
    }
    return instance;
  }

  /**
   * Turns the platform install URL into a file URL with FileLocator, then a canonical path; if the
   * directory is absent or an IOException occurs the field stays empty, which makes every
   * dependent getter skip its own resolution.
   */
  public String getAppInstallDirPath() {
    try {
      if (Utils.isEmpty(appInstallDir)) {
        synchronized (this) {
          URL url = Platform.getInstallLocation().getURL();
          URL resolvedURL = FileLocator.resolve(url);
          File rootDir = new File(resolvedURL.getFile());
          if (rootDir.exists()) {
            appInstallDir = rootDir.getCanonicalPath();
          }
        }
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }

    return appInstallDir;
  }

  /**
   * Not cached: the directory is checked and created on each call, and null is returned on an
   * IOException.
   */
  public String getDbsDirPath() {
    try {
      File dbsDir = new File(getAppInstallDirPath(), "dbs");
      if (!dbsDir.exists()) {
        dbsDir.mkdir();
      }
      return dbsDir.getCanonicalPath();
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return null;
  }

  public String getLogDirPath() {
    try {
      File logDir = new File(getAppInstallDirPath(), "logs");
      if (!logDir.exists()) {
        logDir.mkdir();
      }
      return logDir.getCanonicalPath();
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return null;
  }

  /**
   * Unlike dbs and logs, the vlc directory is never created; null means it is not present.
   */
  public String getVLCDirPath() {
    System.out.println("call getVLCDirPath");
    try {
      File vlcDir = new File(getAppInstallDirPath(), "vlc");
      if (!vlcDir.exists()) {
        return null;
      }
      return vlcDir.getCanonicalPath();
    } catch (IOException ioe) {
      ioe.printStackTrace();
      this.log.error(ioe);
    }
    return null;
  }

  /**
   * Resolved only after the install path is known; with an empty install path this stays empty and
   * so do all directories built on it.
   */
  public String getFileServerDirPath() {
    try {
      String appDirPath = getAppInstallDirPath();
      if (Utils.isNotEmpty(appDirPath) && Utils.isEmpty(this.fileServerDir)) {
        File fileServerDirFile = new File(appDirPath, FILE_SERVER_DIRNAME);
        if (!fileServerDirFile.exists()) {
          fileServerDirFile.mkdir();
        }
        this.fileServerDir = fileServerDirFile.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.fileServerDir;
  }

  /**
   * For an install path of /opt/app this yields /opt/app/contents/ithumbs; mkdir creates one level
   * only, which works because getFileServerDirPath has already created contents.
   */
  public String getImageThumbDirPath() {
    try {
      String fileServerDirPath = getFileServerDirPath();
      if (Utils.isNotEmpty(fileServerDirPath) && Utils.isEmpty(this.imageThumbDir)) {
        File iDir = new File(fileServerDirPath, "ithumbs");
        if (!iDir.exists()) {
          iDir.mkdir();
        }
        this.imageThumbDir = iDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.imageThumbDir;
  }

  public String getMovieThumbDirPath() {
    try {
      String fileServerDirPath = getFileServerDirPath();
      if (Utils.isNotEmpty(fileServerDirPath) && Utils.isEmpty(this.movieThumbDir)) {
        File mDir = new File(fileServerDirPath, MOVIE_THUMB_DIRNAME);
        if (!mDir.exists()) {
          mDir.mkdir();
        }
        this.movieThumbDir = mDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.movieThumbDir;
  }

  /**
   * Same pattern as the other contents subdirectories, using the "cut" name.
   */
  public String getMovieCutDirPath() {
    try {
      String fileServerDirPath = getFileServerDirPath();
      if (Utils.isNotEmpty(fileServerDirPath) && Utils.isEmpty(this.movieCutDir)) {
        File mDir = new File(fileServerDirPath, "cut");
        if (!mDir.exists()) {
          mDir.mkdir();
        }
        this.movieCutDir = mDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.movieCutDir;
  }

  public String getPlayTempDirPath() {
    try {
      String fileServerDirPath = getFileServerDirPath();
      if (Utils.isNotEmpty(fileServerDirPath) && Utils.isEmpty(this.playTempDir)) {
        File mDir = new File(fileServerDirPath, PLAY_TEMP_DIRNAME);
        if (!mDir.exists()) {
          mDir.mkdir();
        }
        this.playTempDir = mDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.playTempDir;
  }

  public String getFontsDirPath() {
    try {
      String fileServerDirPath = getFileServerDirPath();
      if (Utils.isNotEmpty(fileServerDirPath) && Utils.isEmpty(this.fontsDir)) {
        File mDir = new File(fileServerDirPath, FONTS_DIRNAME);
        if (!mDir.exists()) {
          mDir.mkdir();
        }
        this.fontsDir = mDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.fontsDir;
  }

  /**
   * Returns an empty string, not null, when the vpn directory is unresolved or the executable is
   * missing; calling getVpnDirPath also creates the vpn directory as a side effect.
   */
  public String getVPN64ExeFile() {
    try {
      String vpnDirPath = getVpnDirPath();
      if (!Utils.isNotEmpty(vpnDirPath)) {
        return "";
      }

      File vpnFile = new File(vpnDirPath, VPN_FILE);
      if (!vpnFile.exists()) {
        return "";
      }
      return vpnFile.getCanonicalPath();
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return "";
  }

  /**
   * The part number takes priority; an entity with part number AB-123 maps to
   * /contents/mthumbs/AB-123_sample.mp4, and one without a part number falls back to its file
   * name.
   */
  public String getMovieThumbWebPath(MovieFileEntity entity) {
    String thumbPath = "";

    if (Utils.isNotEmpty(entity.getPartNo())) {
      thumbPath = getMovieThumbWebPath(entity.getPartNo());
    } else {
      thumbPath = getMovieThumbWebPath(entity.getFileName());
    }
    return thumbPath;
  }

  /**
   * Disk counterpart of getMovieThumbWebPath, choosing the part number or file name by the same
   * rule.
   */
  public String getMovieThumbFilePath(MovieFileEntity entity) {
    String thumbPath = "";

    if (Utils.isNotEmpty(entity.getPartNo())) {
      thumbPath = getMovieThumbFilePath(entity.getPartNo());
    } else {
      thumbPath = getMovieThumbFilePath(entity.getFileName());
    }
    return thumbPath;
  }

  /**
   * Always uses forward slashes and a path rooted at the file-server directory name, so it does
   * not depend on where contents lives on disk.
   */
  private String getMovieThumbWebPath(String partNoOrName) {
    return new StringBuilder("/" + FILE_SERVER_DIRNAME + '/').append(MOVIE_THUMB_DIRNAME + '/').append(partNoOrName)
        .append("_sample.mp4").toString();
  }

  /**
   * Uses the platform separator, so on Windows a name X gives <movieThumbDir>\X_sample.mp4.
   */
  private String getMovieThumbFilePath(String partNoOrName) {
    return new StringBuilder(String.valueOf(getMovieThumbDirPath())).append(File.separator).append(partNoOrName)
        .append("_sample.mp4").toString();
  }

  /**
   * True only when the thumbnail file named by the part-number-or-file-name rule exists on disk.
   */
  public boolean hasLiveThumb(MovieFileEntity entity) {
    String liveThumbPath = getMovieThumbFilePath(entity);
    File liveThumbFile = new File(liveThumbPath);
    if (liveThumbFile.exists()) {
      return true;
    }
    return false;
  }

  // Moves a thumbnail named after the file name to its part-number name, if not already present
  public void renameMovieThumbPartNoFile(MediaFileEntity mediaEntity) {
    // Only movie entities have thumbnails here; any other media type is ignored.
    if (!(mediaEntity instanceof MovieFileEntity)) {
      return;
    }
    MovieFileEntity entity = (MovieFileEntity) mediaEntity;

    try {

      // The source is always the file-name-keyed thumbnail, whether or not a part number exists.
      String fileNameThumbFilePath = getMovieThumbFilePath(entity.getFileName());
      File fileNameThumbFile = new File(fileNameThumbFilePath);
      if (!fileNameThumbFile.exists()) {
        return;
      }

      // Without a part number this resolves to the same path as the source, which exists, so
      // nothing moves; an existing part-number thumbnail is never overwritten.
      String partNoThumbPath = getMovieThumbFilePath(entity);
      File partNoThumbFile = new File(partNoThumbPath);
      if (!partNoThumbFile.exists()) {
        try {
          // A failed move is only printed, leaving the file-name thumbnail where it was.
          FileUtils.moveFile(fileNameThumbFile, partNoThumbFile);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Cached like the contents directory and created on first use; the vpn directory and the ffmpeg
   * binary are located beneath it.
   */
  public String getExtDirPath() {
    try {
      String appDirPath = getAppInstallDirPath();
      if (Utils.isNotEmpty(appDirPath) && Utils.isEmpty(this.extDir)) {
        File mDir = new File(appDirPath, "ext");
        if (!mDir.exists()) {
          mDir.mkdir();
        }
        this.extDir = mDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.extDir;
  }

  /**
   * Not cached: the vpn directory is checked and created under ext on every call.
   */
  public String getVpnDirPath() {
    try {
      String extDirPath = getExtDirPath();
      if (Utils.isNotEmpty(extDirPath)) {
        File mDir = new File(extDirPath, "vpn");
        if (!mDir.exists()) {
          mDir.mkdir();
        }
        return mDir.getCanonicalPath();
      }
    } catch (IOException ioe) {
      this.log.error(ioe);
    }
    return this.extDir;
  }

  /**
   * The field is set only when the executable is found, so it stays empty until then, and once set
   * it is returned even if the file is later removed.
   */
  public String getFFMpegFilePath() {
    try {
      String extDirPath = getExtDirPath();
      if (Utils.isNotEmpty(extDirPath)) {
        File ffmpegFile = new File(extDirPath, FFMPEG_FILE);
        if (ffmpegFile.exists()) {
          this.ffmpegFilePath = ffmpegFile.getCanonicalPath();
        }
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      this.log.error(ioe);
    }
    return this.ffmpegFilePath;
  }
}
