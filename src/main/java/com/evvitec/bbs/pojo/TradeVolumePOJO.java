/*
 * Gson model of one trade record with id, date, price and volume.
 */
package com.evvitec.bbs.pojo;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 成交记录的数据
 */

public class TradeVolumePOJO {
    @SerializedName("tid")
    public String tid;
    
    @SerializedName("date")
    public long date;
    
    @SerializedName("price")
    public float price;
    
    @SerializedName("volume")
    public float volume;
    
    /**
     * color has no SerializedName, so Gson matches it by field name, and it stays 0 when the reply
     * has no such key.
     */
    public int color;
    
    
}
