/*
 * Filters a movie list against the file system. Only when freezing mode is off and the loaded
 * entity is a MyGroupEntity, each entry whose path no longer exists is deleted from the movie file
 * DB, logged and taken out of the list. The list passed in is changed in place and then returned.
 */
package com.brametix.core.movie.helper;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.logger.Log;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public  class MovieFileHelper {

	/**
	 * 파일이 있는지 체크하는 규칙
	 * 동기화 모드에서 파일이 없어졌을경우 DB에서도 삭제한다.
	 * */
	public static List<MovieFileEntity> fileExistFilter(boolean isFreezingMode, AMEntity loadEntity, List<MovieFileEntity> list) {
		
		boolean existCheck = false;
		if(loadEntity instanceof MyGroupEntity) {
			existCheck = true;
		}
		if(!isFreezingMode && existCheck) {
			List<MovieFileEntity> delList =new ArrayList<MovieFileEntity>();
			for(MovieFileEntity movie : list) {
				if(!isFreezingMode && existCheck) {
					String filePath  = movie.getFilePath();
					if(Files.exists(Paths.get(filePath)) == false) {
						AMDB.getMovieFileDB().deleteMovieFile(filePath);
						Log.sendInfo("동기화 모드 : 존재하지 않는 파일의 DB정보 삭제 ->" + filePath);
						delList.add(movie);
					}
				}
			}
				
			// Removal waits until the scan ends, because removing inside the for-each could throw
			// ConcurrentModificationException.
			for(MovieFileEntity delItem : delList) {
				list.remove(delItem);
			}
			return list;
		}
		else {
			return list;
		}
	}

}
