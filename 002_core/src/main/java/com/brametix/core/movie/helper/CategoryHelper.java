/*
 * Keeps the AMDB category table in step with the media files after a sync or download. For music
 * it inserts each record returned by getMusicCategoryUpdateData. For Movie, Adult and TV it first
 * gathers the distinct category names of all files and adds the missing ones, then adds each
 * missing per-file my-tag. A new entry reuses an indexer match when searchCategory finds one;
 * otherwise it is built here with a sortNo after the current maximum. Other media types are
 * ignored.
 */
package com.brametix.core.movie.helper;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.model.type.MediaType;
import com.brametix.ui.AMDialog;
import com.brametix.util.DateUtils;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CategoryHelper {
	/**
	 * 동기화 또는 다운로드 등의 이후에 카테고리 정리를 한다.
	 * */
	public static void updateCategory(MediaType mediaType) {
		if(mediaType == MediaType.Music) {
			List<CategoryEntity> list = AMDB.getCategoryDB().getMusicCategoryUpdateData();
			for(var entity : list) {
				AMDB.getCategoryDB().insertCategory(entity, IDBConnection.DBType.AMDB);
			}
		}
		else if(mediaType == MediaType.Movie ||  mediaType == MediaType.Adult ||  mediaType == MediaType.TV) {
			// Categories are handled before my-tags, and the two number their new entries from
			// separate defaults (1000 and 5000).
			movieTypeCategoryUpdate(mediaType);
			movieTypeMyTagUpdate(mediaType);
		}
	}
	
	private static void movieTypeCategoryUpdate(MediaType mediaType) {
		List<MovieFileEntity> myFileList = AMDB.getMovieFileDB().getMovieFileAll(mediaType);
		List<String> insertList = new ArrayList<>();
		
		for(MovieFileEntity myFile : myFileList) {
			List<String> cateList = myFile.getCategoryList();
			// Names are deduplicated with a linear contains check, so a category shared by many
			// files is passed on once.
			for(String cate : cateList) {
				if(insertList.contains(cate) == false)
					insertList.add(cate);
			}
		}
		
		// When no file has a category, the category list is never queried.
		if(insertList.isEmpty() == false)
			updateCategory(mediaType, insertList);
	}


	/**
	 * 검색 등의 옵션을 위해서 카테고리 정보를 지속적으로 업데이트해준다.
	 * */
	
	@SuppressWarnings("unlikely-arg-type")
	public static void updateCategory(MediaType mediaType, List<String> categoryList) {
		List<CategoryEntity> cateEntityList = AMDB.getCategoryDB().getCategoryList(mediaType, false, IDBConnection.DBType.AMDB);
		List<String> existNameList = cateEntityList.stream()
				.map(c -> c.getCategoryName())
				.collect(Collectors.toList());
		
		// Numbering continues after the highest existing sortNo; with no categories yet it starts
		// from 1000, so the first new one gets 1001.
		int sortNo =  cateEntityList.stream() 
		        .mapToInt(x -> x.getSortNo())
		        .max() 
		        .orElse(1000);
		
		for(String cateName : categoryList) {
			// Matching is by exact name, so a name already in AMDB is left as it is, including its
			// group and sortNo.
			if(existNameList.contains(cateName) == false) {
				//신규모드
				CategoryEntity searchCate = new CategoryEntity(mediaType.name(), cateName, false);
				// An indexer hit keeps its own sortNo and group; only its my-tag flag, its type
				// and possibly its Korean name are set below.
				CategoryEntity entity  = AMDBIndexer.getInstance().searchCategory(searchCate);
				if(entity == null) {
					entity = new CategoryEntity(); 
					entity.setMyTagType(false);  	
					entity.setSortNo(++sortNo); 	
					entity.setCategoryType(mediaType.name());
					entity.setCategoryName(cateName);
					entity.setCategoryGroup("Category"); //기본값
					
					//먼저 미디어 DB에서 찾는다
					if(mediaType == MediaType.Adult) {
						entity.setCategoryGroup("Category"); //기본값
						//※ 새로운 카테고리가 DB에 추가될때만 동작하는 루틴이므로 혹시 현재 DB에 카테고리 그룹핑 정보가 없는 미디어타입 리스트가 DB로 들어와도 문제 없다.
						try { //할 수 없이 옛날 DB 지원을 위해서 이렇게 처리한다.
							// Copies the group, localized names, picture and description from the
							// media DB record of the same name, and keeps Category when that group
							// is empty.
							CategoryEntity dbCate = AMDB.getCategoryDB().getCategory(cateName, mediaType.name(), false, IDBConnection.DBType.MediaDB);
							if(dbCate != null) {
								if(Utils.isNotEmpty(dbCate.getCategoryGroup()))	
									entity.setCategoryGroup(dbCate.getCategoryGroup());
								entity.setCategoryNameKor(dbCate.getCategoryNameKor());
								entity.setCategoryNameJap(dbCate.getCategoryNameJap());
								entity.setCatePic(dbCate.getCatePic());
								entity.setDesc(dbCate.getDesc());
							}
						}
						catch(Exception e) {
							AMDialog.error("최신 DB가 설치되지 않은 문제로 오류가 발생할수 있습니다. 최신 DB로 업그레이드 하세요.");
							// Returning here drops the rest of categoryList; entries inserted
							// earlier in the loop stay.
							return;
						}
					}else {
						entity.setCategoryGroup("Genre"); //장르는 모두 이렇게
					}
					
					
				}else {
					// Only a missing Korean name is filled from the media DB; a lookup failure is
					// printed and the entry is still inserted.
					if(Utils.isEmpty(entity.getCategoryNameKor())) {
						try {
							CategoryEntity dbCate = AMDB.getCategoryDB().getCategory(cateName, mediaType.name(), false, IDBConnection.DBType.MediaDB);
							if(dbCate != null) {
								entity.setCategoryNameKor(dbCate.getCategoryNameKor());
							}
						}catch(Exception e) {e.printStackTrace();}
					}
					entity.setMyTagType(false);
					entity.setCategoryType(mediaType.name());
				}
				AMDB.getCategoryDB().insertCategory(entity, IDBConnection.DBType.AMDB);
			}
		}
	}
	
	/** 자신만의 꼬리표 */
	private static void movieTypeMyTagUpdate(MediaType mediaType) {
		//카테고리 중에서 이미 등록된 것들을 불러왔다.
		List<CategoryEntity> cateEntityList = AMDB.getCategoryDB().getCategoryList(mediaType, true, IDBConnection.DBType.AMDB);
		// New my-tags are numbered after the current highest sortNo, or from 5001 when none exist
		// (pre-increment on 5000).
		int sortNo =  cateEntityList.stream() 
		        .mapToInt(x -> x.getSortNo())
		        .max() 
		        .orElse(5000);
		
		//마이태그를 읽어오기 위해 모든 파일정보를 가져온다. 꽤오래걸릴수 있음.
		List<MovieFileEntity> myFileList = AMDB.getMovieFileDB().getMovieFileAll(mediaType);
		for(MovieFileEntity myFile : myFileList) {
			List<String> myTagList = myFile.getMyTagList();
			for(String myTag : myTagList) {
				myTag = myTag.trim();
				try {
					// A tag already stored in AMDB as a my-tag, compared after trimming, is
					// skipped. A failure on one tag is printed and the loop goes on to the next
					// tag.
					CategoryEntity entity = AMDB.getCategoryDB().getCategory(myTag, mediaType.name(), true, IDBConnection.DBType.AMDB);
					if(entity == null) {
						CategoryEntity searchTag = new CategoryEntity(mediaType.name(), myTag, true);
						entity  = AMDBIndexer.getInstance().searchCategory(searchTag);
						
						if(entity == null) {
							entity = new CategoryEntity(); 
							entity.setMyTagType(true);  
							// Example: if the highest sortNo among existing my-tags is 5003, the
							// next new tag gets 5004.
							entity.setSortNo(++sortNo);
							entity.setCategoryType(mediaType.name());
							entity.setCategoryGroup("MyTag");
							entity.setCategoryName(myTag);
							entity.setFlag(DateUtils.getCurrentDate());
						}
						else {
							entity.setMyTagType(true); 
							entity.setCategoryType(mediaType.name());
						}
						
						AMDB.getCategoryDB().insertCategory(entity, IDBConnection.DBType.AMDB);
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
