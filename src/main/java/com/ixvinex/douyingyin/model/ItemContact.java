/*
 * Contact row with nickname, image path, uid and a follow flag.
 */
package com.ixvinex.douyingyin.model;

public class ItemContact {
    public String nickname;
    public String imgPath;
    public long uid;
    public int follow;
}
