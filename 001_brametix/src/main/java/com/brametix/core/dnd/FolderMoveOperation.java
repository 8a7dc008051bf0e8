/*
 * Moves each dropped folder into the target folder with File.renameTo. A successful rename updates
 * the stored folder path and adds a new node for the folder under the target in the tree on the UI
 * thread. A failed rename or an I/O error shows a dialog and goes on to the next folder.
 */
package com.brametix.core.dnd;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.ui.AMDialog;
import com.brametix.ui.GUIHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TreeViewer;

public class FolderMoveOperation implements IRunnableWithProgress {

    TreeViewer viewer;
    MyFileFolder target;
    Collection<AMEntity> nodesToDrop;

    public FolderMoveOperation(TreeViewer viewer, MyFileFolder target, Collection<AMEntity> nodesToDrop) {
        this.viewer = viewer;
        this.target = target;
        this.nodesToDrop = nodesToDrop;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // Its canonical path gives each folder's destination as target plus folder name.
        File targetFolder = new File(target.getPath());
        for (AMEntity node : nodesToDrop) {
            // The cast relies on the drop adapter having refused any node that is not a folder.
            MyFileFolder dropEntity = (MyFileFolder) node;
            File dropFolder = new File(dropEntity.getPath());
            // Folders missing on disk are skipped without a message.
            if (dropFolder.exists()) {
                try {
                    monitor.beginTask("폴더 이동중..", 1);
                    String beforeFolderPath = dropFolder.getCanonicalPath();
                    String afterFolderPath = targetFolder.getCanonicalPath() + File.separator + dropEntity.getFolderName();
                    // Replacing the whole string with afterFolderPath leaves destFolderPath equal
                    // to afterFolderPath.
                    String destFolderPath = beforeFolderPath.replace(beforeFolderPath, afterFolderPath);

                    File srcDir = new File(beforeFolderPath);
                    File destDir = new File(destFolderPath);
                    monitor.worked(1);
                    // renameTo reports failure by returning false instead of throwing, for example
                    // when moving across file systems.
                    boolean rename = srcDir.renameTo(destDir);
                    if (rename == false) {
                        // A confirm dialog is used only to show the message, and its answer is
                        // ignored.
                        GUIHelper.syncExec(() -> AMDialog
                                .isConfirmed("폴더를 이동할수 없습니다.(폴더안의 파일이 사용중일 수 있습니다.)\n\n대상폴더 : " + srcDir));
                    } else {
                        MyFileFolder folder = new MyFileFolder();
                        // The stored path is keyed by the entity's own path, not the canonical
                        // one, and set to the new path.
                        folder.setPath(dropEntity.getPath());
                        folder.setNewPath(afterFolderPath);
                        AMDB.getFolderDB().updateMyFolderPath(folder);

                        // A new node is built for the viewer while the dragged node object itself
                        // is left as it was.
                        folder.setParent(target);
                        GUIHelper.syncExec(() -> {
                            viewer.add(target, folder);
                            viewer.reveal(folder);
                        });
                        monitor.done();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    GUIHelper.syncExec(() -> {
                        AMDialog.error("\"" + dropEntity.getPath() + "\"의 폴더 이동이 실패하였습니다.\n\n(파일이 사용 또는 이미 존재할 수 있습니다. 폴더의 파일 상태를 확인하세요.)");
                    });
                }
            }
        }
    }

}
