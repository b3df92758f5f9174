/*
 * Serializable consumable item: key, name, image and GIF URLs, type, float value, exchange value,
 * status and creation time, with imgUrl beside img_url.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ConsumableBean implements Serializable {


    public int key;
    public String name;
    public String img_url;
    public String gif_url;
    public int gType;
    public float value;
    public int exchange_value;
    public int status;
    public String createtime;

    public String imgUrl;//图片完整地址
}
