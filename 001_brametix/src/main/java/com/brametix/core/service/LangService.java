/*
 * Maps English category names to Korean names for display, loading adult-media categories from the
 * media database once, when getInstance first runs. Lookups fall back to the English name when no
 * Korean name is known.
 */
package com.brametix.core.service;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.CategoryEntity;
import com.brametix.model.type.MediaType;
import com.brametix.util.Utils;

import java.util.HashMap;
import java.util.List;

public class LangService {
  private static LangService instance;
  
  /**
   * Key is the English category name, value the Korean name; a repeated English name keeps the
   * last row loaded.
   */
  private HashMap<String, String> cateEngKorHash;
  
  public static synchronized LangService getInstance() {
    if (instance == null) {
      instance = new LangService();
      instance.loadCategory();
    } 
    return instance;
  }
  
  private void loadCategory() {
    this.cateEngKorHash = new HashMap<>();
    
    List<CategoryEntity> list = AMDB.getCategoryDB().getCategoryList(MediaType.Adult, IDBConnection.DBType.MediaDB);
    for (CategoryEntity entity : list) {
      String kor = entity.getCategoryNameKor();
      this.cateEngKorHash.put(entity.getCategoryName(), kor);
    } 
  }
  
  /**
   * A missing or empty Korean name returns the input unchanged, so an unknown category is shown as
   * given.
   */
  public String getCategoryKorName(String engCate) {
    String korCate = this.cateEngKorHash.get(engCate);
    if (Utils.isEmpty(korCate))
      return engCate; 
    return korCate;
  }
}
