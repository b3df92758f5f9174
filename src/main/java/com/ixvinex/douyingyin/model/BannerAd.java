/*
 * Holds one process-wide banner advert. getBannerAd lazily creates an empty instance under a class
 * lock. setInfo and setInfoByLogin replace that instance with a given model and write it as JSON
 * to CacheUtil under a fixed key.
 */
package com.ixvinex.douyingyin.model;

import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.io.Serializable;

public class BannerAd implements Serializable {


    public int id;
    public String title;
    public String imgpath;
    public String url;
    public int state;
    public int priority;
    public String timer;
    public int isindex;


    public static BannerAd bannerAd;

    public static BannerAd getBannerAd() {
        if (bannerAd == null) {
            synchronized (BannerAd.class){
                if(bannerAd == null){
                    bannerAd = new BannerAd();
                    return bannerAd;
                }
            }
        }
        return bannerAd;
    }

    private BannerAd() {
    }

    public void setInfo(BannerAd model) {
        if (model == null){
            LogTool.e("setInfo====null");
            return;
        }
        setInfoByLogin(model);
    }


    /**
     * Passing null clears the shared instance without touching the cache, so the next getBannerAd
     * call builds a new empty one.
     */
    public void setInfoByLogin(BannerAd userTemp) {
        bannerAd = userTemp;
        if (userTemp != null){
            CacheUtil.getInstance().put("Key_BannerAD", JsonUtil.toJSON(getBannerAd()));
        }
    }

}
