/*
 * Holds three long point totals: advertising, share and media.
 */
package com.ixvinex.douyingyin.model;

/**
 * 积分
 */
public class Integral {

    public long advertisingIntegral;
    public long shareIntegral;
    public long mediaIntegral;
}
