/*
 * Ranks license levels and carries a display label for each. AuthEntity parses codes through
 * valueOf, so renaming a constant breaks existing codes.
 */
package com.brametix.core.entity;

import com.brametix.nls.AMMessages;

/** 인증 레벨 */
public enum AuthLevel {
	Anonymous(AMMessages.Anonymous),
	LockTime(AMMessages.Trial), // 시한때
	UnLockTime(AMMessages.Unlock), // 시한 해제시
	Power(AMMessages.Power),
	Support(AMMessages.Support),
	Support1(AMMessages.Support),
	Support2(AMMessages.Support),
	Support3_0(AMMessages.Support),
	Support3(AMMessages.Support),
	Support4(AMMessages.Support),
	Super(AMMessages.Super),
	ForeEver(AMMessages.Foreever),
	ForeEver2(AMMessages.Foreever),
	Admin("관리자");

	private String type;

	private AuthLevel() {
		this(null);
	}

	private AuthLevel(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Returns the constant name when no label was supplied or the label is null.
		return type == null ? super.toString() : type;
	}
}
