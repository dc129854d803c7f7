package com.evvitec.bbs.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 在包名对应的目录下 添加 wxapi文件夹  添加 WXEntryActivity 继承 WXCallbackActivity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
