/*
 * Serializable holder for three class counters, all plain ints defaulting to 0.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class LastClazzBean implements Serializable {


    /**
     * audiClazz : 0
     * lastClazz : 1
     * freeClazz : 0
     */

    public int audiClazz;
    public int lastClazz;
    public int freeClazz;

}
