/*
 * Sorts a list of media file entities in place by one chosen key, and carries a console test
 * harness. Each sort type maps to a comparator on one entity getter, with file name as the
 * tie-breaker in most branches. Ratings, sizes, dates, lengths and counts sort descending, while
 * part number, actor, maker, title, file name and cover size sort ascending. Any exception thrown
 * from the comparators is printed and swallowed, so callers get no signal that a sort failed.
 */
package com.brametix.core.media.util;

import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.sort.FileNameSorter;
import com.brametix.model.sort.type.SortType;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class AMSortUtils {
	
	/**
	 * Sorts the caller's list itself and returns nothing; an empty list or a sort type with no
	 * branch leaves it untouched. Natural-order comparators throw on a null key, and that
	 * exception lands in the catch below.
	 */
	public static void mediaFileSort(SortType sortType, List<? extends MediaFileEntity> list) {
		if (list.isEmpty()) return;
		
		try {
			if (sortType == SortType.Rate) {
				list.sort(Comparator.comparing(MediaFileEntity::getMyRate).reversed()
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.NetRate) {
				list.sort(Comparator.comparing(MediaFileEntity::getNetRate).reversed()
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.PartNo) {
				list.sort(Comparator.comparing(MediaFileEntity::getPartNo)
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.Screen) {
				// Only the first element's type is tested; when it is not a movie file the screen
				// sort is skipped entirely.
				if (list.get(0) instanceof MovieFileEntity) {
					List<MovieFileEntity> movieList = (List<MovieFileEntity>) list;
					
					movieList.sort(Comparator.comparing(MovieFileEntity::getXScreen).reversed()
							.thenComparing((Function<MovieFileEntity, String>) FileTypeEntity::getFileName));
					list = movieList;
				}
			} else if (sortType == SortType.FileSize) {
				list.sort(Comparator.comparing(FileTypeEntity::getFileSize).reversed()
						.thenComparing((Function<FileTypeEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.FileDate) {
				list.sort(Comparator.comparing(FileTypeEntity::getFileDate).reversed()
						.thenComparing((Function<FileTypeEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.Actor) {
				list.sort(Comparator.comparing(MediaFileEntity::getEntName)
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.ReleasedDate) {
				list.sort(Comparator.comparing(MediaFileEntity::getReleasedDate).reversed()
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.Maker) {
				list.sort(Comparator.comparing(MediaFileEntity::getMaker)
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.VideoLength) {
				list.sort(Comparator.comparing(FileTypeEntity::getVideoLengthFile).reversed()
						.thenComparing((Function<FileTypeEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.ViewCnt) {
				list.sort(Comparator.comparing(MediaFileEntity::getViewCnt).reversed()
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.Title) {
				// Equal titles keep their existing relative order, since List.sort is stable.
				list.sort(Comparator.comparing(MediaFileEntity::getTitle)
						.thenComparing((Function<MediaFileEntity, String>) MediaFileEntity::getTitle));
			} else if (sortType == SortType.FileName) {
				// Here the roles flip: name is the primary key and the file date only separates
				// equal names.
				list.sort(Comparator.comparing(FileTypeEntity::getFileName)
						.thenComparing((Function<FileTypeEntity, String>) FileTypeEntity::getFileDate));
			} else if (sortType == SortType.RegDate) {
				list.sort(Comparator.comparing(FileTypeEntity::getRegDate).reversed()
						.thenComparing((Function<FileTypeEntity, String>) FileTypeEntity::getFileName));
			} else if (sortType == SortType.Cover) {
				list.sort(Comparator.comparing(MediaFileEntity::getCoverSize)
						.thenComparing((Function<MediaFileEntity, String>) FileTypeEntity::getFileName));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Manual check that prints the names in one folder after FileNameSorter orders them, then
     * tries the head-of-name split.
     */
    public static void main(String[] args) {
        String folder = "E:\\[ADU_Jap_Cen2]\\Test";

        File dir = new File(folder);

        List<String> list = new ArrayList<>();

        for (File file : dir.listFiles()) {
            list.add(file.getName());
        }

        String[] array = list.toArray(new String[list.size()]);

        FileNameSorter.sort(array);

        list.sort(Comparator.comparing(String::new));

        for (String name : array) {
            System.out.println(name);
        }

        String fileName = "0";
        // Worked case: "0".split("[0-9]") yields an empty array because trailing empty strings are
        // dropped, so head falls back to the whole name "0"; for "abc12" the result is ["abc"] and
        // head is "abc".
        String[] headArr = fileName.split("[0-9]");
        String head = headArr.length == 0 ? fileName : headArr[0];

        System.out.println(head);
    }
}
