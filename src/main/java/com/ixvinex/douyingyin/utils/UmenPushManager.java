/*
 * Only string constants; nothing here reads or writes intents.
 */
package com.ixvinex.douyingyin.utils;

/**
 * 友盟推送：点开通知进入应用时 intent 里的键
 */
public class UmenPushManager {

    public static final String FORM_NOTICE_OPEN = "form_notice_open";
    public static final String FORM_NOTICE_OPEN_DATA = "form_notice_open_data";
}
