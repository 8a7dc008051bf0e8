/*
 * Moves dropped media files into a target folder, together with every other file in the same
 * source folder that has the same FileUtil.getFileName key. The first 20 of 100 progress ticks
 * cover gathering the source folders and keys and then scanning those folders for matching files.
 * The other 80 cover moving each match, renaming its database path and posting a delete event. The
 * eventBroker field must be injected before run, and because run executes on a worker thread,
 * dialogs go through GUIHelper.syncExec.
 */
package com.brametix.core.dnd;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.sort.FileNameSorter;
import com.brametix.model.type.MediaType;
import com.brametix.ui.AMDialog;
import com.brametix.ui.GUIHelper;
import com.brametix.util.file.FileUtil;

import jakarta.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreeViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileMoveOperation implements IRunnableWithProgress {
	private static final Logger logger = LoggerFactory.getLogger(FileMoveOperation.class);

	@Inject
	private IEventBroker eventBroker;

	TreeViewer viewer;
	MyFileFolder target;
	Collection<AMEntity> nodesToDrop;
	MediaType mediaType;

	public FileMoveOperation(TreeViewer viewer, MyFileFolder target, Collection<AMEntity> nodesToDrop) {
		this.viewer = viewer;
		this.target = target;
		this.nodesToDrop = nodesToDrop;		
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Read once per run; it decides which database lookup is made and which entity kind is
		// posted as deleted.
		mediaType = ConfigManager.instance().getMediaType();
		
        this.eventBroker.post("TOPIC_BRAMETIX/PRE_MODIFY_FILEITEM", target);
        
        SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
        subMonitor.setTaskName("파일 이동중..");

        // 100 ticks in total: 20 for gathering, 80 for moving.
        SubMonitor child1 = subMonitor.split(20);
        SubMonitor child2 = subMonitor.split(80);

		List<String> folderList = new ArrayList<String>();
		List<String> moveFileNameList = new ArrayList<String>();
		List<File> moveFileList = new ArrayList<File>();

		for (AMEntity node : nodesToDrop) {
			// A non-media node ends the run before anything moves, and the run still returns
			// normally.
			if(!(node instanceof MediaFileEntity) ) {
				return;
			}
			MediaFileEntity dropEntity = (MediaFileEntity) node;
			File dropFile = new File(dropEntity.getFilePath());
			if (!dropFile.exists())
				continue;

			String fileFolderPath;
			try {
				// The canonical path makes a folder reached through different paths count once and
				// makes its keys compare equal.
				fileFolderPath = dropFile.getParentFile().getCanonicalPath();

				// The key is the canonical folder joined with FileUtil.getFileName of the name.
				// The contains checks keep both lists free of duplicates.
				String fileName = new File(fileFolderPath, FileUtil.getFileName(dropFile.getName())).getPath();

				if (!folderList.contains(fileFolderPath)) {
					folderList.add(fileFolderPath);
				}
				if (!moveFileNameList.contains(fileName)) {
					moveFileNameList.add(fileName);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			child1.worked(1);
		}

		// collect every file in the source folders sharing a name with a file dropped from its folder
		child1.setWorkRemaining(folderList.size());
		for (String folderPath : folderList) {
			File dir = new File(folderPath);
			if (!dir.isDirectory())
				continue;

			File[] filesList = dir.listFiles();
			// Matches are collected, and later moved, in FileNameSorter order.
			FileNameSorter.sort(filesList);

            for (File file : filesList) {
	            try {
	            	String fileName = new File(folderPath, FileUtil.getFileName(file.getName())).getPath();
					if (moveFileNameList.contains(fileName)) {
						logger.debug("이동 대상 파일 : " + file.getAbsolutePath());
						moveFileList.add(file);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}
            child1.done();
		}

		// One tick per file to move.
		child2.setWorkRemaining(moveFileList.size());
		for (File oldFile : moveFileList) {
			// The destination keeps the file's full name, extension included.
			String newFilePath = target.getPath() + File.separator + oldFile.getName();
			File newFile = new File(newFilePath);

			child2.subTask(oldFile.getName());

			// An existing destination is never overwritten (unless it is the file itself, which is
			// skipped below). The user gets an error and the next file follows.
			if (!newFile.exists() || FilenameUtils.equals(oldFile.getPath(), newFilePath)) {
				try {
					String oldFilePath = oldFile.getCanonicalPath();
					// Canonical comparison catches a file that is already in the target under
					// another path spelling; it is skipped with no database change.
					boolean equalFile = FilenameUtils.equals(oldFilePath, newFilePath);
	            	if (equalFile) {
	            		continue;
	            	}
					
					logger.debug("move : " + oldFilePath + "->" + newFilePath);
					FileUtils.moveFile(oldFile, newFile);

					// Only movie, image and zip files have stored rows; other matching files move
					// on disk only.
					if( FileUtil.isMovieFile(oldFile.getName())
							|| FileUtil.isImageFile(oldFile.getName())
							|| FileUtil.isZipFile(oldFile.getName()) ) {
						// Looked up by the old canonical path, which still matches the stored row
						// after the move on disk.
						MediaFileEntity entity = AMDB.getMediaFileDB().getFileEntity(mediaType, oldFilePath);
						if( entity == null ) continue;
												
						MediaFileEntity removeItem = null;
						// Any other media type leaves the row unchanged, though the file has
						// already moved.
						if( mediaType == MediaType.Adult 
								|| mediaType == MediaType.Movie
								|| mediaType == MediaType.TV ) {
							removeItem = new MovieFileEntity();
						}
						else if( mediaType == MediaType.AdultImage 
								|| mediaType == MediaType.Image ) {
							removeItem = new ImageFileEntity();
						}
						else {
							continue;
						}
							
						entity.setFilePath(oldFilePath);
						entity.setNewFilePath(newFilePath);
						AMDB.getMediaFileDB().renameFilePath(entity);
						
						removeItem.setFilePath(oldFilePath);											
						// The posted entity carries only the old path, which is enough for
						// listeners to drop the old item.
						this.eventBroker.post("TOPIC_BRAMETIX/DELETED_ENTITYITEM", removeItem);//DB변경이벤트 전달
					}
					
				}
				catch (IOException e) {
					// A failed move, for example of a file in use, is reported and the loop goes
					// on with the next file.
					GUIHelper.syncExec(() -> {
						AMDialog.error("\"" + oldFile.getPath() + "\"의 파일 이동이 실패하였습니다.\n\n(파일이 사용중일 수 있습니다. 파일 상태를 확인하세요.)");
					});
					e.printStackTrace();
				}
			}
			else {
				// 대상 폴더에 같은 이름의 파일이 이미 존재함.
				GUIHelper.syncExec(() -> {
					AMDialog.error("\"" + oldFile.getPath() + "\"의 파일 이동이 실패하였습니다.\n\n(이동하려는 폴더에 동일 파일이 존재합니다.)");
				});
			}

            child2.worked(1);

            // Checked after each file; files already moved stay moved, and the exception reaches
            // the dialog's caller, which reports it.
            if (monitor.isCanceled())
                throw new InterruptedException("Operation cancled");
		}
		
		child2.done();
	}

}
