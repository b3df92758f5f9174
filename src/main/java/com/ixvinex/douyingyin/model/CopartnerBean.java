/*
 * Plain record with ids, three organisation counts, customer type, creation time, real name, phone
 * and a status held as a String.
 */
package com.ixvinex.douyingyin.model;

public class CopartnerBean {


    public long id;
    public long uid;
    public int oragnCount;
    public int oragnMealNum;
    public int oragnCourse;
    public int cusType;
    public String createtime;
    public String realname;
    public String phone;
    public String status;
}
