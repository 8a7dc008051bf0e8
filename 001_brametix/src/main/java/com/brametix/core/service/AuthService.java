/*
 * Holds the application's current license state in a lazily created singleton and decides whether
 * a feature may be used for a given media type. getInstance builds the instance once and applies
 * an encrypted code stored in the config table; changedAuthCode swaps in a new AuthEntity when
 * another code arrives. checkAccessMsg is the central check: it returns an empty string to allow
 * access, or a reason for the user. canAccess and the one-argument overload both rely on it.
 * getTrialAuthCode issues a 15-day trial code kept in a file in the user's home directory, or
 * reloads it.
 */
package com.brametix.core.service;

import com.brametix.core.entity.BRAMETIXFunction;
import com.brametix.core.entity.AuthEntity;
import com.brametix.core.entity.AuthLevel;
import com.brametix.core.helper.AuthHelper;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MyConfEntity;
import com.brametix.model.type.MediaType;
import com.brametix.nls.AMMessages;
import com.brametix.util.DateUtils;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.util.crypto.EncryptUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 인증 관련 기능을 수행함
 */
public class AuthService {
	
	private static final Logger logger = Logger.getLogger(AuthService.class);

	private static AuthService instance;
	private AuthEntity authEntity = new AuthEntity();

	public static synchronized AuthService getInstance() {
		if (instance == null) {
			instance = new AuthService();
			
			// Runs only on first creation, so a code saved under authInfo is applied before any
			// caller sees the instance. With no code stored, the default entity stays.
			MyConfEntity myConfEntity = AMDB.getMyConfDB().getMyConf("authInfo");
			if (myConfEntity != null)
				instance.changedAuthCode(myConfEntity.getConfValue());
		}

		return instance;
	}

	public AuthEntity getAuthEntity() {
		return authEntity;
	}
	
	public void reset() {
		authEntity = new AuthEntity();
	}


	private String _getTrialAuthCode() {
		try {
			String mac = NetworkUtil.getMacAddress();
			String currentDay = DateUtils.getServerCurrentDay();
			String authDate = currentDay;

			if (Utils.isEmpty(currentDay))
				return "";

			// The expiry is 15 days after the server's current day, in yyyyMMdd form. An empty
			// server day has already returned early, so no trial is issued without it.
			String toDate = DateUtils.getDayInterval(currentDay, "yyyyMMdd", 15);
			System.out.println("toDate:" + toDate);

			// The plaintext has five pipe-separated fields: level (LockTime, grade 1), issue day,
			// a fixed user name, expiry day and MAC address. The whole string is then encrypted.
			String encryptStr = AuthLevel.LockTime.name() + "|" + 
									authDate + "|" + 
									"anonymous" + "|" + 
									toDate + "|" + 
									mac;
			encryptStr = EncryptUtils.encrypt(encryptStr);
			return encryptStr;
		} catch (Exception e) {
			logger.error(e);
		}

		return "";
	}

	/**
	 * 최초 기동시에 생성하여 15 일간의 체험기간으로 인증코드를 발행함
	 * 
	 * @return
	 */
	public String getTrialAuthCode() {
		try {
			// Once the .amk file exists, later calls return its stored code instead of issuing a
			// fresh one, so the trial period counts from the first issue.
			String keyFilePath = System.getProperty("user.home") + File.separator + ".amk";
			File keyFile = new File(keyFilePath);
			String encryptkey = "";

			if (keyFile.exists()) {
				BufferedReader br = null;

				try {
					br = new BufferedReader(new FileReader(keyFile));

					String line = null;
					// Only the first line is read, trimmed; an empty file gives an empty code.
					if ((line = br.readLine()) != null) {
						encryptkey = line.trim();
					}
					return encryptkey;
				} catch (IOException ioe) {
					// On a read error, control falls through to the final empty-string return.
					System.out.println(ioe.getMessage());
				} finally {
					try {
						if (br != null) {
							br.close();
						}
					} catch (Exception ex) {
					}
				}
			} else {
				encryptkey = _getTrialAuthCode();

				// The file is written only when a code was generated. Otherwise the caller
				// receives a retry message text in place of a code.
				if (!Utils.isEmpty(encryptkey)) {
					FileWriter fw = new FileWriter(keyFile);
					fw.write(encryptkey);

					fw.close();

					return encryptkey;
				} else {
					return AMMessages.Try_again_license_error;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// Any other failure, such as a write error, yields a trial-error message instead of a
			// code.
			return AMMessages.Trial_license_error;
		}
		return "";
	}
	
	
	
	public void changedAuthCode(String encryptCode) {
		// Keeps the current entity, including any comment set on it, when the same encrypted code
		// is applied again.
		if (authEntity.getEncryptAuthCode().equals(encryptCode))
			return;
		
		authEntity = new AuthEntity(encryptCode);
	}

	public boolean canAccess(MediaType mediaType, BRAMETIXFunction function) {
		// An empty message means allowed, so any non-empty reason denies access.
		if (Utils.isEmpty(checkAccessMsg(mediaType, function)))
			return true;
		else
			return false;
	}

	public String checkAccessMsg(BRAMETIXFunction function) {
		// With no media type, only Actor, Category and Studio get a grade check. Every other
		// function reaches canAccessGeneralFunction.
		return checkAccessMsg(null, function);
	}
	
	
	/**
	 * 이 함수의 결과값이 빈값이면 접근가능한 것이다. 접근불가능한 경우 접근 불가능한 이유를 리턴함
	 * 
	 * @param mediaType
	 * @param function
	 * @return
	 */
	public String checkAccessMsg(MediaType mediaType, BRAMETIXFunction function) {
		// Anonymous is refused before any grade check.
		if (authEntity.getAuthLevel() == AuthLevel.Anonymous) {
			String msg = "[" + AMMessages.Current_license_level + "] " + authEntity.getAuthLevel().toString();
			return AMMessages.Require_license + "\n\n" + msg;
		}

		int levelGrade = AuthHelper.getLevelGrade(authEntity.getAuthLevel());

		// Expired licenses are refused below ForeEver (12), so the permanent levels ignore
		// remaining days. For example, an expired Super (11) is refused, while an expired
		// ForeEver2 (13) passes.
		if (!authEntity.isRemainDay() && levelGrade < AuthHelper.getLevelGrade(AuthLevel.ForeEver)) {
			String msg = "[" + AMMessages.Current_license_level + "] " + authEntity.getAuthLevel().toString();
			return AMMessages.Out_of_date_license + "\n\n" + msg;
		}

		// Timeline 일괄생성 기능은 영구인증급에서만 작동함
		if (function == BRAMETIXFunction.Timeline) {
			boolean canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.ForeEver);
			if (!canAccess) {
				return "Timeline일괄 생성기능은 영구인증이 필요한 기능입니다.";
			}
		}

		boolean canAccess = false;
		// These three functions depend on grade alone: ForeEver2 (13) for AdultImage_DB, otherwise
		// LockTime (1).
		if ((function == BRAMETIXFunction.Actor) || (function == BRAMETIXFunction.Category) || (function == BRAMETIXFunction.Studio)) {
			if (mediaType == MediaType.AdultImage_DB) {
				canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.ForeEver2);
			} else {
				canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.LockTime);
			}
		} else if ((mediaType == MediaType.Adult) || (mediaType == MediaType.AdultImage) || (mediaType == MediaType.AdultImage_DB) || (mediaType == MediaType.Adult_DB)) {
			canAccess = canAccessAdultFunction(mediaType, function);
		} else {
			canAccess = canAccessGeneralFunction(function);
		}

