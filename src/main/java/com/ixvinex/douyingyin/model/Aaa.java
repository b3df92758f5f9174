/*
 * Response wrapper with message and code, plus a paged object holding page size, total records,
 * current page and a result list.
 */
package com.ixvinex.douyingyin.model;

import java.util.List;

public class Aaa {

    public String msg;
    public ObjBean obj;
    public int code;


    public static class ObjBean {

        public int maxresult;
        public int totalrecord;
        public int currentpage;
        public List<ResultlistBean> resultlist;

        public static class ResultlistBean {
        }
    }
}
