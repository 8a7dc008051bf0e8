/*
 * Lists the available web views, each paired with a display label that getLabel returns.
 */
package com.brametix.core.web;

public enum WebType {

	Help("도움말"),
	LocalDBSearch("나의 DB 검색"),
	ActorTableList("배우정보 조회/수정"), 
	CategoryManage("카테고리 관리"),
	ActorNationManage("배우의 국가 그룹핑 관리"),
	FolderManage("폴더 관리"),
	;


	String label = "";

	WebType(String label){
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
}
