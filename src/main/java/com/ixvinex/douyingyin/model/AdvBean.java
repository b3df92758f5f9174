/*
 * Serializable holder for a single URL string, using the same serialVersionUID value as ADBean.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class AdvBean implements Serializable {
    private static final long serialVersionUID = 4165092931511369798L;


    public String url;


}
