package com.brametix.example;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.brametix.conf.ConfigManager;
import com.brametix.core.file.FileGathering;
import com.brametix.core.movie.helper.MovieUtil;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.type.MediaType;

/** The media files of a folder, of the current media type, as the example's parts list them. */
public class MediaFiles {

	public static List<MediaFileEntity> list(MyFileFolder folder) {
		MediaType mediaType = ConfigManager.instance().getMediaType();
		return new FileGathering(mediaType).gathering(folder.getPath(), false).stream()
				.sorted().map(file -> toEntity(file, mediaType)).toList();
	}

	private static MediaFileEntity toEntity(File file, MediaType mediaType) {
		MediaFileEntity entity = MovieUtil.isVideoType(mediaType) ? new MovieFileEntity() : new ImageFileEntity();
		entity.setFilePath(file.getPath());
		entity.setFileSize(file.length());
		entity.setFileDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
		return entity;
	}

	/** The name the example shows for an entity. */
	public static String nameOf(Object entity) {
		if (entity instanceof MyFileFolder folder) {
			return folder.getFolderName();
		}
		if (entity instanceof FileTypeEntity file) {
			return new File(file.getFilePath()).getName();
		}
		return entity instanceof AMEntity ? entity.getClass().getSimpleName().replace("Entity", "") : String.valueOf(entity);
	}
}
