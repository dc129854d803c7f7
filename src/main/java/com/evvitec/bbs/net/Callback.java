package com.evvitec.bbs.net;

public interface Callback {

    /**
     * 请求失败时回调缓存的内容
     * @param resp 缓存的json
     */
    void onError(String resp);
    void onResponse(String resp, int id);
}
