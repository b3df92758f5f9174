/*
 * Declares the app's HTTP endpoints as a Retrofit interface and exposes one static wrapper for
 * each endpoint. Each wrapper gets an Api implementation from ShadowApiManager.getApiServer,
 * builds that endpoint's Observable, passes it through the caller's BaseEntityOb.bindObed and
 * returns the result; when the request runs depends on that returned Observable. Every reply is a
 * BaseEntity of some payload, so BaseEntityOb's status-code handling applies to every call.
 * Parameters mostly arrive as a Map, which Retrofit sends as query parameters on GET or as form
 * fields on POST; three calls take a single typed value and upgradeinfo takes none.
 */
package com.ixvinex.douyingyin.api;

import com.ixvinex.douyingyin.model.ItemAt;
import com.ixvinex.douyingyin.model.ItemCharge;
import com.ixvinex.douyingyin.model.ItemContact;
import com.ixvinex.douyingyin.model.ItemFans;
import com.ixvinex.douyingyin.model.ItemFollow;
import com.ixvinex.douyingyin.model.ItemGift;
import com.ixvinex.douyingyin.model.ItemNews;
import com.ixvinex.douyingyin.model.ItemPraise;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.MessageBean;
import com.ixvinex.douyingyin.model.NoticeBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.SundryBean;
import com.ixvinex.douyingyin.model.UpdateInfo;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.model.WxPayBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Has no fields; callers use only its static methods.
 */
public class KsyHttp {
    //接口
    interface Api {
        //APP自动更新检测接口
        @FormUrlEncoded
        @POST("service/user/checkVersion")
        Observable<BaseEntity<UpdateInfo>> checkVersion(@FieldMap Map<String, Object> map);

        //版本号更新
        @GET("service/upgrade/info")
        Observable<BaseEntity<UpdateInfo>> upgradeinfo();

        //删除视频
        @GET("service/media/del")
        Observable<BaseEntity<Object>> delVideo(@QueryMap Map<String, Object> map);


        //删除会话记录
        @GET("service/user/history/delete")
        Observable<BaseEntity<Object>> deleteHistory(@QueryMap Map<String, Object> map);


        //通讯录匹配好友
        @GET("service/user/phonebook")
        Observable<BaseEntity<List<ItemContact>>> contacts(@QueryMap Map<String, Object> map);

        //会话记录
        @GET("service/user/history")
        Observable<BaseEntity<MessageBean>> historyMsg(@QueryMap Map<String, Object> map);

        //新会话记录
        @GET("service/user/historynew")
        Observable<BaseEntity<List<Map<String, String>>>> historynewMsg(@QueryMap Map<String, Object> map);

        //登陆-获取手机验证码
        @GET("service/user/sendsms")
        Observable<BaseEntity<String>> sendCode(@QueryMap Map<String, Object> map);

        //支付宝充值
        @FormUrlEncoded
        @POST("service/pay/custom")
        Observable<BaseEntity<Map<String, String>>> paycustom(@FieldMap Map<String, Object> map);

        //APP充值接口
        @FormUrlEncoded
        @POST("service/pay/recharge")
        Observable<BaseEntity<Map<String, String>>> charge(@FieldMap Map<String, Object> map);

        /**
         * 支付宝支付
         */
        @FormUrlEncoded
        @POST("service/pay/h5aliPay")
        Observable<BaseEntity<String>> h5aliPay(@FieldMap Map<String, Object> map);

        /**
         * 微信支付
         */
        @FormUrlEncoded
        @POST("service/pay/h5wxPay")
        Observable<BaseEntity<WxPayBean>> h5wxPay(@FieldMap Map<String, Object> map);

        //绑定手机号
        @FormUrlEncoded
        @POST("service/user/binding")
        Observable<BaseEntity<UserInfo>> bind(@FieldMap Map<String, Object> map);

        //修改密码
        @GET("service/user/updatePwd")
        Observable<BaseEntity<Map<String, String>>> updatePwd(@QueryMap Map<String, Object> map);

        //推送列表
        @FormUrlEncoded
        @POST("service/notice")
        Observable<BaseEntity<PagerModel<NoticeBean>>> noticeList(@FieldMap Map<String, Object> map);

        /**
         * Sends uid as a single query parameter rather than a map, like earnDetail and chargeList.
         */
        @GET("service/notice/num")
        Observable<BaseEntity<MessageBean>> noticenum(@Query("uid") long uid);

        //通知消息列表
        @GET("service/news")
        Observable<BaseEntity<PagerModel<ItemNews>>> newsList(@QueryMap Map<String, Object> map);

