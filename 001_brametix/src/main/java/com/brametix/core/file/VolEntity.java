/*
 * Mutable holder pairing a volume name with its drive, both starting empty.
 */
package com.brametix.core.file;

public class VolEntity {
	public String volName = "";
	public String volDrive = "";
}
