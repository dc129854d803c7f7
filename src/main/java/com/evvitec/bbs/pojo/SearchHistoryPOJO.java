/*
 * Plain record for one search-history entry with an id, the searched word and an update time; each
 * constructor sets a subset and leaves the rest at 0 or null.
 */
package com.evvitec.bbs.pojo;

/**
 * 单一的pojo只充当实体类
 */

public class SearchHistoryPOJO {
  public int _id;
  public String historyword;
  public long updatetime;
  
  public SearchHistoryPOJO(){
  
  }
  
  public SearchHistoryPOJO(String historyword) {
    this.historyword = historyword;
  }
  
  public SearchHistoryPOJO(int _id) {
    this._id = _id;
  }
  
  public SearchHistoryPOJO(long updatetime) {
    this.updatetime = updatetime;
  }
  
  public SearchHistoryPOJO(String historyword, long updatetime) {
    this.historyword = historyword;
    this.updatetime = updatetime;
  }
  
  public SearchHistoryPOJO(int _id, String historyword, long updatetime) {
    this._id = _id;
    this.historyword = historyword;
    this.updatetime = updatetime;
  }
  
  /**
   * Returns only the word, so anything that renders this object as text shows the word alone, or
   * null when historyword was never set.
   */
  @Override
  public String toString() {
    return historyword;

  }
}
