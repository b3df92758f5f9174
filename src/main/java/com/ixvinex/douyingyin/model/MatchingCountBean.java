/*
 * Holds a single count value, which defaults to 0 when the response omits it.
 */
package com.ixvinex.douyingyin.model;

public class MatchingCountBean {

    /**
     * "count":1
     */

    public int count;
}
