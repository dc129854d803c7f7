/*
 * Holds the server endpoint URLs, most of them built by appending a path to MAIN_URL; the picture
 * upload URL uses a separate host.
 */
package com.evvitec.bbs.net;

public class NetConstant {

    /**
     * Base for every endpoint below except UPDATE_PIC, so changing it moves all of them.
     */
    public static final String MAIN_URL = "https://app.forum-api.example";

    /**
     * 获取用户Token,接口/init
     */
    public static final String USER_TOKEN = MAIN_URL + "/init";


    /**
     * 上传头像
     */
    public static final String UPDATE_PIC = "http://upload-api.example/post/attach";

    /**
     * 报名参加活动
     */
    public static final String SUBMIT_ACTIVE_FORM = MAIN_URL + "/activity";

    /**
     * 获取活动列表
     */
    public static final String ACTIVIE_LIST = MAIN_URL + "/activities";
    public static final String ACTIVE_GETFORM = MAIN_URL + "/activity/form";
    public static final String Active_Sign = MAIN_URL + "/activity/apply/join";

    /**
     * 异步登录
     */
    public static final String SOCIAL_LOGIN = MAIN_URL + "/social";

    /**
     * 发送手机验证码
     */
    public static final String SMS = MAIN_URL + "/sms";

    /**
     * 修改用户手机号
     */
    public static final String USER_PHONE = MAIN_URL + "/user";

    /**
     * 导航栏
     */
    public static final String HOME_TAB = MAIN_URL + "/navigation";

    /**
     * 首页1:7*24快讯
     */
    public static final String NEW_FAST = MAIN_URL + "/flash";
    //首页2:币种列表
    public static final String HOME_LIST_COINS = MAIN_URL + "/tickers/coin";
    //首页3:交易所列表
    public static final String HOME_LIST_EXCHANGE = MAIN_URL + "/tickers/exchange";
    //详情1:深度交易量
    public static final String DETAIL_DEPTH = MAIN_URL + "/depth";

    /**
     * 我的自选
     */
    public static final String MY_CHOICE = MAIN_URL + "/optional";

    /**
     * 搜索
     */
    public static final String COINS_SEARCH_RESULT = MAIN_URL + "/search/coins";
    public static final String COINS_DETAIL = MAIN_URL + "/ticker";

    /**
     * 新闻模块
     */
    public static final String NEWS_INFO_LIST = MAIN_URL + "/news";
    public static final String NEWS_COMMENTS = MAIN_URL + "/news/comments";
    /**
     * Ends with a slash, so any segment a caller appends becomes a child path of favorites.
     */
    public static final String ADD_NEWS_FAV = MAIN_URL + "/news/favorites/";
    public static final String NEWS_ZAN = MAIN_URL + "/news/point";
    /**
     * WeiboFragment appends "/" and a page number: /weibo/1 for the first page and /weibo/2 for
     * the first load-more.
     */
    public static final String NEWS_WEIBO = MAIN_URL + "/weibo";


    /**
     * 论坛模块
     */
    public static final String BBS_LIST = MAIN_URL + "/bbs";
    public static final String ADD_BBS_FAV = MAIN_URL + "/bbs/favorites";
    /**
     * Ends with the query key tid=, so a caller appends the value directly.
     */
    public static final String BBS_HOT_DETAIL_AUTHOR = MAIN_URL + "/bbs?tid=";
    public static final String BBS_HOT_DETAIL_COMMENT = MAIN_URL + "/bbs/comments";

    /**
     * Has a trailing slash like ADD_NEWS_FAV; GET_COLLECTION_BBS has none.
     */
    public static final String GET_COLLECTION_NEWS = MAIN_URL + "/mynews/";
    public static final String GET_COLLECTION_BBS = MAIN_URL + "/mybbs";
    /**
     * Shares the /news/favorites prefix with ADD_NEWS_FAV but adds del, with no trailing slash.
     */
    public static final String DELETE_COLLECTION_NEWS = MAIN_URL + "/news/favorites/del";

}
