/*
 * Holds the license state decoded from a registration code. The constructor decrypts the code,
 * splits it into five '|'-separated fields, and then asks WebService for the server entity so the
 * remaining days can be computed. A decode failure, a wrong field count or a blocked entry falls
 * back to Anonymous through setAnonymousLevel, which clears the parsed fields. The display,
 * day-count and level queries all read the state left by this sequence.
 */
package com.brametix.core.entity;

import com.brametix.core.helper.AuthHelper;
import com.brametix.core.service.WebService;
import com.brametix.util.DateUtils;
import com.brametix.util.Utils;
import com.brametix.util.crypto.EncryptUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 등록코드에 등록된 정보
 */
public class AuthEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String MAC_ADDR_FORMAT = "00:00:00:00:00:00";

	/**
	 * Starts as Anonymous and is replaced only by a successfully parsed code or by setAuthLevel.
	 */
	AuthLevel authLevel = AuthLevel.Anonymous;

	String encryptAuthCode = "";
	String authCode = "";

	String authDate = "";
	String email = "";
	String toDate = "";

	String macAddress = "";
	boolean validMacAddress = false;
	/**
	 * Cleared only by updateRemailDay when fewer than one day remains; setAnonymousLevel does not
	 * reset it.
	 */
	boolean canUpdate = true;

	/**
	 * Set by parsing, then overwritten by settingAuthInfo: 365 for levels that are not
	 * time-limited, or a date difference for LockTime and UnLockTime.
	 */
	long remainDay = 0;
	long usedDay = 30; // 사용한 날짜
	String comment = "";

	public AuthEntity() {
		authLevel = AuthLevel.Anonymous;
	}

	public AuthEntity(String encryptAuthCode) {
		this.encryptAuthCode = encryptAuthCode;

		// An empty code gives Anonymous with one day and never consults the server entity.
		if (Utils.isEmpty(encryptAuthCode)) {
			setAnonymousLevel();
			remainDay = 1;
		} else {
			parsingCode(encryptAuthCode);
			// If fetching the web entity throws, the remainDay chosen during parsing stays.
			// Otherwise settingAuthInfo replaces it, so even a code parsed down to Anonymous ends
			// with 365.
			try {
				WebEntity webEntity = WebService.getInstance().getWebEntity();
				settingAuthInfo(webEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 등록 부분 파싱하기
	 *
	 * @param encryptAuthCode
	 */
	private void parsingCode(String encryptAuthCode) {
		try {
			authCode = EncryptUtils.decrypt(encryptAuthCode); // 등록번호
			// The decrypted text must hold exactly five fields, in order: level name, auth date,
			// email, end date, MAC address.
			final String[] arr = authCode.split("\\|");
			if (arr.length == 5) {
				// Matches the enum constant name, not its display label, and throws
				// IllegalArgumentException on an unknown name, which the catch below turns into
				// Anonymous.
				authLevel = AuthLevel.valueOf(arr[0]);
				authDate = arr[1];
				email = arr[2];
				toDate = arr[3];
				macAddress = arr[4];

				// 차단된 MAC 주소도 익명으로 처리
				if (authLevel != AuthLevel.LockTime && email.indexOf("@") == -1 || macAddress.equals("00:26:66:4B:F1:A1")) {
					// Reached when a level other than LockTime has an email without '@', or when
					// the MAC equals the single blocked value; the precedence is (level and email)
					// or MAC.
					setAnonymousLevel();
					remainDay = 0;
				}

				if (AuthHelper.getLevelGrade(authLevel) < AuthHelper.getLevelGrade(AuthLevel.Support2)) {
				}

			} else {
				// A code that decrypts but has the wrong number of fields gets Anonymous with one
				// day.
				setAnonymousLevel();
				remainDay = 1;
			}
		} catch (Exception e) {
			// Decryption or enum lookup failure leaves Anonymous with zero days.
			setAnonymousLevel();
			remainDay = 0;
			e.printStackTrace();
		}
	}

	/**
	 * 웹에서 읽어온 정보 계산하기 : 남은 날짜 등 계산
	 *
	 * @param webEntity
	 */
	public void settingAuthInfo(final WebEntity webEntity) {
		// Only LockTime and UnLockTime depend on server time and the end date.
		if (isLimitTimeAuth() == false) { // 시한부가 아닌 경우
			remainDay = 365;
		} else {
			updateRemailDay(webEntity);
		}
	}

	public String getEmail() {
		return email;
	}

	/** 오늘 날짜와 종료날짜 비교해서, 도래지난 기간 설정하기 */
	private void updateRemailDay(final WebEntity webEntity) {
		// 항상 오늘날짜를 기준으로...
		String currentDay = DateUtils.getServerCurrentDay();
		// Falls back to the local clock in yyyyMMdd form when the server day is unavailable.
		if (Utils.isEmpty(currentDay)) {
			currentDay = DateUtils.getCurrentDate("yyyyMMdd");
		}

		if (webEntity == null) {
			setAnonymousLevel();
			comment = "인증 상태 체크 오류";
		} else if (Utils.isEmpty(toDate)) {
			// An empty end date yields zero days, but canUpdate is left unchanged.
			remainDay = 0;
			comment = "기간 오류";
		} else {
			// Keeps the first run of eight digits, so separators or surrounding text in toDate are
			// dropped; with no such run, remainDay keeps its previous value.
			Pattern p = Pattern.compile("[0-9]{8}");
			Matcher m = p.matcher(toDate);

			if (m.find()) {
				toDate = m.group();

				try {
					remainDay = DateUtils.diffOfDate(currentDay, toDate);
					System.out.println(toDate + " - remainDay:" + remainDay);

					// Negative differences are clamped to 0 and marked as expired.
					if (remainDay < 0) {
						remainDay = 0;
						comment = "기간 만료";
					}

					// A result of 0, whether clamped or exact, blocks updates.
					if (remainDay < 1) {
						canUpdate = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean isLimitTimeAuth() {
		// 시한부, 해방이 모두 포함
		if (authLevel == AuthLevel.LockTime || authLevel == AuthLevel.UnLockTime) {
			return true;
		}
		return false;
	}

	public String getEncryptAuthCode() {
		return encryptAuthCode;
	}

	public void setEncryptAuthCode(String encryptAuthCode) {
		this.encryptAuthCode = encryptAuthCode;
	}

	public AuthLevel getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(AuthLevel authLevel) {
		this.authLevel = authLevel;
	}

	public long getRemainDay() {
		return remainDay;
	}

	public void setRemainDay(long remainDay) {
		this.remainDay = remainDay;
	}

	/**
	 * True only for a strictly positive count.
	 */
	public boolean isRemainDay() {
		if (remainDay > 0) {
			return true;
		}
		return false;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Builds the level's toString text plus extras. For example, LockTime with 12 days and no
	 * comment gives the label followed by " (12일)"; Anonymous shows only ":comment" when a comment
	 * exists.
	 */
	public String getDisplayName() {
		String display = authLevel.toString();

		if (authLevel == AuthLevel.Anonymous) {
			if (Utils.isNotEmpty(comment)) {
				display += ":" + comment;
			}
		} else {
			if (isLimitTimeAuth()) {
				display += " (" + remainDay + "일)";
			}

			if (Utils.isNotEmpty(comment)) {
				display += "-" + comment;
			}
		}

		return display;
	}

	/**
	 * Counts from authDate to today, which is the reverse order of updateRemailDay, using the same
	 * server-then-local day fallback.
	 */
	public long getServiceDay() {
		String currentDay = DateUtils.getServerCurrentDay();

		if (Utils.isEmpty(currentDay)) {
			currentDay = DateUtils.getCurrentDate("yyyyMMdd");
		}

		// -1 signals that the difference could not be computed, for example when authDate is
		// empty.
		long serviceDay = -1;

		try {
			serviceDay = DateUtils.diffOfDate(authDate, currentDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceDay;
	}

	public boolean isAnonymous() {
		if (authLevel == AuthLevel.Anonymous) {
			return true;
		}
		return false;
	}

	/**
	 * Resets every parsed field and the comment, but leaves canUpdate as it was.
	 */
	private void setAnonymousLevel() {
		authLevel = AuthLevel.Anonymous;

		encryptAuthCode = "";
		authCode = "";

		authDate = "";
		email = "";
		toDate = "";

		macAddress = "";
		validMacAddress = false;
		remainDay = 0;
		usedDay = 30; // 사용한 날짜
		comment = "";
	}

	@Override
	public String toString() {
		return "AuthEntity [authLevel=" + authLevel + ", authCode=" + authCode + ", authDate=" + authDate + ", email=" + email + ", toDate=" + toDate
				+ ", macAddress=" + macAddress + ", validMacAddress=" + validMacAddress + ", remainDay=" + remainDay + ", usedDay=" + usedDay
				+ ", comment=" + comment + "]";
	}

}
