/*
 * Wraps a SearchCoinsPOJO for a sectioned list: one constructor builds a header row from its title
 * text, and the other builds an ordinary row carrying the item.
 */
package com.evvitec.bbs.pojo;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 这边可以使用Entity或者多类型构造方法
 */

public class SearchCoinsEntity extends SectionEntity<SearchCoinsPOJO>{
    public SearchCoinsEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }
    
    public SearchCoinsEntity(SearchCoinsPOJO searchCoinsPOJOEntity) {
        super(searchCoinsPOJOEntity);
    }
    
}
