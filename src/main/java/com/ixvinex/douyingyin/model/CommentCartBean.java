/*
 * Pairs a list of integer values with a list of description strings.
 */
package com.ixvinex.douyingyin.model;

import java.util.List;

public class CommentCartBean {

    public List<Integer> value;
    public List<String> desc;
}