		if (canAccess) {
			// 시간 제한 서비스인 경우
			if (authEntity.isLimitTimeAuth()) {
				// MediaSync, 썸네일수집 기능은 동기화 파일이 120개를 넘으면 제한
				if ((function == BRAMETIXFunction.MediaSync) || (function == BRAMETIXFunction.ManualMediaSync) || (function == BRAMETIXFunction.ThumbImage)) {
					// Time-limited licenses are capped: with more than 120 synced movie files
					// (121, say), sync and thumbnail functions are refused, and the comment
					// records why.
					int cnt = AMDB.getMovieFileDB().getSyncMovieFileCnt();
					if (cnt > 120) {
						authEntity.setComment(AMMessages.Licene_level_error);
						String msg = "[" + AMMessages.Current_license_level + "] " + authEntity.getAuthLevel().toString();
						return AMMessages.Licene_level_error + "\n\n" + msg;
					}
				}
			}

			return "";
		} else {
			// The entity's comment is appended, so any earlier reason, such as the sync cap, is
			// shown too.
			String msg = "[" + AMMessages.Current_license_level + "] " + authEntity.getAuthLevel().toString() + " " + authEntity.getComment();
			return AMMessages.Licene_level_error + "\n\n" + msg;
		}
	}

	private boolean canAccessAdultFunction(MediaType mediaType, BRAMETIXFunction function) {
		boolean canAccess = false;
		int levelGrade = AuthHelper.getLevelGrade(authEntity.getAuthLevel());

		// 성인 이미지 자료의 CoverView, DayProduct 기능은 ForeEver2 등급 이상에서만 사용가능
		if (function == BRAMETIXFunction.CoverView) {
			if ((mediaType == MediaType.AdultImage) || (mediaType == MediaType.AdultImage_DB)) {
				canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.ForeEver2);
			} else {
				canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.Support);
			}
		} else if (function == BRAMETIXFunction.DayProduct) {
			if ((mediaType == MediaType.AdultImage) || (mediaType == MediaType.AdultImage_DB)) {
				canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.ForeEver2);
			} else {
				canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.Support);
			}
		} else if (function == BRAMETIXFunction.VirtualFolder) {
			canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.LockTime);
		} else if (function == BRAMETIXFunction.MediaSync || function == BRAMETIXFunction.ManualMediaSync) {
			canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.LockTime);
		} else if (function == BRAMETIXFunction.AllProduct) {
			canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.LockTime);
		} else if (function == BRAMETIXFunction.DayProduct) {
			canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.Support);
		} else if (function == BRAMETIXFunction.SubTitle) {
			// Subtitles need at least ForeEver (12).
			canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.ForeEver);
		} else {
			// Grades are never below 0, so every other adult function passes here.
			canAccess = levelGrade >= AuthHelper.getLevelGrade(AuthLevel.Anonymous);
		}

		return canAccess;
	}

	private boolean canAccessGeneralFunction(BRAMETIXFunction function) {
		// Non-adult functions have no grade rule of their own. Only the Timeline, expiry and
		// time-limit checks in checkAccessMsg apply to them.
		return true;
	}

	public boolean canUpdate() {
		// For example, Support (5) with 400 service days cannot update, while Support3 (9) or a
		// service day of -1 can.
		int currentGrade = AuthHelper.getLevelGrade(authEntity.getAuthLevel());
		int reqGrade = AuthHelper.getLevelGrade(AuthLevel.Support3);
		// Support3 미만 등급은 서비스 기간이 365일을 넘으면 업데이트 불가 (-1 은 제외)
		if (currentGrade < reqGrade && authEntity.getServiceDay() > 365 && authEntity.getServiceDay() != -1)
			return false;

		return true;
	}
	

}
