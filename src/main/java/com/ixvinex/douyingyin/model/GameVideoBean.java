/*
 * Holds an id, a picture value and a separate picturePath string.
 */
package com.ixvinex.douyingyin.model;

public class GameVideoBean {


    public int id;
    public String picture;

    public String picturePath;//图片完整地址
}
