/*
 * Holds one followed-user entry with public fields; two entries are equal only when both uid and
 * nickname match, so hash-based collections treat each such pair as one entry.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;
import java.util.Objects;

public class ItemFollow implements Serializable {

    public String ftime;
    public int st;
    public String imgPath;
    public String nickname;
    public long uid;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemFollow that = (ItemFollow) o;
        // A null nickname is allowed: Objects.equals treats two nulls as equal, so entries with
        // the same uid and no nickname still match.
        return uid == that.uid && Objects.equals(nickname, that.nickname);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nickname, uid);
    }
}
