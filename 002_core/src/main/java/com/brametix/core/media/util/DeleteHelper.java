/*
 * Removes media from disk and from the application's records. deleteFile branches three ways: a
 * virtual movie file loses only its database record; a real movie file is found by scanning its
 * directory and trashed, then its record is removed, along with its timeline index when no other
 * record shares its UUID; any other file is trashed by path alone. deleteTimeline asks once for
 * confirmation, then drops the index entry of each selected timeline item and posts a deletion
 * event.
 */
package com.brametix.core.media.util;

import com.brametix.dbs.AMDB;
import com.brametix.entity.FileTypeEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.indexer.service.TimelineIndexer;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.ui.AMDialog;
import com.brametix.ui.GUIHelper;
import com.brametix.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.nebula.widgets.gallery.GalleryItem;

public class DeleteHelper {
	public static boolean deleteFile(FileTypeEntity entity) {
		File dir = new File(entity.getDirPath());
		boolean isDelete = false;
		
		if (entity instanceof MovieFileEntity) {
			MovieFileEntity movieFe = (MovieFileEntity)entity;

			if (movieFe.isVirtual()) {
				AMDB.getMovieFileDB().deleteMovieFile(entity.getFilePath());
				isDelete = true;
			} else {
				File[] files = dir.listFiles();
				// listFiles returns null when the directory was moved or deleted outside the
				// application; then only the stale record is removed.
				if (files == null) {
					AMDB.getMovieFileDB().deleteMovieFile(entity.getFilePath());
					return true;
				}
				for (File fFile: files) {
					try {
						boolean isMovieFile = FileUtil.isMovieFile(fFile.getName());

						// Movie files must also match the entity's extension, compared
						// case-insensitively; files that are not movie files skip this test and
						// are trashed whenever their name matches.
						if (isMovieFile) {
							String orgExt = entity.getFileExt();
							String currentFileExt = FileUtil.getFileExt(fFile);

							if (!orgExt.toLowerCase().equals(currentFileExt.toLowerCase()))
								continue;
						}

						String fFileName = FileUtil.getFileName(fFile.getCanonicalPath());

						if (fFileName.equals(entity.getFileName())) {
							isDelete = FileUtil.trash(fFile);

							if (isDelete && isMovieFile) {
								// The lookup runs before the record is deleted, so the count still
								// includes this entity; a size of one means no other copy remains.
								List<MovieFileEntity> list = AMDB.getMovieFileDB().getMovieFileFromUUID(entity.getFileUUID());

								AMDB.getMovieFileDB().deleteMovieFile(entity.getFilePath());

								// keep the timeline index while other files still share the same UUID
								if (list.size() <= 1) {
									TimelineIndexer.getInstance().deleteMediaTimeline(entity.getDocId());
								} else {
									System.out.println("인텍스 삭제 스킵: 중복 파일이 존재함");
								}
							}

							// A failed trash shows the error on the UI thread and stops the scan
							// at once.
							if (!isDelete) {
								GUIHelper.syncExec(() -> AMDialog.error("삭제가 실패하였습니다.(파일이 사용중일 수 있습니다.)"));
								return isDelete;
							}
						}
					} catch(Exception e) {
						// A failure is reported and stops the scan, as a failed trash does.
						e.printStackTrace();
						GUIHelper.syncExec(() -> AMDialog.error("삭제가 실패하였습니다.(파일이 사용중일 수 있습니다.)"));
						return false;
					}
				}
			}
		} else {
			if (entity instanceof FileTypeEntity) {
				File fFile = new File(entity.getFilePath());
				
				// A missing file or an IOException leaves the result false.
				if (fFile.exists()) {
					try {
						isDelete = FileUtil.trash(fFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}

		
		// For a real movie file this is the result of the last trash call on a match, or false
		// when no name matched.
		return isDelete;
	}
	

	public static void deleteTimeline(GalleryItem[] items, IEventBroker eventBroker) {
		if (items == null) return;
		
		boolean isDelete = AMDialog.isConfirmed("확인", "선택된 타임라인을 삭제하시겠습니까?");
		
		if (!isDelete) return;
		
		for (GalleryItem item: items) {
			if (item.getData() instanceof TimelineEntity) {
				TimelineEntity entity = (TimelineEntity)item.getData();
				
				try {
					// The event is posted only when the index entry was deleted.
					TimelineIndexer.getInstance().deleteIndex(entity.getDocId());
				} catch (IOException e) {
					e.printStackTrace();
					AMDialog.error("타임라인 삭제가 실패하였습니다.");
					continue;
				}
				
				eventBroker.post("TOPIC_BRAMETIX/DELETED_ENTITYITEM", entity);
			}
		}
	}
}
