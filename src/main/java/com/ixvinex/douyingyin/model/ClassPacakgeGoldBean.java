/*
 * Serializable class package: level id and name, status, float total and unit prices, class count
 * and class time, unit code and free class count.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ClassPacakgeGoldBean implements Serializable {


    public long id;
    public int type;
    public long levelId;
    public String levelName;
    public int status;
    public float totalPrice;
    public float price;
    public int clazz;
    public int clazzTime;
    public int unit;
    public int freeClazz;
}
