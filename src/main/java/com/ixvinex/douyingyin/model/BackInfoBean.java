/*
 * Serializable holder for a lastClazz count and a float money amount.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

/**
 * 补课信息
 */
public class BackInfoBean implements Serializable {


    public int lastClazz;
    public float money;

}
