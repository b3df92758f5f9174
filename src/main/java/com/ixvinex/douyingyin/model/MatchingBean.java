/*
 * Serializable pair of a status int and an image path, with no logic.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class MatchingBean implements Serializable {

    public int st;
    public String imgPath;

}
