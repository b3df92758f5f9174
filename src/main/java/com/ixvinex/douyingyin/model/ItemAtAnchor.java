/*
 * Serializable record with ids, content text, product id and product uid, creation time, nickname
 * and three image strings.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ItemAtAnchor implements Serializable {
    public long uid;
    public long id;
    public String content;
    public int productId;
    public long productUid;
    public String createtime;
    public String nickname;
    public String img;
    public String img_third;


    public String userImg;//订单照片完成地址
}
