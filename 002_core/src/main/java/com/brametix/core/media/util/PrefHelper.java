/*
 * Supplies the fixed option lists offered by preference choices: thumbnail sizes, thumbnail title
 * modes, actor thumbnail sizes, yes/no, and enum-based view, media and display types. Getters
 * return the shared static arrays themselves, so writing into a returned array changes it for
 * every later caller.
 */
package com.brametix.core.media.util;

import com.brametix.model.type.DisplayInfoType;
import com.brametix.model.type.ImageViewType;
import com.brametix.model.type.MediaType;
import com.brametix.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

public class PrefHelper {

	/**
	 * Each row pairs a label with a value, identical here; the first column lists the same fifteen
	 * sizes, in the same order, as THUMB_SIZE_SET, so the two must change together.
	 */
	public static String[][] THUMB_SIZE_ARRAY = {
			{"80x60", "80x60"},
			{"120x90", "120x90"},
			{"160x120", "160x120"},
			{"150x200", "150x200"},
			{"200x150", "200x150"},
			{"195x220", "195x220"},
			{"220x195", "220x195"},
			{"260x195", "260x195"},
			{"300x220", "300x220"},
			{"350x330", "350x330"},
			{"400x330", "400x330"},
			{"400x450", "400x450"},
			{"500x375", "500x375"},
			{"500x550", "500x550"},
			{"600x450", "600x450"}
	};
	
	public static String[] THUMB_SIZE_SET = {
			"80x60", "120x90", "160x120",
			"150x200", "200x150",  "195x220",
			"220x195", "260x195", "300x220",
			"350x330", "400x330", 
			"400x450", "500x375", 
			"500x550", "600x450" 		
	};

	public static String[] THUMB_TITLE_SET = {
			"File Name", "Part No", "Actor Name"
	};
	
	
	public static String[] ACTOR_THUMB_SIZE_SET = {
			"110x100", "95x95", "85x85", "70x70"
	};
	
	public static String[] YES_NO = {
			"Yes", "No"
	};
	
	public static String[] getThumbSizeSet() {
		return THUMB_SIZE_SET;
	}
	
	public static String[][] getThumbSizeArray() {
		return THUMB_SIZE_ARRAY;
	}
	
	public static String[] getActorThumbSizeSet() {
		return ACTOR_THUMB_SIZE_SET;
	}
	
	public static String[] getThumbTitleSet() {
		return THUMB_TITLE_SET;
	}
	
	public static String[] getYesNoSet() {
		return YES_NO;
	}
	
	public static ImageViewType[] getImageViewSet() {
		return ImageViewType.values();
	}
	
	public static String[] getMediaTypeSet() {
		String[] allNames = EnumUtil.getNames(MediaType.class);
		List<String> list = new ArrayList<>();
		
		for (String name: allNames) {
			// Temp and any name containing "DB" anywhere are dropped; the rest keep the order
			// returned by EnumUtil.getNames.
			if (name.equals(MediaType.Temp.name()) || name.indexOf("DB") != -1) continue;
					
			list.add(name);
		}
		return list.toArray(new String[list.size()]);
	}

	public static DisplayInfoType[] getDisplayInfoTypeSet() {
		return DisplayInfoType.values();
	}
}
