/*
 * Handles drops of dragged AMEntity nodes onto a tree of folders and favourite sites. The dragged
 * nodes are read from the AMEntityTransfer singleton, not from the drop data. The target's type
 * and the first node's type pick one of three moves. Folder and file moves run as forked,
 * cancelable operations under a progress dialog, and favourite sites are re-parented in the
 * database directly. validateDrop lets only MyFileFolder or FavSiteEntity targets carrying this
 * transfer type reach performDrop.
 */
package com.brametix.core.dnd;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.ui.AMDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

public class AMEntityDropAdapter extends ViewerDropAdapter {

	/**
	 * Eclipse context used to look up the event broker and to inject the file move operation.
	 */
	IEclipseContext context;

	public AMEntityDropAdapter(TreeViewer viewer, IEclipseContext context) {
		super(viewer);
		this.context = context;
	}

	@Override
	public boolean performDrop(Object data) {
		// The pre-modify event is sent synchronously before any check, so it goes out even when
		// the drop is then refused.
		IEventBroker eventBroker = (IEventBroker) context.get(IEventBroker.class.getName());
		if (eventBroker != null) {
			eventBroker.send("TOPIC_BRAMETIX/PRE_MODIFY_FILEITEM", "ForMove");
		}
		if (data == null) {
			return false;
		}

		// The drop payload is taken from the transfer singleton, so the data argument only serves
		// as a null check.
		Collection<AMEntity> nodesToDrop = AMEntityTransfer.getInstance().getObject();
		if (nodesToDrop.isEmpty()) {
			return false; // abort drop
		}

		Object targetObj = getCurrentTarget();
		if (targetObj instanceof MyFileFolder) {
			MyFileFolder folderTarget = (MyFileFolder) targetObj;
			// the type of the first dropped node decides the kind of move
			for (AMEntity node : nodesToDrop) {
				if (node instanceof MyFileFolder) {
					return moveMyFileFolderEntity(folderTarget, nodesToDrop);
				} else if (node instanceof MediaFileEntity) {
					return moveMediaFileEntity(folderTarget, nodesToDrop);
				}
				// Only the first node is looked at. The move method then handles the whole
				// collection, and its result is the drop's.
				break;
			}
		} else if (targetObj instanceof FavSiteEntity) {
			FavSiteEntity favTarget = (FavSiteEntity) targetObj;
			// Favourite sites may only be dropped onto a site group node.
			if (!favTarget.isSiteGroup()) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "사이트그룹 노드에만 드롭할 수 있습니다.");
				return false;
			}
			// The result of this move is ignored, so the drop reports true once the target is a
			// site group.
			moveFavSiteEntity(favTarget, nodesToDrop);
		} else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "해당 위치에는 드롭할 수 없습니다.");
			return false;
		}

		return true;
	}

	// 폴더간 이동
	private boolean moveMyFileFolderEntity(MyFileFolder target, Collection<AMEntity> nodesToDrop) {
		// Refuses the whole drop if any node is not a folder or is the target folder itself,
		// before asking for confirmation.
		TreeViewer viewer = (TreeViewer) this.getViewer();
		for (AMEntity node : nodesToDrop) {
			if (!(node instanceof MyFileFolder)) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "드롭할 수 없는 노드입니다.");
				return false;
			}
			MyFileFolder dropEntity = (MyFileFolder) node;
			if (dropEntity.getPath().equals(target.getPath())) {
				return false;
			}
		}
		boolean confirm = AMDialog.isConfirmed("\"" + target.getPath() + "\" 위치로 선택한 폴더를 이동시키시켔습니까?");
		if (confirm) {
			ProgressMonitorDialog lDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				// Runs forked and cancelable. A failure is shown and the drop is refused.
				lDialog.run(true, true, new FolderMoveOperation(viewer, target, nodesToDrop));
			} catch (InvocationTargetException | InterruptedException e) {
				e.printStackTrace();
				AMDialog.error("폴더 이동이 실패하였습니다.\n\n" + (e.getCause() != null ? e.getCause() : e));
				return false;
			}
		}
		// False when the user declined, true after the operation ran without throwing.
		return confirm;
	}

	// 파일간 이동
	private boolean moveMediaFileEntity(MyFileFolder target, Collection<AMEntity> nodesToDrop) {
		// Nodes are not checked here; FileMoveOperation stops on the first non-media node.
		boolean confirm = AMDialog.isConfirmed("\"" + target.getPath() + "\" 위치로 선택한 파일을 이동시키시켔습니까?");
		if (confirm) {
			ProgressMonitorDialog lDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				TreeViewer viewer = (TreeViewer) this.getViewer();
				FileMoveOperation fileOp = new FileMoveOperation(viewer, target, nodesToDrop);
				// Fills the operation's @Inject event broker; without this its run would fail at
				// the first event post.
				ContextInjectionFactory.inject(fileOp, context);
				lDialog.run(true, true, fileOp);
			} catch (InvocationTargetException | InterruptedException e) {
				e.printStackTrace();
				AMDialog.error("파일 이동이 실패하였습니다.\n\n" + (e.getCause() != null ? e.getCause() : e));
				return false;
			}
		}
		return confirm;
	}

	/**
	 * Refuses everything if any node is not a favourite site or is the target itself, then
	 * re-parents each node in the database.
	 */
	private boolean moveFavSiteEntity(FavSiteEntity target, Collection<AMEntity> nodesToDrop) {
		for (AMEntity node : nodesToDrop) {
			if (!(node instanceof FavSiteEntity)) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "드롭할 수 없는 노드입니다.");
				return false;
			}
			FavSiteEntity dropEntity = (FavSiteEntity) node;
			if (dropEntity.getFavSiteId() == target.getFavSiteId()) {
				return false;
			}
		}
		boolean confirm = AMDialog.isConfirmed("\"" + target.getFavName() + "\" 위치로 이동시키시켔습니까?");
		if (confirm) {
			// This is where some logic to persist the moves goes
			for (AMEntity node : nodesToDrop) {
				FavSiteEntity dropEntity = (FavSiteEntity) node;
				// Each node is reloaded by id, and nodes no longer in the database are skipped.
				FavSiteEntity moveEntity = AMDB.getFavSiteDB().getFavSite(dropEntity.getFavSiteId());
				if (moveEntity != null) {
					moveEntity.setParentFavSiteId(target.getFavSiteId());
					// The group name is copied from the target's name alongside the parent id.
					moveEntity.setFavGroup(target.getFavName());
					AMDB.getFavSiteDB().updateFavSite(moveEntity);
				}
			}
		}
		// True whether or not the user confirmed.
		return true;
	}

	@Override
	public boolean validateDrop(Object target, int op, TransferData type) {
		// return true to allow the drop
		if (target instanceof MyFileFolder || target instanceof FavSiteEntity) {
			// is it the right type of object?
			return (AMEntityTransfer.getInstance().isSupportedType(type));
		}
		// Any other target is printed and the drop is refused.
		System.out.println(target);
		return false;
	}
}
