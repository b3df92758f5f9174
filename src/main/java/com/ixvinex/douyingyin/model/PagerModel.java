/*
 * Generic page of results: the page size, current page number, total record count and the list of
 * items for this page. In the sample, totalrecord is 0 and resultlist is empty. The page count can
 * be derived by dividing totalrecord by maxresult and rounding up, e.g. 25 records at 10 per page
 * gives 3 pages.
 */
package com.ixvinex.douyingyin.model;

import java.util.List;

public class PagerModel<T> {

    /**
     * maxresult : 10
     * currentpage : 1
     * resultlist : []
     * totalrecord : 0
     */

    public int maxresult;
    public int currentpage;
    public List<T> resultlist;
    public int totalrecord;

}
