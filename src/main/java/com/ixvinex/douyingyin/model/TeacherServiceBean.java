package com.ixvinex.douyingyin.model;

/**
 * A teacher service entry; img can be null, as the sample shows.
 */
public class  TeacherServiceBean {

    /**
     * type : 1
     * teachNum : 28
     * graduatedSchool : 伯明翰大学
     * levelId : 9
     * imgPath : files/1
     * uid : 126
     * degree : 2
     * buyNum : 47
     * labelId : 7
     * teachSchool : 敬老区立第一中学
     * img : null
     * id : 128
     * goodness : 哈哈哈哈哈哈哈哈哈哈
     */

    public int type;
    public int teachNum;
    public String graduatedSchool;
    public String realname;
    public int levelId;
    public String imgPath;
    public long uid;
    public int degree;
    public int buyNum;
    public int labelId;
    public String teachSchool;
    public String nickname;
    public String img_third;
    public String img;
    public long id;
    public String goodness;

}
