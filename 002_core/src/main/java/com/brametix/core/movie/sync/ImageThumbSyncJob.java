/*
 * Creates a thumbnail for each media file that has none and saves it through the movie-file DB.
 * runSync keeps the files whose thumb size is below one, runs them on five worker threads and
 * collects the results in completion order. detectType decides whether a worker uses the plain
 * path or the face-detection path of JavaCVService. A failing file is reported and skipped, while
 * a cancel stops the workers and ends the job with CANCEL_STATUS.
 */
package com.brametix.core.movie.sync;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyFileFolder;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.service.JavaCVService;
import com.brametix.javacv.type.FaceDetectType;
import com.brametix.logger.Log;
import com.brametix.model.type.MediaType;
import com.brametix.nls.AMMessages;
import com.brametix.util.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageThumbSyncJob extends AbstractSyncJob {

	private static final Logger logger = LoggerFactory.getLogger(ImageThumbSyncJob.class);
	/**
	 * Both constructors overwrite this default with their detectType argument.
	 */
	FaceDetectType detectType = FaceDetectType.MaleOrFemale;

	/**
	 * Targets an explicit file list; the other constructor takes folders and reads the media type
	 * from the configuration.
	 */
	public ImageThumbSyncJob(MediaType mediaType, FaceDetectType detectType, List<MovieFileEntity> movieFileList) {
		super(mediaType);
		this.detectType = detectType;
		this.setSyncTargetList(movieFileList);
	}
	
	public ImageThumbSyncJob(List<MyFileFolder> folderList, FaceDetectType detectType) {
		super(ConfigManager.instance().getMediaType(), folderList);
		this.detectType = detectType;
	}
	
	@Override
	protected IStatus runSync(IProgressMonitor monitor) {
		Collection<MovieFileEntity> mediaList = this.getMediaFileList();
		
		List<MovieFileEntity> syncList = new ArrayList<>();
		for(MovieFileEntity myFile : mediaList) {
			// 이미 Thumb 파일이 있는것은 안한다.
			if(myFile.getThumbSize() < 1) {
				syncList.add(myFile);
			}
		}

		logger.debug("ImageThumbSyncJob:"+syncList.size());
		monitor.beginTask(AMMessages.Create_thumbnail, syncList.size());
		
		ExecutorService executorService = ThreadUtil.createThreadExecutor(5);
		CompletionService<MovieFileEntity> completeService = new ExecutorCompletionService<>(executorService);
		List<Future<MovieFileEntity>> futures = new ArrayList<>();
		
		try {
			for(MovieFileEntity myFile : syncList) {
				futures.add(completeService.submit(()->{
					try {
						if(detectType == FaceDetectType.None) {
							this.ffmpegThumbCreate(myFile);
						} else {
							this.openCVThumbCreate(myFile);
						}
					} catch(Exception e) {
						// Errors are caught inside the task, so a bad file yields null rather than
						// an exception, and the collecting loop still counts it as done.
						Log.sendError(e.getMessage()+" - "+myFile.getFilePath());
						logger.error("", e);
						return null;
					}
					return myFile;
				}));
			}
			
			int total = futures.size();
			// result ready..
			for(int i = 0;i < total;i++ ) {
				if(monitor.isCanceled()) {
					logger.debug("image thumb cancel : "+i+" / "+total);
					executorService.shutdownNow();
					return Status.CANCEL_STATUS;
				}
				
				try {
					MovieFileEntity myFile = completeService.take().get();
					if(myFile!=null) {
						monitor.setTaskName(AMMessages.Create_thumbnail+"..: "+myFile.getFileName());
						logger.debug("image thumb complete : "+myFile.getFilePath());
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
				monitor.worked(1);
			}
			
		} finally {
			executorService.shutdown();
		}
		
		monitor.done();
		return Status.OK_STATUS;
	}

	/**
	 * Uses only the first returned entry and writes it only when it carries image data. An empty
	 * result is logged and reported to the user as a failed thumbnail.
	 */
	private void openCVThumbCreate(MovieFileEntity myFile) throws Exception {
		List<TimelineEntity> thumbList = JavaCVService.getInstance().getImageThumb(mediaType, myFile.getFilePath(), detectType, 1);
		if(!thumbList.isEmpty()) {
			TimelineEntity entity = thumbList.get(0);
			if(entity.getImageData()!=null) {
				myFile.setThumb(entity.getImageData());
				AMDB.getMovieFileDB().updateMovieFileThumb(myFile);
			}
		} else {
			logger.debug("thumb null : "+myFile.getFilePath());
			Log.sendError(AMMessages.Failed_thumbnail+" : "+myFile.getFilePath());
		}		
	}
	
	/**
	 * Works like openCVThumbCreate but with face detection off, and an empty result is passed over
	 * without a report.
	 */
	private void ffmpegThumbCreate(MovieFileEntity myFile) throws Exception {
		List<TimelineEntity> thumbList = JavaCVService.getInstance().getImageThumb(mediaType, myFile.getFilePath(), FaceDetectType.None, 1);
		if(!thumbList.isEmpty()) {
			TimelineEntity tEntity = thumbList.get(0);
			byte[] thumb = tEntity.getImageData();
			if(thumb != null) {
				myFile.setThumb(thumb);
				AMDB.getMovieFileDB().updateMovieFileThumb(myFile);
			}
		}
	}	
}
