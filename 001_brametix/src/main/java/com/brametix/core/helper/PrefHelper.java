/*
 * Supplies the fixed choice lists for the preference screens. These cover thumbnail sizes,
 * thumbnail title sources, actor thumbnail sizes, yes/no, image views, display info types and
 * media types. The String getters return the public static arrays themselves rather than copies,
 * so a change made through one caller is seen by every other caller.
 */
package com.brametix.core.helper;

import com.brametix.model.type.DisplayInfoType;
import com.brametix.model.type.ImageViewType;
import com.brametix.model.type.MediaType;
import com.brametix.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

public class PrefHelper
{
  /**
   * Each entry is two numbers joined by "x".
   */
  public static String[] THUMB_SIZE_SET =
  {
    "80x60", "120x90", 
    "160x120", "150x200", 
    "200x150", "195x220", 
    "220x195", "260x195", 
    "300x220", "350x330", 
    "400x330" };
  public static String[] THUMB_TITLE_SET = { "File Name", "Part No", "Actor Name" };
  public static String[] ACTOR_THUMB_SIZE_SET =
  {
    "110x100", "95x95", 
    "85x85", "70x70" };
  public static String[] YES_NO =
  {
    "Yes", "No" };
  
  public PrefHelper() {}
  
  public static String[] getThumbSizeSet()
  {
    return THUMB_SIZE_SET;
  }
  
  public static String[] getActorThumbSizeSet()
  {
    return ACTOR_THUMB_SIZE_SET;
  }
  
  public static String[] getThumbTitleSet()
  {
    return THUMB_TITLE_SET;
  }
  
  public static String[] getYesNoSet()
  {
    return YES_NO;
  }
  
  public static ImageViewType[] getImageViewSet()
  {
    return ImageViewType.values();
  }
  
  /**
   * Names keep the enum's order. Temp and any name containing "DB" are dropped, so a type named
   * "MovieDB" would be left out.
   */
  public static String[] getMediaTypeSet()
  {
    String[] names = EnumUtil.getNames(MediaType.class);
    List<String> list = new ArrayList<>();
    for (String name : names) {
      if ((!name.equals(MediaType.Temp.name())) && 
        (name.indexOf("DB") == -1)) {
        list.add(name);
      }
    }
    return list.toArray(new String[list.size()]);
  }
  
  public static DisplayInfoType[] getDisplayInfoTypeSet()
  {
    return DisplayInfoType.values();
  }
}
