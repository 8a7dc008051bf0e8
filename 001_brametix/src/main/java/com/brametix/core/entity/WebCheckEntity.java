/*
 * Describes server values for update checks, bound to XML through JAXB field access, so fields are
 * read and written directly and not through the getters. Each field starts with a default, which
 * empty XML elements may overwrite. The URL helpers combine the repository or DB base with derived
 * file names, and return an empty string when a required part is missing.
 */
package com.brametix.core.entity;

import com.brametix.util.Utils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 서버에 주기적으로 조회가 필요한 데이터
 */
@Deprecated
@XmlRootElement(name = "WebCheckEntity")
@XmlAccessorType(XmlAccessType.FIELD)
public class WebCheckEntity implements Serializable {

	/**
	 * Serialization version for this Serializable type.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Appended directly to urlRepository, so that base must end with '/'.
	 */
	private static final String ARTIFACTS_FILE = "artifacts.jar";

	/** 현재날짜 - 기간계산을 위한 정확한 계산을 위해 */
	String currentDay = "";
	
	/** 트라이얼 기간 */
	String trialDay = "15"; // 디폴트값... 

	/** 요구 입력값 -> version */
	String minCanServiceVersion = "";

	/** 레벨업 코드 */
	String levelUpCode = "";

	/** BRAMETIX 업데이트 파일 */
	String urlRepository = "https://files.example/updates/";

	/** 버전 이력 */
	String urlVersionHistory = "https://files.example/app2/check/versionHistory.html";

	/** DB */
	String urlDbsBase = "https://files.example/app2/dbs/";
	
	/** DB Version */
	String versionDbs = ""; 
	
	/** Sub title Base */
	String urlSubTitleBase = "https://files.example/app2/subtitle/";

	/** 확장모듈 */
	String urlExtModuleBase = "https://files.example/app2/extmodule/";

	/** Crawling용 드라이버 */
	String versionChromeDriver = "";

	/** Video Encoding용 드라이버 */
	String versionFFMpeg = "";

	/** OpenCV 버전 */
	String versionOpenCV = "";

	/**
	 * Requires both the base and the version. The name is concatenated with no separator, relying
	 * on the base's trailing '/'.
	 */
	public String getDbsFileUrl() {
		if (Utils.isEmpty(urlDbsBase) || Utils.isEmpty(versionDbs)) {
			return "";
		}
		return urlDbsBase + getDbsFileName();
	}

	/**
	 * Removes every dot from the version and appends 0: "1.2.3" becomes "media1230.zip".
	 */
	public String getDbsFileName() {
		if (Utils.isEmpty(versionDbs)) {
			return "";
		}
		
		// 버전 문자열에서 점을 빼고 0을 붙인 파일명
		String dbsFileName = "media" + versionDbs.replace(".", "") + "0.zip";
		// Empty versionDbs yields an empty name, guarded above.
		return dbsFileName;
	}

	/**
	 * The timestamp query makes the URL differ on each call. Because the file name constant is
	 * non-empty, the query is always added.
	 */
	public String getArtifactsFileUrl() {
		// An empty urlRepository still yields "artifacts.jar?cache=…" rather than an empty string.
		String url = getUrlRepository() + ARTIFACTS_FILE;
		if (Utils.isNotEmpty(ARTIFACTS_FILE)) {
			url = url + "?cache=" + System.currentTimeMillis();
		}
		return url;
	}

	/**
	 * Server-reported day kept as a string and never parsed here.
	 */
	public String getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(String currentDay) {
		this.currentDay = currentDay;
	}

	/**
	 * Held as text, so callers must parse it.
	 */
	public String getTrialDay() {
		return trialDay;
	}

	public void setTrialDay(String trialDay) {
		this.trialDay = trialDay;
	}

	public String getLevelUpCode() {
		return levelUpCode;
	}

	public void setLevelUpCode(String levelUpCode) {
		this.levelUpCode = levelUpCode;
	}

	/**
	 * Returned unmodified and without the cache query.
	 */
	public String getUrlRepository() {
		return urlRepository;
	}

	public void setUrlRepository(String urlRepository) {
		this.urlRepository = urlRepository;
	}

	public String getVersionChromeDriver() {
		return versionChromeDriver;
	}

	public void setVersionChromeDriver(String versionChromeDriver) {
		this.versionChromeDriver = versionChromeDriver;
	}

	public String getVersionFFMpeg() {
		return versionFFMpeg;
	}

	public void setVersionFFMpeg(String versionFFMpeg) {
		this.versionFFMpeg = versionFFMpeg;
	}

	public String getVersionOpenCV() {
		return versionOpenCV;
	}

	public void setVersionOpenCV(String versionOpenCV) {
		this.versionOpenCV = versionOpenCV;
	}

	public String getMinCanServiceVersion() {
		return minCanServiceVersion;
	}

	public void setMinCanServiceVersion(String minCanServiceVersion) {
		this.minCanServiceVersion = minCanServiceVersion;
	}

	public String getUrlVersionHistory() {
		return urlVersionHistory;
	}

	public void setUrlVersionHistory(String urlVersionHistory) {
		this.urlVersionHistory = urlVersionHistory;
	}

	public String getUrlDbsBase() {
		return urlDbsBase;
	}

	public void setUrlDbsBase(String urlDbsBase) {
		this.urlDbsBase = urlDbsBase;
	}

	/**
	 * An empty value disables both DB helpers.
	 */
	public String getVersionDbs() {
		return versionDbs;
	}

	public void setVersionDbs(String versionDbs) {
		this.versionDbs = versionDbs;
	}

	public String getUrlExtModuleBase() {
		return urlExtModuleBase;
	}

	public void setUrlExtModuleBase(String urlExtModuleBase) {
		this.urlExtModuleBase = urlExtModuleBase;
	}

	public String getUrlSubTitleBase() {
		return urlSubTitleBase;
	}

	public void setUrlSubTitleBase(String urlSubTitleBase) {
		this.urlSubTitleBase = urlSubTitleBase;
	}

	/**
	 * Leaves urlSubTitleBase out of the output.
	 */
	@Override
	public String toString() {
		return "WebCheckEntity [currentDay=" + currentDay + ", trialDay=" + trialDay + ", minCanServiceVersion=" + minCanServiceVersion + ", levelUpCode="
				+ levelUpCode + ", urlRepository=" + urlRepository + ", urlVersionHistory=" + urlVersionHistory + ", urlDbsBase=" + urlDbsBase
				+ ", versionDbs=" + versionDbs + ", urlExtModuleBase=" + urlExtModuleBase
				+ ", versionChromeDriver=" + versionChromeDriver + ", versionFFMpeg=" + versionFFMpeg + ", versionOpenCV=" + versionOpenCV + "]";
	}

}
