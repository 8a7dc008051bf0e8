package com.brametix.example;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.brametix.conf.ConfigManager;
import com.brametix.core.file.FileGathering;
import com.brametix.core.movie.helper.MovieUtil;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;

/** The media files of a folder, of the current media type, as the example's parts list them. */
public class MediaFiles {

	/**
	 * Also registers the folder and its files in the database if they are not there yet (what the
	 * library sync does in the full program), so moves have rows to update. The entities are read
	 * from the database, with size and date from the disk.
	 */
	public static List<MediaFileEntity> list(MyFileFolder folder) {
		MediaType mediaType = ConfigManager.instance().getMediaType();
		AMDB.getFolderDB().insertMyFolder(folder);
		// File compares by path, so the files come in path order.
		return new FileGathering(mediaType).gathering(folder.getPath(), false).stream()
				.sorted().map(file -> toEntity(file, mediaType)).toList();
	}

	private static MediaFileEntity toEntity(File file, MediaType mediaType) {
		// Video media types get a MovieFileEntity; every other type gets an ImageFileEntity.
		MediaFileEntity entity = MovieUtil.isVideoType(mediaType) ? new MovieFileEntity() : new ImageFileEntity();
		entity.setFilePath(file.getPath());
		try {
			AMDB.getMediaFileDB().insertFileEntity(mediaType, entity);
			// Read back from the database, so the returned entity carries the stored fields; the
			// one passed to insert is dropped.
			entity = AMDB.getMediaFileDB().getFileEntity(mediaType, file.getPath());
		} catch (IOException e) {
			// Wrapped so that it can be thrown from inside the stream's map in list.
			throw new UncheckedIOException(e);
		}
		// Size and date are set from the disk on each listing, on the returned entity only. The
		// date is in local time, to the minute.
		entity.setFileSize(file.length());
		entity.setFileDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
		return entity;
	}

	/** The name the example shows for an entity. */
	public static String nameOf(Object entity) {
		if (entity instanceof MyFileFolder folder) {
			return folder.getFolderName();
		}
		if (entity instanceof FavSiteEntity site) {
			return site.getFavName();
		}
		if (entity instanceof MyGroupEntity group) {
			return group.getGroupName();
		}
		if (entity instanceof FileTypeEntity file) {
			return new File(file.getFilePath()).getName();
		}
		// Any other entity shows its class name without "Entity", e.g. ActorEntity gives "Actor".
		// Non-entities show String.valueOf, so null gives "null".
		return entity instanceof AMEntity ? entity.getClass().getSimpleName().replace("Entity", "") : String.valueOf(entity);
	}
}
