/*
 * Serializable course record with public fields, plus a nested list of its lessons. In the sample,
 * clazz is 5 and teacherClazzList has five entries numbered 1 to 5, so clazz matches the list
 * length there. The nested lesson class is Serializable so the whole course can be serialized.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;

public class TeacherClazzBean implements Serializable {


    /**
     * kownledgePoint : 5分类训练营
     * labelId : 6
     * price : 8.0
     * name : 小米老师课程
     * levelId : 9
     * clazz : 5
     * edittime : 2018-12-20 07:00:00
     * buyNum : 41
     * id : 17
     * contentType : 1
     * subsidy : 5.0
     * type : 2
     * recommend : 0
     * uid : 157
     * teacherClazzList : [{"cid":18,"clazzTitle":"图文知识1","clazzNo":1,"id":192},{"cid":21,"clazzTitle":"图文知识2","clazzNo":2,"id":193},{"cid":30,"clazzTitle":"图文知识3","clazzNo":3,"id":194},{"cid":21,"clazzTitle":"图文知识4","clazzNo":4,"id":195},{"cid":18,"clazzTitle":"练习题","clazzNo":5,"id":196}]
     * createtime : 2018-08-17 07:00:00
     * divide : 20
     * activityPrice : 100
     * status : 3
     * imgPath : files/1
     */

    public String kownledgePoint;
    public int labelId;
    public double price;
    public String name;
    public int levelId;
    public int clazz;
    public String edittime;
    public int buyNum;
    public int id;
    public int contentType;
    public double subsidy;
    public int type;
    public int recommend;
    public int uid;
    public String createtime;
    /**
     * divide is a String although the sample shows 20, so any arithmetic on it needs parsing
     * first.
     */
    public String divide;
    /**
     * price, subsidy and activityPrice are doubles; in the sample, activityPrice (100) is higher
     * than price (8.0).
     */
    public double activityPrice;
    public int status;
    public String imgPath;
    public String labelDesc;
    public String levelDesc;

    /**
     * The sample repeats cid 18 and cid 21, so cid is not unique within a course, while id and
     * clazzNo are.
     */
    public List<TeacherClazzListBean> teacherClazzList;

    public static class TeacherClazzListBean implements Serializable {
        /**
         * cid : 18
         * clazzTitle : 图文知识1
         * clazzNo : 1
         * id : 192
         */

        public int cid;
        public String clazzTitle;
        public int clazzNo;
        public int id;
    }
}
