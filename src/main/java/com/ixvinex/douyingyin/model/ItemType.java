package com.ixvinex.douyingyin.model;

/**
 * A category entry whose imgPath is an int, shown in the sample as a resource-style number rather
 * than a path.
 */
public class ItemType {

    /**
     * id : 7
     * imgPath : 2131493033
     * name : 搞笑段子
     */

    public long id;
    public int imgPath;
    public String name;
}
