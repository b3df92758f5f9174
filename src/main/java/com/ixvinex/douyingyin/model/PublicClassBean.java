package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A public class room with its label and level names.
 */
public class PublicClassBean implements Serializable {


    /**
     * imgPath : files/1
     * roomType : 1
     * roomName : 这里是上课围观高级口语
     * productLabelId : 1
     * productLabelName : 英语
     * uid : 2
     * productParentLabelLevelName : 高级
     * productLabelParentLevelId : 9
     */

    public String imgPath;
    public String nickname;
    public int roomType;
    public String roomName;
    public int productLabelId;
    public String productLabelName;
    public int uid;
    public String productParentLabelLevelName;
    public int productLabelParentLevelId;

}
