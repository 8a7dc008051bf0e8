/*
 * Does no work: runSync only marks the monitor done and reports success, whatever folders were
 * given.
 */
package com.brametix.core.movie.sync;

import com.brametix.conf.ConfigManager;
import com.brametix.entity.MyFileFolder;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

@Deprecated
public class MovieThumbSyncJob extends AbstractSyncJob {
	
	/**
	 * The media type comes from the configuration, not from the caller.
	 */
	public MovieThumbSyncJob(List<MyFileFolder> folderList) {
		super(ConfigManager.instance().getMediaType(), folderList);
	}
	
	@Override
	protected IStatus runSync(IProgressMonitor monitor) {

		monitor.done();
		return Status.OK_STATUS;
	}

}
