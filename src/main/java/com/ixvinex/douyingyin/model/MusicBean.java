/*
 * Serializable music entry with an id, a name, a URL, a count and a recommend status.
 */
package com.ixvinex.douyingyin.model;

import java.io.Serializable;

public class MusicBean implements Serializable {

    public int id;
    public int status; // int	1	(推荐)状态：0-正常，1-推荐
    public String name;
    public String m_url;
    public int count;
}
