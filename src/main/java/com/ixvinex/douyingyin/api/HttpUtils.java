/*
 * Client for a REST backend that covers login and user profiles, organisations, partners and
 * proxies, orders, courses and class packages, anchors, wallets, bank accounts and withdrawals,
 * matching, media, comments, gifts and advertising. The nested ShadowApiServer interface declares
 * each endpoint for Retrofit: the HTTP verb, the relative path, and whether each argument goes
 * into the URL query string or into a form-encoded body. Each static method in HttpUtils asks
 * ShadowApiManager for a proxy of that interface and calls the matching declaration, which gives
 * an Observable of a BaseEntity wrapping the typed payload. It then passes that Observable to the
 * caller's BaseEntityOb through bindObed and returns the result. The class keeps no state, so the
 * wrappers can be called in any order and from any caller holding a BaseEntityOb.
 */
package com.ixvinex.douyingyin.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.ixvinex.douyingyin.model.ADBean;
import com.ixvinex.douyingyin.model.AdvBean;
import com.ixvinex.douyingyin.model.AdvertBean;
import com.ixvinex.douyingyin.model.AgentVerBean;
import com.ixvinex.douyingyin.model.AnchorInfoBean;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.BackInfoBean;
import com.ixvinex.douyingyin.model.BankBean;
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.model.BannerBean;
import com.ixvinex.douyingyin.model.CashRecordBean;
import com.ixvinex.douyingyin.model.ClassPacakgeGoldBean;
import com.ixvinex.douyingyin.model.ClassPacakgeNormalBean;
import com.ixvinex.douyingyin.model.CommentCartBean;
import com.ixvinex.douyingyin.model.CommentTeacherBean;
import com.ixvinex.douyingyin.model.ConfigBean;
import com.ixvinex.douyingyin.model.ConfigItemBean;
import com.ixvinex.douyingyin.model.ConsumableBean;
import com.ixvinex.douyingyin.model.Consume2Bean;
import com.ixvinex.douyingyin.model.ConsumeBean;
import com.ixvinex.douyingyin.model.CopartnerBean;
import com.ixvinex.douyingyin.model.DisBean;
import com.ixvinex.douyingyin.model.FindLabelBean;
import com.ixvinex.douyingyin.model.GameVideoBean;
import com.ixvinex.douyingyin.model.GiftBean;
import com.ixvinex.douyingyin.model.GiftRankingBean;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.Integral;
import com.ixvinex.douyingyin.model.ItemAt;
import com.ixvinex.douyingyin.model.ItemAtAnchor;
import com.ixvinex.douyingyin.model.ItemLowerUser;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.LastClazzBean;
import com.ixvinex.douyingyin.model.MatchResultBean;
import com.ixvinex.douyingyin.model.MatchingBean;
import com.ixvinex.douyingyin.model.MatchingCountBean;
import com.ixvinex.douyingyin.model.MatchingPayPointBean;
import com.ixvinex.douyingyin.model.MediaType;
import com.ixvinex.douyingyin.model.MusicBean;
import com.ixvinex.douyingyin.model.MyClazzBean;
import com.ixvinex.douyingyin.model.MyServiceBean;
import com.ixvinex.douyingyin.model.OagConsumeBean;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.OrderCommentBean;
import com.ixvinex.douyingyin.model.OrderCourseBean;
import com.ixvinex.douyingyin.model.OrganBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.PartnerMemberBean;
import com.ixvinex.douyingyin.model.ProxyBean;
import com.ixvinex.douyingyin.model.ProxyTeamBean;
import com.ixvinex.douyingyin.model.PublicClassBean;
import com.ixvinex.douyingyin.model.SearchUserBean;
import com.ixvinex.douyingyin.model.ShopVerBean;
import com.ixvinex.douyingyin.model.TeacherBean;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.model.TeacherServiceBean;
import com.ixvinex.douyingyin.model.TryCourseBean;
import com.ixvinex.douyingyin.model.UserBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.model.UserpackageRecordBean;
import com.ixvinex.douyingyin.model.VideoBean;
import com.ixvinex.douyingyin.model.WalletBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Has no fields and only static bridges. To add an endpoint, declare it in ShadowApiServer and add
 * a wrapper here that forwards the same arguments. The payload class a response is parsed into is
 * fixed by the interface method's declared return type, not by the wrapper. The BaseEntityOb type
 * argument in each wrapper mirrors that type.
 */
public class HttpUtils extends CommonApiUtils {
    public static Observable<BaseEntity<PagerModel<OagConsumeBean>>> consumerecordcopartner(Map map, BaseEntityOb<PagerModel<OagConsumeBean>> baseEntityOb) {
        // Sends GET service/consume_record/copartner. The raw map is handed to a @QueryMap
        // parameter, so each entry becomes one URL query parameter and each value is turned into a
        // string. The keys must be strings at run time. A null map, key or value makes Retrofit
        // reject the request with an IllegalArgumentException.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).consumerecordcopartner(map));
    }

