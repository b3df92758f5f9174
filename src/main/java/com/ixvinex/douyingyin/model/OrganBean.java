package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * An organisation application with identity and licence image paths; status is -1 in the sample.
 */
public class OrganBean implements Serializable {


    /**
     * identityFaceImg : files/1
     * organName : 测试机构0908
     * createtime : 2018-09-08 16:35:07
     * identityBackImg : files/1
     * busLicenseImg : files/1
     * status : -1
     * uid : 38083
     */

    public String realname;
    public String organName;
    public String createtime;
    public String identityCard;
    public String identityFaceImg;
    public String identityBackImg;
    public int status;
    public long uid;
    public String busLicenseImg;
}