        //其他用户资料
        @GET("service/user/target")
        Observable<BaseEntity<UserInfo>> targetUserInfo(@QueryMap Map<String, Object> map);

        //赠送礼物记录
        @GET("service/gift/mySend")
        Observable<BaseEntity<PagerModel<ItemGift>>> giftPostList(@QueryMap Map<String, Object> map);

        //收到礼物记录
        @GET("service/gift/myGift")
        Observable<BaseEntity<PagerModel<ItemGift>>> giftGetList(@QueryMap Map<String, Object> map);

        //消息列表-礼物记录
        @GET("service/message/myGift")
        Observable<BaseEntity<PagerModel<ItemGift>>> messagemyGift(@QueryMap Map<String, Object> map);

        //获取充值记录
        @GET("service/pack")
        Observable<BaseEntity<PagerModel<Map<String, String>>>> chargeRecorder(@QueryMap Map<String, Object> map);

        //@过列表
        @FormUrlEncoded
        @POST("service/media/callComment")
        Observable<BaseEntity<PagerModel<ItemAt>>> atList(@FieldMap Map<String, Object> map);

        //消息列表-@我的
        @GET("service/message/call")
        Observable<BaseEntity<PagerModel<ItemAt>>> messagecall(@QueryMap Map<String, Object> map);

        //视频已评论过列表
        @FormUrlEncoded
        @POST("service/media/myMediaComment")
        Observable<BaseEntity<PagerModel<ItemAt>>> commentList(@FieldMap Map<String, Object> map);

        //消息列表-评论我的
        @GET("service/message/comment")
        Observable<BaseEntity<PagerModel<ItemAt>>> messagecomment(@QueryMap Map<String, Object> map);

        //金币充值列表套餐
        @GET("service/pack/list")
        Observable<BaseEntity<List<ItemCharge>>> chargeList(@Query("type") String type);

        //金币收益
        @GET("service/user/earnings")
        Observable<BaseEntity<Map<String, String>>> earnDetail(@Query("uid") long uid);

        //问题反馈
        @FormUrlEncoded
        @POST("service/user/feedback")
        Observable<BaseEntity<Map<String, String>>> feedBack(@FieldMap Map<String, Object> map);

        //关注列表
        @FormUrlEncoded
        @POST("service/user/meFollow")
        Observable<BaseEntity<PagerModel<ItemFollow>>> followList(@FieldMap Map<String, Object> map);

        //取消关注
        @GET("service/user/delfollow")
        Observable<BaseEntity<Map<String, String>>> removeFollow(@QueryMap Map<String, Object> map);

        //关注操作
        @GET("service/user/follow")
        Observable<BaseEntity<Map<String, String>>> follow(@QueryMap Map<String, Object> map);

        //礼物兑换接口
        @FormUrlEncoded
        @POST("service/gift/exchange")
        Observable<BaseEntity<Map<String, String>>> exchangeGift(@FieldMap Map<String, Object> map);

        /**
         * A form POST to service/user/friend; the removeBlackUser wrapper below is its only caller
         * here.
         */
        @FormUrlEncoded
        @POST("service/user/friend")
        Observable<BaseEntity<Map<String, String>>> removeBlackUser(@FieldMap Map<String, Object> map);

        /**
         * Same path as the blackUsers GET below; Retrofit tells the two apart only by HTTP method.
         */
        @FormUrlEncoded
        @POST("service/user/defriend")
        Observable<BaseEntity<Map<String, String>>> blackUser(@FieldMap Map<String, Object> map);

        //黑名单
        @GET("service/user/defriend")
        Observable<BaseEntity<PagerModel<UserInfo>>> blackUsers(@QueryMap Map<String, Object> map);

        //我的粉丝
        @FormUrlEncoded
        @POST("service/user/meFans")
        Observable<BaseEntity<PagerModel<ItemFans>>> fansList(@FieldMap Map<String, Object> map);

        //好评列表
        @FormUrlEncoded
        @POST("service/media/list_parise")
        Observable<BaseEntity<PagerModel<ItemPraise>>> praiseList(@FieldMap Map<String, Object> map);

        //好评列表
        @GET("service/message/praise")
        Observable<BaseEntity<PagerModel<ItemPraise>>> messagepraise(@QueryMap Map<String, Object> map);

        //我的视频列表
        @FormUrlEncoded
        @POST("service/media/userVideo")
        Observable<BaseEntity<PagerModel<ItemVideo>>> mineVideoList(@FieldMap Map<String, Object> map);

