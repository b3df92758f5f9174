package com.ixvinex.douyingyin.hx;

/**
 * Message Attr Constant
 */
public class HxMsgAttrConstant {

    /**
     * normal message
     */
    public static final int NORMAL_TEXT_MSG = 30000;

    /**
     * msg attr key
     */
    public static final String TXT_ATTR_KEY = "txt_msg_attr";

    /**
     * voice call record
     */
    public static final int VOICE_CALL_RECORD = 30001;

    /**
     * video call record
     */
    public static final int VIDEO_CALL_RECORD = 30002;
}
