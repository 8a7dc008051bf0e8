package com.brametix.util;

public class EnumUtil {

	/**
	 * @return the constant names of the enum, in declaration order
	 */
	public static <E extends Enum<E>> String[] getNames(Class<E> enumClass) {
		E[] constants = enumClass.getEnumConstants();
		String[] names = new String[constants.length];
		for (int i = 0; i < constants.length; i++) {
			// names[i] is the constant with ordinal i.
			names[i] = constants[i].name();
		}
		return names;
	}
}