        //我赞过的视频列表
        @FormUrlEncoded
        @POST("service/media/list_enjoyvideo")
        Observable<BaseEntity<PagerModel<ItemVideo>>> mineLikeVideoList(@FieldMap Map<String, Object> map);

        // 自动接单
        @FormUrlEncoded
        @POST("service/anchor/call/auto")
        Observable<BaseEntity<String>> callauto(@FieldMap Map<String, Object> map);

        // 混杂
        @GET("service/anchor/sundry")
        Observable<BaseEntity<SundryBean>> sundry(@QueryMap Map<String, Object> map);
    }

    /**
     * Each wrapper calls this afresh, so ShadowApiManager.getApiServer decides which Api instance
     * comes back and whether it is reused.
     */
    private static Api api() {
        return ShadowApiManager.getApiServer(Api.class);
    }

    // 混杂
    public static Observable<BaseEntity<SundryBean>> sundry(Map<String, Object> map, BaseEntityOb<SundryBean> entityOb) {
        // GET with the map entries as query parameters; the payload is decoded as SundryBean.
        return entityOb.bindObed(api().sundry(map));
    }

        // 自动接单
    public static Observable<BaseEntity<String>> callauto(Map<String, Object> map, BaseEntityOb<String> entityOb) {
        // Form POST whose payload is a plain String, so the caller relies mainly on the success
        // flag and msg.
        return entityOb.bindObed(api().callauto(map));
    }


    //APP自动更新检测接口
    public static Observable<BaseEntity<UpdateInfo>> checkVersion(Map<String, Object> map, BaseEntityOb<UpdateInfo> entityOb) {
        // Form POST of the map; upgradeinfo below sends no parameters, yet both decode into
        // UpdateInfo.
        return entityOb.bindObed(api().checkVersion(map));
    }

    //版本号更新
    public static Observable<BaseEntity<UpdateInfo>> upgradeinfo(BaseEntityOb<UpdateInfo> entityOb) {
        // The only wrapper without request data: a bare GET of service/upgrade/info.
        return entityOb.bindObed(api().upgradeinfo());
    }

    //删除视频
    public static Observable<BaseEntity<Object>> delVideo(Map<String, Object> map, BaseEntityOb<Object> entityOb) {
        // The payload is typed Object, so the data given to onDataDeal has no fixed shape.
        return entityOb.bindObed(api().delVideo(map));
    }

    //删除会话记录
    public static Observable<BaseEntity<Object>> deleteHistory(Map<String, Object> map, BaseEntityOb<Object> entityOb) {
        // Also typed Object; the map goes out as query parameters of a GET even though the
        // endpoint deletes.
        return entityOb.bindObed(api().deleteHistory(map));
    }

    //通讯录匹配好友
    public static Observable<BaseEntity<List<ItemContact>>> contacts(Map<String, Object> map, BaseEntityOb<List<ItemContact>> entityOb) {
        // The reply is a plain List of ItemContact, not a PagerModel, so it carries no paging
        // wrapper.
        return entityOb.bindObed(api().contacts(map));
    }

    //会话记录
    public static Observable<BaseEntity<MessageBean>> historyMsg(Map<String, Object> map, BaseEntityOb<MessageBean> entityOb) {
        // Decodes into MessageBean, the same payload type that noticenum returns.
        return entityOb.bindObed(api().historyMsg(map));
    }

    //新会话记录
    public static Observable<BaseEntity<List<Map<String, String>>>> historynewMsg(Map<String, Object> map, BaseEntityOb<List<Map<String, String>>> entityOb) {
        // A separate endpoint from historyMsg; its rows come back as a list of string maps rather
        // than a bean.
        return entityOb.bindObed(api().historynewMsg(map));
    }

    //登陆-获取手机验证码
    public static Observable<BaseEntity<String>> sendCode(Map<String, Object> map, BaseEntityOb<String> entityOb) {
        // GET with the map as query parameters; the payload is a single String.
        return entityOb.bindObed(api().sendCode(map));
    }

    //支付宝充值
    public static Observable<BaseEntity<Map<String, String>>> paycustom(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Form POST to service/pay/custom; the reply data is a string map.
        return entityOb.bindObed(api().paycustom(map));
    }

    //APP充值接口
    public static Observable<BaseEntity<Map<String, String>>> charge(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Form POST to service/pay/recharge, a different endpoint from paycustom with the same
        // reply type.
        return entityOb.bindObed(api().charge(map));
    }

