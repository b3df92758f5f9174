/*
 * Keeps the location results as process-wide static strings shared by every reader; they last only
 * as long as the process.
 */
package com.ixvinex.douyingyin.fragment;

/**
 * 旧首页：只剩定位结果（地址、城市、纬度、经度、详细地址），供发布服务、编辑服务和交友页读取；
 * 没有定位时都是空串。
 */
public class MainTabHomeFragment extends BaseFragment {
    public static String address = "";
    public static String mCity = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String addetail = "";
}
