package com.brametix.core.listener;

import com.brametix.core.entity.WebEntity;

/**
 * WebEntity를 읽고 난후 읽기 성공일 경우 콜백을 받기 위한 Interface
 *
 */
public interface IWebEntityListener {
	// 읽기 성공
	public void onReadSuccess(WebEntity entity);
}
