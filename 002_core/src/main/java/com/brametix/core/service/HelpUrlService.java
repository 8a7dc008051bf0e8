/*
 * Maps part descriptor IDs to help page paths and turns them into localhost URLs, using a port
 * that defaults to 8888 and can be changed at runtime. The single instance is created and its map
 * filled on the first getInstance call.
 */
package com.brametix.core.service;

import com.brametix.util.Utils;

import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class HelpUrlService {

	private static HelpUrlService INSTANCE = null;

	private int webPortNo = 8888;

	/**
	 * Keys are part descriptor IDs; two media-sync parts share one page.
	 */
	HashMap<String, String> helpMap = new HashMap<String, String>();

	private HelpUrlService() {
	}

	public static HelpUrlService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HelpUrlService();
			INSTANCE.init();
		}
		return INSTANCE;
	}

	private synchronized void init() {

		helpMap.put("com.brametix.app.partdescriptor.FolderTablePart", "/help/folder/foldermanage.html");
		helpMap.put("com.brametix.movie.partdescriptor.EntPart", "/help/actor/actormanage.html");
		helpMap.put("com.brametix.app.partdescriptor.CategoryManageTablePart", "/help/category/categorymanage.html");

		helpMap.put("com.brametix.movie.partdescriptor.ImageComparePart", "/help/imagecompare/imagecompare.html");
		helpMap.put("com.brametix.movie.partdescriptor.moviefile.Gallery", "/help/moviefile/moviefilegallery.html");
		helpMap.put("com.brametix.movie.partdescriptor.NationGroupTablePart", "/help/nationgroup/nationgroup.html");
		helpMap.put("com.brametix.movie.partdescriptor.MediaSyncPart", "/help/mediasync/mediasync.html");
		helpMap.put("com.brametix.movie.partdescriptor.ManualAdultSyncTabPart", "/help/mediasync/mediasync.html");


		helpMap.put("com.brametix.rename.partdescriptor.FileReNamePart", "/help/rename/rename.html");
		helpMap.put("com.brametix.movie.partdescriptor.VideoCutPart", "/help/videocut/videocut.html");

	}

	/**
	 * Returns an empty string for a null part, an empty descriptor ID, or an unmapped ID.
	 * Otherwise it joins the localhost prefix, the current port and the mapped path.
	 */
	public String getHelpUrl(MPart part) {

		if (part == null) {
			return "";
		}
		String partDescId = PartsHelper.getPartDescId(part);
		if (Utils.isNotEmpty(partDescId)) {
			String absUrl = helpMap.get(partDescId);
			if (Utils.isNotEmpty(absUrl)) {
				return "http://localhost:" + webPortNo + absUrl;
			}
		}
		return "";
	}

	public void setPortNo(int portNo) {
		// Has no range check; only URLs built after this call use the new port.
		webPortNo = portNo;
	}

	public String getHelpUrl(String absUrl) {

		// Performs no lookup; the argument is appended as given, so it should start with a slash,
		// and a null argument is appended as the text null.
		String localUrl = "http://localhost:" + webPortNo;
		return localUrl + absUrl;
	}

}
