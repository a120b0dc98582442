/*
 * Mutable search request holding a text, a type string, a numeric filter and a list of items for
 * callers to set and read.
 */
package com.lorritro.models;

import java.util.ArrayList;
import java.util.List;

public class SearchDTO {
  private long filterType;
  private String searchText;
  private String searchType;
  /**
   * Starts as an empty ArrayList, so getItemList never returns null until setItemList replaces it,
   * possibly with null.
   */
  private List<ItemDTO> itemList = new ArrayList<>();

  public long getFilterType() {
    return filterType;
  }

  public List<ItemDTO> getItemList() {
    return itemList;
  }

  public String getSearchText() {
    return searchText;
  }

  public String getSearchType() {
    return searchType;
  }

  public void setFilterType(long filterType) {
    this.filterType = filterType;
  }

  public void setItemList(List<ItemDTO> itemList) {
    this.itemList = itemList;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public void setSearchType(String searchType) {
    this.searchType = searchType;
  }
}
