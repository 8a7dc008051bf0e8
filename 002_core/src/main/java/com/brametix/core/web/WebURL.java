package com.brametix.core.web;

import com.brametix.dbs.IDBConnection;
import com.brametix.model.type.MediaType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds absolute URLs for pages served by the local web server; every page URL goes through
 * getLocalUrl so it carries the port and the call parameters.
 */
public class WebURL {

  /* Local web server port number and the parameters appended to every local call. */
  public static int WEB_PORT_NO = 8676;
  public static String BRAMETIX_CALL_PARAM = "rpc=true&root=true";

  public static int getLocalPort() {
    return WEB_PORT_NO;
  }

  /**
   * Only the write is synchronized; readers in getLocalPort do not take the lock.
   */
  public static synchronized void setLocalPort(int portNo) {
    WEB_PORT_NO = portNo;
  }

  public static String getLocalUrl(String absUrl) {
    if (absUrl.contains("?")) {
      absUrl += "&" + BRAMETIX_CALL_PARAM;
    } else {
      absUrl += "?" + BRAMETIX_CALL_PARAM;
    }
    // The port is read at call time, so a URL built before setLocalPort changes it keeps the old
    // port.
    String portNo = String.valueOf(getLocalPort());
    return "http://localhost:" + portNo + absUrl;
  }

  /* Get home page. */
  public static String getHome() {
    return getLocalUrl("/index");
  }

  public static String getWebViewInstallPage() {
    return getLocalUrl("/static/html/webview_download.html");
  }

  /* Get movie info page. */
  public static String getMediaInfo(String fileId) {
    return getLocalUrl("/movie/info?type=player&fileId=%s".formatted(fileId));
  }

  /* Get play list page. */
  public static String getPlayList(String currentFileId) {
    return getLocalUrl("/play/list?type=player&fileId=" + currentFileId);
  }

  /* Get folder manage page. */
  public static String getFolderManage(String mediaType) {
    return getLocalUrl("/folder/manage/%s".formatted(mediaType));
  }

  /* Get actor table page. */
  public static String getActorTableView(String mediaType, long pId) {
    return getLocalUrl("/actor/table/%s?pId=%s".formatted(mediaType, pId));
  }

  /* Get actor nation manage page. */
  public static String getActorNationManage(String mediaType) {
    return getLocalUrl("/actor/nation/manage/%s".formatted(mediaType));
  }

  /* Get category manage page. */
  public static String getCategoryManage(String mediaType) {
    return getLocalUrl("/category/manage/%s".formatted(mediaType));
  }

  /* Get local db search page. */
  public static String getLocal_DB_Search() {
    return getLocalUrl("/search/index/AMDB");
  }

  public static String getWebTableView(String mediaType, long pId, String dbType) {
    return getLocalUrl("/mediaview/table?mediaType=%s&pId=%s&dbType=%s".formatted(mediaType, pId, dbType));
  }

  public static String getWebGalleryView(String mediaType, long pId, String dbType) {
    return getLocalUrl("/mediaview/gallery?mediaType=%s&pId=%s&dbType=%s".formatted(mediaType, pId, dbType));
  }

  public static String getWebTimelineView(String mediaType, long pId) {
    return getLocalUrl("/mediaview/timeline?mediaType=%s&pId=%s&dbType=%s".formatted(mediaType, pId,
        IDBConnection.DBType.AMDB.name()));
  }

  public static String getHelp() {
    return getLocalUrl("/help/index.html");
  }

  public static String getImageGalleryViewUrl(String filePath) {
    try {
      // Encoding keeps characters such as "&", "?" or spaces in the path from splitting the query.
      // If encoding fails, the raw path is used.
      filePath = URLEncoder.encode(filePath, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return getLocalUrl("/image/gallery?filePath=" + filePath);
  }

  /**
   * Returns a server-relative path with no host, port or call parameters, unlike the other
   * methods.
   */
  public static String getNoCoverUrl() {
    return "/static/images/nocover.png";
  }

  /* Get LIVE view URL. */
  @Deprecated
  public static String getLiveView() {
    return getLocalUrl("/vs?c=swt_live_view");
  }

  /* Get movie cover gallery view URL. */
  @Deprecated
  public static String getMovieCoverGalleryUrl(String type) {
    return getLocalUrl("/vs?c=swt_cover_gallery&type=" + type);
  }

  /* URL to sync the media at the given file path. */
  @Deprecated
  public static String getSyncUrl(MediaType mediaType, String filePath) {
    // TV media uses the sync_tv command; every other media type uses sync_media. The file path is
    // encoded, as in getImageGalleryViewUrl.
    filePath = URLEncoder.encode(filePath, StandardCharsets.UTF_8);
    if (mediaType == MediaType.TV) {
      return getLocalUrl("/vs?c=sync_tv&mediaType=" + mediaType.name() + "&filePath=" + filePath);
    }
    return getLocalUrl("/vs?c=sync_media&mediaType=" + mediaType.name() + "&filePath=" + filePath);
  }

  public static String getImageGalleryUrl(String partNo) {
    return getLocalUrl("/image/mangaGalleryView.jsp?partNo=" + partNo);
  }

  @Deprecated
  public static String getImageCoverGalleryUrl(String type) {
    return getLocalUrl("/image/mangaCoverGallery.jsp?type=" + type);
  }
}
