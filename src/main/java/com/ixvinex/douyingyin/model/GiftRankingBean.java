/*
 * Serializable ranking row: user uid, image path, nickname and gift count.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class GiftRankingBean implements Serializable {
    private static final long serialVersionUID = 4165092931511369798L;

    public int uid;
    public String imgPath;
    public String nickname;
    public int giftCount;
}
