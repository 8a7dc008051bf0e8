/*
 * Moves dropped media files into a target folder and keeps the media database in step. First it
 * collects the canonical source folders of the dropped files, together with the keys
 * FileUtil.getFileName gives for their names. Then it lists those folders and gathers every file
 * whose key matches, so files sharing a key move with the dropped one. Each gathered file is moved
 * without overwriting, and moved media files get their stored path renamed and a deleted event
 * posted. Progress is split 20/80 between gathering and moving, and a cancel is checked after each
 * file.
 */
package com.brametix.core.dnd;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.model.preferences.AMPropService;
import com.brametix.model.sort.FileNameSorter;
import com.brametix.model.type.MediaType;
import com.brametix.ui.AMDialog;
import com.brametix.ui.GUIHelper;
import com.brametix.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreeViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Move Operation
 *
 */
public class FileMoveOperation implements IRunnableWithProgress {

    private static final Logger logger = LoggerFactory.getLogger(FileMoveOperation.class);

    /**
     * Must be injected through ContextInjectionFactory before run is called.
     */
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
        // The current media type picks which database records are looked up and which entity kind
        // the deleted event carries.
        mediaType = AMPropService.getInstance().getMediaType();

        // Posted asynchronously, unlike the synchronous send in the drop adapter.
        eventBroker.post("TOPIC_BRAMETIX/PRE_MODIFY_FILEITEM", target);

        SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
        subMonitor.setTaskName("파일 이동중..");
        SubMonitor subRead = subMonitor.split(20);
        SubMonitor subSync = subMonitor.split(80);

        List<String> folderList = new ArrayList<String>();
        List<String> moveFileNameList = new ArrayList<String>();
        List<File> moveFileList = new ArrayList<File>();
        // A node that is not a MediaFileEntity ends the run before anything is moved, even if
        // earlier nodes were collected.
        for (AMEntity node : nodesToDrop) {
            if (node instanceof MediaFileEntity) {
                MediaFileEntity dropEntity = (MediaFileEntity) node;
                File dropFile = new File(dropEntity.getFilePath());
                // Files missing on disk are skipped without counting progress.
                if (dropFile.exists()) {
                    try {
                        // Canonical paths make one folder reached by different paths count once.
                        String fileFolderPath = dropFile.getParentFile().getCanonicalPath();
                        // Keys keep their folder, so equal keys from different folders stay
                        // distinct.
                        String fileName = new File(fileFolderPath, FileUtil.getFileName(dropFile.getName())).getPath();

                        if (folderList.contains(fileFolderPath) == false) {
                            folderList.add(fileFolderPath);
                        }
                        if (moveFileNameList.contains(fileName) == false) {
                            moveFileNameList.add(fileName);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    subRead.worked(1);
                }
            } else {
                return;
            }
        }

        // collect every file in the source folders sharing a name with a dropped file
        subRead.setWorkRemaining(folderList.size());
        for (String folderPath : folderList) {
            File dir = new File(folderPath);
            if (dir.isDirectory() == false) {
                continue;
            }
            File[] filesList = dir.listFiles();
            // Files are moved in FileNameSorter order.
            FileNameSorter.sort(filesList);
            for (File file : filesList) {
                try {
                    // Names are kept with their folder, so only names dropped from this folder match.
                    String fileName = new File(folderPath, FileUtil.getFileName(file.getName())).getPath();
                    if (moveFileNameList.contains(fileName)) {
                        logger.debug("이동 대상 파일 : " + file.getAbsolutePath());
                        moveFileList.add(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            subRead.done();
        }

        subSync.setWorkRemaining(moveFileList.size());

        for (File oldFile : moveFileList) {
            // The destination keeps the file's own name. An existing file there is not
            // overwritten, and an error is shown instead, unless it is the file itself.
            String newFilePath = target.getPath() + File.separator + oldFile.getName();
            File newFile = new File(newFilePath);
            subSync.subTask((oldFile.getName()));

            // Goes ahead if nothing is at the destination, or if the destination string equals the
            // source path.
            if (newFile.exists() == false || FilenameUtils.equals(oldFile.getPath(), newFilePath)) {
                try {
                    String oldFilePath = oldFile.getCanonicalPath();

                    // A file already in the target, judged by its canonical path, is skipped;
                    // continue also skips the progress tick and cancel check below.
                    boolean equalFile = FilenameUtils.equals(oldFilePath, newFilePath);
                    if (equalFile == true) {
                        continue;
                    }
                    logger.debug("move : " + oldFilePath + "->" + newFilePath);
                    // Commons IO moveFile throws instead of overwriting, and that throw is handled
                    // below as a failed move.
                    FileUtils.moveFile(oldFile, newFile);
                    // Only movie, image or zip file names get database updates and events.
                    if (FileUtil.isMovieFile(oldFile.getName()) || FileUtil.isImageFile(oldFile.getName())
                            || FileUtil.isZipFile(oldFile.getName())) {
                        // The record is looked up by the old canonical path within the current
                        // media type; files without one are left unrecorded.
                        MediaFileEntity entity = AMDB.getMediaFileDB().getFileEntity(mediaType, oldFilePath);
                        if (entity == null) {
                            continue;
                        }
                        MediaFileEntity removeItem = null;
                        // Adult, Movie and TV give a movie entity, AdultImage and Image give an
                        // image entity; any other type skips the database rename as well.
                        if (mediaType == MediaType.Adult || mediaType == MediaType.Movie || mediaType == MediaType.TV) {
                            removeItem = new MovieFileEntity();
                        } else if (mediaType == MediaType.AdultImage || mediaType == MediaType.Image) {
                            removeItem = new ImageFileEntity();
                        } else {
                            continue;
                        }
                        entity.setFilePath(oldFilePath);
                        entity.setNewFilePath(newFilePath);
                        // The record goes from its old path to the new path, both set on the
                        // entity just above.
                        AMDB.getMediaFileDB().renameFilePath(entity);
                        removeItem.setFilePath(oldFilePath);
                        // The event carries a new entity whose only field set is the old path.
                        eventBroker.post("TOPIC_BRAMETIX/DELETED_ENTITYITEM", removeItem);
                    }
                } catch (IOException e) {
                    // run is forked off the UI thread, so dialogs go through syncExec and block
                    // until closed.
                    GUIHelper.syncExec(() -> {
                        AMDialog.error("\"" + oldFile.getPath() + "\"의 파일 이동이 실패하였습니다.\n\n(파일이 사용중일 수 있습니다. 파일 상태를 확인하세요.)");
                    });
                    e.printStackTrace();
                }
            } else {
                GUIHelper.syncExec(() -> AMDialog.error("\"" + oldFile.getPath() + "\"의 파일 이동이 실패하였습니다.\n\n(이동하려는 폴더에 동일 파일이 존재합니다.)"));
            }
            subSync.worked(1);
            if (monitor.isCanceled()) {
                // The drop adapter catches this and shows it as a failed move; files already moved
                // stay moved.
                throw new InterruptedException("Operation cancled");
            }
        }
        subSync.done();
    }
}
