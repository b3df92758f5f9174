/*
 * Builds the one-line preview text of a chat message from its type and body.
 */
package com.ralviria.hx.utils;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 聊天消息工具
 */
public class EaseCommonUtils {

    /** 消息摘要：文字消息为其内容，其它为类型标签 */
    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case LOCATION:
                // A location digest is the label followed by the address. Any type not listed
                // above falls through to an empty string.
                return "[位置] " + ((EMLocationMessageBody) message.getBody()).getAddress();
            default:
                return "";
        }
    }
}
