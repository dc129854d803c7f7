/* Stand-in for Umeng's social SDK (com.umeng.socialize), which no registry here serves: the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
