/*
 * Serializable user search result with an id, nickname, avatar path, sex, signature, type and st.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class SearchUserBean implements Serializable {

    /**
     * Same value as in MediaType; it only needs to stay stable within this class.
     */
    private static final long serialVersionUID = 4165092931511369798L;

    public int id;
    public String nickname;
    public String imgPath;
    public int sex; //  1 男 0女
    public String signature;
    public int type;
    public int st;

}
