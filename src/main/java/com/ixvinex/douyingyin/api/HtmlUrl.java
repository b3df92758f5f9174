/*
 * Constant addresses of the web pages the app opens or shares, read directly as interface fields.
 */
package com.ixvinex.douyingyin.api;

/**
 * web_shiyongtiaokuan and web_xieyi hold the same address; web_hehuoren and web_zhubo differ only
 * in their type query value; both share constants carry their query parameters inside the string.
 */
public interface HtmlUrl {
    //**********相关页面************//
    //金币说明
    String web_xianjin = "https://img.service.example/dist/index.html";
    //隐私政策
    String web_yinsi = "https://app.service.example/service/ysxy";
    //使用条款
    String web_shiyongtiaokuan = "https://app.service.example/service/clause";
    //用户协议
    String web_xieyi = "https://app.service.example/service/clause";

   //服务介绍
    String web_heart_agreement = "https://img.service.example/suipai/serviceIntro/html/index.html";

    //常见问题
    String web_changjianwenti = "https://app.service.example/service/problem";
    //充值帮助
    String web_chongzhibangzhu = "https://app.service.example/service/help";


    //开通合伙人
    String web_hehuoren = "https://app.service.example/service/protocal?type=2";
    //开通主播
    String web_zhubo = "https://app.service.example/service/protocal?type=1";
    //分享视频页
    String share_video = "https://app.service.example/service/share/info?mid=137";
    //分享个人主页
    String share_home = "https://app.service.example/service/share/myinfo?uid=8&system=IOS";

    // 绑定页 登录
    String web_login = "https://app.service.example/service/bidding/login";

}
