/*
 * Maps part descriptor ids to help page paths and turns them into URLs on localhost at a settable
 * port, 8888 by default. getInstance builds the single instance on first use and fills the map
 * then. getHelpUrl(MPart) returns an empty string for a null part, for a part without a descriptor
 * id, or for an id with no entry.
 */
package com.brametix.core.service;

import com.brametix.util.Utils;

import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class HelpUrlService {
	private static HelpUrlService INSTANCE = null;
	private int webPortNo = 8888;
	HashMap<String, String> helpMap=new HashMap<String, String>();
	
	private HelpUrlService() {

	}

	public static HelpUrlService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HelpUrlService();
			INSTANCE.init();
		}
		return INSTANCE;
	}
	
	private synchronized void init(){
		helpMap.put("com.brametix.app.partdescriptor.FolderTablePart", "/web/help/folder/foldermanage.html");
		helpMap.put("com.brametix.movie.partdescriptor.EntPart", "/web/help/actor/actormanage.html");
		helpMap.put("com.brametix.app.partdescriptor.CategoryManageTablePart", "/web/help/category/categorymanage.html");
		helpMap.put("com.brametix.movie.partdescriptor.ImageComparePart", "/web/help/imagecompare/imagecompare.html");
		helpMap.put("com.brametix.movie.partdescriptor.moviefile.Gallery", "/web/help/moviefile/moviefilegallery.html");
		helpMap.put("com.brametix.movie.partdescriptor.NationGroupTablePart", "/web/help/nationgroup/nationgroup.html");
		helpMap.put("com.brametix.movie.partdescriptor.MediaSyncPart", "/web/help/mediasync/mediasync.html");
		// Both sync parts share one help page.
		helpMap.put("com.brametix.movie.partdescriptor.ManualAdultSyncTabPart", "/web/help/mediasync/mediasync.html");
		helpMap.put("com.brametix.rename.partdescriptor.FileReNamePart", "/web/help/rename/rename.html");
		
	}
	
	public String getHelpUrl(MPart part){
		if(part==null){
			return "";
		}
		String partDescId = PartsHelper.getPartDescId(part);
		if(Utils.isNotEmpty(partDescId)){
			String absUrl = helpMap.get(partDescId);
			if(Utils.isNotEmpty(absUrl)){
				return "http://localhost:"+webPortNo+absUrl;
			}
		}
		return "";
	}
	
	/**
	 * Only URLs built after this call use the new port.
	 */
	public void setPortNo(int portNo){
		this.webPortNo=portNo;
	}
	public String getHelpUrl(String absUrl){
		// absUrl is appended unchanged, so it must begin with a slash to form a valid path.
		String localUrl = "http://localhost:"+webPortNo;
		return localUrl+absUrl;
	}
}
