/*
 * Maps each license level to an integer grade so callers can compare levels with ordinary >=
 * checks. Grades rise from 1 for LockTime to 14 for Admin.
 */
package com.brametix.core.helper;

import com.brametix.core.entity.AuthLevel;

public class AuthHelper {

	public static int getLevelGrade(AuthLevel authLevel) {
		if (authLevel == AuthLevel.LockTime)
			return 1;
		else if (authLevel == AuthLevel.UnLockTime)
			return 2;
		else if (authLevel == AuthLevel.Power)
			return 4;
		else if (authLevel == AuthLevel.Support)
			return 5;
		else if (authLevel == AuthLevel.Support1)
			return 6;
		else if (authLevel == AuthLevel.Support2)
			return 7;
		else if (authLevel == AuthLevel.Support3_0)
			return 8;
		else if (authLevel == AuthLevel.Support3)
			return 9;
		else if (authLevel == AuthLevel.Support4)
			return 10;
		else if (authLevel == AuthLevel.Super)
			return 11;
		else if (authLevel == AuthLevel.ForeEver)
			return 12;
		else if (authLevel == AuthLevel.ForeEver2)
			return 13;
		else if (authLevel == AuthLevel.Admin)
			return 14;
		
		// Any level not listed falls through to 0, which is below every listed grade. That
		// includes Anonymous and null.
		return 0;
	}
	
}
