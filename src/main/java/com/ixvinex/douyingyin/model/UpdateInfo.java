/*
 * Update check result: the version, a list of change notes, the download URL and the status flags.
 */
package com.ixvinex.douyingyin.model;

import java.util.List;

public class UpdateInfo {


    /**
     * upgradeInfo : ["1.优化信息流页面","2.修复若干问题"]
     * versionNum : 30
     * status : 1
     * isUpdata : 0
     * version : 1.1.0
     */

    public List<String> upgradeInfo;
    /**
     * versionNum is a String (sample 30), so ordering versions needs parsing, because string
     * comparison puts "100" before "30".
     */
    public String versionNum;
    public String url;
    public int status;
    public int isUpdata;
    public String version;

}
