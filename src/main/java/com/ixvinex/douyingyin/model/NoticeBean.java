/*
 * Serializable notice record with a title, content, owner uid, status and creation time, all held
 * as public fields.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class NoticeBean implements Serializable {


    /**
     * content : 您订单服务用户在平台退款已处理，谢谢配合。
     * id : 11
     * uid : 1
     * status : 1
     * createtime : 2018-06-06 19:23:58
     * title : 服务订单退款跟踪处理通知.
     */

    public String content;
    public long id;
    public long uid;
    public int status;
    public String createtime;
    public String title;
    /**
     * Boxed Integer, unlike the other numeric fields, so it stays null when unset, and
     * auto-unboxing it then throws NullPointerException.
     */
    public Integer type;
}
