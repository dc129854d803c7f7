package com.evvitec.bbs.pojo;

/**
 * 挂单数据
 */

public class OrderCountPOJO {
    public float leftVolume;//上面的挂单积累量
    public float leftPrice;//上面的挂单价格
    public float rightVolume;//下面的挂单积累量
    public float rightPrice;//下面的挂单价格
}
