/*
 * Serializable news message record whose public fields are read and written directly, with no
 * logic.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ItemNews implements Serializable {

    public String title; // 标题
    public String content; // 内容
    public long id; // 消息id
    public String createtime; // 创建时间
    public int status; // 状态(0-未删除，1-已删除)

    /**
     * Defaults to false on each new instance.
     */
    public boolean selected;
}
