/*
 * Holds only the unread message count, an int defaulting to 0.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class MessageBean implements Serializable {


    /**
     * noticeNum : 0
     */

    public int noticeNum;//未读消息数量

}
