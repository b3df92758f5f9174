/*
 * Drives a vertically paged, full-screen video feed: each video record becomes one inflated page
 * view, and a single looping player is moved into whichever page the user settles on, while a
 * second player prefetches the following record. mVideoList and mViews are kept index-aligned, so
 * the network callbacks for likes, follows, comments and shares find the page to update by
 * scanning the list for a matching id. A shared handler schedules a delayed lookup of the latest
 * gift for the current video and hides the gift overlay afterwards. Lifecycle callbacks pause
 * playback and report watch intervals. The comment, gift and share sheets are built here and call
 * back through the implemented interfaces; subclasses supply more records through loadMeadiaList
 * and must call initView before resetVideoPager.
 */
package com.ixvinex.douyingyin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.NetworkUtil;
import com.dueeeke.videoplayer.util.PlayerConstants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ForceDialog;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.dialog.LongClickDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.DownloadUtil;
import com.ralviria.common.utils.KeyboardUtils;
import com.ralviria.common.utils.ThreadManager;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.ChatWithUserActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.MyFollowActivity;
import com.ixvinex.douyingyin.activity.ReportActivity;
import com.ixvinex.douyingyin.activity.UserInfoActivity;
import com.ixvinex.douyingyin.activity.WebViewActivity;
import com.ixvinex.douyingyin.activity.WebViewHongBaoActivity;
import com.ixvinex.douyingyin.adapter.VideoAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.GiftBean;
import com.ixvinex.douyingyin.model.ItemAt;
import com.ixvinex.douyingyin.model.ItemFollow;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;
import com.ixvinex.douyingyin.utils.EndLessOnScrollListener;
import com.ixvinex.douyingyin.utils.RandomUntil;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ixvinex.douyingyin.view.QXPopupWindow;
import com.ixvinex.douyingyin.view.TouchLayout;
import com.ixvinex.douyingyin.view.controller.MyVideoController;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;
import com.ixvinex.douyingyin.view.customview.EditTextBottomDialog;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：上下滑动视频
 */
public abstract class BaseVideoFragment extends BaseFragment implements CommentBottomSheetFragment.CommentSheetI, EditTextBottomDialog.InitCommentEditDialog, EditTextBottomDialog.SendComment, EditTextBottomDialog.StartMyFollowActivity, EditTextBottomDialog.OnKeyboardHide {

    /**
     * Page size sent with comment list requests, and also the threshold for deciding whether
     * another comment page exists: a page returning 10 or more items keeps paging on.
     */
    protected static final int pageSize = 10;
    private static final String TAG = "MainTabHomeFragment";
    /**
     * Message codes for mHandle; handleMessage only does work for the stop code and the
     * fetch-last-gift code.
     */
    private static final int MESSAGE_PLAY_GIFT = 100;// 正在播放礼物消息
    private static final int MESSAGE_GET_LAST_GIFT = MESSAGE_PLAY_GIFT + 1;// 获取最近的礼物消息
    private static final int MESSAGE_STOP_PLAY_GIFT = MESSAGE_PLAY_GIFT + 2;// 停止播放礼物消息
    private static final int MESSAGE_PLAY_VIDEO = MESSAGE_PLAY_GIFT + 3;
    private static final int MESSAGE_STOP_VIDEO = MESSAGE_PLAY_GIFT + 4;

