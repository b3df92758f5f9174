/*
 * Keeps the current user's profile as a single shared instance. getUserInfo creates an empty
 * profile on first use, with uid -1 meaning no user. setInfo and setInfoByLogin replace that
 * shared instance with the one passed in, then either store the login data in the cache or clear
 * it. isLogin and the cusType checks read the current fields, so callers should fetch the instance
 * again after a replacement instead of keeping an old reference.
 */
package com.ixvinex.douyingyin.model;

import android.text.TextUtils;

import com.ralviria.common.api.LoginInfo;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.util.List;

public class UserInfo {

    /**
     * Shared current profile; setInfoByLogin replaces it, which may also set it to null.
     */
    private static UserInfo baseUserInfo;

    //ali
    public String aliCode;

    // base
    public long uid = -1;
    public String account;
    public String appid;
    public String nickname;
    public boolean isImOK; //登录是否已经成功
    public int sex; // 性别, 0--女 1--男
    public String integral;// 积分
    public String phone;// 手机号码
    public String city;// 城市
    public String profit;// 收益金额
    public String imei;// 唯一id
    /**
     * isLogin accepts only types 1, 2 and 3, so guests (0) and not-logged-in users (4) fail it.
     */
    public int type; // 登录类型 0--游客 1--手机用户 2--微信用户 3--qq用户 4--未登录用户

    //count
    public int fansCount; // 粉丝数量
    public int meFollowCount; // 我关注的数量
    public int praiseCount; // 获赞数量
    public float diamond; // 钻石数量
    public int mediaCount; // 个人发布的信息数量
    public int enjoyMediaCount; // 个人喜欢发布的信息数量
    public int follow;
    public int followEach; // 是否互相关注

    public int friendStatus; // 关注状态的更新
    //info
    public String imgPath; // 头像路径
    public String signature; // 个性签名
    public String birthday; // 出生年月
    public String backgroundImgUrl; // 背景图片
    public List<String> anchorLabelDesc; ////主播标签描述
    public List<String> anchorLabelIds; ////主播标签IDs
    public int anchorLevel; //主播等级(1-业务小白，2-业务合格，3-业务老司机，4-业务达人）

    //机构信息
    public long organId;
    public String organName;

    //物流信息
    public int isshop; //int	定义:是否可购物   (0-无  1-可以)
    public String shopUrl; //String	定义:购物地址链接
    public long productTypeId; //int	10	定义:产品类型  [5-直播代购]

    //等级
    public int grade;
    public String gradeDesc;

    //业务类型: 1业务员,2渠道商, 3导游，4机构，5 合伙人）
    public int cusType;

    /**
     * Private, so instances come only from getUserInfo or from code inside this class.
     */
    private UserInfo() {
    }

    /**
     * Lazily creates the profile, checking null both outside and inside the class lock so that
     * only the first caller builds it. After setInfoByLogin(null), the next call creates a fresh
     * empty profile.
     */
    public static UserInfo getUserInfo() {
        if (baseUserInfo == null) {
            synchronized (UserInfo.class) {
                if (baseUserInfo == null) {
                    baseUserInfo = new UserInfo();
                }
            }
        }
        return baseUserInfo;
    }

    /**
     * A null argument only logs and returns, keeping the current profile and cached login.
     */
    public void setInfo(UserInfo info) {
        if (info == null) {
            LogTool.e("setInfo====null");
            return;
        }
        setInfoByLogin(info);
    }

    /**
     * Replaces the shared instance with info itself, not a copy. With uid 0 or more, it writes the
     * LoginInfo JSON to the cache under Key_LoginInfo. With null or uid -1, it clears LoginInfo
     * and removes that key.
     */
    public void setInfoByLogin(UserInfo info) {
        baseUserInfo = info;
        // Example: uid 0 takes the store branch, while uid -1 or a null info takes the clear
        // branch.
        if (baseUserInfo != null && baseUserInfo.uid >= 0) {
            //表示已经登录了
            CacheUtil.getInstance().put("Key_LoginInfo", JsonUtil.toJSON(LoginInfo.getLoginInfo()));
        } else {
            // Clearing comes before cache removal, so the in-memory login and the cached one end
            // up empty together.
            LoginInfo.getLoginInfo().clear();
            CacheUtil.getInstance().remove("Key_LoginInfo");
        }
        LogTool.e("setInfoByLogin====" + baseUserInfo);
    }

    /**
     * Does not look at uid. Example: type 2 with phone "" returns false, and type 1 with a
     * non-empty phone returns true.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(phone) && (type == 1 || type == 2 || type == 3);
    }

    /**
     * cusType 3 matches the guide entry in the business type list above the field.
     */
    public boolean isTeacher() {
        return cusType == 3;
    }

    /**
     * cusType 4 matches the organisation entry in that list.
     */
    public boolean isJiGou() {
        return cusType == 4;
    }

    /**
     * cusType 5 matches the partner entry in that list.
     */
    public boolean isPartner() {
        return cusType == 5;
    }

    /**
     * Prints only some fields: account, friendStatus, the organ, shop and grade fields, anchor
     * data and cusType are left out. setInfoByLogin logs this text.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", appid='" + appid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isImOK='" + isImOK + '\'' +
                ", sex=" + sex +
                ", integral='" + integral + '\'' +
                ", phone='" + phone + '\'' +
                ", city='" + city + '\'' +
                ", profit='" + profit + '\'' +
                ", imei='" + imei + '\'' +
                ", type=" + type +
                ", fansCount=" + fansCount +
                ", meFollowCount=" + meFollowCount +
                ", praiseCount=" + praiseCount +
                ", diamond=" + diamond +
                ", mediaCount=" + mediaCount +
                ", enjoyMediaCount=" + enjoyMediaCount +
                ", follow=" + follow +
                ", followEach=" + followEach +
                ", imgPath='" + imgPath + '\'' +
                ", signature='" + signature + '\'' +
                ", birthday='" + birthday + '\'' +
                ", aliCode='" + aliCode + '\'' +
                '}';
    }


}
