/*
 * One saved watchlist row: a nullable id used as the primary key and filled after insert, plus a
 * name.
 */
package com.evvitec.bbs.greendao;

/**
 * 本地保存的自选：name 为 币种+计价币+交易所 的大写
 */
public class CollectionBean {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
