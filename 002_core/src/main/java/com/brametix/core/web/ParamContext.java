/*
 * Holds one lazily created, application-wide set of values passed between the application and web
 * pages: lists of movie files, movies and images, a key/value map and a raw image byte array. The
 * list setters replace contents in place, so list references obtained earlier see the new
 * contents. clear() empties all of it at once and is called when the web dialogs close.
 */
package com.brametix.core.web;

import com.brametix.entity.ImageFileEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParamContext {
	static ParamContext instance;
	
	List<MovieFileEntity> movieFileList = new ArrayList<MovieFileEntity>();
	List<MovieEntity> movieList = new ArrayList<>();
	List<ImageFileEntity> imageList = new ArrayList<>();
	HashMap<String, Object> paramHash = new HashMap<String, Object>();
	
	byte[] imageData = null;

	private ParamContext() {
	}
	
	public static ParamContext getInstance() {
		if(instance == null) {
			instance = new ParamContext();
		}
		return instance;
	}
	
	/**
	 * A later put with the same key replaces the earlier value; getParam returns null for an
	 * absent key.
	 */
	public void addParamHash(String key, Object obj) {
		paramHash.put(key, obj);
	}
	
	public Object getParam(String key) {
		return paramHash.get(key);
	}
	
	public void setMovieFileList(List<MovieFileEntity> _list) {
		movieFileList.clear();
		movieFileList.addAll(_list);
	}

	public List<MovieFileEntity> getMovieFileList() {
		return movieFileList;
	}

	public List<MovieEntity> getMovieList() {
		return movieList;
	}
	
	public void setMovieList(List<MovieEntity> movieList) {
		this.movieList.clear();
		this.movieList.addAll(movieList);
	}

	public List<ImageFileEntity> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageFileEntity> imageList) {
		this.imageList.clear();
		// A null argument leaves the image list empty.
		if(imageList != null) {
			this.imageList.addAll(imageList);
		}
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public void clear() {
		imageData = null;
		paramHash.clear();
		
		movieFileList.clear();
		movieList.clear();
		if(imageList != null) {
			imageList.clear();
		}
	}
}