    /**
     * 支付宝支付
     */
    public static Observable<BaseEntity<String>> h5aliPay(Map<String, Object> map, BaseEntityOb<String> entityOb) {
        // The payload is a single String, while h5wxPay below decodes into WxPayBean.
        return entityOb.bindObed(api().h5aliPay(map));
    }

    /**
     * 微信支付
     */
    public static Observable<BaseEntity<WxPayBean>> h5wxPay(Map<String, Object> map, BaseEntityOb<WxPayBean> entityOb) {
        // Form POST; the result is decoded as WxPayBean.
        return entityOb.bindObed(api().h5wxPay(map));
    }

    //绑定手机号
    public static Observable<BaseEntity<UserInfo>> bind(Map<String, Object> map, BaseEntityOb<UserInfo> entityOb) {
        // Form POST whose reply carries a UserInfo, the same type that targetUserInfo returns.
        return entityOb.bindObed(api().bind(map));
    }

    //忘记密码更改
    public static Observable<BaseEntity<Map<String, String>>> forgotPassword(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Named differently from its endpoint: it calls Api.updatePwd, a GET of
        // service/user/updatePwd with the map as query parameters.
        return entityOb.bindObed(api().updatePwd(map));
    }

    //推送列表
    public static Observable<BaseEntity<PagerModel<NoticeBean>>> noticeList(Map<String, Object> map, BaseEntityOb<PagerModel<NoticeBean>> entityOb) {
        // The first of the paged lists: the payload is a PagerModel of NoticeBean, fetched by form
        // POST.
        return entityOb.bindObed(api().noticeList(map));
    }

    //推送消息数量
    public static Observable<BaseEntity<MessageBean>> noticenum(long uid, BaseEntityOb<MessageBean> entityOb) {
        // Passes uid straight through as the uid query parameter.
        return entityOb.bindObed(api().noticenum(uid));
    }


