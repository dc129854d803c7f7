/*
 * Holds fixed string keys shared across the app. U_PAIR and U_EXCHANGE are the intent extra names
 * that startToDetailTicker writes, so the reading side must use these same constants.
 */
package com.evvitec.bbs.base;

public class Constant {

    /**
     * The value, not the field name, is the key actually used, so renaming a field is harmless,
     * but changing a value means code that still uses the old string no longer matches.
     */
    public static final String LOGIN = "login";
    public static final String Night_Mode = "Night_Mode";
    public static final String IS_UPS_GREEN = "is_ups_green";
    public static final String key_tab= "key_tan";
    public static final String key_tab_exchange = "key_tab_exchange";
    public static final String key_tab_coins = "key_tab_coins";
    public static final String key_tab_bbs = "key_tab_bbs";
    public static final String key_tab_news = "key_tab_news";

    public static final String SEARCH_COIN = "SEARCH_COIN";
    public static final String CUSTOM_RATE = "custom_rate";
    public static final String IS_USING_RATE = "is_using_rate";
    public static final String KEEP_SCREEN_ON = "keep_screen_on";
    public static final String TOKEN = "TOKEN";
    public static final String XG_TOKEN = "XG_token";
    public static final String UPDATE_URL = "update_url";
    public static final String APP_VERSION = "app_version";
    public static final String ISFORCE = "is_force";
    public static final String NO_NOTICE_UPDATE = "no_notice_update";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String U_PAIR = "u_pair";
    public static final String U_EXCHANGE = "u_exchange";
    public static final String COLLECTION = "COLLECTION";


}
