package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A partner member; validity is kept as a string although the sample gives a number.
 */
public class PartnerMemberBean implements Serializable {


    /**
     * busLicenseImg : /files/1
     * identityFaceImg : /files/1
     * uid : 59603
     * organName : 身份证名称0904
     * realname : 身份证名称0904
     * identityBackImg : /files/1
     * validity : 30
     * status : 1
     * mealSum : 9
     * courseSum : 11
     * createtime : 2018-09-04 20:19:47
     */

    public String busLicenseImg;
    public String identityFaceImg;
    public String identityCard;
    public String mealName;
    public int uid;
    public String organName;
    public String realname;
    public String identityBackImg;
    public int mealSum;
    public int status;
    public String validity;
    public int courseSum;
    public String createtime;


}
