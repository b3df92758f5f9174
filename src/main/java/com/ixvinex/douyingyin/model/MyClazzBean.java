package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A class booking; the sample keys productLabelId and productLabelName do not match the labelId
 * and labelName fields, so those fields stay unset unless the source uses the shorter names.
 */
public class MyClazzBean implements Serializable {

    /**
     * productLabelId : 1
     * servicerId : 57
     * uid : 1
     * orderNo : 54
     * model : 1
     * type : 0
     * productLabelLevelId : 4
     * productLabelName : 口语
     * status : 1
     * productLabelLevelName : A级
     * id : 45
     * createtime : 2018-05-29 23:59:59
     * lastClazz : 0
     */

    public int servicerId;
    public int model;
    public int type;
    public long labelId;
    public String labelName;
    public int status;
    public String levelName;
    public long id;
    public long uid;
    public long levelId;
    public String orderNo;
    public String servicerName;
    public String createtime;
    public int lastClazz;
}