    public static Observable<BaseEntity<CopartnerBean>> copartnergetInfo(long uid, BaseEntityOb<CopartnerBean> baseEntityOb) {
        // Sends GET service/copartner/getInfo with the uid as a query parameter. The primitive
        // long is always sent: for example, uid 42 becomes "uid=42".
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).copartnergetInfo(uid));
    }

    public static Observable<BaseEntity<PagerModel<PartnerMemberBean>>> copartnermemberlist(Map map, BaseEntityOb<PagerModel<PartnerMemberBean>> baseEntityOb) {
        // Sends GET service/copartner/member/list with every map entry as a query parameter, such
        // as paging keys. The reply is parsed as a page model of partner members.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).copartnermemberlist(map));
    }

    public static Observable<BaseEntity<String>> copartnerapply(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/copartner/apply with the map entries as body
        // fields. The map must hold no null values, because @FieldMap rejects them. The payload is
        // a plain string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).copartnerapply(map));
    }

    //尝试观看次数
    public static Observable<BaseEntity<String>> tryCourselookNum(long id, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/tryCourse/lookNum with the id as a query parameter. The payload is a
        // plain string, so any count comes back as text rather than as a number.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).tryCourselookNum(id));
    }
    /**
     * 获取代理费用
     *
     * @param proUid  UID
     * @param levelId 代理等级
     */

    public static Observable<BaseEntity<DisBean>> getDis(long proUid, long levelId, BaseEntityOb<DisBean> baseEntityOb) {
        // Sends GET service/order/getDis with proUid and levelId as two query parameters. The
        // reply is parsed into a DisBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getDis(proUid, levelId));
    }

    /**
     * 购买代课
     *
     * @return
     */
    public static Observable<BaseEntity<String>> order(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/order and expects a string payload. serviceorder
        // posts to the same path but parses the reply as a page of OrderCourseBean, so the form
        // fields in the map decide which kind of reply the server gives.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).order(map));
    }

    public static Observable<BaseEntity<String>> orderfixed(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/order/fixed with the map entries as body fields.
        // The reply is read as a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderfixed(map));
    }

    public static Observable<BaseEntity<String>> ordernimble(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/order/nimble with the map entries as body fields.
        // The payload is a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).ordernimble(map));
    }

    public static Observable<BaseEntity<PagerModel<UserBean>>> organmemberGet(Map map, BaseEntityOb<PagerModel<UserBean>> baseEntityOb) {
        // Despite the name, this sends a form-encoded POST to service/organ/member/list, so paging
        // and filter keys go in the request body, not the URL. The reply is a page of UserBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).organmemberGet(map));
    }

    public static Observable<BaseEntity<String>> organmemberAdd(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/organ/member with the map entries as body fields.
        // Every value must be non-null.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).organmemberAdd(map));
    }

    /**
     * 单位注册
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> organRegister(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/user/organRegister. The payload is only a string;
        // no user object is returned.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).organRegister(map));
    }

    public static Observable<BaseEntity<String>> organmemberDel(long uid, long memberUid, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/organ/member/remove. Both ids travel as URL query parameters,
        // for example "uid=7&memberUid=9", and the request body is empty.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).organmemberDel(uid, memberUid));
    }

    public static Observable<BaseEntity<OrganBean>> organ(long uid, BaseEntityOb<OrganBean> baseEntityOb) {
        // Sends GET service/organ with the uid as a query parameter. The reply is parsed into an
        // OrganBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).organ(uid));
    }

    public static Observable<BaseEntity<UserInfo>> exchangeIphone(Map map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/exchangeIphone. Unlike checkIphone, the reply
        // is parsed as a full UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).exchangeIphone(map));
    }

    /**
     * 验证验证码
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> checkIphone(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/user/checkIphone with the map entries as body
        // fields. The payload is a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).checkIphone(map));
    }

    public static Observable<BaseEntity<CommentCartBean>> teachercomment(long uid, BaseEntityOb<CommentCartBean> baseEntityOb) {
        // Sends GET service/teacher/comment with the uid as a query parameter. The reply is parsed
        // into a CommentCartBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).teachercomment(uid));
    }

    /**
     * 点击录播链接
     *
     * @param videoid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> recordwatch(long videoid, BaseEntityOb<String> baseEntityOb) {
        // The videoid argument is sent under the query name "id" in GET
        // service/teaching/record/watch. Renaming the parameter on the interface side would change
        // what the server receives.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).recordwatch(videoid));
    }

    /**
     * 获取公开课列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<PublicClassBean>>> publicclass(Map map, BaseEntityOb<PagerModel<PublicClassBean>> baseEntityOb) {
        // Sends GET service/public_class with each map entry as a query parameter. The values end
        // up URL-encoded in the request line, not in a body.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).publicclass(map));
    }

    /**
     * 加入公开课
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<OrderBean>> orderjoin(Map map, BaseEntityOb<OrderBean> baseEntityOb) {
        // Sends a form-encoded POST to service/order/join. The reply is parsed as an OrderBean
        // rather than a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderjoin(map));
    }

    /**
     * 标签
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<FindLabelBean>> findlabel(Map map, BaseEntityOb<FindLabelBean> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/find/label. The reply is parsed into a
        // FindLabelBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).findlabel(map));
    }

    /**
     * 申请老师
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<UserInfo>> usergrade(Map map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/grade. The reply is parsed as UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).usergrade(map));
    }

    /**
     * 快速回复
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<String>>> fastcomment(BaseEntityOb<List<String>> baseEntityOb) {
        // Sends GET service/config/fastcomment with no parameters. The payload is a plain list of
        // strings.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).fastcomment());
    }

    /**
     * 评论列表
     *
     * @param orderNo
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<OrderCommentBean>>> orderCommentlist(String orderNo, BaseEntityOb<List<OrderCommentBean>> baseEntityOb) {
        // Sends GET service/orderComment/list with orderNo as a query parameter. If orderNo is
        // null, Retrofit leaves the parameter out instead of sending the text "null".
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderCommentlist(orderNo));
    }

    /**
     * 评论 order add
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> orderCommentadd(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/orderComment/add. The comment fields travel in the
        // body.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderCommentadd(map));
    }

    /**
     * 代理佣金修改
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> proxyupdate(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/proxy/update with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).proxyupdate(map));
    }

    /**
     * 查询主播信息
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<AnchorServiceBean>> anchorinfo(Map map, BaseEntityOb<AnchorServiceBean> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/info. The reply is parsed as a single
        // AnchorServiceBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorinfo(map));
    }

    /**
     * 后台列表操作回收
     *
     * @param id
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> userpackageback(long id, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/userpackage/back with the id as a query parameter. Even though the
        // call changes state on the server, it uses GET.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).userpackageback(id));
    }

    /**
     * 后台列表回收详情
     *
     * @param id
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<BackInfoBean>> backinfo(long id, BaseEntityOb<BackInfoBean> baseEntityOb) {
        // Sends GET service/userpackage/back/info with the same kind of id as userpackageback. The
        // reply is parsed into a BackInfoBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).backinfo(id));
    }

    /**
     * 接链记录
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<UserpackageRecordBean>>> userpackagerecord(Map map, BaseEntityOb<PagerModel<UserpackageRecordBean>> baseEntityOb) {
        // Sends GET service/userpackage/record with each map entry as a query parameter. The reply
        // is a page of UserpackageRecordBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).userpackagerecord(map));
    }

    /**
     * 赠送课列表
     *
     * @return
     */
    public static Observable<BaseEntity<List<MyClazzBean>>> findgold(long uid, BaseEntityOb<List<MyClazzBean>> baseEntityOb) {
        // Sends GET service/userpackage/find/gold with the uid as a query parameter. The reply is
        // a plain list, not a page model, so the server returns every entry at once.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).findgold(uid));
    }

    /**
     * 正常课程列表
     *
     * @return
     */
    public static Observable<BaseEntity<List<MyClazzBean>>> findnormal(long uid, BaseEntityOb<List<MyClazzBean>> baseEntityOb) {
        // Sends GET service/userpackage/find/normal. It shares its element type with findgold, so
        // both lists can feed the same MyClazzBean handling.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).findnormal(uid));
    }

    /**
     * 连接课程
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<OrderBean>> anchoraddclazz(Map map, BaseEntityOb<OrderBean> baseEntityOb) {
        // Sends a form-encoded POST to service/order/anchor/add/clazz. The reply is parsed as an
        // OrderBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchoraddclazz(map));
    }

    /**
     * 赠送课链接
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> goldPackageadd(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/userpackage/goldPackage/add. The payload is a
        // string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).goldPackageadd(map));
    }

    /**
     * 链接订单
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> userpackageadd(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/userpackage/add with the map entries as body
        // fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).userpackageadd(map));
    }

    /**
     * 赠送课包
     *
     * @param anchorId
     * @param uid
     * @param model
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<ClassPacakgeGoldBean>>> classpacakgegoldlist(long anchorId, long uid, int model, BaseEntityOb<List<ClassPacakgeGoldBean>> baseEntityOb) {
        // Sends GET service/classpacakge/gold/list with anchorId, uid and model as three query
        // parameters. All three are primitives, so all are always present.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).classpacakgegoldlist(anchorId, uid, model));
    }

    /**
     * 正常课课包
     *
     * @param type
     * @param uid
     * @param model
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<ClassPacakgeNormalBean>>> classpacakgelist(int type, long uid, int model, BaseEntityOb<List<ClassPacakgeNormalBean>> baseEntityOb) {
        // Sends GET service/classpacakge/list with type, uid and model as query parameters. The
        // first argument here is an int type, not the anchorId that classpacakgegoldlist takes.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).classpacakgelist(type, uid, model));
    }

    /**
     * 最后一节课
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<LastClazzBean>> lastclazz(Map map, BaseEntityOb<LastClazzBean> baseEntityOb) {
        // Sends a form-encoded POST to service/userpackage/lastclazz. The reply is parsed into a
        // LastClazzBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).lastclazz(map));
    }

    /**
     * 课程结束
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> orderend(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/order/end with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderend(map));
    }

    /**
     * 添加收藏
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> favadd(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/fav/add. favdelete is its counterpart at
        // service/anchor/fav/delete.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).favadd(map));
    }

    /**
     * 取消收藏
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> favdelete(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/fav/delete with the map entries as body
        // fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).favdelete(map));
    }

    /**
     * 收藏的主播
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<AnchorServiceBean>>> anchorfav(Map map, BaseEntityOb<PagerModel<AnchorServiceBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/fav. The paging keys go in the body, and the
        // reply is a page of AnchorServiceBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorfav(map));
    }

    /**
     * 获取后台配置
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<ConfigBean>>> getConfig(BaseEntityOb<List<ConfigBean>> baseEntityOb) {
        // Sends GET service/config with no parameters. The reply is parsed as a list of ConfigBean
        // entries.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getConfig());
    }

    /**
     * 获取条件信息
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ConfigItemBean>> getConfigItem(Map map, BaseEntityOb<ConfigItemBean> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/config, not to service/config. The reply is
        // a single ConfigItemBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getConfigItem(map));
    }

    /**
     * 获取等级配置
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<GradeConfigBean>> getConfigNew(BaseEntityOb<GradeConfigBean> baseEntityOb) {
        // Sends GET service/config/v/1 with no parameters. The reply is parsed as a
        // GradeConfigBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getConfigNew());
    }

    /**
     * 礼物列表
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<GiftBean>>> giftconsumable(BaseEntityOb<PagerModel<GiftBean>> baseEntityOb) {
        // Sends GET service/gift/consumable. The consumable method hits the same path but parses
        // the reply as ConsumableBean, so the same JSON is mapped onto whichever bean the caller
        // picks.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).giftconsumable());
    }

    /**
     * 短期课上课后不显示
     *
     * @param orderNo
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> orderhide(String orderNo, long uid, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/order/hide with orderNo and uid as query parameters. A null orderNo is
        // dropped from the URL, while uid is always sent.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderhide(orderNo, uid));
    }

    public static Observable<BaseEntity<OrderBean>> orderstatus(String orderNo, BaseEntityOb<OrderBean> baseEntityOb) {
        // Sends GET service/order/status with orderNo as a query parameter. The reply is parsed as
        // an OrderBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderstatus(orderNo));
    }

    /**
     * 赠送礼物
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<UserInfo>> giftoneVonesend(Map map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/gift/oneVone/send. This path differs from
        // sendGift's service/gift/send, though both replies are parsed as UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).giftoneVonesend(map));
    }

    /**
     * 我的服务
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<MyServiceBean>>> myServicelist(Map map, BaseEntityOb<PagerModel<MyServiceBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/list, the same path as anchorlist, but
        // parses the page as MyServiceBean. Which view you get depends on the form fields the
        // caller puts in the map.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).myServicelist(map));
    }

    /**
     * 主播列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<AnchorServiceBean>>> anchorlist(Map map, BaseEntityOb<PagerModel<AnchorServiceBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/list and parses the reply as a page of
        // AnchorServiceBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorlist(map));
    }

    /**
     * 老师列表查询
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<TeacherServiceBean>>> courselist(Map map, BaseEntityOb<PagerModel<TeacherServiceBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/course. courselistmx uses GET on the same path with
        // the map in the query string and parses the reply as TeacherClazzBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).courselist(map));
    }

    /**
     * 课程明细列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<TeacherClazzBean>>> courselistmx(Map map, BaseEntityOb<PagerModel<TeacherClazzBean>> baseEntityOb) {
        // Sends GET service/course with the map entries as query parameters. The reply is a page
        // of TeacherClazzBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).courselistmx(map));
    }

    /**
     * 创建短期服务
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> ordercourse(Map map, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/order/course with the map entries as query parameters and reads the
        // reply as a string. ordercourselist posts a form to the same path and reads a page of
        // OrderCourseBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).ordercourse(map));
    }

    /**
     * 创建定期服务
     *
     * @return
     */
    public static Observable<BaseEntity<OrderBean>> anchoradd(long uid, long anchorId, double num, BaseEntityOb<OrderBean> baseEntityOb) {
        // Sends a POST to service/order/anchor/add with uid, anchorId and num in the URL. num is a
        // double and is formatted with Java's double-to-string rules: 2 is sent as "2.0", 1.5 as
        // "1.5", and 10000000 as "1.0E7".
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchoradd(uid, anchorId, num));
    }

    /**
     * 主播状态
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> anchorstatus(long uid, long anchorId, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/anchor/status. Both ids are query parameters and the body is
        // empty.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorstatus(uid, anchorId));
    }

    /**
     * 短期服务
     *
     * @return
     */
    public static Observable<BaseEntity<PagerModel<OrderBean>>> orderlist(Map map, BaseEntityOb<PagerModel<OrderBean>> baseEntityOb) {
        // Sends GET service/order/anchor/list with each map entry as a query parameter. The reply
        // is a page of OrderBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).orderlist(map));
    }

    /**
     * 课程信息
     *
     * @return
     */
    public static Observable<BaseEntity<PagerModel<OrderCourseBean>>> ordercourselist(Map map, BaseEntityOb<PagerModel<OrderCourseBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/order/course. The reply is a page of
        // OrderCourseBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).ordercourselist(map));
    }

    /**
     * 带会话的课程信息
     *
     * @return
     */
    public static Observable<BaseEntity<PagerModel<OrderCourseBean>>> serviceorder(Map map, BaseEntityOb<PagerModel<OrderCourseBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/order, the same path that order uses. Here the
        // reply is parsed as a page of OrderCourseBean rather than a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).serviceorder(map));
    }

    /**
     * 取消定期服务
     *
     * @return
     */
    public static Observable<BaseEntity<String>> anchorcancel(long uid, String orderNo, String remark, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/order/anchor/cancel with uid, orderNo and remark in the URL. The
        // remark text is URL-encoded, and a null remark or orderNo is left out.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorcancel(uid, orderNo, remark));
    }

    /**
     * 接单
     *
     * @return
     */
    public static Observable<BaseEntity<String>> anchorhandle(long uid, String orderNo, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/order/anchor/handle with uid and orderNo as query parameters.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorhandle(uid, orderNo));
    }

    /**
     * 开课
     *
     * @return
     */
    public static Observable<BaseEntity<String>> anchorstart(long uid, String orderNo, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/order/anchor/start with uid and orderNo in the URL and an empty
        // body.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorstart(uid, orderNo));
    }

    /**
     * 支付
     *
     * @return
     */
    public static Observable<BaseEntity<String>> anchorpay(long uid, String orderNo, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/order/anchor/pay with uid and orderNo as query parameters. The
        // payload is a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorpay(uid, orderNo));
    }

    /**
     * 删除主播
     *
     * @return
     */
    public static Observable<BaseEntity<String>> anchordelete(long uid, long anchorId, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/anchor/delete with uid and anchorId as query parameters.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchordelete(uid, anchorId));
    }

    /**
     * 评论
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> anchorcommentadd(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/comment/add. Unlike most wrappers here, this
        // one takes a typed Map of string to object.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorcommentadd(map));
    }

    /**
     * 评论列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<ItemAtAnchor>>> anchorcomment(Map<String, Object> map, BaseEntityOb<PagerModel<ItemAtAnchor>> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/comment. The reply is a page of
        // ItemAtAnchor.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorcomment(map));
    }

    /**
     * 接课
     *
     * @return
     */
    public static Observable<BaseEntity<String>> anchorreceive(long uid, String orderNo, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/order/anchor/receive with uid and orderNo in the URL and an
        // empty body.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorreceive(uid, orderNo));
    }

    /**
     * 老师信息更改
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> anchorupdate(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/anchor/update with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchorupdate(map));
    }

    /**
     * 添加主播
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> anchoradd(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // This overload takes a map and sends a form-encoded POST to service/anchor/add. The
        // three-argument anchoradd goes to service/order/anchor/add instead. Java picks between
        // them by argument types, so passing a Map always reaches this endpoint.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).anchoradd(map));
    }

    /**
     * 代理
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ProxyTeamBean>> getProxy(long uid, BaseEntityOb<ProxyTeamBean> baseEntityOb) {
        // Sends GET service/proxy with the uid as a query parameter. The reply is parsed as a
        // ProxyTeamBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getProxy(uid));
    }

    /**
     * 获取代理列表
     *
     * @param uid
     * @param type
     * @param order
     * @param maxresult
     * @param currentpage
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<ProxyBean>>> getProxyList(
            long uid, String type, String order, long maxresult, long currentpage,
            BaseEntityOb<PagerModel<ProxyBean>> baseEntityOb) {
        // Sends GET service/proxy/list with five query parameters. If type or order is null it is
        // left out, while maxresult and currentpage are always sent, for example
        // "maxresult=20&currentpage=1".
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getProxyList(uid
                , type, order, maxresult, currentpage));
    }

    /**
     * 代理申请状态
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<AgentVerBean>> getAgentVer(long uid, BaseEntityOb<AgentVerBean> baseEntityOb) {
        // Sends GET service/applyrecord/state with the uid as a query parameter. The reply is
        // parsed as an AgentVerBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getAgentVer(uid));
    }

    /**
     * 获取老师信息
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<TeacherBean>> teacher(long uid, BaseEntityOb<TeacherBean> baseEntityOb) {
        // Sends GET service/teacher with the uid as a query parameter. The reply is a TeacherBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).teacher(uid));
    }

    /**
     * 提现验证
     *
     * @param phone
     * @param code
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> withdrawVerify(String phone, String code, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/withdraw/verify with phone and code as query parameters, so both
        // values appear in the request URL. A null value is left out.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).withdrawVerify(phone, code));
    }

    /**
     * 新增银行
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> accountAdd(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/account/add with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).accountAdd(map));
    }

    /**
     * 获取账户
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<BankBean>> account(long uid, BaseEntityOb<BankBean> baseEntityOb) {
        // Sends GET service/account with the uid as a query parameter. The reply is a single
        // BankBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).account(uid));
    }

    /**
     * 默认账户
     *
     * @param id
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> accountStatus(long id, long uid, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/account/status with id and uid as query parameters and an empty
        // body.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).accountStatus(id, uid));
    }

    /**
     * 修改银行名称
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> accountUpdate(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/account/update with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).accountUpdate(map));
    }

    /**
     * 删除银行名称
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> accountRemove(long uid, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/account/remove, keyed only by the uid passed in.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).accountRemove(uid));
    }

    /**
     * 钱包信息
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<WalletBean>> wallet(long uid, BaseEntityOb<WalletBean> baseEntityOb) {
        // Sends GET service/wallet with the uid as a query parameter. The reply is a WalletBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).wallet(uid));
    }

    /**
     * 提现记录
     *
     * @param uid
     * @param maxresult
     * @param currentpage
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<CashRecordBean>>> withdraw(long uid, long maxresult, long currentpage, BaseEntityOb<PagerModel<CashRecordBean>> baseEntityOb) {
        // This overload takes uid, page size and page number and sends GET service/withdraw to
        // read a page of CashRecordBean. The map overload sends a POST to the same path, so the
        // HTTP verb is what tells the two apart.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).withdraw(uid, maxresult, currentpage));
    }

    /**
     * 提现
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> withdraw(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // This overload takes a map and sends a form-encoded POST to service/withdraw. The payload
        // is a string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).withdraw(map));
    }

    /**
     * 获取代理下级列表
     *
     * @param uid
     * @param maxresult
     * @param currentpage
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<ItemLowerUser>>> userProxy(long uid, long maxresult,
                                                                              long currentpage, BaseEntityOb<PagerModel<ItemLowerUser>> baseEntityOb) {
        // Sends GET service/user/proxy with uid, maxresult and currentpage as query parameters.
        // The reply is a page of ItemLowerUser.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).userProxy(uid, maxresult, currentpage));
    }

    /**
     * 获取约会信息
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<ItemVideo>>> mediaDating(Map<String, Object> map, BaseEntityOb<PagerModel<ItemVideo>> baseEntityOb) {
        // Sends a form-encoded POST to service/media/dating. The reply is a page of ItemVideo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).mediaDating(map));
    }

    /**
     * 消费类型
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<ConsumableBean>>> consumable(BaseEntityOb<PagerModel<ConsumableBean>> baseEntityOb) {
        // Sends GET service/gift/consumable, the same path as giftconsumable, and parses the page
        // as ConsumableBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).consumable());
    }

    /**
     * 支付视频
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> befriendPayVideo(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/befriend/pay/video with the map entries as body
        // fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).befriendPayVideo(map));
    }

    /**
     * 下架视频
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> userLodge(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/user/lodge_user. The lodge method posts to
        // service/user/lodge instead.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).userLodge(map));
    }

    /**
     * 打赏记录
     *
     * @param uid
     * @param balance
     * @param maxresult
     * @param currentpage
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<Consume2Bean>>> consumeRecordP(long uid, String balance,
                                                                                   int maxresult, int currentpage, BaseEntityOb<PagerModel<Consume2Bean>> baseEntityOb) {
        // Sends GET service/consume_record with uid, balance, maxresult and currentpage. A null
        // balance is left out, and the two int paging values are always sent.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).consumeRecordP(uid, balance, maxresult, currentpage));
    }

    /**
     * 打赏记录
     *
     * @param uid
     * @param balance
     * @param nickname
     * @param type
     * @param maxresult
     * @param currentpage
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<ConsumeBean>>> consumeRecordD(
            long uid, String balance, String nickname, String type,final String startTime,final String endTime, int maxresult, int currentpage, BaseEntityOb<PagerModel<ConsumeBean>> baseEntityOb) {
        // Sends GET service/consume_record, the same path as consumeRecordP, with four extra
        // filters. If nickname, type, startTime or endTime is null, that parameter is left out, so
        // passing null removes that filter from the query. The reply is parsed as ConsumeBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).consumeRecordD
                (uid, balance, nickname,type,startTime,endTime, maxresult, currentpage));
    }

    /**
     * 提交手机信息
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> userPhoneInfo(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/personal/userPhoneInfo with the map entries as body
        // fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).userPhoneInfo(map));
    }

    /**
     * 商城链接
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> showH5(BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/shop/showH5 with no parameters. The payload is a plain string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).showH5());
    }

    /**
     * 商城链接
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<MatchingCountBean>> shopUrl(Map<String, Object> map, BaseEntityOb<MatchingCountBean> baseEntityOb) {
        // Sends a form-encoded POST to service/shop/shopUrl. Despite the name, the reply is parsed
        // as a MatchingCountBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).shopUrl(map));
    }

    /**
     * 匹配次数
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<MatchingCountBean>> getMatchingCount(long uid, BaseEntityOb<MatchingCountBean> baseEntityOb) {
        // Sends a POST to service/matching/getMatchingCount with the uid in the URL. The reply is
        // a MatchingCountBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMatchingCount(uid));
    }

    /**
     * 获取音乐列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<MusicBean>>> getMusic(@FieldMap Map<String, Object> map, BaseEntityOb<PagerModel<MusicBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/music/getMusic. The @FieldMap annotation on this
        // wrapper's parameter has no effect; Retrofit reads only the interface declaration.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMusic(map));
    }

    /**
     * 获取配接版本
     *
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ShopVerBean>> getShopVer(long uid, BaseEntityOb<ShopVerBean> baseEntityOb) {
        // Sends GET service/shop/getShopVer with the uid as a query parameter. The reply is parsed
        // as a ShopVerBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getShopVer(uid));
    }

    /**
     * 发送短信验证码
     *
     * @param phone
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> getSendsms(String phone, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/shop/sendsms with the phone number as a query parameter. A null phone
        // is left out of the URL.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getSendsms(phone));
    }

    /**
     * 匹配付费点
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<MatchingPayPointBean>>> getMatchingPayPoint(BaseEntityOb<List<MatchingPayPointBean>> baseEntityOb) {
        // Sends GET service/matching/getMatchingPayPoint with no parameters. The reply is a plain
        // list.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMatchingPayPoint());
    }

    /**
     * 匹配信息
     *
     * @param uid
     * @param page
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<ItemVideo>>> getMyMatchingMedia(long uid, long page,
                                                                             BaseEntityOb<List<ItemVideo>> baseEntityOb) {
        // Sends GET service/matching/getMyMatchingMedia. Paging here uses the query name "page",
        // not the maxresult and currentpage pair used elsewhere, and the reply is a list rather
        // than a page model.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMyMatchingMedia(uid, page));
    }

    /**
     * 删除我的匹配视频
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<Object>> delMyMatchingMedia(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        // Sends a form-encoded POST to service/matching/delMyMatchingMedia. The payload is
        // declared as Object, so no particular bean shape is expected.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).delMyMatchingMedia(map));
    }

    /**
     * 正在进行的活动
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<GameVideoBean>>> getPageDataActive(BaseEntityOb<List<GameVideoBean>> baseEntityOb) {
        // Sends a POST to service/active/getPageData with no parameters. getPageData uses the
        // matching path instead and returns a different type.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getPageDataActive());
    }

    /**
     * 获取联系方式
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<MatchResultBean>> getWxh(Map<String, Object> map, BaseEntityOb<MatchResultBean> baseEntityOb) {
        // Sends a form-encoded POST to service/matching/getWxh. The reply is a MatchResultBean,
        // the same type match returns.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getWxh(map));
    }

    /**
     * 匹配用户
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<MatchResultBean>> match(long uid, int type, BaseEntityOb<MatchResultBean> baseEntityOb) {
        // Sends a POST to service/matching/match with uid and type in the URL and an empty body.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).match(uid, type));
    }

    /**
     * 匹配任务
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<MatchingBean>>> getPageData(BaseEntityOb<List<MatchingBean>> baseEntityOb) {
        // Sends a POST to service/matching/getPageData with no parameters. The reply is a list of
        // MatchingBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getPageData());
    }

    /**
     * 主播信息
     * 后台人数配置
     *
     * @param maxresult
     * @param currentpage
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<AnchorInfoBean>>> getAnchorInfo(long maxresult, long currentpage, BaseEntityOb<List<AnchorInfoBean>> baseEntityOb) {
        // Sends GET service/anchor/anchorInfo with paging values as query parameters. The reply is
        // a plain list, not a page model.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getAnchorInfo(maxresult, currentpage));
    }

    /**
     * 统计广告条数
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> countAdvertising(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/advertising/countAdvertising. The payload is a
        // string.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).countAdvertising(map));
    }

    /**
     * 轮播图
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<BannerBean>>> getBanner(BaseEntityOb<List<BannerBean>> baseEntityOb) {
        // Sends GET service/advertising/img2url and parses the list as BannerBean. getBannerAd
        // reads the same path as BannerAd.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getBanner());
    }

    /**
     * 轮播广告
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<BannerAd>>> getBannerAd(BaseEntityOb<List<BannerAd>> baseEntityOb) {
        // Sends GET service/advertising/img2url, the same path as getBanner, and parses the list
        // as BannerAd.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getBannerAd());
    }

    /**
     * 推荐老师
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<CommentTeacherBean>>> teacherrecommend(BaseEntityOb<List<CommentTeacherBean>> baseEntityOb) {
        // Sends GET service/teacher/recommend with no parameters. The reply is a list of
        // CommentTeacherBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).teacherrecommend());
    }

    /**
     * 广告信息获取
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<AdvertBean>>> advertviewpage(Map map, BaseEntityOb<List<AdvertBean>> baseEntityOb) {
        // Sends GET service/advert/viewpage with each entry of the raw map as a query parameter.
        // The keys must be strings at run time.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).advertviewpage(map));
    }

    /**
     * 广告信息获取
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<AdvBean>> getAdv(BaseEntityOb<AdvBean> baseEntityOb) {
        // Sends GET service/advertising/img2adv with no parameters. The reply is a single AdvBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getAdv());
    }

    /**
     * 获取积分
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<Integral>> getIntegral(BaseEntityOb<Integral> baseEntityOb) {
        // Sends GET service/getIntegral with no parameters. The reply is parsed as an Integral.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getIntegral());
    }

    /**
     * 记录视屏播放记录
     *
     * @param uid
     * @param mid
     * @param duration
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> playlog(long uid, long mid, long duration, int weight,
                                                         BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/media/playlog with four primitive query parameters, so all are always
        // sent. The weight argument goes out unchanged; for example, duration 1500 and weight 2
        // become "duration=1500&weight=2".
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).playlog(uid, mid, duration, weight));
    }

    /**
     * 播放行为统计
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> playerActionCount(Map<String, Object> map,
                                                                   BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/media/playerActionCount with the map entries as
        // body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).playerActionCount(map));
    }


    /**
     * 删除评论
     *
     * @param cid
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> deleteComment(long cid, long uid,
                                                               BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/media/deleteComment with cid and uid as query parameters.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).deleteComment(cid, uid));
    }

    /**
     * 点赞评论
     *
     * @param cid
     * @param cpid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> commentPraise(long cid, long cpid,
                                                               BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/media/praiseComment with cid and cpid in the URL. No uid is
        // sent, unlike commentDePraise.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).commentPraise(cid, cpid));
    }

    /**
     * 取消点赞评论
     *
     * @param cid
     * @param uid
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> commentDePraise(long cid, long uid,
                                                                 BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/media/depraiseComment with cid and uid in the URL. The request
        // body is empty.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).commentDePraise(cid, uid));
    }

    /**
     * 获取粉丝列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<String>>> fansList(Map<String, Object> map,
                                                                BaseEntityOb<List<String>> baseEntityOb) {
        // Sends a form-encoded POST to service/user/meFans. The reply is a plain list of strings.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).fansList(map));
    }


    /**
     * 第三方登录
     */
    public static Observable<BaseEntity<UserInfo>> thirdLogin(Map<String, Object> map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/authorization. The reply is parsed as
        // UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).thirdLogin(map));
    }


    /**
     * 获取用户信息
     */
    public static Observable<BaseEntity<UserInfo>> getUserInfo(long userId, BaseEntityOb<UserInfo> baseEntityOb) {
        // The userId argument is sent as the query parameter "uid" in GET service/user/info.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getUserInfo(userId));
    }

    /**
     * 校验验证码
     *
     * @param phone
     * @param code
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> checkCode(String phone, String code, BaseEntityOb<String> baseEntityOb) {
        // Sends a POST to service/user/checkCode, but phone and code go in the URL query, not in a
        // form body. A null phone or code is left out.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).checkCode(phone, code));
    }

    /**
     * 任务列表
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<String>>> task(long uid, BaseEntityOb<List<String>> baseEntityOb) {
        // Sends GET service/task with the uid as a query parameter. The reply is a list of
        // strings.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).task(uid));
    }

    public static Observable<BaseEntity<PagerModel<ItemVideo>>> getMediaList(Map<String, Object> map,
                                                                                 BaseEntityOb<PagerModel<ItemVideo>> baseEntityOb) {
        // Sends a form-encoded POST to service/media/listByWeight. The reply is a page of
        // ItemVideo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMediaList(map));
    }

    public static Observable<BaseEntity<PagerModel<VideoBean>>> recordrecommend(Map<String, Object> map,
                                                                                BaseEntityOb<PagerModel<VideoBean>> baseEntityOb) {
        // Sends GET service/teaching/record/recommend with each map entry as a query parameter.
        // The reply is a page of VideoBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).recordrecommend(map));
    }

    public static Observable<BaseEntity<PagerModel<TryCourseBean>>> tryCourselist(Map<String, Object> map,
                                                                                  BaseEntityOb<PagerModel<TryCourseBean>> baseEntityOb) {
        // Sends GET service/tryCourse/list with each map entry as a query parameter. The reply is
        // a page of TryCourseBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).tryCourselist(map));
    }

    public static Observable<BaseEntity<UserInfo>> login(Map<String, Object> map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/login. The credentials travel in the body, not
        // the URL.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).login(map));
    }

    /**
     * 首次登陆完善信息
     */
    public static Observable<BaseEntity<UserInfo>> initLogin(Map<String, Object> map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/initlogin. The reply is parsed as UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).initLogin(map));
    }

    /**
     * 主页检查VIP和登录
     */
    public static Observable<BaseEntity<Map<String, String>>> loginMain(String phone, BaseEntityOb<Map<String, String>> baseEntityOb) {
        // Sends a form-encoded POST to service/user/loginOrRegister with the single body field
        // "phone". A null phone leaves the field out. The reply is a map of strings rather than a
        // bean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).loginMain(phone));
    }

    /**
     * 修改用户信息
     */
    public static Observable<BaseEntity<UserInfo>> updateInfo(Map<String, Object> map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/updateInfo. The reply is parsed as UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).updateInfo(map));
    }

    /**
     * 获取媒体分类大类
     */
    public static Observable<BaseEntity<List<MediaType>>> getMediaTypes(BaseEntityOb<List<MediaType>> baseEntityOb) {
        // Sends GET service/getMediaTypes with no parameters. The reply is a list of MediaType.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMediaTypes());
    }

    /**
     * 注册
     */
    public static Observable<BaseEntity<UserInfo>> register(Map<String, Object> map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/user/register. The reply is parsed as UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).register(map));
    }

    /**
     * 获取广告位 Banner
     */
    public static Observable<BaseEntity<List<ADBean>>> getADList(String type, long tid, BaseEntityOb<List<ADBean>> baseEntityOb) {
        // Sends GET service/advertising with type and tid as query parameters. A null type is left
        // out, while tid is always sent.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getADList(type, tid));
    }


    /**
     * @param uid          登录用户ID
     * @param mid          点赞的媒体资源ID
     * @param pid          所属用户ID
     * @param baseEntityOb
     * @return 点赞
     */
    public static Observable<BaseEntity<String>> mediaPraise(long uid, long mid, long pid,
                                                             BaseEntityOb<String> baseEntityOb) {
        // The pid argument is sent under the query name "tuid" in GET service/media/praise, next
        // to uid and mid.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).mediaPraise(uid, mid, pid));
    }

    /**
     * 取消点赞 取关用户
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> mediaDePraise(Map<String, Object> map,
                                                               BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/media/depraise with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).mediaDePraise(map));
    }

    /**
     * 获取礼物 排行榜
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<GiftRankingBean>>> getGiftRanking(BaseEntityOb<List<GiftRankingBean>> baseEntityOb) {
        // Sends GET service/gift/ranking with no parameters. The reply is a list of
        // GiftRankingBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getGiftRanking());
    }


    /**
     * 获取关注人视频
     *
     * @param map          参数
     * @param baseEntityOb
     */
    public static Observable<BaseEntity<PagerModel<ItemVideo>>> getFansVideo(Map<String, Object> map,
                                                                                 BaseEntityOb<PagerModel<ItemVideo>> baseEntityOb) {
        // Sends a form-encoded POST to service/media/fansVideo. The reply is a page of ItemVideo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getFansVideo(map));
    }

    /**
     * @param map          关键字
     * @param baseEntityOb
     */
    public static Observable<BaseEntity<List<SearchUserBean>>> findUserByKeyword(Map<String, Object> map, BaseEntityOb<List<SearchUserBean>> baseEntityOb) {
        // Sends a form-encoded POST to service/user/keyword. The search text travels in the form
        // body, where it is percent-encoded.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).findUserByKeyword(map));
    }

    /**
     * @param map          唯一标识
     * @param baseEntityOb
     */
    public static Observable<BaseEntity<PagerModel<ItemAt>>> getMediaCommentList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemAt>> baseEntityOb) {
        // Sends a form-encoded POST to service/media/list_comment. The reply is a page of ItemAt.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMediaCommentList(map));
    }

    /**
     * 评论+回复
     *
     * @param map          参数
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> mediaComment(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/media/comment with the map entries as body fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).mediaComment(map));
    }

    /**
     * 送礼物
     *
     * @param map          参数
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<UserInfo>> sendGift(Map<String, Object> map, BaseEntityOb<UserInfo> baseEntityOb) {
        // Sends a form-encoded POST to service/gift/send. The reply is parsed as UserInfo.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).sendGift(map));
    }

    /**
     * 获取最后送的一个礼物
     *
     * @param mid          视频ID
     * @param baseEntityOb
     */
    public static Observable<BaseEntity<GiftBean>> getLastGift(long mid, BaseEntityOb<GiftBean> baseEntityOb) {
        // Sends GET service/gift/lastOne with mid as a query parameter. The reply is a single
        // GiftBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getLastGift(mid));
    }

    /**
     * 获取礼物列表
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<PagerModel<GiftBean>>> getAllGift(Map<String, Object> map, BaseEntityOb<PagerModel<GiftBean>> baseEntityOb) {
        // Sends GET service/gift with each map entry as a query parameter. The reply is a page of
        // GiftBean.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getAllGift(map));
    }

    /**
     * 广告点击
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> clickAD(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/advertising/call with the map entries as body
        // fields.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).clickAD(map));
    }

    /**
     * APP被分享次数
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> shareCall(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends GET service/share/call with each map entry as a query parameter.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).shareCall(map));
    }

    /**
     * 下架APP
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<String>> lodge(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // Sends a form-encoded POST to service/user/lodge. userLodge goes to
        // service/user/lodge_user instead.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).lodge(map));
    }


    /**
     * 获取视频信息
     *
     * @param mid          视频ID
     * @param uid          UID
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ItemVideo>> getMediaInfo(long mid, long uid, BaseEntityOb<ItemVideo> baseEntityOb) {
        // The uid argument is sent under the query name "tuid" in GET service/media/info, together
        // with mid.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).getMediaInfo(mid, uid));
    }


    /**
     * 下载视频信息
     *
     * @param mid          视频ID
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ItemVideo>> downloadMediaInfo(long mid, BaseEntityOb<ItemVideo> baseEntityOb) {
        // Sends GET service/download/watermark with mid as a query parameter. The reply is parsed
        // as an ItemVideo, the same type getMediaInfo returns.
        return baseEntityOb.bindObed(ShadowApiManager.getApiServer(ShadowApiServer.class).downloadMediaInfo(mid));
    }


    public interface ShadowApiServer {

        /**
         * 校验验证码
         *
         * @param phone
         * @param code
         * @return
         */
        @POST("service/user/checkCode")
        Observable<BaseEntity<String>> checkCode(
                @Query("phone") String phone, @Query("code") String code
        );

        @GET("service/consume_record/copartner")
        Observable<BaseEntity<PagerModel<OagConsumeBean>>> consumerecordcopartner(@QueryMap Map<String, Object> map);

        /**
         * The long uid is written into the query string, for example "uid=42".
         */
        @GET("service/copartner/getInfo")
        Observable<BaseEntity<CopartnerBean>> copartnergetInfo(@Query("uid") long uid);

        /**
         * Map entries become query parameters. A null value in the map makes Retrofit throw an
         * IllegalArgumentException.
         */
        @GET("service/copartner/member/list")
        Observable<BaseEntity<PagerModel<PartnerMemberBean>>> copartnermemberlist(@QueryMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("service/copartner/apply")
        Observable<BaseEntity<String>> copartnerapply(@FieldMap Map<String, Object> map);

        /**
         * 试听课观看次数
         *
         * @param id
         * @return
         */
        @GET("service/tryCourse/lookNum")
        Observable<BaseEntity<String>> tryCourselookNum(@Query("id") long id);


        /**
         * 查询代理价格
         *  @param proUid 代理id
         * @param levelId 等级 ID*/
        @GET("service/order/getDis")
        Observable<BaseEntity<DisBean>> getDis(@Query("proUid") long proUid, @Query("levelId") long levelId);

        /**
         * 普通购买代课
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/order")
        Observable<BaseEntity<String>> order(@FieldMap Map<String, Object> map);

        /**
         * Form-encoded POST to order/fixed. The map entries become body fields.
         */
        @FormUrlEncoded
        @POST("service/order/fixed")
        Observable<BaseEntity<String>> orderfixed(@FieldMap Map<String, Object> map);

        /**
         * Form-encoded POST to order/nimble, built the same way as order/fixed.
         */
        @FormUrlEncoded
        @POST("service/order/nimble")
        Observable<BaseEntity<String>> ordernimble(@FieldMap Map<String, Object> map);

        /**
         * A list query sent as a form POST, so paging keys go in the body.
         */
        @FormUrlEncoded
        @POST("service/organ/member/list")
        Observable<BaseEntity<PagerModel<UserBean>>> organmemberGet(@FieldMap Map<String, Object> map);

        /**
         * Adds a member by posting the map entries as form fields.
         */
        @FormUrlEncoded
        @POST("service/organ/member")
        Observable<BaseEntity<String>> organmemberAdd(@FieldMap Map<String, Object> map);

        /**
         * 单位注册
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/organRegister")
        Observable<BaseEntity<String>> organRegister(@FieldMap Map<String, Object> map);

        @POST("service/organ/member/remove")
        Observable<BaseEntity<String>> organmemberDel(@Query("uid") long uid, @Query("memberUid") long memberUid);

        /**
         * 获取单位信息
         *
         * @param uid
         * @return
         */
        @GET("service/organ")
        Observable<BaseEntity<OrganBean>> organ(@Query("uid") long uid);

        /**
         * 换绑手机
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/exchangeIphone")
        Observable<BaseEntity<UserInfo>> exchangeIphone(@FieldMap Map<String, Object> map);

        /**
         * 验证验证码
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/checkIphone")
        Observable<BaseEntity<String>> checkIphone(@FieldMap Map<String, Object> map);

        /**
         * 老师评价
         *
         * @param uid
         * @return
         */
        @GET("service/teacher/comment")
        Observable<BaseEntity<CommentCartBean>> teachercomment(@Query("uid") long uid);

        /**
         * 点击课链接
         *
         * @param id
         * @return
         */
        @GET("service/teaching/record/watch")
        Observable<BaseEntity<String>> recordwatch(@Query("id") long id);

        /**
         * 课列表
         *
         * @param map
         * @return
         */
        @GET("service/public_class")
        Observable<BaseEntity<PagerModel<PublicClassBean>>> publicclass(@QueryMap Map<String, Object> map);

        /**
         * 加入公开课
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/order/join")
        Observable<BaseEntity<OrderBean>> orderjoin(@FieldMap Map<String, Object> map);

        /**
         * 标签
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/find/label")
        Observable<BaseEntity<FindLabelBean>> findlabel(@FieldMap Map<String, Object> map);

        /**
         * 申请
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/grade")
        Observable<BaseEntity<UserInfo>> usergrade(@FieldMap Map<String, Object> map);

        /**
         * 快速回复
         *
         * @return
         */
        @GET("service/config/fastcomment")
        Observable<BaseEntity<List<String>>> fastcomment();

        /**
         * 评论列表
         *
         * @param orderNo
         * @return
         */
        @GET("service/orderComment/list")
        Observable<BaseEntity<List<OrderCommentBean>>> orderCommentlist(@Query("orderNo") String orderNo);

        /**
         * 评论 order
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/orderComment/add")
        Observable<BaseEntity<String>> orderCommentadd(@FieldMap Map<String, Object> map);

        /**
         * 代理佣金修改
         */
        @FormUrlEncoded
        @POST("service/proxy/update")
        Observable<BaseEntity<String>> proxyupdate(@FieldMap Map<String, Object> map);

        /**
         * 查询主播信息
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/info")
        Observable<BaseEntity<AnchorServiceBean>> anchorinfo(@FieldMap Map<String, Object> map);

        /**
         * 后台列表操作回收
         *
         * @param id
         * @return
         */
        @GET("service/userpackage/back")
        Observable<BaseEntity<String>> userpackageback(@Query("id") long id);

        /**
         * 后台列表详情
         *
         * @param id
         * @return
         */
        @GET("service/userpackage/back/info")
        Observable<BaseEntity<BackInfoBean>> backinfo(@Query("id") long id);

        /**
         * 接链记录
         *
         * @param map
         * @return
         */
        @GET("service/userpackage/record")
        Observable<BaseEntity<PagerModel<UserpackageRecordBean>>> userpackagerecord(@QueryMap Map<String, Object> map);

        /**
         * 赠送课 列表
         *
         * @return
         */

        @GET("service/userpackage/find/gold")
        Observable<BaseEntity<List<MyClazzBean>>> findgold(@Query("uid") long uid);

        /**
         * 正常链接  课程列表
         *
         * @return
         */
        @GET("service/userpackage/find/normal")
        Observable<BaseEntity<List<MyClazzBean>>> findnormal(@Query("uid") long uid);


        /**
         * 连接课程
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/order/anchor/add/clazz")
        Observable<BaseEntity<OrderBean>> anchoraddclazz(@FieldMap Map<String, Object> map);

        /**
         * 赠送课接链
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/userpackage/goldPackage/add")
        Observable<BaseEntity<String>> goldPackageadd(@FieldMap Map<String, Object> map);

        /**
         * 链接订单
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/userpackage/add")
        Observable<BaseEntity<String>> userpackageadd(@FieldMap Map<String, Object> map);

        /**
         * 赠送课包
         *
         * @return
         */
        @GET("service/classpacakge/gold/list")  //赠送课
        Observable<BaseEntity<List<ClassPacakgeGoldBean>>> classpacakgegoldlist(
                @Query("anchorId") long anchorId,
                @Query("uid") long uid,
                @Query("model") int model
        );

        /**
         * 正常课课包
         *
         * @return
         */
        @GET("service/classpacakge/list")
        Observable<BaseEntity<List<ClassPacakgeNormalBean>>> classpacakgelist(
                @Query("type") int type,
                @Query("uid") long uid,
                @Query("model") int model
        );

        /**
         * 最后一节课
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/userpackage/lastclazz")
        Observable<BaseEntity<LastClazzBean>> lastclazz(@FieldMap Map<String, Object> map);

        /**
         * 课程结束
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/order/end")
        Observable<BaseEntity<String>> orderend(@FieldMap Map<String, Object> map);

        /**
         * 添加收藏
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/fav/add")
        Observable<BaseEntity<String>> favadd(@FieldMap Map<String, Object> map);

        /**
         * 取消收藏
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/fav/delete")
        Observable<BaseEntity<String>> favdelete(@FieldMap Map<String, Object> map);

        /**
         * 主播收藏列表
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/fav")
        Observable<BaseEntity<PagerModel<AnchorServiceBean>>> anchorfav(@FieldMap Map<String, Object> map);

        /**
         * 后台配置
         *
         * @return
         */
        @GET("service/config")
        Observable<BaseEntity<List<ConfigBean>>> getConfig();

        /**
         * 后台配置
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/config")
        Observable<BaseEntity<ConfigItemBean>> getConfigItem(@FieldMap Map<String, Object> map);

        /**
         * 后台配置
         *
         * @return
         */
        @GET("service/config/v/1")
        Observable<BaseEntity<GradeConfigBean>> getConfigNew();

        /**
         * 礼物列表
         *
         * @return
         */
        @GET("service/gift/consumable")
        Observable<BaseEntity<PagerModel<GiftBean>>> giftconsumable();

        /**
         * 短期课上课后不显示
         *
         * @return
         */
        @GET("service/order/hide")
        Observable<BaseEntity<String>> orderhide(@Query("orderNo") String orderNo, @Query("uid") long uid);

        /**
         * orderNo is a query parameter. Retrofit leaves it out when it is null.
         */
        @GET("service/order/status")
        Observable<BaseEntity<OrderBean>> orderstatus(@Query("orderNo") String orderNo);

        /**
         * 赠送礼物
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/gift/oneVone/send")
        Observable<BaseEntity<UserInfo>> giftoneVonesend(@FieldMap Map<String, Object> map);

        /**
         * 我的服务列表
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/list")
        Observable<BaseEntity<PagerModel<MyServiceBean>>> myServicelist(@FieldMap Map<String, Object> map);

        /**
         * 主播列表
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/list")
        Observable<BaseEntity<PagerModel<AnchorServiceBean>>> anchorlist(@FieldMap Map<String, Object> map);

        /**
         * 课程列表
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/course")
        Observable<BaseEntity<PagerModel<TeacherServiceBean>>> courselist(@FieldMap Map<String, Object> map);

        /**
         * GET on the same service/course path that courselist uses with a form POST. The verb and
         * parameter placement distinguish the two, and the payload types differ.
         */
        @GET("service/course")
        Observable<BaseEntity<PagerModel<TeacherClazzBean>>> courselistmx(@QueryMap Map<String, Object> map);

        /**
         * 创建短期服务
         *
         * @param map
         * @return
         */
        @GET("service/order/course")
        Observable<BaseEntity<String>> ordercourse(@QueryMap Map<String, Object> map);

        /**
         * 创建定期服务
         *
         * @return
         */
        @POST("service/order/anchor/add")
        Observable<BaseEntity<OrderBean>> anchoradd(@Query("uid") long uid, @Query("anchorId") long anchorId, @Query("num") double num);

        /**
         * 添加主播
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/add")
        Observable<BaseEntity<String>> anchoradd(@FieldMap Map<String, Object> map);

        /**
         * 主播状态
         *
         * @param uid      用户ID
         * @param anchorId
         * @return
         */
        @POST("service/anchor/status")
        Observable<BaseEntity<String>> anchorstatus(@Query("uid") long uid, @Query("anchorId") long anchorId);

        /**
         * 短期服务
         *
         * @return
         */
        @GET("service/order/anchor/list")
        Observable<BaseEntity<PagerModel<OrderBean>>> orderlist(@QueryMap Map<String, Object> map);

        /**
         * 课程信息
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/order/course")
        Observable<BaseEntity<PagerModel<OrderCourseBean>>> ordercourselist(@FieldMap Map<String, Object> map);

        /**
         * 带课程会话信息
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/order")
        Observable<BaseEntity<PagerModel<OrderCourseBean>>> serviceorder(@FieldMap Map<String, Object> map);

        /**
         * 取消定期服务
         *
         * @return
         */
        @GET("service/order/anchor/cancel")
        Observable<BaseEntity<String>> anchorcancel(@Query("uid") long uid, @Query("orderNo") String orderNo, @Query("remark") String remark);

        /**
         * 接单
         *
         * @return
         */
        @GET("service/order/anchor/handle")
        Observable<BaseEntity<String>> anchorhandle(@Query("uid") long uid, @Query("orderNo") String orderNo);

        /**
         * 开课
         *
         * @return
         */
        @POST("service/order/anchor/start")
        Observable<BaseEntity<String>> anchorstart(@Query("uid") long uid, @Query("orderNo") String orderNo);

        /**
         * 支付
         *
         * @return
         */
        @POST("service/order/anchor/pay")
        Observable<BaseEntity<String>> anchorpay(@Query("uid") long uid, @Query("orderNo") String orderNo);

        /**
         * 删除主播
         *
         * @return
         */
        @GET("service/anchor/delete")
        Observable<BaseEntity<String>> anchordelete(@Query("uid") long uid, @Query("anchorId") long anchorId);

        /**
         * 评论
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/comment/add")
        Observable<BaseEntity<String>> anchorcommentadd(@FieldMap Map<String, Object> map);

        /**
         * 评论列表
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/comment")
        Observable<BaseEntity<PagerModel<ItemAtAnchor>>> anchorcomment(@FieldMap Map<String, Object> map);

        /**
         * 接课
         *
         * @return
         */
        @POST("service/order/anchor/receive")
        Observable<BaseEntity<String>> anchorreceive(@Query("uid") long uid, @Query("orderNo") String orderNo);

        /**
         * 老师信息更改
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/anchor/update")
        Observable<BaseEntity<String>> anchorupdate(@FieldMap Map<String, Object> map);

        /**
         * 获取代理
         *
         * @return
         */
        @GET("service/proxy")
        Observable<BaseEntity<ProxyTeamBean>> getProxy(@Query("uid") long uid);

        /**
         * 获取代理列表
         */
        @GET("service/proxy/list")
        Observable<BaseEntity<PagerModel<ProxyBean>>> getProxyList(
                @Query("uid") long uid,
                @Query("type") String type,
                @Query("order") String order,
                @Query("maxresult") long maxresult,
                @Query("currentpage") long currentpage);

        /**
         * 代理申请状态
         *
         * @return
         */
        @GET("service/applyrecord/state")
        Observable<BaseEntity<AgentVerBean>> getAgentVer(@Query("uid") long uid);

        /**
         * 老师信息
         *
         * @param uid
         * @return
         */
        @GET("service/teacher")
        Observable<BaseEntity<TeacherBean>> teacher(@Query("uid") long uid);

        /**
         * 提现验证
         *
         * @param phone
         * @param code
         * @return
         */
        @GET("service/withdraw/verify")
        Observable<BaseEntity<String>> withdrawVerify(@Query("phone") String phone, @Query("code") String code);

        /**
         * 新增银行
         *
         * @param params
         * @return
         */
        @FormUrlEncoded
        @POST("service/account/add")
        Observable<BaseEntity<String>> accountAdd(@FieldMap Map<String, Object> params);

        /**
         * 获取账户
         *
         * @param uid
         * @return
         */
        @GET("service/account")
        Observable<BaseEntity<BankBean>> account(@Query("uid") long uid);

        /**
         * 默认银行
         *
         * @param uid
         * @return
         */
        @POST("service/account/status")
        Observable<BaseEntity<String>> accountStatus(@Query("id") long id, @Query("uid") long uid);

        /**
         * 修改名称
         *
         * @param params
         * @return
         */
        @FormUrlEncoded
        @POST("service/account/update")
        Observable<BaseEntity<String>> accountUpdate(@FieldMap Map<String, Object> params);

        /**
         * 删除银行
         *
         * @param uid
         * @return
         */
        @GET("service/account/remove")
        Observable<BaseEntity<String>> accountRemove(@Query("uid") long uid);

        /**
         * 钱包信息
         *
         * @param uid
         * @return
         */
        @GET("service/wallet")
        Observable<BaseEntity<WalletBean>> wallet(@Query("uid") long uid);

        /**
         * 提现记录
         *
         * @param uid
         * @return
         */
        @GET("service/withdraw")
        Observable<BaseEntity<PagerModel<CashRecordBean>>> withdraw(
                @Query("uid") long uid,
                @Query("maxresult") long maxresult,
                @Query("currentpage") long currentpage);

        /**
         * 提现
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/withdraw")
        Observable<BaseEntity<String>> withdraw(@FieldMap Map<String, Object> map);

        /**
         * 代理下级列表
         *
         * @param uid
         * @param maxresult
         * @param currentpage
         * @return
         */
        @GET("service/user/proxy")
        Observable<BaseEntity<PagerModel<ItemLowerUser>>> userProxy(
                @Query("uid") long uid,
                @Query("maxresult") long maxresult,
                @Query("currentpage") long currentpage);

        /**
         * 约会信息
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/media/dating")
        Observable<BaseEntity<PagerModel<ItemVideo>>> mediaDating(@FieldMap Map<String, Object> map);

        /**
         * 消费类型
         *
         * @return
         */
        @GET("service/gift/consumable")
        Observable<BaseEntity<PagerModel<ConsumableBean>>> consumable();

        /**
         * 支付视频
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/befriend/pay/video")
        Observable<BaseEntity<String>> befriendPayVideo(@FieldMap Map<String, Object> map);

        /**
         * 下架视频
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/lodge_user")
        Observable<BaseEntity<String>> userLodge(@FieldMap Map<String, Object> map);

        /**
         * 打赏记录
         *
         * @param uid
         * @param maxresult
         * @param currentpage
         * @return
         */
        @GET("service/consume_record")
        Observable<BaseEntity<PagerModel<Consume2Bean>>> consumeRecordP(
                @Query("uid") long uid,
                @Query("balance") String balance,
                @Query("maxresult") int maxresult,
                @Query("currentpage") int currentpage);

        /**
         * 打赏记录
         *
         * @param uid
         * @param maxresult
         * @param currentpage
         * @return
         */
        @GET("service/consume_record")
        Observable<BaseEntity<PagerModel<ConsumeBean>>> consumeRecordD(
                @Query("uid") long uid,
                @Query("balance") String balance,
                @Query("nickname") String nickname, @Query("type") String type,
                @Query("startTime") String startTime,
                @Query("endTime") String endTime,
                @Query("maxresult") int maxresult,
                @Query("currentpage") int currentpage);

        /**
         * 提交手机信息
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/personal/userPhoneInfo")
        Observable<BaseEntity<String>> userPhoneInfo(@FieldMap Map<String, Object> map);

        /**
         * 商城链接
         *
         * @return
         */
        @GET("service/shop/showH5")
        Observable<BaseEntity<String>> showH5();

        /**
         * 商城链接
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/shop/shopUrl")
        Observable<BaseEntity<MatchingCountBean>> shopUrl(@FieldMap Map<String, Object> map);

        /**
         * 匹配次数
         *
         * @return
         */
        @POST("service/matching/getMatchingCount")
        Observable<BaseEntity<MatchingCountBean>> getMatchingCount(@Query("uid") long uid);

        /**
         * 获取音乐列表
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/music/getMusic")
        Observable<BaseEntity<PagerModel<MusicBean>>> getMusic(@FieldMap Map<String, Object> map);

        /**
         * 获取配接版本
         *
         * @param uid
         * @return
         */
        @GET("service/shop/getShopVer")
        Observable<BaseEntity<ShopVerBean>> getShopVer(@Query("uid") long uid);

        /**
         * 发送短信验证码
         *
         * @param phone
         * @return
         */
        @GET("service/shop/sendsms")
        Observable<BaseEntity<String>> getSendsms(@Query("phone") String phone);

        /**
         * 匹配付费点
         *
         * @return
         */
        @GET("service/matching/getMatchingPayPoint")
        Observable<BaseEntity<List<MatchingPayPointBean>>> getMatchingPayPoint();

        /**
         * 我的匹配视频
         *
         * @param uid
         * @param page
         * @return
         */
        @GET("service/matching/getMyMatchingMedia")
        Observable<BaseEntity<List<ItemVideo>>> getMyMatchingMedia(@Query("uid") long uid,
                                                                   @Query("page") long page);

        /**
         * 删除我的匹配视频
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/matching/delMyMatchingMedia")
        Observable<BaseEntity<Object>> delMyMatchingMedia(@FieldMap Map<String, Object> map);

        /**
         * 正在进行的活动
         *
         * @return
         */
        @POST("service/active/getPageData")
        Observable<BaseEntity<List<GameVideoBean>>> getPageDataActive();

        /**
         * 获取联系方式
         *
         * @return
         */
        @FormUrlEncoded
        @POST("service/matching/getWxh")
        Observable<BaseEntity<MatchResultBean>> getWxh(@FieldMap Map<String, Object> map);

        /**
         * 匹配用户
         *
         * @return
         */
        @POST("service/matching/match")
        Observable<BaseEntity<MatchResultBean>> match(@Query("uid") long uid,
                                                      @Query("type") int type);

        /**
         * 匹配任务
         *
         * @return
         */
        @POST("service/matching/getPageData")
        Observable<BaseEntity<List<MatchingBean>>> getPageData();

        /**
         * 主播信息
         * 后台人数配置
         *
         * @return
         */
        @GET("service/anchor/anchorInfo")
        Observable<BaseEntity<List<AnchorInfoBean>>> getAnchorInfo(@Query("maxresult") long maxresult, @Query("currentpage") long currentpage);

        /**
         * 统计广告条数
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/advertising/countAdvertising")
        Observable<BaseEntity<String>> countAdvertising(@FieldMap Map<String, Object> map);

        /**
         * 轮播图
         *
         * @return
         */
        @GET("service/advertising/img2url")
        Observable<BaseEntity<List<BannerBean>>> getBanner();

        /**
         * 轮播广告
         *
         * @return
         */
        @GET("service/advertising/img2url")
        Observable<BaseEntity<List<BannerAd>>> getBannerAd();

        /**
         * 推荐老师
         *
         * @return
         */
        @GET("service/teacher/recommend")
        Observable<BaseEntity<List<CommentTeacherBean>>> teacherrecommend();

        /**
         * 广告信息获取
         *
         * @return
         */
        @GET("service/advert/viewpage")
        Observable<BaseEntity<List<AdvertBean>>> advertviewpage(@QueryMap Map<String, Object> map);

        /**
         * 广告信息获取
         *
         * @return
         */
        @GET("service/advertising/img2adv")
        Observable<BaseEntity<AdvBean>> getAdv();

        /**
         * 获取积分
         *
         * @return
         */
        @GET("service/getIntegral")
        Observable<BaseEntity<Integral>> getIntegral();

        /**
         * 记录视屏播放记录
         *
         * @param uid
         * @param mid
         * @param duration
         * @return
         */

        @GET("service/media/playlog")
        Observable<BaseEntity<String>> playlog(
                @Query("uid") long uid, @Query("mid") long mid, @Query("duration") long duration,
                @Query("weight") int weight);

        /**
         * 播放行为统计
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/media/playerActionCount")
        Observable<BaseEntity<String>> playerActionCount(@FieldMap Map<String, Object> map);


        /**
         * 删除评论
         *
         * @param cid
         * @param uid
         * @return
         */
        @GET("service/media/deleteComment")
        Observable<BaseEntity<String>> deleteComment(
                @Query("cid") long cid, @Query("uid") long uid
        );

        /**
         * 点赞评论
         *
         * @param cid
         * @param cpid
         * @return
         */
        @POST("service/media/praiseComment")
        Observable<BaseEntity<String>> commentPraise(
                @Query("cid") long cid, @Query("cpid") long cpid
        );

        /**
         * 取消点赞评论
         *
         * @param cid
         * @param uid
         * @return
         */
        @POST("service/media/depraiseComment")
        Observable<BaseEntity<String>> commentDePraise(
                @Query("cid") long cid, @Query("uid") long uid
        );

        /**
         * 获取粉丝列表
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/meFans")
        Observable<BaseEntity<List<String>>> fansList(
                @FieldMap Map<String, Object> map
        );

        /**
         * 第三方登录
         */
        @FormUrlEncoded
        @POST("service/user/authorization")
        Observable<BaseEntity<UserInfo>> thirdLogin(@FieldMap Map<String, Object> params);


        /**
         * 获取用户信息
         */
        @GET("service/user/info")
        Observable<BaseEntity<UserInfo>> getUserInfo(@Query("uid") long userId);

        /**
         * 任务列表
         */
        @GET("service/task")
        Observable<BaseEntity<List<String>>> task(@Query("uid") long userId);


        /**
         * 获取视频列表
         */
        @FormUrlEncoded
        @POST("service/media/listByWeight")
        Observable<BaseEntity<PagerModel<ItemVideo>>> getMediaList(@FieldMap Map<String, Object> params);

        /**
         * 推荐录播
         */
        @GET("service/teaching/record/recommend")
        Observable<BaseEntity<PagerModel<VideoBean>>> recordrecommend(@QueryMap Map<String, Object> params);


        /**
         * 试听课列表
         */
        @GET("service/tryCourse/list")
        Observable<BaseEntity<PagerModel<TryCourseBean>>> tryCourselist(@QueryMap Map<String, Object> params);


        /**
         * 登录
         */
        @FormUrlEncoded
        @POST("service/user/login")
        Observable<BaseEntity<UserInfo>> login(@FieldMap Map<String, Object> params);

        /**
         * 手机号注册
         */
        @FormUrlEncoded
        @POST("service/user/register")
        Observable<BaseEntity<UserInfo>> register(@FieldMap Map<String, Object> params);

        /**
         * 首次登录完善信息
         */
        @FormUrlEncoded
        @POST("service/user/initlogin")
        Observable<BaseEntity<UserInfo>> initLogin(@FieldMap Map<String, Object> params);

        /**
         * 上传头像
         */
        @POST
        Observable<BaseEntity<UserInfo>> updateHeadImage(@Url String url, @Body RequestBody requestBody);

        /**
         * 登录时的处理
         */
        @FormUrlEncoded
        @POST("service/user/loginOrRegister")
        Observable<BaseEntity<Map<String, String>>> loginMain(@Field("phone") String phone);

        /**
         * 用户信息修改
         *
         * @param params
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/updateInfo")
        Observable<BaseEntity<UserInfo>> updateInfo(
                @FieldMap Map<String, Object> params);

        /**
         * 类型
         */
        @GET("service/getMediaTypes")
        Observable<BaseEntity<List<MediaType>>> getMediaTypes();

        /**
         * 获取广告
         *
         * @return
         */
        @GET("service/advertising")
        Observable<BaseEntity<List<ADBean>>> getADList(@Query("type") String type, @Query("tid") long tid);

        /**
         * @param uid 登录用户ID
         * @param mid 点赞的媒体资源ID
         * @param pid 所属用户ID
         * @return 点赞
         */
        @GET("service/media/praise")
        Observable<BaseEntity<String>> mediaPraise(
                @Query("uid") long uid, @Query("mid") long mid, @Query("tuid") long pid
        );

        /**
         * 取消点赞
         *
         * @param map
         * @return
         */
        @FormUrlEncoded
        @POST("service/media/depraise")
        Observable<BaseEntity<String>> mediaDePraise(
                @FieldMap Map<String, Object> map
        );

        /**
         * 送礼物排行榜
         *
         * @return
         */
        @GET("service/gift/ranking")
        Observable<BaseEntity<List<GiftRankingBean>>> getGiftRanking();


        /**
         * 获取关注人视频
         *
         * @param map uid  分页
         * @return
         */
        @FormUrlEncoded
        @POST("service/media/fansVideo")
        Observable<BaseEntity<PagerModel<ItemVideo>>> getFansVideo(@FieldMap Map<String, Object> map);

        /**
         * 按关键字搜索用户
         *
         * @param map uid nickname
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/keyword")
        Observable<BaseEntity<List<SearchUserBean>>> findUserByKeyword(@FieldMap Map<String, Object> map);


        /**
         * 获取评论列表
         *
         * @param map maxresult currentpage mid uid
         * @return
         */
        @FormUrlEncoded
        @POST("service/media/list_comment")
        Observable<BaseEntity<PagerModel<ItemAt>>> getMediaCommentList(@FieldMap Map<String, Object> map);

        /**
         * 评论+回复
         *
         * @param map uid cid mid maxresult currentpage
         * @return
         */
        @FormUrlEncoded
        @POST("service/media/comment")
        Observable<BaseEntity<String>> mediaComment(@FieldMap Map<String, Object> map);

        /**
         * 送礼物
         *
         * @param map giftId tuid uid
         * @return
         */
        @FormUrlEncoded
        @POST("service/gift/send")
        Observable<BaseEntity<UserInfo>> sendGift(@FieldMap Map<String, Object> map);

        /**
         * 获取最后送的一个礼物
         *
         * @param mid
         * @return
         */
        @GET("service/gift/lastOne")
        Observable<BaseEntity<GiftBean>> getLastGift(@Query("mid") long mid);


        /**
         * 获取礼物列表
         *
         * @param map
         * @return
         */
        @GET("service/gift")
        Observable<BaseEntity<PagerModel<GiftBean>>> getAllGift(@QueryMap Map<String, Object> map);

        /**
         * 广告点击统计
         *
         * @param map id
         * @return
         */
        @FormUrlEncoded
        @POST("service/advertising/call")
        Observable<BaseEntity<String>> clickAD(@FieldMap Map<String, Object> map);

        /**
         * APP 被分享统计
         *
         * @param map id uid
         * @return
         */
        @GET("service/share/call")
        Observable<BaseEntity<String>> shareCall(@QueryMap Map<String, Object> map);

        /**
         * APP 下架
         *
         * @param map tuid mid
         * @return
         */
        @FormUrlEncoded
        @POST("service/user/lodge")
        Observable<BaseEntity<String>> lodge(@FieldMap Map<String, Object> map);

        /**
         * 获取视频信息
         *
         * @param mid
         * @param uid
         * @return
         */
        @GET("service/media/info")
        Observable<BaseEntity<ItemVideo>> getMediaInfo(@Query("mid") long mid, @Query("tuid") long uid);

        /**
         * 下载视频信息
         *
         * @param mid
         * @return
         */
        @GET("service/download/watermark")
        Observable<BaseEntity<ItemVideo>> downloadMediaInfo(@Query("mid") long mid);

    }
}
