/*
 * Holds the server-provided update and service settings, bound to XML through JAXB field access,
 * so the raw relative values are stored as read. Most URL getters resolve values on each call:
 * update paths go through getUpdateFullUrl against urlUpdateBase, and service paths go through
 * getPHPFullUrl against urlWebBase. Because resolution happens at read time, the order of setters
 * does not matter; only the final base values do. Service endpoints are built by appending a
 * service query to the resolved RPC URL.
 */
package com.brametix.core.entity;

import com.brametix.util.Utils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 서버에서 읽어온 데이터: webEntity
 * - getter에서는 필요시 부분적으로 형식 체크 후 공통처리한다.
 */
@XmlRootElement(name = "WebEntity")
@XmlAccessorType(XmlAccessType.FIELD)
public class WebEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned as stored, with no resolution.
	 */
	private String unLockCode = "";

	/** 요구 입력값 -> version */
	private String reqMinAppVersion = "";
	
	/** 업데이트 Base */
	private String urlUpdateBase = "";

	/** BRAMETIX 업데이트 파일 */
	private String urlRepository = "";

	/** BRAMETIX 버전 */
	private String versionApp = "";

	/** DB */
	private String urlDbsBase = "";

	/** DB Version */
	private String versionDbs = "";

	/** VPN */
	private String urlVPN = "";
	/** VPN Version */
	private String versionVPN = "";

	/**
	 * Relative values resolve against urlUpdateBase, and the getter adds a cache query.
	 */
	private String urlVersionHistory = "";

	/** Sub title Base */
	private String urlSubTitleBase = "";

	/** FFMpeg */
	private String urlFFMpeg = "";
	private String versionFFMpeg = "";

	/** OpenCV */
	private String urlOpenCV = "";
	private String versionOpenCV = "";

	/** RPC 서비스 Base */
	private String urlWebBase = "";
	/**
	 * Resolved against urlWebBase, not urlUpdateBase.
	 */
	private String urlRpcService = "";

	public String getUnLockCode() {
		return unLockCode;
	}

	public void setUnLockCode(String unLockCode) {
		this.unLockCode = unLockCode;
	}

	public String getReqMinAppVersion() {
		return reqMinAppVersion;
	}

	public void setReqMinAppVersion(String reqMinAppVersion) {
		this.reqMinAppVersion = reqMinAppVersion;
	}

	public String getUrlUpdateBase() {
		return urlUpdateBase;
	}

	public void setUrlUpdateBase(String urlUpdateBase) {
		this.urlUpdateBase = urlUpdateBase;
	}

	/**
	 * Resolves the stored value, so a relative "repo" with base B gives "B/repo".
	 */
	public String getUrlRepository() {
		return getUpdateFullUrl(urlRepository);
	}

	public String getUrlArtifactsFile() {
		String repositoryUrl = getUrlRepository();
		String artifactsFileUrl = "";

		if (Utils.isNotEmpty(repositoryUrl)) {
			// Inserts a '/' before the file name and a millisecond timestamp so each call gives a
			// distinct URL.
			artifactsFileUrl = repositoryUrl + "/artifacts.jar" + "?cache=" + System.currentTimeMillis();
		}

		return artifactsFileUrl;
	}

	public void setUrlRepository(String urlRepository) {
		this.urlRepository = urlRepository;
	}

	public String getVersionApp() {
		return versionApp;
	}

	public void setVersionApp(String versionApp) {
		this.versionApp = versionApp;
	}

	public String getUrlDbsBase() {
		return getUpdateFullUrl(urlDbsBase);
	}

	public void setUrlDbsBase(String urlDbsBase) {
		this.urlDbsBase = urlDbsBase;
	}

	public String getVersionDbs() {
		return versionDbs;
	}

	public void setVersionDbs(String versionDbs) {
		this.versionDbs = versionDbs;
	}

	public String getUrlVPN() {
		return getUpdateFullUrl(urlVPN);
	}

	public void setUrlVPN(String urlVPN) {
		this.urlVPN = urlVPN;
	}

	public String getVersionVPN() {
		return versionVPN;
	}

	public void setVersionVPN(String versionVPN) {
		this.versionVPN = versionVPN;
	}

	/**
	 * Uses the resolved base and inserts '/', unlike WebCheckEntity, which concatenates directly.
	 * With base B, "dbs" and version "2.1", the result is "B/dbs/media210.zip".
	 */
	public String getDbsFileUrl() {
		if (Utils.isEmpty(getUrlDbsBase()) || Utils.isEmpty(versionDbs)) {
			return "";
		}
		return getUrlDbsBase() + "/" + getDbsFileName();
	}

	/**
	 * Removes dots and appends 0: "2.1" becomes "media210.zip".
	 */
	public String getDbsFileName() {
		if (Utils.isEmpty(versionDbs)) {
			return "";
		}

		// 버전 문자열에서 점을 빼고 0을 붙인 파일명
		String dbsFileName = "media" + versionDbs.replace(".", "") + "0.zip";
		return dbsFileName;
	}

	public String getUrlVersionHistory() {
		String url = getUpdateFullUrl(urlVersionHistory);

		// The cache query is added only when a URL resolved, so an empty setting stays empty.
		if (Utils.isNotEmpty(url)) {
			url = url + "?cache=" + System.currentTimeMillis();
		}

		return url;
	}

	public void setUrlVersionHistory(String urlVersionHistory) {
		this.urlVersionHistory = urlVersionHistory;
	}

	public String getUrlSubTitleBase() {
		return getUpdateFullUrl(urlSubTitleBase);
	}

	public void setUrlSubTitleBase(String urlSubTitleBase) {
		this.urlSubTitleBase = urlSubTitleBase;
	}

	public String getUrlFFMpeg() {
		return getUpdateFullUrl(urlFFMpeg);
	}

	public void setUrlFFMpeg(String urlFFMpeg) {
		this.urlFFMpeg = urlFFMpeg;
	}

	public String getVersionFFMpeg() {
		return versionFFMpeg;
	}

	public void setVersionFFMpeg(String versionFFMpeg) {
		this.versionFFMpeg = versionFFMpeg;
	}

	public String getUrlOpenCV() {
		return getUpdateFullUrl(urlOpenCV);
	}

	public void setUrlOpenCV(String urlOpenCV) {
		this.urlOpenCV = urlOpenCV;
	}

	public String getVersionOpenCV() {
		return versionOpenCV;
	}

	public void setVersionOpenCV(String versionOpenCV) {
		this.versionOpenCV = versionOpenCV;
	}

	/**
	 * urlBase 조합 
	 *
	 * @param url
	 * @return
	 */
	private String getUpdateFullUrl(String url) {
		// Empty input gives an empty string, whatever the base.
		if (Utils.isNotEmpty(url)) {
			// Any value starting with "http", including https, is taken as absolute.
			if (url.startsWith("http")) { // 절대주소는 그대로 사용
				return url;
			} else if (url.startsWith("/")) {
				// A leading '/' is appended without an extra separator: base B and "/x" give
				// "B/x".
				return urlUpdateBase + url;
			} else {
				// With an empty urlUpdateBase, a relative "x" becomes "/x".
				return urlUpdateBase + "/" + url;
			}
		} else {
			return "";
		}
	}

	public String getUrlWebBase() {
		return urlWebBase;
	}

	public void setUrlWebBase(String urlWebBase) {
		this.urlWebBase = urlWebBase;
	}

	/**
	 * Resolved on each call, so later changes to urlWebBase take effect immediately.
	 */
	public String getUrlRpcService() {
		return getPHPFullUrl(urlRpcService);
	}

	public void setUrlRpcService(String urlRpcService) {
		this.urlRpcService = urlRpcService;
	}

	/**
	 * 로그 서버
	 * @return
	 */
	@Deprecated
	public String getUrlSyncLog() {
		// Empty when no RPC URL resolves, as in each service getter below.
		final String rpcUrl = getUrlRpcService();
		if (Utils.isNotEmpty(rpcUrl)) {
			return rpcUrl + "?service=insertBRAMETIXLog";
		}
		return "";
	}

	/**
	 * Adds the log_626 service query to the resolved RPC URL.
	 */
	public String getUrlLog626() {
		final String rpcUrl = getUrlRpcService();
		if (Utils.isNotEmpty(rpcUrl)) {
			return rpcUrl + "?service=log_626";
		}
		return "";
	}

	/**
	 * 체크 서버
	 * @return
	 */
	@Deprecated
	public String getUrlBc() {
		// Adds the brametix_bc service query to the resolved RPC URL.
		final String rpcUrl = getUrlRpcService();
		if (Utils.isNotEmpty(rpcUrl)) {
			return rpcUrl + "?service=brametix_bc";
		}
		return "";
	}
	
	/**
	 * Adds the brametix_bc_626 service query to the resolved RPC URL.
	 */
	public String getUrlBRAMETIX_BC_626() {
		final String rpcUrl = getUrlRpcService();
		if (Utils.isNotEmpty(rpcUrl)) {
			return rpcUrl + "?service=brametix_bc_626";
		}
		return "";
	}
	
	/**
	 * The only service URL that also carries a timestamp query.
	 */
	public String getUrlTrialAuth() {
		final String rpcUrl = getUrlRpcService();
		if (Utils.isNotEmpty(rpcUrl)) {
			return rpcUrl + "?service=trialAuth&cache=" + System.currentTimeMillis();
		}
		return "";
	}
	
	/**
	 * PHP full site url
	 *
	 * @param url
	 * @return
	 */
	private String getPHPFullUrl(String url) {
		// Empty input gives an empty string.
		if (Utils.isNotEmpty(url)) {
			if (url.startsWith("http")) { // 절대주소는 그대로 사용
				return url;
			} else if (url.endsWith("/")) {
				// A value ending in '/' is appended to urlWebBase as is.
				return urlWebBase + url;
			} else {
				// Any other relative value gets a '/' between the base and the value: base W and
				// "rpc" give "W/rpc".
				return urlWebBase + "/" + url;
			}
		} else {
			return "";
		}
	}
}