    //通知消息列表
    public static Observable<BaseEntity<PagerModel<ItemNews>>> newsList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemNews>> entityOb) {
        // Paged GET. No wrapper adds anything to the map, so any page values must already be in
        // the caller's map.
        return entityOb.bindObed(api().newsList(map));
    }

    //其他用户资料
    public static Observable<BaseEntity<UserInfo>> targetUserInfo(Map<String, Object> map, BaseEntityOb<UserInfo> entityOb) {
        // GET returning a single UserInfo rather than a page.
        return entityOb.bindObed(api().targetUserInfo(map));
    }

    //赠送礼物记录
    public static Observable<BaseEntity<PagerModel<ItemGift>>> giftPostList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemGift>> entityOb) {
        // The first of three endpoints that return PagerModel of ItemGift, this one under
        // service/gift/mySend.
        return entityOb.bindObed(api().giftPostList(map));
    }

    //收到礼物记录
    public static Observable<BaseEntity<PagerModel<ItemGift>>> giftGetList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemGift>> entityOb) {
        // Same payload type as giftPostList, from service/gift/myGift.
        return entityOb.bindObed(api().giftGetList(map));
    }

    //消息列表-礼物记录
    public static Observable<BaseEntity<PagerModel<ItemGift>>> messagemyGift(Map<String, Object> map, BaseEntityOb<PagerModel<ItemGift>> entityOb) {
        // A third source of ItemGift pages, under service/message rather than service/gift.
        return entityOb.bindObed(api().messagemyGift(map));
    }

    //充值记录
    public static Observable<BaseEntity<PagerModel<Map<String, String>>>> chargeRecorder(Map<String, Object> map, BaseEntityOb<PagerModel<Map<String, String>>> entityOb) {
        // Page rows stay untyped string maps; this is a GET of service/pack, the parent path of
        // chargeList's service/pack/list.
        return entityOb.bindObed(api().chargeRecorder(map));
    }

    //@过列表
    public static Observable<BaseEntity<PagerModel<ItemAt>>> atList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemAt>> entityOb) {
        // Form POST; atList, messagecall, commentList and messagecomment all return pages of
        // ItemAt.
        return entityOb.bindObed(api().atList(map));
    }

    //消息列表-@我的
    public static Observable<BaseEntity<PagerModel<ItemAt>>> messagecall(Map<String, Object> map, BaseEntityOb<PagerModel<ItemAt>> entityOb) {
        // The GET counterpart under service/message, with the same ItemAt page type as atList.
        return entityOb.bindObed(api().messagecall(map));
    }

    //视频已评论过列表
    public static Observable<BaseEntity<PagerModel<ItemAt>>> commentList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemAt>> entityOb) {
        // Form POST to service/media/myMediaComment.
        return entityOb.bindObed(api().commentList(map));
    }

    //消息列表-评论我的
    public static Observable<BaseEntity<PagerModel<ItemAt>>> messagecomment(Map<String, Object> map, BaseEntityOb<PagerModel<ItemAt>> entityOb) {
        // GET of service/message/comment with the map as query parameters.
        return entityOb.bindObed(api().messagecomment(map));
    }

    //金币充值列表套餐
    public static Observable<BaseEntity<List<ItemCharge>>> chargeList(String type, BaseEntityOb<List<ItemCharge>> entityOb) {
        // type goes out as a single String query parameter; the reply is an unpaged List of
        // ItemCharge.
        return entityOb.bindObed(api().chargeList(type));
    }

    //金币收益
    public static Observable<BaseEntity<Map<String, String>>> earnDetail(long uid, BaseEntityOb<Map<String, String>> entityOb) {
        // uid is sent as the uid query parameter; the reply is a string map.
        return entityOb.bindObed(api().earnDetail(uid));
    }

    //问题反馈
    public static Observable<BaseEntity<Map<String, String>>> feedBack(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Form POST, so the map values travel in the request body rather than the URL.
        return entityOb.bindObed(api().feedBack(map));
    }

    //关注列表
    public static Observable<BaseEntity<PagerModel<ItemFollow>>> followList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemFollow>> entityOb) {
        // A paged ItemFollow list fetched by form POST.
        return entityOb.bindObed(api().followList(map));
    }

    //移出黑名单
    public static Observable<BaseEntity<Map<String, String>>> removeBlackUser(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Routes to Api.removeBlackUser, a form POST to service/user/friend.
        return entityOb.bindObed(api().removeBlackUser(map));
    }

    //取消关注
    public static Observable<BaseEntity<Map<String, String>>> removeFollow(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // GET of service/user/delfollow; follow below is its GET counterpart at
        // service/user/follow.
        return entityOb.bindObed(api().removeFollow(map));
    }

    //关注操作
    public static Observable<BaseEntity<Map<String, String>>> follow(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Same reply type and request style as removeFollow.
        return entityOb.bindObed(api().follow(map));
    }

    //礼物兑换接口
    public static Observable<BaseEntity<Map<String, String>>> exchangeGift(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Form POST to service/gift/exchange, returning a string map.
        return entityOb.bindObed(api().exchangeGift(map));
    }

    //拉黑用户
    public static Observable<BaseEntity<Map<String, String>>> blackUser(Map<String, Object> map, BaseEntityOb<Map<String, String>> entityOb) {
        // Form POST to service/user/defriend, the same path that blackUsers reads with GET.
        return entityOb.bindObed(api().blackUser(map));
    }

    //黑名单
    public static Observable<BaseEntity<PagerModel<UserInfo>>> blackUsers(Map<String, Object> map, BaseEntityOb<PagerModel<UserInfo>> entityOb) {
        // Returns a page of UserInfo rather than one of the Item types.
        return entityOb.bindObed(api().blackUsers(map));
    }

    //我的粉丝
    public static Observable<BaseEntity<PagerModel<ItemFans>>> fansList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemFans>> entityOb) {
        // A paged ItemFans list fetched by form POST.
        return entityOb.bindObed(api().fansList(map));
    }

    //好评列表
    public static Observable<BaseEntity<PagerModel<ItemPraise>>> praiseList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemPraise>> entityOb) {
        // Form POST under service/media; messagepraise below shares the ItemPraise page type
        // through a GET under service/message.
        return entityOb.bindObed(api().praiseList(map));
    }

    //好评列表
    public static Observable<BaseEntity<PagerModel<ItemPraise>>> messagepraise(Map<String, Object> map, BaseEntityOb<PagerModel<ItemPraise>> entityOb) {
        return entityOb.bindObed(api().messagepraise(map));
    }

    //我的视频列表
    public static Observable<BaseEntity<PagerModel<ItemVideo>>> mineVideoList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemVideo>> entityOb) {
        // Form POST to service/media/userVideo, returning a page of ItemVideo.
        return entityOb.bindObed(api().mineVideoList(map));
    }

    //我赞过的视频列表
    public static Observable<BaseEntity<PagerModel<ItemVideo>>> mineLikeVideoList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemVideo>> entityOb) {
        // Same ItemVideo page type as mineVideoList, from service/media/list_enjoyvideo.
        return entityOb.bindObed(api().mineLikeVideoList(map));
    }


}
