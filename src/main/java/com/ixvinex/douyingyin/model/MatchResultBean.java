package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A matched media result; file_size is a string while time_length is an int.
 */
public class MatchResultBean implements Serializable {


    /**
     * file_size : 12480
     * subtitle :
     * time_length : 2
     * play : 1
     * picturePath : files/1
     * createtime : 2018-05-11 07:47:50
     * target :
     * id : 6
     * picture :
     * wxh : 720*1142
     * uid : 2
     * targetPath : files/1
     * title : 第一区独孤九剑是
     * descript :
     */

    public String file_size;
    public String subtitle;
    public int time_length;
    public int play;
    public String picturePath;
    public String createtime;
    public String target;
    public int id;
    public String picture;
    public String wxh;
    public long uid;
    public String targetPath;
    public String title;
    public String descript;
}
