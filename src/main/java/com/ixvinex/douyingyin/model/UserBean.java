/*
 * Serializable user entry whose identity is its uid alone. Two instances with the same uid are
 * equal even if their names, images or selected flag differ.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.Objects;

public class UserBean implements Serializable {

    // 用于记录用户信息

    public long uid;
    public String img; // 用户头像
    public String realname;
    public String imgPath; // 用户头像
    public int grade;
    public String gradeDesc;

    public int studyNum;

    public int lastClazz;

    public long organId;

    /**
     * The only constructor, so every instance needs a uid and a realname; without a no-arg
     * constructor, tools that build objects reflectively cannot create it.
     */
    public UserBean(long uid, String realname) {
        this.uid = uid;
        this.realname = realname;
    }

    public long getUid() {
        return uid;
    }


    /**
     * Not part of equals or hashCode, so toggling it does not change an instance's position in a
     * hash set.
     */
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserBean userBean = (UserBean) o;
        // Objects.equals boxes both longs and compares them by value.
        return Objects.equals(uid, userBean.uid);
    }

    @Override
    public int hashCode() {
        // must agree with equals, which compares uid only
        return Objects.hash(uid);
    }
}
