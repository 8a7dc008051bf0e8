package com.brametix.core.movie.deprecated;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.VideoInfoEntity;
import com.brametix.indexer.service.AMIndexerManager;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.javacv.ffmpeg.operator.deprecated.VideoCutOperator;
import com.brametix.javacv.ffmpeg.operator.deprecated.VideoExtConverter;
import com.brametix.javacv.ffmpeg.operator.deprecated.VideoMergeOperator;
import com.brametix.javacv.ffmpeg.util.FFMpegUtil;
import com.brametix.ui.AMDialog;
import com.brametix.ui.GUIHelper;
import com.brametix.util.TimeUtils;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;
import com.brametix.util.thread.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bramp.ffmpeg.job.FFmpegJob;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoHelper {

	private static final Logger logger = LoggerFactory.getLogger(VideoHelper.class);
	
	/**
	 * 입력파일을 기반으로 타임라인 정보에 따라서 영상을 잘라낸다.
	 * 그리고 병합파일명이 있고 잘라낸 영상의 코덱이 모두 동일하다면 하나로 합쳐준다.
	 * 
	 * @param fileMap
	 * @param timelineList
	 * @param saveFolderPath
	 * @param mergeFileName
	 */
	public static boolean videoCut( Map<String, VideoInfoEntity> fileMap
			, List<TimelineEntity> timelineList
			, String saveFolderPath, String mergeFileName) {

		boolean isMerge = Utils.isNotEmpty(mergeFileName);
		
		//파일이 존재하고 잘라낼 시간정보가 있어야 함
		boolean hasInvalidCutTimeline = true;
		boolean hasInvalidFile = false;
		List<TimelineEntity>canCutList = new ArrayList<TimelineEntity>();
		for (TimelineEntity entity : timelineList) {
			VideoInfoEntity mFile = fileMap.get(entity.getMediaId());
			// An entry is skipped when its start is negative or its end is not positive, but one
			// missing media file stops the whole cut before anything runs.
			if( mFile == null || entity.getTimeMs() < 0 || entity.getTimeMsEnd() <= 0 ) {
				if( mFile == null ) {
					hasInvalidFile = true;
					break;
				}
				continue;
			}
			canCutList.add(entity);
			hasInvalidCutTimeline = false;
		}
		if(hasInvalidFile) {
			AMDialog.warning("자르기 불가",  "타임라인에 대하여 존재하지 않는 미디어 파일이 있습니다. 파일을 확인해주세요.");
			return false;
		}
		if(hasInvalidCutTimeline) {
			AMDialog.warning("자르기 불가",  "잘라낼 정보가 존재하지 않습니다. 종료지점이 마킹된 타임라인이 있는지 확인해주세요.");
			return false;
		}
		
		// This only looks at entries with a start of 0 or more and a positive end, so its verdict
		// covers the same entries that will be cut.
		boolean canMerge = canJoinOrgQuality(fileMap, timelineList);
		if( isMerge && !canMerge ) {
			AMDialog.warning("병합 해제 필요",  "서로 다른 코텍에 대해서는 현재 병합할수 없습니다. 병합체크를 해제해주세요.");
			return false;
		}
		
		ThreadUtil.runProgressDialog((monitor) -> {
			
			SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
			// When merging, progress is split evenly: 50 units for cutting and 50 for merging.
			// Otherwise cutting gets all 100.
			int split = isMerge ? 50 : 100;
			SubMonitor childMonitor = subMonitor.split(split);
			List<String> cutFilePathList = new ArrayList<>();
			
			try {
				// Each cuttable entry gets one unit of the cutting share.
				childMonitor.setWorkRemaining(canCutList.size());
				for (TimelineEntity entity : canCutList) {
					
					SubMonitor cutMonitor = childMonitor.split(1);

					if(cutMonitor.isCanceled()) throw new InterruptedException("작업 중단..");

					VideoInfoEntity mFile = fileMap.get(entity.getMediaId());
					cutMonitor.subTask("영상 잘라내기중 - "+ mFile.getFileName());

					// 영상 컷팅
					if( mFile != null ) {
						String outputDirPath = "";
						if( Utils.isEmpty(saveFolderPath) ) {
							File parentDir = new File(mFile.getFilePath());
							outputDirPath = parentDir.getParentFile().getAbsolutePath();
						}else {
							outputDirPath = saveFolderPath;
						}
						// A failed cut throws, which ends the loop, reports the error and returns
						// from the task, so no merge is tried.
						String cutFilePath = cutEntityProcess(mFile, entity, outputDirPath, cutMonitor);
						cutFilePathList.add(cutFilePath);
					}

					cutMonitor.done();
				}
			} catch (Exception e) {
				e.printStackTrace();
				GUIHelper.syncExec( () -> {
					AMDialog.error("오류 발생",  "영상을 잘라내는 도중에 오류가 발생하였습니다.");
				});
				return;
			}

			/**
			 * 병합프로세스
			 * 1. 코덱동일validatation + 최소2개이상.
			 * 2. 자른 파일을 동일 폴더에 위치한 하나의 동영상으로 병합한다.
			 * 3. 기존 파일제거
			 */
			if( isMerge && !cutFilePathList.isEmpty() ) {
				SubMonitor childMonitor2 = subMonitor.split(50);
				// Pieces are merged in file-name order. The names are the source name plus "~" and
				// the start time, so this is string order, not time order.
				Collections.sort(cutFilePathList);
				
				// A single piece is not merged. It stays as a separate file.
				if(cutFilePathList.size() > 1) {		
					String checkFilePath = cutFilePathList.get(0);
					File checkFile = new File(checkFilePath);
					String outputDirPath = checkFile.getParentFile().getAbsolutePath();
					String ext = FileUtil.getFileExt(checkFile.getName());
					// The merged file goes in the folder of the first piece after sorting, with
					// that piece's extension.
					String outputPath = outputDirPath+File.separator+mergeFileName+"."+ext;
					childMonitor2.subTask("자른 파일 병합중 - "+ outputPath);
					try {
						File inputFile = FFMpegUtil.createMergeInputTextFile(cutFilePathList);
						
						VideoMergeOperator mOp = new VideoMergeOperator();
						FFmpegJob.State state = mOp.videoMerge( inputFile.getAbsolutePath(), outputPath, childMonitor2);
						// Pieces are deleted only when the merge finishes. On any other state they
						// stay on disk and the failure is reported.
						if(state == FFmpegJob.State.FINISHED) {
							//병합성공시 조각동영상 파일을 로컬삭제.
							for (String cutFilePath : cutFilePathList) {
								FileUtil.delete(cutFilePath);
							}
						} else {
							throw new IOException("병합 실패 : " + state);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						GUIHelper.syncExec( () -> {
							AMDialog.error("오류 발생",  "자른 영상을 병합하는 도중에 오류가 발생하였습니다.");
						});
						// no success notice after a failed merge
						return;
					}	
				}
				
				GUIHelper.syncExec( () -> {
					AMDialog.notify("자르기 성공",  "영상 자르기 작업이 완료되었습니다.");
				});
				
				childMonitor2.done();
			}
			
		});
		
		// True means the checks passed and the task was handed over. It says nothing about whether
		// the cuts succeeded.
		return true;
	}

	/**
	 * Cuts one entry to a new file and returns its path. If ffmpeg does not finish, the partial
	 * output is deleted and InterruptedException is thrown.
	 */
	private static String cutEntityProcess(VideoInfoEntity mFile, TimelineEntity entity, String outputDirPath, IProgressMonitor monitor) throws InterruptedException, IOException {
		String cutFilePath;
		String ext = mFile.getFileExt();
		String fileName = mFile.getFileName();
		// The time string has its colons replaced, so "01:02:03" becomes "01_02_03", giving a name
		// like "name~01_02_03".
		String outputFileName = fileName+"~"+ entity.getTimeStr().replace(":", "_");
		//일단 위에서 파일명을 만드러준다.
		String outputPath = "";
		//만들어진 경로가 최대 길이를 넘으면 파일명을 줄여서 다시 만든다.
		outputPath = outputDirPath+File.separator+outputFileName+"."+ext;
		// If the full path is longer than the limit, up to 11 characters are dropped from the end of
		// the source name and the path is built once more.
		if( outputPath.length() > FileUtil.getMaxFilePathLength() ) {
			outputFileName = fileName.substring(0, Math.max(0, fileName.length()-11)) + "~"+ entity.getTimeStr().replace(":", "_");
			outputPath = outputDirPath+File.separator+outputFileName+"."+ext;
		}
		
		String start = TimeUtils.toSecondDetailFromMills(entity.getTimeMs());
		String durartion = TimeUtils.toSecondDetailFromMills(entity.getTimeMsEnd() - entity.getTimeMs());
		String to =  TimeUtils.toSecondDetailFromMills(entity.getTimeMsEnd() );
		System.out.println(start +", "+to);
		
		VideoCutOperator op = new VideoCutOperator();
		FFmpegJob.State state = op.videoCutSSTO(mFile.getFilePath(), mFile.getVideoLengthFile(), start, to, outputPath, monitor);
		
		if(state == FFmpegJob.State.FINISHED) {
			// The path handed back has its apostrophes removed.
			outputPath = outputPath.replace("'", "");
			cutFilePath = outputPath;				
		}else {
			FileUtil.delete(outputPath);
			throw new InterruptedException("자르기 실패");
		}
		return cutFilePath;
	}
	
	/**
	 * 끝나는 포인트의 썸네일이 없는경우 새로정보를 업데이트 해준다.
	 * 
	 * @param timelineList
	 * @return
	 */
	public static HashMap<String, VideoInfoEntity> checkAndUpdateEndThumb(List<TimelineEntity> timelineList) {
		
		HashMap<String, VideoInfoEntity> fileMap = new HashMap<>();
		// 없는 경우 업데이트 해줌.
		if( timelineList != null && !timelineList.isEmpty() ) {
			for (TimelineEntity entity : timelineList) {
				VideoInfoEntity vEntity = fileMap.get(entity.getMediaId());
				// 파일 정보를 가져옴.
				if( vEntity == null ) {
					List<MovieFileEntity> list = AMDB.getMovieFileDB().getMovieFileFromUUID(entity.getMediaId());
					if(!list.isEmpty()) {
						vEntity = VideoInfoEntity.toVideoInfoEntity(list.get(0)); 
					}
					if( vEntity != null ) fileMap.put(entity.getMediaId(), vEntity);
				}
				
				// The entity returned by the extractor is the one written back to the index.
				if( entity.getTimeMsEnd() > 0 && entity.getImageDataEnd() == null && vEntity != null) {
					entity = AMIndexerManager.getAMTimelineIndexer().extractTimelineThumb(vEntity.getFilePath(), entity);
					AMIndexerManager.getAMTimelineIndexer().updateIndex(entity);

					logger.info("존재하지 않는 End 지점의 타임라인 이미지 업데이트 : "+entity.getDocId());
				}
			}
		}
		
		return fileMap;
	}

	/**
	 * 영상의 코덱정보가 모두 동일한지 판별함.
	 * 
	 * @param fileMap
	 * @param timelineList
	 * @return
	 */
	public static boolean canJoinOrgQuality(Map<String, VideoInfoEntity> fileMap, List<TimelineEntity> timelineList) {
		boolean canJoinQuality = true;

		List<TimelineEntity> canCutList = new ArrayList<TimelineEntity>();
		for (TimelineEntity entity : timelineList) {
			if( entity.getTimeMs() >= 0 && entity.getTimeMsEnd() > 0 ) {
				canCutList.add(entity);
			}
		}
		
		//코덱 정보가 맞는지 확인.
		String codec = "";
		for (TimelineEntity entity : canCutList) {
			VideoInfoEntity mFile = fileMap.get(entity.getMediaId());
			if(mFile == null) {
				canJoinQuality = false;
				break;
			} 
			// The first file sets the reference codec.
			if(Utils.isEmpty(codec)) codec = mFile.getCodecInfo();
			if(!codec.equalsIgnoreCase(mFile.getCodecInfo())) {
				canJoinQuality = false;
				break;
			}
			codec = mFile.getCodecInfo();
		}
		return canJoinQuality;
	}
	
	/**
	 * 선택 한 ts파일을 mp4로 변경한다. 
	 * @param tsFileList
	 * @param tsDelete
	 */
	public static void converToMp4(List<File> tsFileList, boolean tsDelete) {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
				final int total = tsFileList.size();
				// One unit of progress per file.
				subMonitor.setWorkRemaining(total);
				int i = 1;
				for (File file : tsFileList) {
					//파일이름 앞에 컨버팅 상태 출력.
					final SubMonitor childMonitor = subMonitor.split(1);
					if (childMonitor.isCanceled())
						throw new InterruptedException("작업 중단..");
					childMonitor.subTask("["+i+ "/"+total+"] MP4로 변환중 - "+ file.getName());
					i++;
					File outputFile = null;
					try {
						String fileBaseName = FilenameUtils.getBaseName(file.getAbsolutePath());
						outputFile = new File(file.getParent(), fileBaseName+".mp4");
						VideoExtConverter op = new VideoExtConverter();
						op.convertTsToMp4(file, -1L, childMonitor);
						if (tsDelete) {
							// The source file is sent to the trash only after its conversion
							// returns without an exception.
							FileUtil.trash(file);
						}
					} catch (Exception e) {
						// On failure, any .mp4 with the same base name next to the source is
						// removed, even if it existed before.
						if( outputFile != null && outputFile.exists() ) {
							outputFile.delete();
						}
						logger.error("TS->MP4 변환중 오류 발생 : "+file.getAbsolutePath() + ", "+e.getMessage());
						e.printStackTrace();
						GUIHelper.syncExec( () -> {
							AMDialog.error("파일 변환중 오류 발생", "MP4로 변환에 실패한 파일입니다. 파일이 정상적이지 않을수 있으니 아래 파일을 점검해주세요."+"\n\n"+file.getAbsolutePath());
						});
					}
				}
				subMonitor.done();
			}
		};

		// The dialog is opened on the UI thread and blocks it until the task ends.
		Display.getDefault().syncExec( () -> {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
			try {
				// The task runs on a separate thread, and the user can cancel it.
				dialog.run(true, true, runnable);
			} catch (InvocationTargetException | InterruptedException e) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "작업 중단", "작업 진행이 사용자에 의해서 취소 및 중단되었습니다.");
				e.printStackTrace();
			}
	    });
	}
	
	
	
}