    /**
     * 当前视频播放器
     */
    protected IjkVideoView mIjkVideoView;
    /**
     * 预缓存下一个视频的播放器
     */
    protected IjkVideoView mIjkVideoCache;
    /**
     * 当前视频播放Controller
     */
    protected MyVideoController mDouYinController;
    /**
     * Bottom edit dialog, created anew each time the inline comment field gains focus; it reports
     * back through the four edit-dialog callbacks this fragment implements.
     */
    EditTextBottomDialog mCommentEditDialog;
    /**
     * Gift picker sheet, built once in initView and reshown on every gift tap, so its quantity and
     * balance text are reset before each show.
     */
    BottomSheetDialog mGiftBottomDialog;
    /**
     * Share sheet, rebuilt on each share tap by bottomPopUpSheetDialog and dismissed by shareVideo
     * after sharing.
     */
    BottomSheetDialog mShareBottonDialog;
    /**
     * Share dialog used by bottomPopUp, built on its first call and reused afterwards.
     */
    Dialog mShareDialog;
    /**
     * 视频列表
     */
    protected List<ItemVideo> mVideoList = new ArrayList<>();
    /**
     * 当前播放视频信息
     */
    ItemVideo mCurMedia;
    /**
     * 垂直滑动ViewPager
     */
    protected VerticalViewPager mVerticalViewPager;
    /**
     * 当前滑动到的位置
     */
    protected int mCurrentPosition;
    /**
     * 当前播放视频位置
     */
    protected int mPlayingPosition;
    /**
     * 视频容器适配器
     */
    protected VideoAdapter mDouYinAdapter;
    /**
     * 视频容器View
     */
    protected List<View> mViews = new ArrayList<>();
    /**
     * 视频加载
     */
    private ProgressBar bottomProgress;
    /**
     * Container whose visibility decides whether playback may resume in onResume and
     * onHiddenChanged.
     */
    protected RelativeLayout containerFollow;
    /**
     * Gift overlay views: imgGif and layoutGift are shown while a gift animation plays and are
     * hidden again by MESSAGE_STOP_PLAY_GIFT.
     */
    protected ImageView imgGif;
    protected ImageView imgGift;
    protected ImageView imgPlay;
    protected LinearLayout layoutGift;
    protected ImageView senderHead;
    protected TextView senderName;
    /**
     * Digit images for the gift count: iv_num1 holds the tens digit and is hidden for counts under
     * 10, and iv_num0 holds the units digit.
     */
    protected ImageView iv_num1;
    protected ImageView iv_num0;
    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructs
     * the fragment. onPageSelected, sendGift and onDestroyView clear all its pending messages,
     * which cancels any scheduled gift lookup or overlay hide.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_GIFT:
                    break;
                case MESSAGE_STOP_PLAY_GIFT:
                    // Clears both images and the background so the finished animation is no longer
                    // drawn and its drawables are dropped.
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);
                    imgGift.setImageDrawable(null);
                    imgGif.setImageDrawable(null);
                    imgGif.setBackground(null);
                    break;
                case MESSAGE_GET_LAST_GIFT:
                    // The message object is the ItemVideo that was current when the lookup was
                    // scheduled; getLastGift discards the answer if the user has swiped on by
                    // then.
                    ItemVideo item = (ItemVideo) msg.obj;
                    getLastGift(item.id);
                    break;
            }
        }
    };
    /**
     * Video paging state. loading is set to true before loadMeadiaList is triggered from the last
     * page, so further idle scroll events do not start a second request while it stays true.
     */
    protected int pageNo = 1;
    protected boolean hasMore = true;
    protected boolean loading = false;
    /**
     * Comment paging state: the scroll listener requests the next page only while commenthasMore
     * is true and no request is in flight.
     */
    protected boolean commenthasMore = true;
    protected boolean commentIsloading = false;
    protected int mCommentpageNo = 1;
    /**
     * Set in onDestroyView; network callbacks check it before touching views.
     */
    public boolean isDestroyed = false;
    /**
     * Field tracking whether the feed is on screen, set by onResume, onPause and onHiddenChanged.
     * resumeVideo does nothing while it is false, and a video that finishes preparing is paused at
     * once. It is distinct from Fragment.isVisible(), which onResume also calls.
     */
    public boolean isVisible = false;
    /**
     * When false, reaching the last page does not request more videos.
     */
    protected boolean preload = true;
    /**
     * Gift quantity controls. mount mirrors the field and is held between 1 and 99 by the buttons
     * and the text watcher.
     */
    EditText et_mount;
    ImageView iv_jian;
    int mount;
    ImageView iv_jia;
    /**
     * 评论底部Sheet
     */
    CommentBottomSheetFragment fragmentComment;
    /**
     * Runtime class of the concrete subclass, captured in initView.
     */
    private Class clazz;
    private Button btn_give;
    private Button btn_recharge;
    private TextView tv_gold;
    private Dialog commetDialog;
    private RecyclerView commentRecycler;
    private TextView tvTitle;
    private ImageView ivClose;
    private ImageView ivA;
    private EditText etComment;
    private BaseAdapter<ItemAt, BaseHolder> commentAdapter;
    private BaseAdapter<GiftBean, BaseHolder> giftAdapter;
    /**
     * Comment chosen from the reply menu; mediaComment attaches it only while the input hint still
     * reads the reply prompt for that comment.
     */
    private ItemAt itemCommentToReply;
    private LinearLayout ll_comment;
    private LinearLayout ll_root;
    private QXPopupWindow mCommentWindow;
    private QXPopupWindow mGiftWindow;
    private RecyclerView mGiftRecycler;
    private ItemFollow mChoosedFollow;
    /**
     * Id of the video whose comments were last requested, recorded by loadCommentData when it
     * sends the request.
     */
    private long mChoosedMid;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Gift highlighted in the picker; the adapter compares keys to draw the selection background.
     */
    private GiftBean mChoosedGift;
    private boolean isloaded = false;
    /**
     * Backing list shared with commentAdapter. It is cleared only when a first page arrives, so
     * older comments stay visible until the reload answers.
     */
    private List<ItemAt> allList = new ArrayList<>();
    /**
     * Backing list of giftAdapter, holding only gifts whose gType is 4.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    /**
     * Placeholder passed to each new edit dialog. It is set to the reply prompt when replying, and
     * reset to this default when the keyboard hides or when the comment sheet is opened from a
     * video page.
     */
    private String hint = "说点什么好听的呢~";

    /**
     * 控件初始化
     *
     * @param root
     */
    protected void initView(View root) {
        clazz = getClass();
        bottomProgress = root.findViewById(R.id.bottom_progress);
        containerFollow = root.findViewById(R.id.container);
        // The comment sheet fragment and the gift sheet are created up front, so later taps only
        // show them; building the gift sheet also starts its gift list request.
        showBottomSheetDialog();
        showBottomGiftWindow();
        imgGif = (ImageView) root.findViewById(R.id.img_gif);
        imgPlay = (ImageView) root.findViewById(R.id.img_play);
        mVerticalViewPager = (VerticalViewPager) root.findViewById(R.id.verticalviewpager);

        // Prefetch player: caching enabled, no looping and no controller. startVideoCache points
        // it at the next video's URL and starts it, so data is fetched ahead of a swipe.
        mIjkVideoCache = new IjkVideoView(activity);
        PlayerConfig pc2 = new PlayerConfig.Builder().enableCache().build();
        mIjkVideoCache.setPlayerConfig(pc2);

        // The single on-screen player, with caching and looping; startPlay moves it into whichever
        // page is current.
        mIjkVideoView = new IjkVideoView(activity);
        PlayerConfig pc = new PlayerConfig.Builder().enableCache().setLooping().build();
        mIjkVideoView.setPlayerConfig(pc);
        // The controller drives the bottom progress bar and reports the thumbnail visibility and
        // prepare events that startPlay listens to.
        mDouYinController = new MyVideoController(activity, bottomProgress);
        mIjkVideoView.setVideoController(mDouYinController);

        layoutGift = (LinearLayout) root.findViewById(R.id.layout_gift);
        senderHead = (ImageView) root.findViewById(R.id.img_head);
        senderName = (TextView) root.findViewById(R.id.tv_sender);
        imgGift = (ImageView) root.findViewById(R.id.iv_gift);
        iv_num1 = (ImageView) root.findViewById(R.id.iv_num1);
        iv_num0 = (ImageView) root.findViewById(R.id.iv_num0);
    }

    /**
     * 重置整个ViewPager
     *
     * @param data
     */
    protected void resetVideoPager(PagerModel<ItemVideo> data) {
        // Only the record list is used; the other paging fields of the model are ignored here.
        resetVideoPager(data.resultlist);
    }

    /**
     * 重置整个ViewPager
     *
     * @param resultlist
     */

    protected void resetVideoPager(List<ItemVideo> resultlist) {
        // Both lists are emptied together so that records and page views stay aligned when
        // initViewPager rebuilds every page. Because mVideoList is cleared before the argument is
        // copied, a caller must not pass mVideoList itself.
        mViews.clear();
        mVideoList.clear();
        // A null list leaves the feed empty; initViewPager then sets an empty adapter and returns
        // without starting playback.
        if (resultlist != null)
            mVideoList.addAll(resultlist);
        // The player is detached from its old page before rebuilding, because a view that still
        // has a parent cannot be added to a new container.
        if (mIjkVideoView.isAttachedToWindow()) {
            mIjkVideoView.release();
            ViewParent parent = mIjkVideoView.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(mIjkVideoView);
            }
        }
        initViewPager();

    }

    /**
     * 追加分页获取的后续数据并绑定视频View
     *
     * @param data
     */
    protected void updateVideoView(PagerModel<ItemVideo> data) {
        // Records and views are appended in the same order, so position i in mViews always renders
        // mVideoList.get(i).
        mVideoList.addAll(data.resultlist);
        for (ItemVideo item : data.resultlist) {
            mViews.add(createVideoView(item));
        }
        // Notifying the existing adapter keeps the current page in place; new pages are only added
        // at the end.
        mDouYinAdapter.notifyDataSetChanged();
    }

    /**
     * 配置视频View
     *
     * @param mediaInfo
     * @return
     */
    protected View createVideoView(final ItemVideo mediaInfo) {
        // Inflated with a null parent; the pager adapter attaches the view later.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video, null);
        final TextView tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
        final TextView tvMsgCount = (TextView) view.findViewById(R.id.tv_msg_count);
        final TextView tvShareCount = (TextView) view.findViewById(R.id.tv_share_count);
        TextView tv_gift = (TextView) view.findViewById(R.id.tv_gift);
        TextView tv_chat = (TextView) view.findViewById(R.id.tv_chat);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvAd = (TextView) view.findViewById(R.id.tv_ad);
        View layoutAd = view.findViewById(R.id.layout_ad);
        LinearLayout ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        ImageView iv_address = (ImageView) view.findViewById(R.id.iv_address);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        final ImageView imageView = (ImageView) view.findViewById(R.id.thumb);
        final ImageView imgHead = (ImageView) view.findViewById(R.id.img_head);
        final ImageView imgAttention = (ImageView) view.findViewById(R.id.img_attention);
        final ImageView imgPraise = (ImageView) view.findViewById(R.id.img_praise);
        View imgMsg = view.findViewById(R.id.img_msg);
        View imgShare = view.findViewById(R.id.img_share);
        View imgGift = view.findViewById(R.id.img_gift);
        View imgChat = view.findViewById(R.id.img_chat);

        View tagAd = view.findViewById(R.id.tag_ad);

        // Address row: adstype "100" or "0" hides it, "1" shows it with one icon, and any other
        // non-empty value shows it with another icon. The row is left untouched when adstype or
        // address is empty.
        if (!TextUtils.isEmpty(mediaInfo.adstype) &&
                !TextUtils.isEmpty(mediaInfo.address)) {
            if (mediaInfo.adstype.equals("100") || mediaInfo.adstype.equals("0")) {
                ll_address.setVisibility(View.GONE);
            } else {
                ll_address.setVisibility(View.VISIBLE);
                tv_address.setText(mediaInfo.address);
                if (mediaInfo.adstype.equals("1")) {
                    iv_address.setImageResource(R.drawable.icon_canguan);
                } else {
                    iv_address.setImageResource(R.drawable.icon_dizhi);
                }
            }
        }

        // A shop URL takes over the same row whatever the address branch did, replacing its icon
        // and text and opening the URL on tap.
        if (!TextUtils.isEmpty(mediaInfo.mediaShopUrl)) {
            ll_address.setVisibility(View.VISIBLE);
            iv_address.setImageResource(R.drawable.icon_gouwu);
            tv_address.setText("商品详情");
            ll_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewHongBaoActivity.comeIn(activity, mediaInfo.mediaShopUrl);
                }
            });
        }

        // fuid and puid are compared with the logged-in uid to pick the followed and liked icons;
        // the click handler treats 0 as not followed or not liked.
        final long uid = UserInfo.getUserInfo().uid;
        if (mediaInfo.fuid == uid) {
            imgAttention.setImageResource(R.drawable.icon_att_added);
        } else {
            imgAttention.setImageResource(R.drawable.icon_att_add);
        }

        if (mediaInfo.puid == uid) {
            imgPraise.setImageResource(R.drawable.heart_icon2);
        } else {
            imgPraise.setImageResource(R.drawable.heart_icon);
        }

        // Only portrait videos (width smaller than height) crop the thumbnail to fill the view;
        // other videos keep the layout's scale type.
        if (mediaInfo.mwidth < mediaInfo.mheight)
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // One listener serves every control on the page and branches on the view id; it captures
        // mediaInfo, so each page acts on its own record.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Except for the ids empty_view, tv_ad and thumb, any click by a logged-out user
                // opens the login screen instead of performing its action.
                if ((view.getId() != R.id.empty_view && view.getId() != R.id.tv_ad && view.getId() != R.id.thumb) && isNotLogin()) {
                    toLogin();
                } else {
                    switch (view.getId()) {
                        case R.id.img_head:
                            int cusType = UserInfo.getUserInfo().cusType;
                            break;
                        case R.id.img_attention:
                            // A fuid of 0 means not followed yet: the code follows, and on
                            // MainActivity it also passes the avatar view and image to its add
                            // method. Otherwise it unfollows. The icon itself only changes in the
                            // request callback.
                            if (mediaInfo.fuid == 0) {
                                if (activity instanceof MainActivity)
                                    ((MainActivity) getActivity()).add(imgHead, mediaInfo.userImg);
                                follow(mediaInfo.uid);
                            } else {
                                delfollow(mediaInfo.uid);
                            }
                            break;
                        case R.id.thumb:
                            // Tapping the thumbnail only re-runs the mobile-network prompt.
                            checkNetwork();
                            break;
                        case R.id.tv_praise_count:
                        case R.id.img_praise:
                            // Videos with a non-zero productLabelId cannot be liked; for the
                            // others, puid decides between like and unlike.
                            if (mediaInfo.productLabelId == 0) {
                                if (mediaInfo.puid == 0) {
                                    mediaPraise(mediaInfo.id, mediaInfo.uid);
                                } else {
                                    mediaDePraise(mediaInfo.id, mediaInfo.uid);
                                }
                            } else {
                                showToast("教育视频无法点赞");
                            }
                            break;
                        case R.id.img_msg:
                        case R.id.tv_msg_count:
                            if (mediaInfo.productLabelId != 0) {
                                showToast("无法对教育视频进行评论");
                                break;
                            }
                            // The comment sheet reads mCurMedia when it loads comments, so
                            // mCurMedia is set before the sheet is shown, and the hint goes back
                            // to the default.
                            mCurMedia = mediaInfo;
                            fragmentComment.show(activity.getSupportFragmentManager(), CommentBottomSheetFragment.class.getSimpleName());
                            hint = "说点什么好听的呢~";
                            break;
                        case R.id.img_share:
                        case R.id.tv_share_count:
                            // 分享视频
                            bottomPopUpSheetDialog();
                            break;
                        case R.id.img_chat:
                        case R.id.tv_chat:
                            if (UserInfo.getUserInfo().uid == mediaInfo.uid) {
                                showToast("不能和自己聊天");
                            } else {
                                ChatWithUserActivity.chatWithUser(activity, String.valueOf(mediaInfo.uid), mediaInfo.nickname, mediaInfo.userImg);
                            }
                            break;
                        case R.id.img_gift:
                        case R.id.tv_gift:
                            // Each time the gift sheet opens, the balance text is refreshed from
                            // the cached user and the quantity is reset to 1. Videos with a label
                            // refuse gifts.
                            if (TextUtils.isEmpty(mediaInfo.label)) {
                                tv_gold.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
                                et_mount.setText("1");
                                mount = 1;
                                mGiftBottomDialog.show();
                            } else {
                                showToast("服务视频，暂不支持送礼物");
                            }
                            break;
                        // An ad tap opens the jump URL in a web view and reports the click with
                        // operation code 2 on a background pool thread.
                        case R.id.layout_ad:
                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                            intent.putExtra("url", mediaInfo.jump_url);
                            startActivity(intent);
                            ThreadManager.getNormalPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    clickAD(mediaInfo.aid, 2);
                                }
                            });
                            break;
                    }
                }
            }
        };
        imgHead.setOnClickListener(listener);
        imgAttention.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
        imgPraise.setOnClickListener(listener);
        imgMsg.setOnClickListener(listener);
        imgGift.setOnClickListener(listener);
        imgChat.setOnClickListener(listener);
        layoutAd.setOnClickListener(listener);
        tvPraiseCount.setOnClickListener(listener);
        tvMsgCount.setOnClickListener(listener);
        tvShareCount.setOnClickListener(listener);
        tv_gift.setOnClickListener(listener);
        tv_chat.setOnClickListener(listener);
        ((TouchLayout) view.findViewById(R.id.empty_view)).setOnDoubleClickListener(new TouchLayout.OnDoubleClickListener() {
            // The empty overlay handles gestures: a double tap likes, a single tap toggles play
            // and pause, and a long press opens a dialog whose button only dismisses it.
            @Override
            public void onDoubleClick() {
                if (!TextUtils.isEmpty(mediaInfo.label)) {
                    showToast("服务视频无法点赞");
                    return;
                }
                // A double tap never unlikes: it likes only when the user is logged in and has not
                // liked the video yet, and otherwise does nothing.
                if (!isNotLogin() && mediaInfo.puid == 0) {
                    mediaPraise(mediaInfo.id, mediaInfo.uid);
                }
            }

            @Override
            public void onClick() {
                if (mIjkVideoView.isPlaying()) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
            }

            @Override
            public void onLongClick() {
                LongClickDialog longClickDialog = new LongClickDialog(activity);
                longClickDialog.setCancelable(true);
                longClickDialog.setOnClickListener(new LongClickDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
                longClickDialog.show();
            }
        });
        // Labeled videos show remark in place of title.
        if (TextUtils.isEmpty(mediaInfo.label)) {
            tvTitle.setText(mediaInfo.title);
        } else {
            tvTitle.setText(mediaInfo.remark);
        }

        // type 1 pages show only the ad row and ad tag and hide the author, counters, like,
        // comment and gift buttons; type 2 pages show the ad row in addition to the normal
        // controls.
        if (mediaInfo.type == 1) {
            layoutAd.setVisibility(View.VISIBLE);
            tvAd.setText(mediaInfo.atitle);
            tagAd.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvPraiseCount.setVisibility(View.GONE);
            tvMsgCount.setVisibility(View.GONE);
            tvShareCount.setVisibility(View.GONE);
            imgHead.setVisibility(View.GONE);
            imgAttention.setVisibility(View.GONE);
            imgPraise.setVisibility(View.GONE);
            imgMsg.setVisibility(View.GONE);
            imgGift.setVisibility(View.GONE);
            // The praise tag stores the count without the viewer's own like: praise 5 already
            // liked by the viewer stores 4. The like callbacks then show tag + 1 after liking and
            // the tag after unliking. Tags are set even on hidden counters, because those
            // callbacks read the tag of every matching page.
            tvPraiseCount.setTag(mediaInfo.puid == uid ? mediaInfo.praise - 1 : mediaInfo.praise);
            tvShareCount.setTag(mediaInfo.share);
        } else {
            ImageLoader.getInstance().loadHead(activity, mediaInfo.userImg, imgHead);
            tvPraiseCount.setText(formatNum(mediaInfo.praise));
            tvMsgCount.setText(formatNum(mediaInfo.comment));
            tvShareCount.setText(formatNum(mediaInfo.share));
            tvPraiseCount.setTag(mediaInfo.praise);
            if (mediaInfo.puid == uid) {
                tvPraiseCount.setTag(mediaInfo.praise - 1);
            }
            tvMsgCount.setTag(mediaInfo.comment);
            tvShareCount.setTag(mediaInfo.share);
            tvName.setText(mediaInfo.nickname);
            if (mediaInfo.type == 2) {
                layoutAd.setVisibility(View.VISIBLE);
                tvAd.setText(mediaInfo.atitle);
            }
        }
        // The share button gets the listener here, after the type branch, so ad pages can be
        // shared too.
        imgShare.setOnClickListener(listener);
        // The thumbnail stays until the controller reports, through the listener set in startPlay,
        // that it should be hidden.
        ImageLoader.getInstance().loadVideoThumb(getContext(), mediaInfo.picturePath, imageView);
        return view;
    }

    /**
     * 点赞
     *
     * @param mid
     */
    protected void mediaPraise(long mid, long pid) {
        // Like request. On success every page carrying this video id is updated, since the loop
        // checks the whole list.
        HttpUtils.mediaPraise(UserInfo.getUserInfo().uid, mid, pid, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mid) {
                            mVideoList.get(i).puid = (int) UserInfo.getUserInfo().uid;
                            View view = mViews.get(i);
                            ((ImageView) view.findViewById(R.id.img_praise)).setImageResource(R.drawable.heart_icon2);
                            TextView tvPraiseCount = ((TextView) view.findViewById(R.id.tv_praise_count));
                            // The tag is the count without the viewer's like, so liking shows tag
                            // + 1 (tag 4 shows 5); the tag itself is left unchanged.
                            int count = (int) tvPraiseCount.getTag();
                            tvPraiseCount.setText(formatNum(count + 1));
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param mid
     */
    protected void mediaDePraise(long mid, long pid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("mid", mid);
        map.put("pid", pid);
        // Unlike request; its parameters go as a map, and its callback is built with the activity,
        // unlike the like request.
        HttpUtils.mediaDePraise(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mid) {
                            mVideoList.get(i).puid = 0;
                            View view = mViews.get(i);
                            ((ImageView) view.findViewById(R.id.img_praise)).setImageResource(R.drawable.heart_icon);
                            TextView tvPraiseCount = ((TextView) view.findViewById(R.id.tv_praise_count));
                            // Unliking shows the stored baseline again: tag 4 shows 4.
                            int count = (int) tvPraiseCount.getTag();
                            tvPraiseCount.setText(formatNum(count));
                        }
                    }
                }
            }
        });
    }

    /**
     * 关注
     *
     * @param uid
     */
    protected void follow(final long uid) {
        // uid is the uploader being followed and fid is the viewer.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.follow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                if (isSuccess) {
                    // Every page by the same uploader gets the followed icon; for example, an
                    // author with videos at positions 2 and 5 updates both.
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).uid == uid) {
                            mVideoList.get(i).fuid = (int) UserInfo.getUserInfo().uid;
                            ((ImageView) mViews.get(i).findViewById(R.id.img_attention)).setImageResource(R.drawable.icon_att_added);
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消关注
     *
     * @param uid
     */
    protected void delfollow(final long uid) {
        // Sends the same keys as follow to the remove endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.removeFollow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).uid == uid) {
                            // Resetting fuid to 0 makes the next attention tap choose follow
                            // again.
                            mVideoList.get(i).fuid = 0;
                            ((ImageView) mViews.get(i).findViewById(R.id.img_attention)).setImageResource(R.drawable.icon_att_add);
                        }
                    }
                }
            }
        });
    }

    /**
     * 预先缓存下一个视频
     *
     * @param mNextPosition 下一个滑动位置
     */
    private void startVideoCache(int mNextPosition) {
        // There is nothing to prefetch past the end: at index 9 of a 10-item list, the next index
        // is 10 and the method returns.
        if (mNextPosition >= mVideoList.size())
            return;
        ItemVideo video = mVideoList.get(mNextPosition);
        // Releasing first stops the previous prefetch before the player is pointed at the new URL.
        mIjkVideoCache.release();
        mIjkVideoCache.setUrl(video.targetPath);
        mIjkVideoCache.start();
    }

    /**
     * 播放当前滑动到的视频
     */
    protected void startPlay() {
        // The following video is prefetched before the current one starts.
        startVideoCache(mCurrentPosition + 1);
        View view = mViews.get(mCurrentPosition);
        FrameLayout playerContainer = (FrameLayout) view.findViewById(R.id.container);
        final ImageView imageView = (ImageView) view.findViewById(R.id.thumb);
        // The listener is replaced on every start, so thumbnail toggling always targets the
        // current page's thumbnail.
        mDouYinController.setOnVideoThumbHiddenListener(new MyVideoController.OnVideoThumbHiddenListener() {
            @Override
            public void onHiddenChanged(boolean hidden) {
                if (hidden) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPrepared() {
                //准备好了
                if (!isVisible) {
                    // A video that finishes preparing while the feed is off screen is paused
                    // immediately.
                    pauseVideo();
                    Log.e("pauseVideo", "pauseVideo");
                }
            }
        });

        // Precondition: mIjkVideoView must have no parent here. Every caller first removes it from
        // its old container, because addView rejects a child that already has a parent.
        playerContainer.addView(mIjkVideoView);
        ItemVideo video = mVideoList.get(mCurrentPosition);
        mIjkVideoView.setUrl(video.targetPath);
        // Videos whose width is at least their height use screen scale 0, and taller videos use
        // scale 5; both values are the player library's scale modes.
        if (video.mwidth >= video.mheight)
            mIjkVideoView.setScreenScale(0);
        else mIjkVideoView.setScreenScale(5);

        mIjkVideoView.start();
        checkNetwork();
        // Recording the playing index lets onPageScrollStateChanged skip restarting when the pager
        // settles back on the same page.
        mPlayingPosition = mCurrentPosition;
        imgPlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        // Pausing closes the current watch interval: endTime is stamped and the interval is
        // reported. onResume stamps a new beginTime for the next interval.
        super.onPause();
        pauseVideo();
        isVisible = false;
        if (mCurMedia != null) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is set before Fragment.isVisible() is called; that framework method checks
        // that the fragment is added, not hidden and its view is shown. Playback resumes only when
        // containerFollow exists and is INVISIBLE.
        isVisible = true;
        if (isVisible()) {
            if (containerFollow != null && containerFollow.getVisibility() == View.INVISIBLE) {
                resumeVideo();
                if (mCurMedia != null) {
                    mCurMedia.beginTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the final watch interval, then releases both players.
        if (mCurMedia != null) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }
        mIjkVideoView.release();
        mIjkVideoCache.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
        // Drops scheduled gift messages so that none reach views after the view hierarchy is gone.
        mHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 不在最前端界面显示
        isVisible = !hidden;
        // When hidden, the video pauses and the watch interval is reported; when shown again, a
        // new interval starts.
        if (hidden) {
            pauseVideo();
            if (mCurMedia != null) {
                mCurMedia.endTime = System.currentTimeMillis();
                playlog(mCurMedia);
                playerActionCount(mCurMedia);
            }
        } else {
            // While containerFollow is VISIBLE, the video stays paused and no new watch interval
            // starts.
            if (containerFollow.getVisibility() == View.VISIBLE) {
                return;
            }
            resumeVideo();
            if (mCurMedia != null)
                mCurMedia.beginTime = System.currentTimeMillis();
        }
    }

    /**
     * 初始化ViewPager 绑定滑动事件
     */
    protected void initViewPager() {

        /**
         * 初始化数据
         */
        for (ItemVideo item : mVideoList) {
            // Builds one page view per record, in list order.
            mViews.add(createVideoView(item));
        }
        mDouYinAdapter = new VideoAdapter(mViews);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("MainTabHomeFragment", "onPageSelected: " + position);
                // The old video stops as soon as a page is selected, before the scroll settles;
                // the player is moved to the new page later, in onPageScrollStateChanged.
                mIjkVideoView.stopPlayback();
                // Cancels the previous video's pending gift lookup or overlay hide, then hides an
                // overlay that is still showing.
                mHandle.removeCallbacksAndMessages(null);
                if (imgGif.getVisibility() == View.VISIBLE) {
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);
                }
                mCurrentPosition = position;
                // Closes the previous video's watch interval before mCurMedia switches.
                if (mCurMedia != null) {
                    mCurMedia.endTime = System.currentTimeMillis();
                    playlog(mCurMedia);
                    playerActionCount(mCurMedia);
                }
                mCurMedia = mVideoList.get(position);
                mCurMedia.beginTime = System.currentTimeMillis();
                // Ad videos (type 1 or 2) are reported with operation code 1 on a background pool
                // thread; the runnable reads mCurMedia when it runs, not when it is queued.
                ThreadManager.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurMedia.type == 1 || mCurMedia.type == 2) {
                            clickAD(mCurMedia.aid, 1);
                        }
                    }
                });

                // Records whose verify equals 5 show the takedown toast but still play.
                if (mCurMedia.verify == 5) {
                    showToast("该视频涉嫌违规，已下架");
                }
                // Schedules the latest-gift lookup for this video after a delay from
                // RandomUntil.getNum with bounds 2000 and 8000 ms; the next selection removes it
                // if the user swipes away first.
                Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
                mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("MainTabHomeFragment", "onPageScrollStateChanged: " + state);
                // Settling back on the page that is already playing needs no restart.
                if (mPlayingPosition == mCurrentPosition)
                    return;
                // The player moves only when scrolling comes to rest: release it, detach it from
                // the old page, then startPlay adds it to the new page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mIjkVideoView.release();
                    ViewParent parent = mIjkVideoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoView);
                    }
                    startPlay();
                    // Reaching the last loaded page triggers the next fetch; with 10 records,
                    // settling on index 9 does this.
                    if ((mCurrentPosition + 1) == mVideoList.size() && !loading && preload) {
                        loading = true;
                        loadMeadiaList();
                    }
                }

            }
        });
        // With no records the adapter is still set, but nothing plays and mCurMedia is left as it
        // was.
        mVerticalViewPager.setAdapter(mDouYinAdapter);
        if (mVideoList.isEmpty()) {
            return;
        }

        mVerticalViewPager.setCurrentItem(mCurrentPosition);
        // Playback is posted to the pager, so it runs after setAdapter and setCurrentItem have
        // been processed on the message queue; the player is detached first in case it still sits
        // in an old page.
        mVerticalViewPager.post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = mIjkVideoView.getParent();
                if (parent != null && parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(mIjkVideoView);
                }
                startPlay();
            }
        });
        // Starts the first watch interval for the initial record.
        mCurMedia = mVideoList.get(mCurrentPosition);
        mCurMedia.beginTime = System.currentTimeMillis();
        // The gift lookup is scheduled directly here only when starting at position 0.
        if (mCurrentPosition == 0) {
            Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
            mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));
        }
    }

    /**
     * 暂停
     */
    protected void pauseVideo() {
        System.out.println("pauseVideo");
        mIjkVideoView.pause();
        // The play icon shows whenever playback is paused here; resumeVideo and startPlay hide it
        // again.
        imgPlay.setVisibility(View.VISIBLE);
    }

    /**
     * 开始
     */
    protected void resumeVideo() {
        // Ignored while the feed is off screen, so late callbacks cannot restart playback in the
        // background.
        if (!isVisible)
            return;
        System.out.println("resumeVideo");
        imgPlay.setVisibility(View.INVISIBLE);
        mIjkVideoView.resume();
    }

    /**
     * Called when the last page settles, with loading already set to true.
     */
    protected abstract void loadMeadiaList();

    @Override
    protected boolean isNotLogin() {
        // Login state comes from the cached user object.
        return !UserInfo.getUserInfo().isLogin();
    }

    protected void toLogin() {
        jump2Activity(LoginMainActivity.class);
    }

    /**
     * 初始化评论Dialog
     */
    @Override
    public void initCommentView(View root) {
        // Receives the comment sheet's root view, binds its controls and loads page 1 for
        // mCurMedia, so mCurMedia must be set before the sheet is shown.
        ll_comment = root.findViewById(R.id.ll_comment);
        tvTitle = root.findViewById(R.id.tv_title);
        ivClose = root.findViewById(R.id.iv_close);
        ivA = root.findViewById(R.id.iv_a);
        etComment = root.findViewById(R.id.et_comment);
        commentRecycler = root.findViewById(R.id.listView);
        initCommentAdapter();
        commentRecycler.setAdapter(commentAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        commentRecycler.setLayoutManager(mLinearLayoutManager);
        // Endless scroll: the listener's own page number is ignored and mCommentpageNo is advanced
        // instead, only while more pages exist and no request is running.
        commentRecycler.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (commenthasMore && !commentIsloading) {
                    mCommentpageNo++;
                    loadCommentData();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the sheet through its bottom sheet behavior.
                fragmentComment.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The inline field is only a trigger. Gaining focus opens the bottom edit dialog
                // with the current draft and hint, then focus is cleared so that the next tap
                // fires this listener again.
                if (b) {
                    mCommentEditDialog = EditTextBottomDialog.newInstance(etComment.getText().toString(), hint);
                    mCommentEditDialog.setmInitCommentEditDialog(BaseVideoFragment.this);
                    mCommentEditDialog.setmSendComment(BaseVideoFragment.this);
                    mCommentEditDialog.setmStartMyFollowActivity(BaseVideoFragment.this);
                    mCommentEditDialog.setmOnKeyboardHide(BaseVideoFragment.this);
                    mCommentEditDialog.show(activity.getSupportFragmentManager(), EditTextBottomDialog.class.getSimpleName());
                    etComment.clearFocus();
                }
            }
        });
        ivA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 996 brings the picked followed user back to onActivityResult.
                startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
            }
        });
        mCommentpageNo = 1;
        loadCommentData();
    }

    /**
     * 获取观看评论数据
     */
    private void loadCommentData() {
        // Marks a request as in flight before sending, so the scroll listener cannot start another
        // one.
        commentIsloading = true;
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", mCommentpageNo);
        map.put("puid", UserInfo.getUserInfo().uid);
        map.put("mid", mCurMedia.id);
        // Recorded when the request is sent, before any response arrives.
        mChoosedMid = mCurMedia.id;
        HttpUtils.getMediaCommentList(map, new BaseEntityOb<PagerModel<ItemAt>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemAt> data, String msg) {
                // Page 1 replaces the list and later pages append. Clearing happens in the
                // callback, so the old list stays until the answer arrives.
                if (mCommentpageNo == 1) {
                    allList.clear();
                }
                List<ItemAt> resultlist = null;
                if (isSuccess && (data != null)) {
                    resultlist = data.resultlist;
                }
                if (resultlist != null) {
                    // Iterates backwards so that removing an item does not shift the indices still
                    // to be visited; content containing the marker "#$&" is dropped.
                    for (int i = resultlist.size() - 1; i >= 0; i--) {
                        if (resultlist.get(i).content.contains("#$&")) {
                            resultlist.remove(i);
                        }
                    }
                }
                // Appends the filtered page (nothing for a failed request) and refreshes the
                // adapter.
                initCommentAdapter(resultlist);
                // Another page is assumed only when this one was still full after filtering: 10
                // items keep paging, and 7 end it. A failed request also ends paging.
                if ((resultlist != null) && (resultlist.size() >= pageSize)) {
                    commenthasMore = true;
                } else {
                    commenthasMore = false;
                }
                if (data != null) {
                    // The server's total goes to the sheet title and to the message counter of
                    // every page showing this video; a null model leaves both unchanged.
                    tvTitle.setText(data.totalrecord + "评论");
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mCurMedia.id) {
                            TextView tvPraiseCount = ((TextView) mViews.get(i).findViewById(R.id.tv_msg_count));
                            tvPraiseCount.setText(formatNum(data.totalrecord));
                        }
                    }
                }
                commentIsloading = false;
            }
        });
    }

    /**
     * 初始化评论数据
     *
     * @param data
     */
    private void initCommentAdapter(List<ItemAt> data) {
        // Appends to allList, which the adapter reads directly; null adds nothing but still
        // refreshes the adapter.
        if (data != null) {
            allList.addAll(data);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 评论Adapter
     */
    private void initCommentAdapter() {
        // Adapter over allList; convert binds one comment row and its click handling.
        commentAdapter = new BaseAdapter<ItemAt, BaseHolder>(R.layout.item_layout_media_comment, allList) {

            @Override
            protected void convert(final BaseHolder helper, int position) {
                final ItemAt item = allList.get(position);
                ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                TextView tvAt = (TextView) helper.getView(R.id.tv_at);
                TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                LinearLayout llComment = (LinearLayout) helper.getView(R.id.llComment);
                LinearLayout llCommentReply = (LinearLayout) helper.getView(R.id.llCommentReply);
                LinearLayout ll_comment_praise = (LinearLayout) helper.getView(R.id.ll_comment_praise);
                TextView tvCommentNickName = (TextView) helper.getView(R.id.tvCommentNickName);
                TextView tvCommentContent = (TextView) helper.getView(R.id.tvCommentContent);
                ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                tvNickName.setText(item.nickname);
                // The mention is cut from the body text and shown separately in tvAt, as the
                // clickable red span built by resetAt.
                tvContent.setText(item.content.replace("@" + item.callNikeName, ""));
                final ImageView img_comment_praise = (ImageView) helper.getView(R.id.img_comment_praise);
                final TextView tv_comment_praise_count = (TextView) helper.getView(R.id.tv_comment_praise_count);
                tv_comment_praise_count.setText(item.praiseCount + "");
                tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.createtime)));
                if ((!TextUtils.isEmpty(item.content)) && item.content.contains("@" + item.callNikeName)) {
                    tvAt.setText(resetAt(item));
                    // LinkMovementMethod is what lets taps reach the ClickableSpan.
                    tvAt.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Rows are recycled, so a row without a mention must clear any previous
                    // mention text.
                    tvAt.setText(null);
                }
                // puid is non-null when the viewer has liked the comment.
                if (item.puid != null) {
                    img_comment_praise.setImageResource(R.drawable.heart_comment_icon2);
                } else {
                    img_comment_praise.setImageResource(R.drawable.heart_comment_icon);
                }
                // The quoted parent comment shows only when the record carries one, and is hidden
                // otherwise because rows are recycled.
                if (item.comment != null) {
                    llCommentReply.setVisibility(View.VISIBLE);
                    tvCommentNickName.setText(item.comment.nickname);
                    tvCommentContent.setText(item.comment.content);
                } else {
                    llCommentReply.setVisibility(View.GONE);
                }
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The avatar opens the commenter's profile, by cuid.
                        UserInfoActivity.comeIn(activity, String.valueOf(item.cuid));
                    }
                });
                ll_comment_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Own comments cannot be liked.
                        if (UserInfo.getUserInfo().uid == item.cuid) {
                            showToast("自己评论不能点赞");
                            return;
                        }
                        // The local puid flag flips at once on tap, while the count and icon
                        // change only when the request succeeds.
                        if (item.puid == null) {
                            commentPraise(item, helper);
                            item.puid = UserInfo.getUserInfo().uid;
                        } else {
                            commentDePraise(item, helper);
                            item.puid = null;
                        }
                    }
                });
                llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Own comments offer only delete; other users' comments offer only reply.
                        if (UserInfo.getUserInfo().uid == item.cuid) {
                            ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"删除"}, new ItemsDialog.ItemChooseListener() {
                                @Override
                                public void choose(ItemsDialog mDialog, int position) {
                                    mDialog.dismiss();
                                    switch (position) {
                                        case 0:
                                            deleteComment(item, helper);
                                            break;
                                    }
                                }
                            });
                            itemsDialog.show();
                        } else {
                            ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"回复"}, new ItemsDialog.ItemChooseListener() {
                                @Override
                                public void choose(ItemsDialog mDialog, int position) {
                                    mDialog.dismiss();
                                    switch (position) {
                                        case 0:
                                            // Reply remembers the target, clears the draft, sets
                                            // the reply hint and requests focus. The focus
                                            // listener then opens the edit dialog with that hint.
                                            itemCommentToReply = item;
                                            etComment.setText(null);
                                            etComment.setHint("回复@" + item.nickname);
                                            hint = "回复@" + item.nickname;
                                            etComment.requestFocus();
                                            break;
                                    }
                                }
                            });
                            itemsDialog.show();
                        }
                    }
                });
            }

            /**
             * 评论点赞
             * @param item
             * @param helper
             */
            protected void commentPraise(final ItemAt item, final BaseHolder helper) {
                HttpUtils.commentPraise(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            // The count changes on the record too, so a later rebind shows the
                            // same number.
                            item.praiseCount++;
                            ((ImageView) helper.getView(R.id.img_comment_praise)).setImageResource(R.drawable.heart_comment_icon2);
                            ((TextView) helper.getView(R.id.tv_comment_praise_count)).setText(formatNum(item.praiseCount));
                        }
                    }
                });
            }

            /**
             * 取消点赞
             * @param item
             * @param helper
             */
            protected void commentDePraise(final ItemAt item, final BaseHolder helper) {
                HttpUtils.commentDePraise(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            item.praiseCount--;
                            ((ImageView) helper.getView(R.id.img_comment_praise)).setImageResource(R.drawable.heart_comment_icon);
                            ((TextView) helper.getView(R.id.tv_comment_praise_count)).setText(formatNum(item.praiseCount));
                        }
                    }
                });
            }

            /**
             * 删除评论
             * @param item
             * @param holder
             */
            protected void deleteComment(final ItemAt item, final BaseHolder holder) {
                HttpUtils.deleteComment(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            // After a delete, the list reloads from page 1.
                            mCommentpageNo = 1;
                            loadCommentData();
                        }
                    }
                });
            }
        };
    }

    private void showCommentWindow() {
        showCommentDialog();
    }

    public void showCommentDialog() {
        // Builds a full-screen, undimmed dialog anchored at the bottom, then binds it through
        // initCommentView, which already loads page 1.
        commetDialog = new Dialog(getContext(), R.style.mydialog);
        commetDialog.getWindow().setDimAmount(0f);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_layout_recycler, null);
        commetDialog.setContentView(view);
        commetDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        commetDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;//设置高度
        commetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;//下移到底部
        commetDialog.show();
        initCommentView(view);
        if (mChoosedMid != mCurMedia.id) {
            initCommentAdapter(new ArrayList<ItemAt>());
            loadCommentData();
        }
    }

    /**
     * 隐藏评论弹框
     */
    private void dismissCommentPop() {
        // Dismisses only a dialog that exists and is showing.
        if (commetDialog != null && commetDialog.isShowing()) {
            commetDialog.dismiss();
        }
    }

    /**
     * 评论视频
     */
    private void mediaComment() {
        Map<String, Object> map = new HashMap<>();
        // Reads the draft from etComment, which sendComment fills from the edit dialog just before
        // calling.
        String comment = etComment.getText().toString();
        // Empty drafts are rejected with a toast, and nothing is sent.
        if (TextUtils.isEmpty(comment)) {
            showToast("请先说点什么吧");
            return;
        }
        map.put("content", comment);
        map.put("uid", UserInfo.getUserInfo().uid);
        // tuid is sent only while the draft still contains the picked user's "@nickname"; deleting
        // the mention drops the link.
        if ((mChoosedFollow != null) && comment.contains("@" + mChoosedFollow.nickname)) {
            map.put("tuid", mChoosedFollow.uid);
        }
        // cid and pid tie the comment to the reply target only while the hint still shows that
        // target's reply prompt. onKeyBoardHide resets the hint, which detaches the reply.
        if ((itemCommentToReply != null) && etComment.getHint().equals("回复@" + itemCommentToReply.nickname)) {
            map.put("cid", itemCommentToReply.id);
            map.put("pid", itemCommentToReply.cuid);
        }
        map.put("muid", mCurMedia.uid);
        map.put("mid", mCurMedia.id);
        HttpUtils.mediaComment(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // On success the reply target is cleared, the list reloads from page 1, and the
                // input and hint return to their defaults.
                if (isSuccess) {
                    itemCommentToReply = null;
                    mCommentpageNo = 1;
                    loadCommentData();
                    etComment.setText(null);
                    etComment.setHint("说点什么好听的呢~");
                    hideSoftInput(etComment);
                }
            }
        });
    }

    /**
     * 上传观看记录
     *
     * @param data
     */
    public void playlog(ItemVideo data) {
        // Skipped when the cached uid is negative.
        if (UserInfo.getUserInfo().uid < 0) {
            return;
        }
        // Both timestamps must be set; an interval with either still 0 is not reported.
        if ((data.beginTime == 0) || (data.endTime == 0))
            return;
        // Whole seconds, truncated: begin 1000 and end 4500 give 3, and anything under 1000 ms
        // gives 0 and is skipped.
        long time = (data.endTime - data.beginTime) / 1000;

        if (time < 1) {
            return;
        }
        HttpUtils.playlog(UserInfo.getUserInfo().uid, data.id, time, data.weight, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
            }
        });
    }

    /**
     * Same interval rules as playlog but without the uid check; sends the viewer, uploader, video
     * id, app id and seconds watched.
     */
    public void playerActionCount(ItemVideo data) {

        if ((data.beginTime == 0) || (data.endTime == 0))
            return;
        long time = (data.endTime - data.beginTime) / 1000;

        if (time < 1) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("puid", data.uid);
        map.put("mid", data.id);
        map.put("midtype", Constant.appid);
        map.put("playertime", time);
        HttpUtils.playerActionCount(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled: 996 is the follow picker and 998 is the report
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 996) {
                // Replaces any previous mention: the old "@nickname" is cut from the draft and the
                // new one is prefixed with a space. For example, "@abc hi" with a new pick xyz
                // becomes "@xyz  hi".
                String nowText = etComment.getText().toString();
                if (mChoosedFollow != null) {
                    nowText = nowText.replace("@" + mChoosedFollow.nickname, "");
                }
                // If the picker returns no user, mChoosedFollow becomes null and the draft is left
                // as it was.
                mChoosedFollow = (ItemFollow) data.getSerializableExtra("follow");
                if (mChoosedFollow != null) {
                    etComment.setText("@" + mChoosedFollow.nickname + " " + nowText);
                    etComment.requestFocus();
                    KeyboardUtils.showKeyboard(etComment);
                }
            } else if (requestCode == 998) {
                // The report screen returns the chosen category as title, which is reported
                // against mCurMedia.
                String title = data.getStringExtra("title");
                lodge(mCurMedia, title);
            }
        }
    }

    private void getLastGift(final long mid) {
        HttpUtils.getLastGift(mid, new BaseEntityOb<GiftBean>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, GiftBean data, String msg) {
                if (isSuccess) {
                    // The answer is ignored if the user has moved to another video or the view has
                    // been destroyed.
                    if (mid == mCurMedia.id) {
                        if (data != null && !isDestroyed) {
                            activity.getResources().getIdentifier("gift" + data.gid, "drawable", activity.getPackageName());
                            layoutGift.setVisibility(View.VISIBLE);
                            imgGif.setVisibility(View.VISIBLE);
                            Glide.with(activity).asGif().load(data.gifImgPath).into(imgGift);
                            ImageLoader.getInstance().loadHead(activity, data.senderImgPath, senderHead);
                            senderName.setText("送了");
                            // Counts under 10 show one digit image named icon_ plus the digit; 10
                            // to 99 split into tens and units, so 37 uses icon_3 and icon_7.
                            if (data.giftCount < 10) {
                                iv_num1.setVisibility(View.GONE);
                                iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + data.giftCount, "drawable", activity.getPackageName()));
                            } else if (data.giftCount <= 99) {
                                iv_num1.setVisibility(View.VISIBLE);
                                iv_num1.setImageResource(activity.getResources().getIdentifier("icon_" + data.giftCount / 10, "drawable", activity.getPackageName()));
                                iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + data.giftCount % 10, "drawable", activity.getPackageName()));
                            }
                            // The overlay is hidden 2800 ms later by MESSAGE_STOP_PLAY_GIFT.
                            mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);
                        }
                    }
                }
            }
        });
    }

    /**
     * 礼物列表
     */
    private void getAllGift() {
        HttpUtils.giftconsumable(new BaseEntityOb<PagerModel<GiftBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<GiftBean> data, String msg) {
                if (isSuccess) {
                    List<GiftBean> resultlist = null;
                    if (isSuccess && (data != null)) {
                        resultlist = data.resultlist;
                    }
                    // The result is filtered into giftList and then shown.
                    initGiftAdapter(resultlist);
                }
            }
        });
    }

    private void showBottomGiftWindow() {
        // Built once from initView. After setContentView, the sheet container's background is made
        // transparent, so only the inflated layout's own background shows.
        mGiftBottomDialog = new BaseBottomSheetDialog(getContext());
        mGiftBottomDialog.getWindow().setDimAmount(0f);

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
        initGiftView(view);

        mGiftBottomDialog.setContentView(view);
        ((View) mGiftBottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);
    }

    /**
     * 显示礼物选择Dialog
     */
    private void showGiftWindow() {
        // The popup is built on first use, full screen, with input-method settings that let the
        // keyboard resize it. initGiftView then rebinds the shared gift fields to the popup's
        // controls.
        if (mGiftWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
            mGiftWindow = new QXPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mGiftWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //手机输入法覆盖dialog
            mGiftWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //解决输入法挡住一部分的问题
            mGiftWindow.setFocusable(true);
            initGiftView(view);
        }
        mGiftWindow.showAtLocation(mVerticalViewPager, Gravity.NO_GRAVITY, 0, 0);
        mGiftWindow.update();
    }

    /**
     * 初始化送礼物Dialog
     *
     * @param root
     */
    private void initGiftView(View root) {
        // Binds the shared gift fields to the views under root; calling it again for another view
        // rebinds them.
        et_mount = root.findViewById(R.id.et_mount);
        iv_jian = root.findViewById(R.id.iv_jian);
        iv_jia = root.findViewById(R.id.iv_jia);
        // Precondition: the layout's quantity field starts with integer text, since parseInt
        // throws on anything else.
        mount = Integer.parseInt(et_mount.getText().toString());
        iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons re-read the field first, so typed values count; minus stops at 1.
                if (!TextUtils.isEmpty(et_mount.getText())) {
                    mount = Integer.parseInt(et_mount.getText().toString());
                }
                if (mount > 1) {
                    mount--;
                    et_mount.setText(String.valueOf(mount));
                }
            }
        });
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_mount.getText())) {
                    mount = Integer.parseInt(et_mount.getText().toString());
                }
                // Plus stops at 99.
                if (mount >= 99) {
                    return;
                }
                mount++;
                et_mount.setText(String.valueOf(mount));
            }
        });
        et_mount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    mount = Integer.parseInt(et_mount.getText().toString());
                    // Typed values above 99 are rewritten to 99; setText re-enters this watcher,
                    // which then sees 99 and stops.
                    if (mount > 99) {
                        mount = 99;
                        et_mount.setText(String.valueOf(mount));
                    }
                }
            }
        });
        tv_gold = root.findViewById(R.id.tv_gold);
        btn_recharge = root.findViewById(R.id.btn_recharge);
        btn_give = root.findViewById(R.id.btn_give);
        mGiftRecycler = root.findViewById(R.id.listView);
        // Two rows that scroll horizontally.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGiftRecycler.setLayoutManager(layoutManager);
        btn_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChoosedGift != null) {
                    // The button is disabled until the outcome is known, so a second tap cannot
                    // send the gift twice.
                    btn_give.setEnabled(false);
                    // Total cost is price times quantity: value 10 and mount 3 need 30 diamonds. A
                    // shortfall opens the recharge prompt and re-enables the button.
                    if (mChoosedGift.value * mount > UserInfo.getUserInfo().diamond) {
                        showChargeDg();
                        btn_give.setEnabled(true);
                    } else {
                        sendGift();
                    }
                } else {
                    showToast("请先选择礼物");
                }
            }
        });

        tv_gold.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ChargeListActivity.class);
            }
        });

        // The gift list request is made each time a gift view is bound.
        getAllGift();
    }

    private void showChargeDg() {
        ForceDialog forceDialog = new ForceDialog(activity);
        forceDialog.setMsg("账户余额不足，请充值");
        forceDialog.setOnClickListener(new ForceDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(activity, ChargeListActivity.class);
                startActivity(intent);
            }
        });
        forceDialog.show();
    }

    /**
     * 初始化礼物Adapter
     *
     * @param data
     */
    private void initGiftAdapter(List<GiftBean> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                GiftBean item = data.get(i);
                // Keeps only gType 4. Items are appended, so each call adds to what is already
                // there.
                if (item.gType == 4) {
                    giftList.add(item);
                }
            }
        }

        initGiftAdapter();
    }

    /**
     * 礼物Adapter
     */
    private void initGiftAdapter() {
        // The adapter is created once and attached to the recycler bound at that time; later calls
        // only refresh it.
        if (giftAdapter == null) {
            giftAdapter = new BaseAdapter<GiftBean, BaseHolder>(R.layout.item_layout_media_gift, giftList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    GiftBean item = giftList.get(position);
                    View layout_pic = helper.getView(R.id.layout_pic);
                    ImageView ivHead = (ImageView) helper.getView(R.id.iv_pic);
                    TextView tvContent = (TextView) helper.getView(R.id.tv_gold);
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    tv_name.setText(item.name);
                    ImageLoader.getInstance().load(activity, item.img_url, ivHead);
                    tvContent.setText(String.valueOf(item.value));
                    // The selected gift's cell gets a grey background and every other cell a
                    // transparent one.
                    if (mChoosedGift != null && mChoosedGift.key == item.key) {
                        layout_pic.setBackgroundColor(0xddc8c8c8);
                    } else {
                        layout_pic.setBackgroundColor(0x0);
                    }
                }
            };
            mGiftRecycler.setAdapter(giftAdapter);
            giftAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A new selection redraws every cell, so the old highlight is cleared.
                    mChoosedGift = giftList.get(position);
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }
        giftAdapter.notifyDataSetChanged();
    }


    /**
     * 隐藏礼物选择Dialog
     */
    private void dismissGiftPop() {
        if (mGiftWindow != null && mGiftWindow.isShowing()) {
            mGiftWindow.dismiss();
        }
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        Map<String, Object> map = new HashMap<>();
        // Guards direct calls; the give button has already checked the selection.
        if (mChoosedGift == null) {
            showToast("请先选择个礼物吧");
            return;
        }
        map.put("gid", mChoosedGift.key);
        map.put("suid", UserInfo.getUserInfo().uid);
        map.put("guid", mCurMedia.uid);
        // scount is the picker quantity (1 to 99), and guid is the uploader receiving the gift.
        map.put("scount", mount);
        map.put("mid", mCurMedia.id);
        HttpUtils.sendGift(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                // The button is re-enabled whatever the outcome.
                btn_give.setEnabled(true);
                if (isSuccess) {
                    if (data != null) {
                        // The balance from the response replaces the cached one.
                        UserInfo.getUserInfo().diamond = data.diamond;
                    }
                    // Cancels a pending gift lookup or hide so the sender's own overlay is not cut
                    // short. The overlay then shows with the same digit scheme as getLastGift and
                    // is hidden after 2800 ms.
                    mHandle.removeCallbacksAndMessages(null);
                    mGiftBottomDialog.dismiss();
                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);
                    Glide.with(activity).asGif().load(mChoosedGift.gif_url).into(imgGift);
                    ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, senderHead);
                    senderName.setText("送了");
                    if (mount < 10) {
                        iv_num1.setVisibility(View.GONE);
                        iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + mount, "drawable", activity.getPackageName()));
                    } else if (mount <= 99) {
                        iv_num1.setVisibility(View.VISIBLE);
                        iv_num1.setImageResource(activity.getResources().getIdentifier("icon_" + mount / 10, "drawable", activity.getPackageName()));
                        iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + mount % 10, "drawable", activity.getPackageName()));
                    }
                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);
                } else {
                    mGiftBottomDialog.dismiss();
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 广告点击上传
     */
    private void clickAD(int aid, int opera) {
        // Reports an ad event, passing opera 1 from page selection and 2 from an ad tap; the
        // response is ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("aid", aid);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("opera", opera);
        HttpUtils.clickAD(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

            }
        });
    }

    private void showBottomSheetDialog() {
        // Creates the comment sheet and registers this fragment as its callback.
        fragmentComment = CommentBottomSheetFragment.newInstance();
        fragmentComment.setmCommentSheetI(this);
    }

    @Override
    public void initCommentEditDialog(View root) {
        // Gives focus to the dialog's field and opens the keyboard as soon as the dialog is built.
        EditText et_comment = root.findViewById(R.id.et_comment);
        et_comment.requestFocus();
        KeyboardUtils.showKeyboard(et_comment);
    }

    @Override
    public void sendComment(String comment) {
        // Copies the dialog's text into etComment, because mediaComment reads the draft from
        // there.
        etComment.setText(comment);
        mediaComment();
    }

    @Override
    public void startMyFollowActivity(String comment) {
        // Keeps the draft before opening the follow picker, so the mention can be prefixed when it
        // returns.
        etComment.setText(comment);
        startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
    }

    @Override
    public void onKeyBoardHide(String comment) {
        // Resets the hint to the default, which also stops a pending reply from being attached in
        // mediaComment, and keeps the typed draft.
        hint = "说点什么好听的呢~";
        etComment.setHint("说点什么好听的呢~");
        etComment.setText(comment);
    }

    /**
     * 分享底部弹框
     */
    private void bottomPopUpSheetDialog() {
        // Rebuilt on each call, with no dim and, after setContentView, a transparent sheet
        // background.
        mShareBottonDialog = new BaseBottomSheetDialog(getContext());
        mShareBottonDialog.getWindow().setDimAmount(0f);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);
        TextView mChoose_photo_cancle = contentView.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShareBottonDialog.dismiss();
            }
        });
        // Each platform row passes the share SDK's platform name to shareVideo.
        contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(QQ.NAME);
            }
        });
        contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(QZone.NAME);
            }
        });
        contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(Wechat.NAME);
            }
        });
        contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo(WechatMoments.NAME);
            }
        });
        contentView.findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save starts a download of mCurMedia through saveVideo and closes the sheet.
                saveVideo(mCurMedia);
                mShareBottonDialog.dismiss();
                showToast("开始处理视频...");
            }
        });
        contentView.findViewById(R.id.v5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report asks for confirmation before opening the report screen with request code
                // 998.
                new AlertDialog.Builder(getContext()).setTitle("提示")
                        .setMessage("是否确认举报?")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create().show();
                mShareBottonDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.v7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete, after confirmation, removes the current video on the server.
                NoticeDialog dialog = new NoticeDialog(activity);
                dialog.setMsg("确定要删除此视频吗？");
                dialog.setOnClickListener(new NoticeDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog) {
                        dialog.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        map.put("mid", mCurMedia.id);
                        map.put("uid", UserInfo.getUserInfo().uid);
                        KsyHttp.delVideo(map, new BaseEntityOb<Object>(activity) {
                            @Override
                            public void onDataDeal(boolean isSuccess, Object data, String msg) {
                                showToast(msg);
                                if (isSuccess) {
                                    // On success the same index is removed from both lists to keep
                                    // them aligned. The cached video count drops by one but not
                                    // below 0, and the profile tab reloads its data.
                                    mVideoList.remove(mCurrentPosition);
                                    mViews.remove(mCurrentPosition);
                                    UserInfo.getUserInfo().mediaCount--;
                                    if (UserInfo.getUserInfo().mediaCount < 0) {
                                        UserInfo.getUserInfo().mediaCount = 0;
                                    }
                                    List<Fragment> fragments = getFragmentManager().getFragments();
                                    for (Fragment fragment : fragments) {
                                        if (fragment instanceof MainTabMineFragment) {
                                            ((MainTabMineFragment) fragment).loadUserInfoData();
                                            break;
                                        }
                                    }
                                    mCurrentPosition = 0;
                                    if (mVideoList.size() != 0) {
                                        // The copy matters: resetVideoPager clears mVideoList
                                        // before adding the given list, so passing mVideoList
                                        // itself would empty the feed.
                                        List<ItemVideo> tempList = new ArrayList<>(mVideoList);
                                        resetVideoPager(tempList);
                                    } else {
                                        // With no videos left, the hosting activity is closed
                                        // through destroyActivity.
                                        destroyActivity();
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.show();
                mShareBottonDialog.dismiss();
            }
        });
        LinearLayout v7 = (LinearLayout) contentView.findViewById(R.id.v7);
        // Delete is offered only for the viewer's own videos with a productLabelId of 0; INVISIBLE
        // keeps its slot in the row.
        if (mCurMedia.uid == UserInfo.getUserInfo().uid && mCurMedia.productLabelId == 0) {
            v7.setVisibility(View.VISIBLE);
        } else {
            v7.setVisibility(View.INVISIBLE);
        }
        mShareBottonDialog.setContentView(contentView);
        ((View) mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    /**
     * 微信 QQ分享等弹框
     */
    public void bottomPopUp() {
        // Built only on the first call and reused afterwards. The dialog sits at the bottom, full
        // width, with 0.3 dim; the later setCanceledOnTouchOutside(true) replaces the earlier
        // false.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(activity, R.style.DialogStyleBottom);
            mShareDialog.setCanceledOnTouchOutside(false);
            Window mWindow = mShareDialog.getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            mShareDialog.setCanceledOnTouchOutside(true);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);
            TextView mChoose_photo_cancle = contentView.findViewById(R.id.choose_photo_cancle);
            mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mShareDialog.dismiss();
                }
            });
            contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo(QQ.NAME);
                }
            });
            contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo(QZone.NAME);
                }
            });
            contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo(Wechat.NAME);
                }
            });
            contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareVideo(WechatMoments.NAME);
                }
            });
            contentView.findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveVideo(mCurMedia);
                    mShareDialog.dismiss();
                    showToast("开始下载视频...");
                }
            });
            contentView.findViewById(R.id.v5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(getContext()).setTitle("提示")
                            .setMessage("是否确认举报?")
                            .setCancelable(false)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).create().show();
                    mShareDialog.dismiss();
                }
            });
            mWindow.setContentView(contentView);
        }
        mShareDialog.show();
    }

    /**
     * 分享
     *
     * @param platFormName QQ 微信等 分享平台
     */
    private void shareVideo(final String platFormName) {
        String url = "";
        String title = "";
        // Link and title: type 1 shares targetPath with an empty title. Unlabeled videos share the
        // share page for id with their own title, and labeled ones use mid with a fixed
        // promotional title. The page link carries the app id, the viewer uid and the system name.
        if (mCurMedia.type == 1) {
            url = mCurMedia.targetPath;
        } else if (TextUtils.isEmpty(mCurMedia.label)) {
            url = "https://share.example/service/share/info" + "?mid=" + mCurMedia.id + "&appid=" + Constant.appid + "&uid=" + UserInfo.getUserInfo().uid + "&system=ANDROID";
            title = mCurMedia.title;
        } else {
            url = "https://share.example/service/share/info" + "?mid=" + mCurMedia.mid + "&appid=" + Constant.appid + "&uid=" + UserInfo.getUserInfo().uid + "&system=ANDROID";
            title = "在线辅导就上乐学课堂，免费名校老师在线直播公开课，小中高全科辅导";
        }

        // The QQ platform gets a Bitmap decoded from the logo resource; every other platform gets
        // the logo as an asset path string.
        if (TextUtils.equals(QQ.NAME, platFormName)) {
            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), title, mCurMedia.nickname + "邀请你来乐学课堂", imageData, url, null);
        } else {
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), title, mCurMedia.nickname + "邀请你来乐学课堂", "file:///android_asset/icon_logo.png", url, null);
        }
        // The share is reported as soon as ShareSdkUtils.share returns, without waiting for the
        // platform's result.
        shareCall(mCurMedia);
        mShareBottonDialog.dismiss();
    }

    /**
     * 上传分享次数
     *
     * @param video
     */
    private void shareCall(final ItemVideo video) {
        Map<String, Object> map = new HashMap<>();
        map.put("mid", video.id);
        map.put("uid", UserInfo.getUserInfo().uid);
        // type is 2 for ad videos (type 1) and 1 otherwise.
        map.put("type", mCurMedia.type == 1 ? 2 : 1);
        HttpUtils.shareCall(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    if (!isDestroyed) {
                        // Unlike praise, the share tag holds the live count and is bumped on each
                        // success: tag 12 shows 13 and stores 13.
                        for (int i = 0; i < mVideoList.size(); i++) {
                            if (mVideoList.get(i).id == video.id) {
                                TextView tvShareCount = ((TextView) mViews.get(i).findViewById(R.id.tv_share_count));
                                int count = (int) tvShareCount.getTag();
                                tvShareCount.setTag(count + 1);
                                tvShareCount.setText(formatNum(count + 1));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 举报
     *
     * @param video
     * @param reportType
     */
    private void lodge(final ItemVideo video, final String reportType) {
        Map<String, Object> map = new HashMap<>();
        map.put("mid", video.id);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("title", reportType);
        // The report carries only the chosen category, with an empty remark.
        map.put("remark", "");
        HttpUtils.lodge(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 保存视频
     *
     * @param video
     */
    private void saveVideo(final ItemVideo video) {
        // Asks the server for download info first; the file URL comes from that response, not from
        // the feed record.
        HttpUtils.downloadMediaInfo(video.id, new BaseEntityOb<ItemVideo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, ItemVideo data, String msg) {
                if (isSuccess) {
                    if (!isDestroyed) {
                        // The progress dialog starts at "0" and then shows percentages from the
                        // download listener.
                        showProgressDialog("0");
                        DownloadUtil.getInstance().download(data.url, AndroidUtil.getVideoDir(getContext()), new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(String path) {
                                hideProgressDialog();
                                // The toast and the broadcast use the application context, so they
                                // do not depend on the fragment still being attached.
                                Toast.makeText(DouYingApp.getInstance().getApplication(), "视频已经保存到相册", Toast.LENGTH_SHORT).show();
                                Uri localUri = Uri.parse("file://" + path);
                                // The media scanner broadcast with the file URI makes the saved
                                // video visible to gallery apps.
                                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                localIntent.setData(localUri);
                                DouYingApp.getInstance().getApplication().sendBroadcast(localIntent);
                            }

                            @Override
                            public void onDownloading(int progress) {
                                showProgress(progress + "%");
                            }

                            @Override
                            public void onDownloadFailed() {
                                hideProgressDialog();
                                Toast.makeText(DouYingApp.getInstance().getApplication(), "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 检查当前是否在使用流量播放 提示用户是否继续
     */
    protected void checkNetwork() {
        // Prompts when NetworkUtil reports type 4 and playback on that network has not yet been
        // allowed. Confirming sets the static PlayerConstants flag so the prompt is not shown
        // again, hides the controller's status view and starts the player; cancel only closes the
        // dialog.
        if (NetworkUtil.getNetworkType(DouYingApp.getInstance().getApplication()) == 4) {
            if (!PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK) {
                new AlertDialog.Builder(getContext()).setTitle("提示")
                        .setMessage("您正在使用移动网络，是否继续播放")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mDouYinController.hideStatusView();
                                PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = true;
                                mIjkVideoView.start();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create().show();
            }
        }
    }

    private void loadGif(final ImageView imageView, int imgGifID) {
        Glide.with(getContext()).load(imgGifID).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Only animated results are used: the GIF plays once and stops, and other
                // drawables are ignored.
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
                    drawable.setLoopCount(1);
                    imageView.setImageDrawable(resource);
                    drawable.start();
                }
            }
        });
    }

    private void countAdvertising(Map map) {
        // Fire-and-forget report; the result is ignored.
        HttpUtils.countAdvertising(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
            }
        });
    }


    /**
     * Shortens counts. Values below 10000 are returned as they are; values under 100000000 are
     * divided by 10000 and get 万; larger values are divided by 100000000 and get 亿. One decimal is
     * kept unless it is 0, with no rounding: 12345 gives "1.2万", 10500 gives "1万", 20000 gives
     * "2万" and 150000000 gives "1.5亿".
     */
    public static String formatNum(int num) {
        // Negative numbers also return here unchanged.
        if (num < 10000) {
            return String.valueOf(num);
        }

        StringBuffer sb = new StringBuffer();

        BigDecimal b1 = new BigDecimal("10000");
        BigDecimal b2 = new BigDecimal("100000000");
        String formatNumStr = "";
        String unit = "";

        BigDecimal b3 = new BigDecimal(num);
        // Dividing by a power of ten always terminates, so BigDecimal.divide gives an exact
        // quotient; for example, 12345 / 10000 = 1.2345.
        if (b3.compareTo(b1) == -1) { // 小于1万
            formatNumStr = b3.toString();
        } else if (b3.compareTo(b1) == 0 && b3.compareTo(b1) == 1 || b3.compareTo(b2) == -1) { //大于1万并且小于1亿
            unit = "万";
            formatNumStr = b3.divide(b1).toString();
        } else if (b3.compareTo(b2) == 0 || b3.compareTo(b2) == 1) { //大于1亿
            unit = "亿";
            formatNumStr = b3.divide(b2).toString();
        }

        //有小数点且小数第一位不为0则保留一位小数，否则只保留整数部分，再拼接单位
        if (!"".equals(formatNumStr)) {
            int i = formatNumStr.indexOf(".");
            if (i == -1) {
                sb.append(formatNumStr).append(unit);
            } else {
                // The first decimal digit decides: 1.2345 keeps "1.2", and 1.05 has 0 there and
                // drops to "1". Later digits are cut, not rounded, so 1.29 gives "1.2".
                String v = formatNumStr.substring(i + 1, i + 1 + 1);
                if (!v.equals("0")) {
                    sb.append(formatNumStr.substring(0, i + 1 + 1)).append(unit);
                } else {
                    sb.append(formatNumStr.substring(0, i)).append(unit);
                }
            }
        }
        // An empty result falls back to "0".
        if (sb.length() == 0) {
            sb.append("0");
            return sb.toString();
        } else {
            return sb.toString();
        }
    }

    /**
     * Span that forwards clicks to the given listener.
     */
    static class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * The empty body skips ClickableSpan's default link colour and underline, so any colour
         * must come from another span.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    public static final Spanned resetAt(final ItemAt item) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.comeIn(view.getContext(), String.valueOf(item.callUid));
            }
        };
        String s = item.content;
        Spanned spanned;
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("@" + item.callNikeName)) {
                SpannableStringBuilder builder = new SpannableStringBuilder("");
                spanned = builder;

                SpannableString spanableInfo = new SpannableString("@" + item.callNikeName);
                spanableInfo.setSpan(new Clickable(clickListener), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
                spanableInfo.setSpan(foregroundSpan, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanableInfo);
            } else {
                spanned = Html.fromHtml(s);
            }
        } else {
            spanned = Html.fromHtml("");
        }
        return spanned;
    }

    public static final Spanned resetContent(final ItemAt item) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.comeIn(view.getContext(), String.valueOf(item.callUid));
            }
        };
        String s = item.content;
        Spanned spanned;
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("@" + item.callNikeName)) {
                SpannableStringBuilder builder = new SpannableStringBuilder("");
                spanned = builder;

                SpannableString spanableInfo = new SpannableString("@" + item.callNikeName);
                spanableInfo.setSpan(new Clickable(clickListener), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
                spanableInfo.setSpan(foregroundSpan, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanableInfo);
                s = s.replace("@" + item.callNikeName, "");
                builder.append(s);
            } else {
                spanned = Html.fromHtml(s);
            }
        } else {
            spanned = Html.fromHtml("");
        }
        return spanned;
    }

    public static final Spanned resetNikeName(final ItemAt item) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.comeIn(view.getContext(), String.valueOf(item.cuid));
            }
        };
        String s = item.nickname;
        Spanned spanned;
        if (!TextUtils.isEmpty(s)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("");
            spanned = builder;

            SpannableString spanableInfo = new SpannableString("@" + item.nickname);
            spanableInfo.setSpan(new Clickable(clickListener), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spanableInfo);
        } else {
            spanned = Html.fromHtml("");
        }
        return spanned;
    }

    /**
     * Same as resetNikeName, with the id and name passed in directly.
     */
    public static final Spanned resetNikeNameByPara(final long id, String nickname) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.comeIn(view.getContext(), String.valueOf(id));
            }
        };
        String s = nickname;
        Spanned spanned;
        if (!TextUtils.isEmpty(s)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("");
            spanned = builder;

            SpannableString spanableInfo = new SpannableString("@" + nickname);
            spanableInfo.setSpan(new Clickable(clickListener), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spanableInfo);
        } else {
            spanned = Html.fromHtml("");
        }
        return spanned;
    }
}
