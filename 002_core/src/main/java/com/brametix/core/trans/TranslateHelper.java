/*
 * Static helpers for the translation dictionary: one loads the stored dictionary entries into a
 * map keyed by dicLang, and the other runs a translated name through NameCleaner for the column it
 * belongs to.
 */
package com.brametix.core.trans;

import com.brametix.dbs.AMDB;
import com.brametix.entity.TranslateDicEntity;
import com.brametix.model.rule.cleaner.NameCleaner;
import com.brametix.model.type.ColumnType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TranslateHelper {

	public static Map<String, TranslateDicEntity> getTranslateDicMap() {
		List<TranslateDicEntity> dicList = AMDB.getMediaDBForCrawling().getTranslateDicList();
		
		// Collectors.toMap throws IllegalStateException when two entries share the same dicLang.
		return dicList.stream()
	        .collect(Collectors.toMap(TranslateDicEntity::getDicLang, Function.identity()));
	}

	public static String cleanEngText(String colName, String inText) 
	{
		String cleanText = "";
		try {
			// Only category, label, maker and entName are cleaned. Any other name, or an exception
			// such as a null name reaching the switch, yields an empty string.
			switch (colName) {
				case "category":
					cleanText = NameCleaner.cleanName(ColumnType.Category, inText);
					break;
				case "label":
					cleanText = NameCleaner.cleanName(ColumnType.Label, inText);
					break;
				case "maker":
					cleanText = NameCleaner.cleanName(ColumnType.Maker, inText);
					break;
				case "entName":
					cleanText = NameCleaner.cleanName(ColumnType.EntName, inText);
					break;
				default:
					cleanText = "";
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		return cleanText;
	}
}
