/*
 * Answers movie queries against the media database. One lazily created instance caches the part
 * numbers that have subtitle rows, so hasSubFile is a set lookup. getMovieEntityList turns a paged
 * database query into a ResultSetData carrying the rows, the total and the last page number.
 * Searches pass an access check first, and a tree node flagged for all subtitles uses its own
 * query.
 */
package com.brametix.core.movie.service;

import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SearchEntity;
import com.brametix.entity.SubTitleEntity;
import com.brametix.model.auth.BRAMETIXFunction;
import com.brametix.model.auth.AuthService;
import com.brametix.util.Utils;
import com.github.pagehelper.PageInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class MovieDBService {

	private static MovieDBService INSTANCE;
	/**
	 * Holds the part numbers of every row returned by getSubTitleList and is filled once by init.
	 * init assigns a new set, so its clear only empties the set it replaces.
	 */
	private static Set<String> ADULT_SUBTITLE_LIST = new HashSet<>();  

	private MovieDBService(){}
	
	/**
	 * The first call builds the instance and loads the subtitle set; later calls reuse it, so
	 * subtitle rows added to the database afterwards are not seen.
	 */
	public static MovieDBService getInstance(){
		if(INSTANCE == null){
			INSTANCE = new MovieDBService();
			INSTANCE.init();
		}
		return INSTANCE;
	}

	private void init(){

		ADULT_SUBTITLE_LIST.clear();
		List<SubTitleEntity> list = AMDB.getMediaDB().getSubTitleList();
		ADULT_SUBTITLE_LIST = list.stream()
				.map(s -> s.getPartNo())
				.collect(Collectors.toCollection(HashSet::new)); 
	}
	
	public boolean  hasSubFile(String partNo){
		// A null or empty part number is false before any lookup.
		if(Utils.isEmpty(partNo)){
			return false;
		}
		if(ADULT_SUBTITLE_LIST.contains(partNo)){
			return true;
		}
		return false;
	}

	
	public  ResultSetData<MovieEntity> getMovieEntityList(AMEntity amEntity, int pageNo, int pageSize){
		ResultSetData<MovieEntity> result = new ResultSetData<>();
		// A search needs the all-product right. When the check returns a message, the caller gets
		// one entity whose title and part number both hold the restriction text, with total and
		// last page left unset.
		if(amEntity instanceof SearchEntity){
			//검색은 전체제품으로 인식
			String accessMsg = AuthService.getInstance().checkAccessMsg(BRAMETIXFunction.AllProduct);
			if(Utils.isNotEmpty(accessMsg)){
				MovieEntity entity  = new MovieEntity();
				entity.setTitle("기능제한");
				entity.setPartNo("기능제한");
				result.addEntity(entity);
				return result;
			}
		}
		
		if(amEntity instanceof MyTreeNodeEntity){
			MyTreeNodeEntity nodeEntity = ((MyTreeNodeEntity) amEntity);
			if(nodeEntity.isSubTitleAllType()){
				PageInfo<MovieEntity> pageInfo =  AMDB.getMediaDB().getMovieAllHasSubTitle(pageNo, pageSize);
				long total = pageInfo.getTotal();
				// The last page is the total divided by the page size, rounded up: 45 rows at 20 a
				// page gives 2.25, so 3. The double cast keeps the fraction that long division
				// would drop.
				long last_page =  (long) Math.ceil(total/(double)pageSize) ;
				result.setTotal(total);
				result.setData(pageInfo.getList());
				result.setLast_page(last_page);
				return result;
			}
		}
		
		// Every other entity, including tree nodes not flagged for all subtitles, goes to the
		// general query.
		PageInfo<MovieEntity> pageInfo =  AMDB.getMediaDB().getMovieListByEntity(amEntity,pageNo, pageSize);
		long total = pageInfo.getTotal();
		long last_page =  (long) Math.ceil(total/(double)pageSize) ;

		result.setTotal(total);
		result.setData(pageInfo.getList());
		result.setLast_page(last_page);
		return result;
	}
}
