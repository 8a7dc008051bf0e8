/*
 * Exposes a JavaScript function named callSWTScript to the page, which passes a type and a
 * URL-encoded value as its first two arguments. For Actor, SelectFile and SelectMedia it looks up
 * the actor, movie file or movie and posts it as a one-element list on the show-part topic. File,
 * OpenFile and WebUrl open the value with the system's default program, and ImageViewer records
 * the last viewed entry of a zipped image set.
 */
package com.brametix.core.web;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.util.PatternUtil;
import com.brametix.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.program.Program;

public class SWTScriptFunction extends BrowserFunction {
	IEventBroker eventBroker;
	public SWTScriptFunction(Browser browser, IEventBroker eventBroker) {
		super(browser, "callSWTScript");

		this.eventBroker = eventBroker;
	}
	
	@Override
	public Object function(Object[] arguments) {
		// Fewer than two arguments does nothing; both arguments must be strings, and a null value
		// returns an empty string.
		if (arguments == null || arguments.length <= 1) return null;
		
		String objType = (String) arguments[0];
		String objName = (String) arguments[1];
		try {
			if(objName == null) return "";
			// Decoding as UTF-8 turns "My%20Film+2" into "My Film 2"; a malformed escape throws
			// and ends in the catch, which returns null.
			objName = java.net.URLDecoder.decode(objName, "UTF-8");
			
			List<AMEntity> list = new ArrayList<AMEntity>();
			if("Actor".equals(objType)){
				ActorEntity actorEntity = AMDB.getActorDB().getActorByName(objName, IDBConnection.DBType.AMDB);
				list.add(actorEntity);

				showPart(list);
				return null;
				
			} else if("File".equals(objType) || ScriptFunctionType.OpenFile.name().equals(objType) ) {
				String filePath = objName;
				if(filePath == null) return "";

				Program.launch(filePath);
				return null;

			} else if(ScriptFunctionType.SelectFile.name().equals(objType)) {
				String filePath = objName;
				if(filePath == null) return "";

				MovieFileEntity entity = AMDB.getMovieFileDB().getMovieFile(filePath);
				list.add(entity);
				
				showPart(list);
				return null;
				
			} else if(ScriptFunctionType.SelectMedia.name().equals(objType)) {
				
				String partNo = objName;
				if(partNo == null) return "";

				MovieEntity entity = AMDB.getMediaDB().getMovie(partNo);
				list.add(entity);
				
				showPart(list);
				return null;
				
			} else if(ScriptFunctionType.ImageViewer.name().equals(objType)) {
				/* 압축파일인 경우 마지막 view 경로 update */
				if(PatternUtil.isNum(objName)) {
					// A numeric value is a key into ParamContext; when it holds a
					// WebImageFileEntity whose path is a zip file, that file's record stores the
					// entry name as its last view path. ParamContext is cleared afterwards whether
					// or not this succeeds.
					try {
						Object obj = ParamContext.getInstance().getParam(objName);
						if(obj instanceof WebImageFileEntity) {
							WebImageFileEntity entity = (WebImageFileEntity)obj;
							if(FileUtil.isZipFile(entity.getFilePath())) {
								ImageFileEntity fileEntity = AMDB.getImageFileDB().getImageFile(entity.getFilePath());
								if(fileEntity != null) {
									fileEntity.setLastViewPath(entity.getFileName());
									AMDB.getImageFileDB().updateImageFile(fileEntity);
								}
							}
						}
					} finally {
						ParamContext.getInstance().clear();
					}
				}
				return null;
				
			} else if(ScriptFunctionType.WebUrl.name().equals(objType)) {
				String url = objName;
				Program.launch(url);
				return null;
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * IEventBroker.post delivers asynchronously; when there is no broker, the lookup result is
	 * dropped.
	 */
	private void showPart(List<AMEntity> list) {
		if(eventBroker != null) {
			eventBroker.post("TOPIC_BRAMETIX/SHOW_PART", list);
		}
	}
}
