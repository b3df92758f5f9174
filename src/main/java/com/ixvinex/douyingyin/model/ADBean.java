/*
 * Serializable data holder for an item with title, subtitle, id, stock count and a type code.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class ADBean implements Serializable {
    private static final long serialVersionUID = 4165092931511369798L;

    public String title;
    public int id;
    public int stock;
    public int type;//1广告 2专栏

    public String subtitle;


}
