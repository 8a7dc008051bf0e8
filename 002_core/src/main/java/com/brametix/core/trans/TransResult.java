/*
 * Holds the outcome of one translation: the originals in arrival order, and a map from a
 * normalized key of each original to its translation. getTrans and toTranslateDicEntity apply the
 * same makeOrgKey normalization, so a lookup matches regardless of whitespace, parentheses,
 * hyphens or underscores. addTransResult merges in another result's map.
 */
package com.brametix.core.trans;

import com.brametix.entity.TranslateDicEntity;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransResult {
	List<String> orgList;
	Map<String, String> orgTransHash;
	/**
	 * Defaults used by the no-argument constructor; the other constructor replaces them.
	 */
	String fromLang = "ja";
	String toLang = "en";
	
	public TransResult() {
		this.orgList = new ArrayList<>();
		this.orgTransHash = new HashMap<>();
	}
	
	public TransResult(List<TransJsonObj> transResultLis, String fromLang, String toLang) {
		this.orgList = new ArrayList<>();
		this.orgTransHash = new HashMap<>();
		this.fromLang = fromLang;
		this.toLang = toLang;
		makeHash(transResultLis);
	}

	/**
	 * orgList keeps every original, duplicates included, while the map keeps the first non-empty
	 * translation for each key.
	 */
	private void makeHash(List<TransJsonObj> transResultLis) {
		for (TransJsonObj entity : transResultLis) {
			String orig = entity.getOrig();
			this.orgList.add(orig);
			
			String origKey = makeOrgKey(orig);
			String trans = entity.getTrans();
			if (this.orgTransHash.get(origKey) == null && !Utils.isEmpty(trans)) {
				this.orgTransHash.put(origKey, trans);
			}
		}
	}
	
	public Map<String, String> getResultMap() {
		// Returns the live map, so changes made by the caller alter this result.
		return this.orgTransHash;
	}
	
	public void addTransResult(TransResult otherResult) {
		if (otherResult == null) {
			return;
		}
		Map<String, String> resultMap = otherResult.getResultMap();
		if (resultMap == null || resultMap.isEmpty()) {
			return;
		}
		
		for (Map.Entry<String, String> entry : resultMap.entrySet()) {
			// Entries already present win; only new keys are copied.
			if (!this.orgTransHash.containsKey(entry.getKey())) {
				this.orgTransHash.put(entry.getKey(), entry.getValue());
			}
		}
	}
	
	/**
	 * For example, Big-Movie (2) loses its parentheses and its hyphen to become "Big Movie 2", and
	 * removing all whitespace gives the key BigMovie2.
	 */
	public static String makeOrgKey(String org) {
		org = GoogleTranslator.inputVerifyText(org);
		org = GoogleTranslator.outputVerifyText(org);
		org = org.replaceAll("(\\s)", "");
		return org;
	}
	
	public boolean isEmpty() {
		return this.orgTransHash.isEmpty();
	}

	public TranslateDicEntity toTranslateDicEntity(String colName, String orig) {
		if (Utils.isEmpty(orig)) {
			return null;
		}
		String origKey = makeOrgKey(orig);
		String trans = this.orgTransHash.get(origKey);
		if (trans == null || Utils.isEmpty(trans)) {
			return null;
		}
		trans = trans.replace("\n", "").trim();
		// Every translation goes through cleanEngText whatever the target language, and a column
		// name that cleanEngText does not handle makes the translation empty.
		trans = TranslateHelper.cleanEngText(colName, trans);
		
		TranslateDicEntity entity = new TranslateDicEntity();
		entity.setType(colName);
		entity.setDicLang(orig);
		// The original fills the column of the source language and the translation fills that of
		// the target. A source such as auto sets only dicLang.
		if ("ja".equalsIgnoreCase(fromLang)) { 
			entity.setJapLang(orig);
		}
		else if ("ko".equalsIgnoreCase(fromLang)) {
			entity.setKorLang(orig);
		}
		else if ("en".equalsIgnoreCase(fromLang)) {
			entity.setEngLang(orig);
		}
		
		if ("en".equalsIgnoreCase(this.toLang)) {
			entity.setEngLang(trans);
		}
		else if ("ko".equalsIgnoreCase(this.toLang)) {
			entity.setKorLang(trans);
		}
		else if ("ja".equalsIgnoreCase(this.toLang)) {
			entity.setJapLang(trans);
		}
		
		return entity;
	}

	public List<String> getOrgList() {
		return this.orgList;
	}
	
	public String getTrans(String orig) {
		if (Utils.isEmpty(orig)) {
			return "";
		}
		orig = makeOrgKey(orig);
		String trans = this.orgTransHash.get(orig);
		if (trans == null) {
			return "";
		}
		return trans;
	}
}
