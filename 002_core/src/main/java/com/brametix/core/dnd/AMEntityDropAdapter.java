/*
 * Handles drops of app entities onto tree nodes. validateDrop accepts only folder, favourite-site
 * or group targets with a supported transfer type. performDrop reads the dragged entities from the
 * AMEntityTransfer singleton and picks a move by the target's type and, for folders, by the first
 * node's type. Folder and file moves run in a cancelable progress dialog on a worker thread, while
 * favourite-site and group changes go to the database directly on the UI thread. Each move asks
 * the user to confirm first, and its boolean result becomes performDrop's return value.
 */
package com.brametix.core.dnd;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.FavSiteEntity;
import com.brametix.entity.MediaFileEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.entity.MyGroupEntity;
import com.brametix.ui.AMDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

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
	 * Used to look up the event broker in performDrop and to inject fields into FileMoveOperation.
	 * The eventBroker field is used only by moveEntity.
	 */
	IEclipseContext context;
	IEventBroker eventBroker;

	public AMEntityDropAdapter(TreeViewer viewer, IEclipseContext context, IEventBroker eventBroker) {
		super(viewer);
		this.context = context;
		this.eventBroker = eventBroker;
	}

	@Override
	public boolean performDrop(Object data) {
        // The broker looked up from the context is used here, not the field. It is sent
        // synchronously and before any check, so listeners get it even for drops that are later
        // rejected.
        IEventBroker eventBroker = (IEventBroker) context.get(IEventBroker.class.getName()); 
        if( eventBroker != null ) {
        	eventBroker.send("TOPIC_BRAMETIX/PRE_MODIFY_FILEITEM", "ForMove");
        }

		if (data == null) {
			return false;
		}
		
		// The entities come from the transfer singleton; the data argument only has to be
		// non-null.
		Collection<AMEntity> nodesToDrop = AMEntityTransfer.getInstance().getObject();

		if (nodesToDrop.isEmpty()) {
			return false;
		}
		
		Object targetObj = this.getCurrentTarget();
		if (targetObj instanceof MyFileFolder) {
			MyFileFolder folderTarget = (MyFileFolder)targetObj;
			// only the first dropped node decides the kind of move
			for(AMEntity node: nodesToDrop) {
				if( node instanceof MyFileFolder ) {
					return moveMyFileFolderEntity(folderTarget, nodesToDrop);
				}
				else if(node instanceof MediaFileEntity) {
					return moveMediaFileEntity (folderTarget, nodesToDrop);
				}
				// The break stops after the first node. If that node is neither a folder nor a
				// media file, nothing moves.
				break;
			}
		}
		else if (targetObj instanceof FavSiteEntity ) {
			FavSiteEntity  favTarget = (FavSiteEntity)targetObj;
			// Only site-group nodes can hold other sites; a plain site target shows a warning and
			// rejects the drop.
			if( !favTarget.isSiteGroup() ) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "사이트그룹 노드에만 드롭할 수 있습니다.");
				return false;
			}			
			return moveFavSiteEntity(favTarget, nodesToDrop);
		}
		else if (targetObj instanceof MyGroupEntity ) {
			MyGroupEntity target = (MyGroupEntity)targetObj;
			return moveEntity(target, nodesToDrop);
		}
		else {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "해당 위치에는 드롭할 수 없습니다.");
			return false;
		}		
		
		// Only a folder target whose first node is neither a folder nor a media file gets here.
		return false;
	}
	
	/**
	 * Every node must be a folder and none may have the target's path; a single violation rejects
	 * the whole drop before the user is asked. For example, dropping a folder onto itself returns
	 * false with no message.
	 */
	private boolean moveMyFileFolderEntity(final MyFileFolder target, Collection<AMEntity> nodesToDrop) {
		TreeViewer viewer = (TreeViewer)this.getViewer();
		for(AMEntity node: nodesToDrop) {			
			if(!(node instanceof MyFileFolder) ) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "드롭할 수 없는 노드입니다.");
				return false;
			}
			
			MyFileFolder dropEntity = (MyFileFolder) node;
			if (dropEntity.getPath().equals(target.getPath()))
				return false;			
		}
				
		boolean confirm = AMDialog.isConfirmed("\"" + target.getPath() + "\" 위치로 선택한 폴더를 이동시키시켔습니까?");
		if( confirm ) {
			final ProgressMonitorDialog lDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				// fork=true runs the operation off the UI thread, so it must use
				// GUIHelper.syncExec for dialogs and viewer calls.
				lDialog.run(true, true, new FolderMoveOperation(viewer, target, nodesToDrop));
			} catch (InvocationTargetException | InterruptedException e) {
				e.printStackTrace();
				// InvocationTargetException wraps whatever the operation threw, so its cause is
				// shown when present.
				AMDialog.error("폴더 이동이 실패하였습니다.\n\n" + (e.getCause() != null ? e.getCause() : e));
			}
		}
		
        // Done when the user confirmed and some folder left its old place.
        return confirm && nodesToDrop.stream().anyMatch(node -> !new File(((MyFileFolder) node).getPath()).exists());
	}
	
	/**
	 * Node types are not checked here; FileMoveOperation itself returns early at the first
	 * non-media node.
	 */
	private boolean moveMediaFileEntity(final MyFileFolder target, Collection<AMEntity> nodesToDrop) {		
		boolean confirm = AMDialog.isConfirmed("\"" + target.getPath() + "\" 위치로 선택한 파일을 이동시키시켔습니까?");
		if( confirm ) {
			final ProgressMonitorDialog lDialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				TreeViewer viewer = (TreeViewer)this.getViewer();
				FileMoveOperation fileOp = new FileMoveOperation (viewer, target, nodesToDrop);
				// Fills the operation's @Inject eventBroker from the context; without this, its
				// post calls would hit a null field.
				ContextInjectionFactory.inject(fileOp, this.context);

				lDialog.run(true, true, fileOp);
			} catch (InvocationTargetException | InterruptedException e) {
				e.printStackTrace();
				AMDialog.error("파일 이동이 실패하였습니다.\n\n" + (e.getCause() != null ? e.getCause() : e));
				return false;
			}
		}
		
		// Returns true after a confirmed run even when single files failed, since
		// FileMoveOperation reports those in dialogs instead of throwing.
		return confirm;
	}
	
	/**
	 * Every node must be a favourite site, and none may have the target's id.
	 */
	private boolean moveFavSiteEntity(final FavSiteEntity target, Collection<AMEntity> nodesToDrop) {
		for(AMEntity node: nodesToDrop) {			
			if(!(node instanceof FavSiteEntity) ) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Warning", "드롭할 수 없는 노드입니다.");
				return false;
			}
			
			FavSiteEntity dropEntity = (FavSiteEntity) node;
			if (dropEntity.getFavSiteId() == target.getFavSiteId())
				return false;
		}
		
		boolean confirm = AMDialog.isConfirmed("\"" + target.getFavName() + "\" 위치로 이동시키시켔습니까?");
		if( confirm ) {			
			for (AMEntity node : nodesToDrop) {				
				FavSiteEntity dropEntity = (FavSiteEntity) node;
				// Each site is reloaded from the database by id before its parent id and group
				// name change; ids no longer stored are skipped silently.
				FavSiteEntity moveEntity = AMDB.getFavSiteDB().getFavSite(dropEntity.getFavSiteId());
				if( moveEntity != null ) {
					moveEntity.setParentFavSiteId(target.getFavSiteId());  // set new parent id					
					moveEntity.setFavGroup(target.getFavName());			
					AMDB.getFavSiteDB().updateFavSite(moveEntity);			
				}
			}
		}
        return confirm;
	}
	
	
	
	/**
	 * Only the first node's type is checked and picks the prompt: a movie is added to the target
	 * group, a group is reparented under it. Any other first type returns false without a message.
	 */
	private boolean moveEntity(final MyGroupEntity target, Collection<AMEntity> nodesToDrop) {
		if( nodesToDrop == null || nodesToDrop.isEmpty() ) 
			return false;

		String msg = "";
		Object obj = nodesToDrop.toArray()[0]; // first item
    	if( obj instanceof MovieFileEntity ) {
    		msg = "[" + target.getGroupName() + "] 위치에 추가하시키시겠습니까?";
    	}
    	else if( obj instanceof MyGroupEntity ) {
    		msg = "[" + target.getGroupName() + "] 위치로 이동하시키시겠습니까?";
    	}
    	else {    		
    		return false;
    	}
    	// A group is not moved under itself or under one of its own descendants.
    	for (MyGroupEntity parent = target; parent != null; parent = parent.getParent())
    		if (nodesToDrop.contains(parent)) return false;
    	
        boolean confirm = AMDialog.isConfirmed(msg);		
        if( !confirm ) {
        	return false;
        }
                
        int groupId = target.getGroupId();
        boolean saved = true;
        for (AMEntity node : nodesToDrop) {
        	if( node instanceof MyGroupEntity ) {
        		final MyGroupEntity dropEntity = (MyGroupEntity) node;
				dropEntity.setParentGroupId(target.getGroupId());  // set new parent id
				AMDB.getMyGroupDB().update(dropEntity);
        	}
        	else if( node instanceof MovieFileEntity ) {
        		final MovieFileEntity entity = (MovieFileEntity) node;
        		// The group id is stored as a string. A movie whose update fails keeps its old groups
        		// and the loop goes on.
        		String myGroup = entity.getMyGroup();
        		// The old group value is kept first so the catch can restore the in-memory entity
        		// after a failed update.
        		entity.addMyGroup(String.valueOf(groupId));
				try {
					AMDB.getMovieFileDB().updateMovieInfoByMovieFile(entity);
				} catch (Exception e1) {
					e1.printStackTrace();
					entity.setMyGroup(myGroup);
					saved = false;
				}
        	}
		}
        
        // Posted asynchronously and even when some movies failed, so views refresh the target
        // either way.
        this.eventBroker.post("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", target);	    
		if (!saved) {
			AMDialog.error("[" + target.getGroupName() + "] 그룹에 추가하지 못한 파일이 있습니다.");
		}
		// False only when at least one movie update threw; moving groups alone always returns
		// true.
		return saved;
	}

	@Override
	public boolean validateDrop(Object target, int op, TransferData type) {	
		// A target of any other type is rejected before the transfer type is checked.
		if (!(target instanceof MyFileFolder) && !(target instanceof FavSiteEntity) && !(target instanceof MyGroupEntity)) {
			System.out.println(target);
			return false;
		}
				
		return AMEntityTransfer.getInstance().isSupportedType(type);
	}

}
