/*
 * Serializable course order made of one header record and two nested lists. orderTeamVos lists the
 * members attached to the order, and orderCourseInfoList holds one entry per lesson. In the
 * sample, courseNum is 2 and the lesson list has two entries, with clazzNo 1 and 2. Both nested
 * classes are Serializable, which Java serialization needs for the whole object graph, including
 * list elements, to be written without a NotSerializableException.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;

public class OrderCourseBean implements Serializable {


    /**
     * labelId : 3
     * conImgPath : files/1
     * courseContentType : 1
     * createtime : 2018-07-28 15:58:31
     * type : 1
     * conUid : 2
     * edittime : 2018-07-28 16:13:35
     * price : 22.0
     * proUid : 54323
     * courseStatus : 2
     * id : 16
     * proNickname : 教学管理员
     * proComment : 0
     * levelId : 12
     * comment : 0
     * conComment : 0
     * proImgPath : files/1
     * consumeType : 1
     * totalPrice : 238.0
     * orderNo : 45
     * buyType : 0
     * courseName : 测试的课程
     * clazzStatus : 2
     * clazzType :
     * orderTeamVos : [{"orderNo":"","imgPath":"","nickname":"高级教学","uid":5},{"orderNo":"","imgPath":"","nickname":"测试用户","uid":6}]
     * courseNum : 2
     * orderCourseInfoList : [{"id":39,"clazzTitle":"第一课","clazzNo":1,"status":1,"uuid":"","playBackUrl":"","orderNo":"45","cid":15,"edittime":"2018-07-28 16:13:35"},{"id":40,"clazzTitle":"第二课","clazzNo":2,"status":1,"uuid":"","playBackUrl":"","orderNo":"45","cid":16,"edittime":"2018-07-28 16:13:35"}]
     * returnMark : 0
     * cid : 6
     */

    public int labelId;
    public String conImgPath;
    public int courseContentType;
    public String createtime;
    public int type;
    /**
     * conUid and proUid are int here, while OrderTeamVosBean.uid is long, so comparing them widens
     * the int.
     */
    public int conUid;
    public String edittime;
    public double price;
    public int proUid;
    public int courseStatus;
    public int id;
    public String proNickname;
    public int proComment;
    public int levelId;
    public int comment;
    public int conComment;
    public String proImgPath;
    public int consumeType;
    public String conNickname;
    public double totalPrice;
    public String orderNo;
    public int buyType;
    public String courseName;
    public int clazzStatus;
    public int returnMark;
    public int cid;
    public String labelDesc;
    public String levelDesc;
    /**
     * Team members of the order; the sample has two, each with an empty orderNo and imgPath and
     * its own uid.
     */
    public List<OrderTeamVosBean> orderTeamVos;
    public int courseNum;
    public int clazz;
    public int lastClazz;
    public int courseType;


    /**
     * Lessons of this order in the sample's clazzNo order; each entry's orderNo ("45") repeats the
     * parent's orderNo.
     */
    public List<OrderCourseInfoListBean> orderCourseInfoList;

    /**
     * Must stay Serializable, because its instances are written along with the enclosing order.
     */
    public static class OrderTeamVosBean implements Serializable {
        /**
         * orderNo :
         * imgPath :
         * nickname : 高级教学
         * uid : 5
         */

        public String orderNo;
        public String imgPath;
        public String nickname;
        public long uid;
    }


    /**
     * One lesson of the order. Besides the documented fields it carries recording and display
     * state: duration starts at 80 in every new instance, unlike the other fields, which start at
     * 0 or null.
     */
    public static class OrderCourseInfoListBean implements Serializable {
        /**
         * id : 39
         * clazzTitle : 第一课
         * clazzNo : 1
         * status : 1
         * uuid :
         * playBackUrl :
         * orderNo : 45
         * cid : 15
         * edittime : 2018-07-28 16:13:35
         */

        //0--临时班、1--正式班、2--预约约会 ，3--私课

        public long id;
        public String clazzTitle;
        public int clazzNo;
        public int status;
        public String uuid;
        public String playBackUrl;
        public String orderNo;
        public int cid;
        public String edittime;

        //录制视频时间长度
        public long duration = 80;  //80 秒

        //录课相关

        public long startTime; //开始录制视频的时间

        /**
         * Kept as an int flag rather than a boolean, so any nonzero value must be treated
         * explicitly by the reader.
         */
        public int isRecodeShow; //是否开始录制，为了界面展示

        /**
         * recommend and view default to 0 when the response omits them.
         */
        public int recommend; //是否智能推荐
        public int view;// 播放次数

    }
}
