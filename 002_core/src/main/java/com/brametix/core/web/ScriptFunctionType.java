package com.brametix.core.web;

/**
 * Matched against the page's first argument through name(), so renaming a constant breaks pages
 * that send it.
 */
public enum ScriptFunctionType {
		SelectFile, /** 영화 파일 선택 **/
		SelectMedia, /** 영화 선택 **/
		OpenFile, /** 영화 재생**/
		Sync,
		ActorImageChange, /*배우이미지 바꾸기 */
		ActorImageChangeFromBlob, /*배우이미지 바꾸기용 */
		ImageViewer,
		
		WebUrl
}
