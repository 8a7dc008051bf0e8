/*
 * Rechecks the state of each movie file while it loads: its subtitle status and its video
 * metadata. Both methods change the entity they are given and mark it updatable when something
 * changed; neither writes to the DB itself.
 */
package com.brametix.core.movie.helper;

import com.brametix.core.movie.service.MovieDBService;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.javacv.ffmpeg.operator.VideoInfoManager;
import com.brametix.logger.Log;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.SubTitleType;
import com.brametix.util.Utils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieFileLoadRuler {

	private static final Logger logger = LoggerFactory.getLogger(MovieFileLoadRuler.class);

	/**
	 * 내장/해당없음이 아닌 파일의 자막 상태를 다시 확인하고, 바뀌었으면 업데이트 대상으로 표시한다.
	 * */
	public static void verifySubTitle(MediaType mediaType, List<String> fileSubtitleList, MovieFileEntity myFile) {
	
		String beforeSubTitle = myFile.getSubTitle();
		// Files marked Embed or NA are never rechecked; any other value, null included, is
		// recomputed. Example: a file whose name is in fileSubtitleList becomes External, while an
		// Adult file without one becomes CanSync if its part number has a subtitle file and None
		// otherwise.
		if(SubTitleType.Embed.name().equals(beforeSubTitle) == false && SubTitleType.NA.name().equals(beforeSubTitle) == false) {
			if(fileSubtitleList.contains(myFile.getFileName())) {
				myFile.setSubTitle(SubTitleType.External.name());
			}
			else if(mediaType == MediaType.Adult) {
				if(MovieDBService.getInstance().hasSubFile(myFile.getPartNo())) {
					myFile.setSubTitle(SubTitleType.CanSync.name());
				}
				else {
					myFile.setSubTitle(SubTitleType.None.name());
				}
			}
			else {
				myFile.setSubTitle(SubTitleType.None.name());
			}
			
			// Because the new status is compared with the old one, an unchanged status does not
			// mark the file for update.
			if(myFile.getSubTitle().equals(beforeSubTitle) == false) {
				myFile.setUpdatable(true); //업데이트 대상 파일
			}
		}
	}
	
	/**
	 * metaComment : 8.0.5
	 * */
	public static void updateVideoMetaInfo(MovieFileEntity entity) {
		// An entity whose meta comment is 8.0.5 counts as up to date and is never probed again.
		if("8.0.5".equals(entity.getMetaComment())) {
			return;
		}
		
		try {
			if (Utils.isEmpty(entity.getMetaScreenSize()) || entity.getVideoLengthFile().intValue() == 0 || !"8.0.5".equals(entity.getMetaComment())) {
				VideoInfoEntity infoEntity = VideoInfoManager.getVideoInfo(entity.getFilePath());
				if (infoEntity != null) {
					// The entity is marked updatable only when settingVideoInfo reports success.
					// Null info or a failed update is only logged, and an exception is logged with
					// the path and not rethrown.
					boolean success = VideoInfoManager.settingVideoInfo(entity, infoEntity);
					if (success)
						entity.setUpdatable(true);
					else
						Log.sendError("Metadata 추출 실패 - 파일 상태 확인 필요 : " + entity.getFilePath());
				} else {
					Log.sendError("Metadata 추출 실패 - 파일 상태 확인 필요 : " + entity.getFilePath());
				}
			}
		} catch (Exception e) {
			logger.error("(동영상 파일 상태 확인 필요) 파일의 Metadata 분석 오류 : " + entity.getFilePath(), e);
		}
			
		
	}
}
