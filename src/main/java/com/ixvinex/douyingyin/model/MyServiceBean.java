package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bookable service.
 */
public class MyServiceBean implements Serializable {

    /**
     * anchorLevel : 4
     * createtime : 2018-07-16 15:33:05
     * picturePath : files/1
     * productLabelLevelName : [{"anchorServiceLabelLevelId":1,"anchorServiceLabelId":1,"levelName":"A级","levelId":15}]
     * productLabelParentLevelId : 20
     * unit : 1
     * target :
     * id : 174
     * productLabelName : 中文老师
     * state : 1
     * uid : 2
     * targetPath : files/1
     * labelDesc : 哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈
     * orderNum : 30
     * label : 7
     * remark :
     * comment : 0
     * productLabelId : 7
     * price : 10.0
     * userImg : files/1
     * mwidth : 0
     * mheight : 0
     * productLabelLevelId : 15
     * mid : 0
     * praise : 0
     * num : 3
     */

    public int anchorLevel;//        int    etc>0   专家预约会需要的知识水平
    public int anchorStatus; //       int    定义:认证状态；    (0-未认证，1-待审核， 2-已审核，3-审核失败）      //调用约会修改状态的时候需要传递

    public String createtime;
    public String picturePath;
    public int productLabelParentLevelId;
    public int unit;
    public String target;
    public long id;
    public long productLabelId; //约会商品Id
    public String productLabelName; //用户返回商品标签
    public int state;
    public long uid;
    public String targetPath;
    public String labelDesc;
    public String orderNum;
    public int label;
    public String remark;
    public int comment;
    public double price;
    public String userImg;
    public int mwidth;
    public int mheight;
    public long mid;
    public int praise;
    public String nickname;
    public int num; //预约商品数量

    /**
     * Held as a string although the sample value is a number.
     */
    public String productLabelLevelId;
    public List<ProductLabelLevelNameBean> productLabelLevelName;

    public static class ProductLabelLevelNameBean implements Serializable {
        public int anchorServiceLabelLevelId;
        public int anchorServiceLabelId;
        public String levelName;
        public int levelId;
    }

}
