/*
 * Serializable id and name pair; the id is kept as a String rather than a number.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class MediaType implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 4165092931511369798L;

    public String id;
    public String name;

}
