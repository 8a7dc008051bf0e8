/*
 * Moves each dropped folder into the target folder with File.renameTo, then updates the stored
 * folder path and adds a new node under the target in the tree. It runs on a worker thread, so
 * dialogs and viewer calls go through GUIHelper.syncExec. A folder that fails is reported and
 * skipped, and the rest still move.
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
		File targetFolder = new File(target.getPath());

		for (AMEntity node : nodesToDrop) {
			// The cast relies on the drop adapter having checked that every node is a folder.
			MyFileFolder dropEntity = (MyFileFolder) node;
			File dropFolder = new File(dropEntity.getPath());
			if (!dropFolder.exists())
				continue;

			try {
				monitor.beginTask("폴더 이동중..", 1);

				String beforeFolderPath = dropFolder.getCanonicalPath();
				// The new path is the canonical target, a separator and the folder's own name.
				String afterFolderPath = targetFolder.getCanonicalPath() + File.separator + dropEntity.getFolderName();

				// The replace covers the whole of beforeFolderPath, so it always yields
				// afterFolderPath: the canonical target path plus the folder name.
				String destFolderPath = beforeFolderPath.replace(beforeFolderPath, afterFolderPath);

				File srcDir = new File(beforeFolderPath);
				File destDir = new File(destFolderPath);

				monitor.worked(1);

				// renameTo reports failure by returning false instead of throwing; the database
				// and tree then stay unchanged for this folder.
				boolean rename = srcDir.renameTo(destDir);
				if (!rename) {
					GUIHelper.syncExec(() -> {
						AMDialog.error(
								"폴더를 이동할수 없습니다.(폴더안의 파일이 사용중일 수 있습니다.)" + "\n\n" + "대상폴더 : " + srcDir);
					});
					continue;
				}

				// The path is set to the old value first because the database update finds the row
				// by it; only afterwards does the node take the new path for the tree.
				MyFileFolder folder = new MyFileFolder();
				folder.setPath(dropEntity.getPath());
				folder.setNewPath(afterFolderPath);
				AMDB.getFolderDB().updateMyFolderPath(folder);
				folder.setPath(afterFolderPath);
				folder.setDriveStatus(dropEntity.getDriveStatus());

				// Move entity in tree viewer
				folder.setParent(target);

				GUIHelper.syncExec(() -> {
					viewer.add(target, folder);
					viewer.reveal(folder);
				});

				monitor.done();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				GUIHelper.syncExec(() -> {
					AMDialog.error("\"" + dropEntity.getPath()
							+ "\"의 폴더 이동이 실패하였습니다.\n\n(파일이 사용 또는 이미 존재할 수 있습니다. 폴더의 파일 상태를 확인하세요.)");
				});
			}
		}
	};
}
