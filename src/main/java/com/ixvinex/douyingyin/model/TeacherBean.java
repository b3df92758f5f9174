package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * A teacher profile with identity, certificate and rating data.
 */
public class TeacherBean implements Serializable {

    /**
     * status : 1
     * levelDesc : A级->国籍->中文,韩语,日语
     * edittime : 2018-05-30 13:09:20
     * teacherTitle : 外教
     * workTime : 2018-05-31
     * teachEx :
     * teachCertNo :
     * identityBackImg : files/1
     * imgPath : files/1
     * createtime : 2018-05-29 11:09:36
     * teachSchool :
     * teachCertImg :
     * graduatedSchool :
     * identityFaceImg : files/1
     * teachLevel :
     * starAvg : 0
     * goodness : 落地生根啊
     * degreeCertImg : files/1
     * labelDesc : 口语->公开课->口语和写作逻辑规划,口语情绪表达,口语发音提升
     * videoIntroductionPath :
     * uid : 2
     * otherCertImg :
     * teachTime : 2018-05-31
     * englishLevel :
     * degree : 0
     * star : 4
     */


    public String levelDesc;
    public String edittime;
    public String teacherTitle;
    public String phone;
    public String workTime;
    public String teachEx;
    public String realname;
    public String teachCertNo;
    public String identityBackImg;
    public String imgPath;
    public String createtime;
    public String teachSchool;
    public String teachCertImg;
    public String graduatedSchool;
    public String identityFaceImg;
    public String identityCard;
    public String teachLevel;
    public int starAvg;
    public int starTimes;
    public String goodness;
    public String degreeCertImg;
    public String labelDesc;
    public String videoIntroductionPath;
    public int uid;
    public String otherCertImg;
    public String teachTime;
    public String englishLevel;
    public int degree;
    public String nickname;
    public int star;
    public int status;

    /**
     * Local display flag, false unless set.
     */
    public boolean display;

    public int teachNum;  //发布教师次数。

    public String teachQuaLevel;  //教学资格

    public String teachLabel;

}
