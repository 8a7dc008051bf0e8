/*
 * Sorts lists of media-file entities in place by a chosen SortType. Each key has its own
 * comparator and most of them break ties by file name. Rate, size, date, length and view-count
 * keys put the largest value first. Part number, actor, maker and cover sort ascending. main is a
 * manual run of FileNameSorter on the names in one folder.
 */
package com.brametix.core.helper;

import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.sort.FileNameSorter;
import com.brametix.model.sort.type.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AMSortUtils 
{

	public AMSortUtils() 
	{
		
	}
                                                                                                                                                                                                                                    
	
	/**
	 * An empty list returns at once. A SortType with no branch leaves the order unchanged. Any
	 * exception during sorting is caught and printed, so the caller is not told the sort failed.
	 */
	public static void mediaFileSort(SortType sortType, List<? extends MediaFileEntity> list)
	{ 
	   if (list.isEmpty()) return; 
	   
	   try {
  		   if (sortType == SortType.Rate)
  		   {
			   // reversed() applies only to the rate, because thenComparing is added after it. The
			   // name tie-break therefore stays ascending: rates 5, 3, 5 with names b, a, a sort
			   // to (5,a), (5,b), (3,a).
			   list.sort(Comparator.comparing(MediaFileEntity::getMyRate)
					   .reversed()
					   .thenComparing(FileTypeEntity::getFileName));
   		   }else if (sortType == SortType.NetRate)
		   {
			   // Comparator.comparing throws NullPointerException for a null key, such as a
			   // missing rate. That exception is caught below.
			   list.sort(Comparator.comparing(MediaFileEntity::getNetRate)
					   .reversed()
					   .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.PartNo)
		   {
		     list.sort(Comparator.comparing(MediaFileEntity::getPartNo)
		    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.Screen)
		   {		     
			   // screen size is only known for movie files
			   if (list.get(0) instanceof MovieFileEntity)
				{   
				   List<MovieFileEntity> movieList = (List<MovieFileEntity>) (List) list;
				     movieList.sort(Comparator.comparing(MovieFileEntity::getXScreen)
				    		 .reversed()
				    		 .thenComparing(FileTypeEntity::getFileName));
				     
					list = movieList;
				}			 
		   }else if (sortType == SortType.FileSize)
		   {
		     list.sort(Comparator.comparing(FileTypeEntity::getFileSize)
		    		 .reversed()
		    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.FileDate)
		   {
			     list.sort(Comparator.comparing(FileTypeEntity::getFileDate)
			    		 .reversed()
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.Actor)
		   {
			     list.sort(Comparator.comparing(MediaFileEntity::getEntName)
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.ReleasedDate)
		   {
			     list.sort(Comparator.comparing(MediaFileEntity::getReleasedDate)
			    		 .reversed()
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.Maker)
		   {
			     list.sort(Comparator.comparing(MediaFileEntity::getMaker)
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.VideoLength)
		   {
			     list.sort(Comparator.comparing(FileTypeEntity::getVideoLengthFile)
			    		 .reversed()
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.ViewCnt)
		   {
			     list.sort(Comparator.comparing(MediaFileEntity::getViewCnt)
			    		 .reversed()
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.Title)
		   {
			     list.sort(Comparator.comparing(MediaFileEntity::getTitle)
			    		 .thenComparing(MediaFileEntity::getTitle));
		   }else if (sortType == SortType.FileName)
		   {
			     // This is the one branch that breaks ties by file date, ascending, rather than by
			     // name.
			     list.sort(Comparator.comparing(FileTypeEntity::getFileName)
			    		 .thenComparing(FileTypeEntity::getFileDate));
		   }else if (sortType == SortType.RegDate)
		   {
			     list.sort(Comparator.comparing(FileTypeEntity::getRegDate)
			    		 .reversed()
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }else if (sortType == SortType.Cover)
		   {
			     // Cover size runs ascending, unlike the other size keys, so the smallest cover
			     // comes first.
			     list.sort(Comparator.comparing(MediaFileEntity::getCoverSize)
			    		 .thenComparing(FileTypeEntity::getFileName));
		   }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	public static void main(String[] args)
	{
	    String folder = "E:\\[ADU_Jap_Cen2]\\Test";
		File dir = new File(folder);
		List<String> list = new ArrayList<>();
		// listFiles returns null when the folder is missing or unreadable, which throws here.
		for (File file : dir.listFiles()) {
			list.add(file.getName());
		}
		
		String[] array = list.toArray(new String[list.size()]);
		FileNameSorter.sort(array);

		list.sort(Comparator.comparing(String::new));
		for (String fName : array) {
			System.out.println(fName);
		}
		
		String str = "0";
		
		// Splitting "0" on digits leaves only empty strings, which split drops, so the array is
		// empty and str stays "0".
		String[] strArr = str.split("[0-9]");
		str = (strArr.length == 0) ? str : strArr[0]; 

		System.out.println(str);
	}
}
