package com.brametix.core.web;

import com.brametix.entity.AMEntity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

/**
 * Passes entities to web code by number: setParamEntity stores an entity under the next id (1, 2,
 * 3, ...) and getParamEntity reads it back. Entries live 90 minutes from creation and at most 10
 * are kept, so an expired or evicted id yields null.
 */
public class WebBridge {
	//임시 통신용으로 사용 비지속형 데이터
	private static Map<Long, AMEntity> PARAM_CACHE_MAP = ExpiringMap.builder()
			.maxSize(10)
            .expirationPolicy(ExpirationPolicy.CREATED)
            .expiration(90, TimeUnit.MINUTES)
            .build();
	
	private static long lastParamId;

	public synchronized static long setParamEntity(AMEntity amEntity) {
		long pId = ++lastParamId;
		PARAM_CACHE_MAP.put(pId, amEntity);
		return pId;
	}
	
	public synchronized static AMEntity getParamEntity(long pId) {
		return PARAM_CACHE_MAP.get(pId);
	}
}
