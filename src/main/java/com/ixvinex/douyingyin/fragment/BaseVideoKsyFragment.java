/*
 * Runs a vertically paged feed of short videos, with likes, follows, comments, gifts, sharing,
 * saving and reporting on each page. initViewPager turns mVideoList into page views held in the
 * parallel list mViews, where each index matches. It drives one looping IjkVideoView that is moved
 * into the container of whichever page is current, and a second player that preloads the next
 * video. Server requests go through HttpUtils and KsyHttp, and their callbacks update both the
 * model items and the matching page views. initView must run before anything else, because it
 * builds the players, the comment sheet and the gift dialog that the later handlers use.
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
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.NetworkUtil;
import com.dueeeke.videoplayer.util.PlayerConstants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.ItemsDialog;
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
import com.ixvinex.douyingyin.activity.HongBaoActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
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
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.model.GiftBean;
import com.ixvinex.douyingyin.model.ItemAt;
import com.ixvinex.douyingyin.model.ItemFollow;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;
import com.ixvinex.douyingyin.utils.EndLessOnScrollListener;
import com.ixvinex.douyingyin.utils.RandomUntil;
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
 * Abstract base for video feed fragments. Subclasses supply loadMeadiaList and feed results back
 * through resetVideoPager or updateVideoView. It also acts as the callback target for the comment
 * sheet and for the comment edit dialog.
 */
public abstract class BaseVideoKsyFragment extends BaseFragment implements
        CommentBottomSheetFragment.CommentSheetI, EditTextBottomDialog.InitCommentEditDialog,
        EditTextBottomDialog.SendComment,EditTextBottomDialog.StartMyFollowActivity,EditTextBottomDialog.OnKeyboardHide{

    private static final String TAG = "MainTabHomeFragment";
    private static final int MESSAGE_PLAY_GIFT = 100;
    private static final int MESSAGE_GET_LAST_GIFT = 101;
    private static final int MESSAGE_STOP_PLAY_GIFT = 102;

    protected VerticalViewPager mVerticalViewPager;
    protected VideoAdapter mDouYinAdapter;
    /**
     * Model list backing the pager. Index i always pairs with mViews.get(i), which is why the
     * praise, follow and share callbacks can search this list and then edit the view at the same
     * index.
     */
    protected List<ItemVideo> mVideoList = new ArrayList<>();
    /**
     * One inflated item_video page per entry in mVideoList, handed to VideoAdapter. Views are
     * never recycled, so they also serve as the place where per-video counters are stored in tags.
     */
    protected List<View> mViews = new ArrayList<>();
    /**
     * 当前播放视频的位置
     */
    protected int mCurrentPosition;
    /**
     * 正在播放视频的位置，用于页面切换时判断是否需要重新播放
     */
    protected int mPlayingPosition;
    /**
     * The single looping player shared by all pages. startPlay attaches it to the current page's
     * container, and it must be removed from its old parent first, because a View can have only
     * one parent.
     */
    protected IjkVideoView mIjkVideoView;
    /**
     * Second player with caching enabled but no looping. It is started on the next video only to
     * warm the cache and is never added to a page.
     */
    protected IjkVideoView mIjkVideoCache;
    protected MyVideoController mDouYinController;
    /**
     * Paging state for loadMeadiaList in subclasses. This class only sets loading to true before
     * calling loadMeadiaList, so the subclass has to clear it again when its request finishes, or
     * no further pages are requested.
     */
    protected int pageNo = 1;
    protected static final int pageSize = 10;
    protected boolean hasMore = true;
    protected boolean loading = false;
    /**
     * Paging state for the comment list. commentIsloading blocks overlapping requests, and
     * commenthasMore stops the endless scroll once a short page arrives.
     */
    protected boolean commenthasMore = true;
    protected boolean commentIsloading = false;
    protected int mCommentpageNo = 1;
    /**
     * Set in onDestroyView and checked by late network callbacks, so they skip touching views that
     * are gone.
     */
    public boolean isDestroyed = false;
    /**
     * Playback-visibility flag kept by the lifecycle methods. It is a field and is separate from
     * Fragment.isVisible(), which onResume also calls.
     */
    public boolean isVisible = false;
    private boolean isloaded = false;
    protected ImageView imgGift;
    protected LinearLayout layoutGift;
    protected ImageView imgGif;
    protected ImageView imgPlay;
    protected ImageView senderHead;
    protected TextView senderName;
    /**
     * The video whose page is selected. Its id keys the comments, gifts, shares and reports, and
     * its beginTime and endTime feed the play-time logs.
     */
    ItemVideo mCurMedia;
    private ProgressBar bottomProgress;
    /**
     * Hint handed to the comment edit dialog. It switches to a reply hint when replying to a
     * comment and back to the default in onKeyBoardHide and when the comment sheet is opened.
     */
    private String hint = "说点什么好听的呢~";
    private LinearLayout ll_comment;
    private TextView tvTitle;
    private ImageView ivClose;
    private ImageView ivA;
    private EditText etComment;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView commentRecycler;
    private BaseAdapter<ItemAt, BaseHolder> commentAdapter;
    private BaseAdapter<GiftBean, BaseHolder> giftAdapter;
    /**
     * Comment chosen for a reply. mediaComment sends it as a reply only while the input hint still
     * names that comment's author.
     */
    private ItemAt itemCommentToReply;
    private Dialog commetDialog;
    private RecyclerView mGiftRecycler;
    private TextView tv_gold;
    private Button btn_recharge;
    private Button btn_give;
    /**
     * Follow picked in MyFollowActivity for an @-mention. mediaComment sends its uid as tuid only
     * if the text still contains "@" plus its nickname.
     */
    private ItemFollow mChoosedFollow;
    private GiftBean mChoosedGift;
    /**
     * Id of the video whose comments are in allList. loadCommentData sets it when a request
     * starts.
     */
    private long mChoosedMid;
    /**
     * Runtime class of the concrete subclass, recorded in initView and compared against
     * MainTabHomeFragment by name in onPageSelected.
     */
    private Class clazz;
    protected RelativeLayout containerFollow;

    private QXPopupWindow mCommentWindow;
    private QXPopupWindow mGiftWindow;

    Dialog mShareDialog;
    /**
     * 处理礼物的获取与隐藏
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_GIFT:
                    break;
                // Posted with a random delay from onPageSelected and initViewPager. It carries the
                // ItemVideo so that the latest gift is fetched for the video that was current when
                // it was scheduled.
                case MESSAGE_GET_LAST_GIFT:
                    ItemVideo item= (ItemVideo) msg.obj;
                    getLastGift(item.id);
                    break;
                // Posted 2800 ms after a gift animation starts. It hides both gift views and drops
                // their drawables, so the GIF is not kept in memory.
                case MESSAGE_STOP_PLAY_GIFT:
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);

                    imgGift.setImageDrawable(null);
                    imgGif.setImageDrawable(null);
                    imgGif.setBackground(null);
                    break;
            }
        }
    };

    /**
     * Builds the parts that every later callback depends on, which is why it must be called with
     * the fragment's root view before initViewPager. It creates the comment sheet, the gift bottom
     * dialog and both players.
     */
    protected void initView(View view) {
        clazz=getClass();
        bottomProgress = view.findViewById(R.id.bottom_progress);
        containerFollow = view.findViewById(R.id.container);
        // Creates the comment sheet fragment and the gift dialog first. initGiftView assigns
        // tv_gold and btn_give, which the page click handler reads later.
        showBottomSheetDialog();
        showBottomGiftWindow();
        imgGif = view.findViewById(R.id.img_gif);
        imgPlay = view.findViewById(R.id.img_play);
        mVerticalViewPager = view.findViewById(R.id.verticalviewpager);
        // Cache player: caching is on and looping is off, because it only prefetches the next
        // video's data.
        mIjkVideoCache = new IjkVideoView(activity);
        PlayerConfig config2 = new PlayerConfig.Builder()
                .enableCache()
                .build();
        mIjkVideoCache.setPlayerConfig(config2);
        // Visible player: caching is on and looping is on, so a video repeats until the page
        // changes. MyVideoController shows progress in the shared bottom_progress bar.
        mIjkVideoView = new IjkVideoView(activity);
        PlayerConfig config = new PlayerConfig.Builder()
                .enableCache()
                .setLooping()
                .build();
        mIjkVideoView.setPlayerConfig(config);
        MyVideoController controller = new MyVideoController(activity, bottomProgress);
        mDouYinController = controller;
        mIjkVideoView.setVideoController(controller);
        layoutGift = view.findViewById(R.id.layout_gift);
        senderHead = view.findViewById(R.id.img_head);
        senderName = view.findViewById(R.id.tv_sender);

        imgGift = view.findViewById(R.id.iv_gift);
    }

    protected void resetVideoPager(PagerModel<ItemVideo> data) {
        resetVideoPager(data.resultlist);
    }

    /**
     * Replaces the whole feed. Both parallel lists are cleared before rebuilding, and a null list
     * gives an empty pager. A player still on screen is released and detached, so startPlay can
     * attach it again to a fresh page.
     */
    protected void resetVideoPager(List<ItemVideo> resultlist) {
        mViews.clear();
        mVideoList.clear();
        if (resultlist != null) {
            mVideoList.addAll(resultlist);
        }
        // isAttachedToWindow is true only while the player sits in a page of the old pager.
        // Releasing it here stops the old video before the adapter is replaced.
        if (mIjkVideoView.isAttachedToWindow()) {
            mIjkVideoView.release();
            //把mIjkVideoView从原先的parent中移除
            ViewParent parent = mIjkVideoView.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(mIjkVideoView);
            }
        }
        initViewPager();
    }

    /**
     * Appends a loaded page. Models and views are added in the same order to keep index pairing,
     * and the adapter is only told the data changed, so the current position and the playing video
     * are kept.
     */
    protected void updateVideoView(PagerModel<ItemVideo> data) {
        mVideoList.addAll(data.resultlist);
        for (ItemVideo item : data.resultlist) {
            mViews.add(createVideoView(item));
        }
        mDouYinAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates and binds one feed page for mediaInfo. Counts are stored in view tags for later
     * increments, and one click listener dispatches on view id. Type 1 is a full-page ad with the
     * social controls hidden; type 2 is a normal video with an extra ad bar.
     */
    protected View createVideoView(ItemVideo mediaInfo) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.item_video, null);
        TextView tvPraiseCount = view.findViewById(R.id.tv_praise_count);
        TextView tvMsgCount = view.findViewById(R.id.tv_msg_count);
        TextView tvShareCount = view.findViewById(R.id.tv_share_count);
        TextView tvGift = view.findViewById(R.id.tv_gift);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvAd = view.findViewById(R.id.tv_ad);
        View  layoutAd= view.findViewById(R.id.layout_ad);
        LinearLayout ll_address= view.findViewById(R.id.ll_address);
        ImageView iv_address= view.findViewById(R.id.iv_address);
        TextView tv_address= view.findViewById(R.id.tv_address);

        ImageView imageView = view.findViewById(R.id.thumb);

        ImageView imgHead = view.findViewById(R.id.img_head);
        ImageView imgAttention = view.findViewById(R.id.img_attention);
        ImageView imgPraise = view.findViewById(R.id.img_praise);
        View imgMsg =  view.findViewById(R.id.img_msg);
        View imgShare = view.findViewById(R.id.img_share);
        View imgGift = view.findViewById(R.id.img_gift);
        View tagAd = view.findViewById(R.id.tag_ad);

        // Address row for items with both adstype and address. adstype "100" or "0" hides it, "1"
        // uses the restaurant icon, and any other value uses the location icon. When either field
        // is empty, visibility stays as set by the layout.
        if(!TextUtils.isEmpty(mediaInfo.adstype)&&!TextUtils.isEmpty(mediaInfo.address)){
            if(mediaInfo.adstype.equals("100")||mediaInfo.adstype.equals("0")){
                ll_address.setVisibility(View.GONE);
            }else{
                ll_address.setVisibility(View.VISIBLE);
                tv_address.setText(mediaInfo.address);
                if(mediaInfo.adstype.equals("1")){
                    //餐馆
                    iv_address.setImageResource(R.drawable.icon_canguan);
                }else{
                    //地址
                    iv_address.setImageResource(R.drawable.icon_dizhi);
                }
            }
        }
        // A shop link takes over the same row after the address step. It swaps in the shopping
        // icon and opens the link in WebViewHongBaoActivity, so for an item with both, the shop
        // entry wins.
        if(!TextUtils.isEmpty(mediaInfo.mediaShopUrl)){
            ll_address.setVisibility(View.VISIBLE);
            iv_address.setImageResource(R.drawable.icon_gouwu);
            tv_address.setText("商品详情");
            ll_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewHongBaoActivity.comeIn(activity,mediaInfo.mediaShopUrl);
                }
            });
        }


        // The logged-in user's uid. The item's fuid and puid fields hold the uid of the follower
        // and of the praiser, so matching it means "already following" or "already praised".
        long uid = UserInfo.getUserInfo().uid;

        // Both icons are chosen once here. Later follow and praise callbacks swap them in place on
        // the stored view rather than rebuilding the page.
        if (mediaInfo.fuid ==uid) {
            imgAttention.setImageResource(R.drawable.icon_att_added);
        } else {
            imgAttention.setImageResource(R.drawable.icon_att_add);
        }

        if (mediaInfo.puid == uid) {
            imgPraise.setImageResource(R.drawable.heart_icon2);
        } else {
            imgPraise.setImageResource(R.drawable.heart_icon);
        }

        // Portrait thumbnails are center-cropped to fill the page. Landscape or square ones keep
        // the layout's scale type.
        if (mediaInfo.mwidth < mediaInfo.mheight) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action except tapping the page surface, the ad text or the thumbnail needs
                // a login. Without one, the user is sent to the login screen and nothing else
                // happens.
                if (v.getId() != R.id.empty_view
                        &&v.getId()!=R.id.tv_ad
                        &&v.getId()!=R.id.thumb) {
                    if (isNotLogin()) {
                        toLogin();
                        return;
                    }
                }

                switch (v.getId()) {
                    case R.id.img_msg:
                    case R.id.tv_msg_count:
                        // mCurMedia is set before showing the sheet, because the sheet's
                        // initCommentView loads comments for mCurMedia.id. The hint is reset so an
                        // earlier reply target does not carry over.
                        mCurMedia = mediaInfo;
                        fragmentComment.show(activity.getSupportFragmentManager(), CommentBottomSheetFragment.class.getSimpleName());
                        hint = "说点什么好听的呢~";
                        break;
                    case R.id.img_praise:
                    case R.id.tv_praise_count:
                        // puid 0 means this user has not praised the video yet. The tap praises or
                        // removes the praise, and the icon and count change only in the request
                        // callbacks.
                        if (mediaInfo.puid == 0) {
                            mediaPraise(mediaInfo.id, mediaInfo.uid);
                        } else {
                            mediaDePraise(mediaInfo.id, mediaInfo.uid);
                        }
                        break;
                    case R.id.img_share:
                    case R.id.tv_share_count:
                        bottomPopUpSheetDialog();
                        break;
                    case R.id.img_head:
                        UserInfoActivity.comeIn(activity, String.valueOf(mediaInfo.uid));
                        break;
                    case R.id.thumb:
                        checkNetwork();
                        break;
                    case R.id.img_gift:
                    case R.id.tv_gift:
                        // Refreshes the diamond balance shown in the gift dialog from the cached
                        // user info each time it opens.
                        tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));
                        mGiftBottomDialog.show();
                        break;
                    case R.id.img_attention:
                        if (mediaInfo.fuid ==0) {
                            follow(mediaInfo.uid);
                        } else {
                            delfollow(mediaInfo.uid);
                        }
                        break;
                    // Opens the ad's jump_url. The click is then reported with operation 2 on the
                    // ThreadManager normal pool, apart from the display report (operation 1) sent
                    // in onPageSelected.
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
                    default:
                        break;
                }
            }
        };

        imgHead.setOnClickListener(listener);
        imgAttention.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
        imgPraise.setOnClickListener(listener);
        imgMsg.setOnClickListener(listener);
        imgGift.setOnClickListener(listener);
        layoutAd.setOnClickListener(listener);


        tvPraiseCount.setOnClickListener(listener);
        tvMsgCount.setOnClickListener(listener);
        tvShareCount.setOnClickListener(listener);
        tvGift.setOnClickListener(listener);

        // The transparent touch layer over the video. A double tap praises only when not yet
        // praised, so it never removes a praise; a single tap toggles pause and resume.
        TouchLayout emptyView = view.findViewById(R.id.empty_view);
        emptyView.setOnDoubleClickListener(new TouchLayout.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                // A double tap without a login is ignored silently, unlike the button taps above,
                // which open the login screen.
                if (isNotLogin()) {
                    return;
                }
                if (mediaInfo.puid==0) {
                    mediaPraise(mediaInfo.id, mediaInfo.uid);
                }
            }

            @Override
            public void onLongClick() {

            }

            @Override
            public void onClick() {
                if (mIjkVideoView.isPlaying()) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
            }
        });

        tvTitle.setText(mediaInfo.title);
        // Full-page ad: the counts are hidden but tags are still set. For example, praise 10 with
        // puid equal to uid stores 9, matching the rule used for normal videos below.
        if(mediaInfo.type==1){
            layoutAd.setVisibility(View.VISIBLE);
            tvAd.setText(mediaInfo.atitle);
            tagAd.setVisibility(View.VISIBLE);

            tvName.setVisibility(View.GONE);
            tvPraiseCount.setVisibility(View.GONE);
            tvMsgCount.setVisibility(View.GONE);
            tvShareCount.setVisibility(View.GONE);
            tvShareCount.setTag(mediaInfo.share);
            tvPraiseCount.setTag(mediaInfo.puid == uid ? mediaInfo.praise - 1 : mediaInfo.praise);
            imgHead.setVisibility(View.GONE);
            imgAttention.setVisibility(View.GONE);
            imgPraise.setVisibility(View.GONE);
            imgMsg.setVisibility(View.GONE);
            imgGift.setVisibility(View.GONE);
        }else{
            //普通的视频
            ImageLoader.getInstance().loadHead(activity, mediaInfo.userImg, imgHead);
            tvPraiseCount.setText(formatNum(mediaInfo.praise));
            tvMsgCount.setText(formatNum(mediaInfo.comment));
            tvShareCount.setText(formatNum(mediaInfo.share));

            // The praise tag holds the count without this user's own praise. For example, praise
            // 10 already by this user stores 9, so mediaPraise shows tag + 1 = 10 and
            // mediaDePraise shows 9.
            tvPraiseCount.setTag(mediaInfo.praise);
            if (mediaInfo.puid == uid) {
                tvPraiseCount.setTag(mediaInfo.praise - 1);
            }
            tvMsgCount.setTag(mediaInfo.comment);
            tvShareCount.setTag(mediaInfo.share);
            tvName.setText("@" + mediaInfo.nickname);

            // Type 2 is a normal video that also shows the ad bar, unlike type 1, which hides the
            // social controls.
            if(mediaInfo.type==2){
                layoutAd.setVisibility(View.VISIBLE);
                tvAd.setText(mediaInfo.atitle);
            }
        }

        imgShare.setOnClickListener(listener);
        // The thumbnail stays visible until the controller reports, through the listener set in
        // startPlay, that playback has hidden it.
        ImageLoader.getInstance().loadVideoThumb(getContext(), mediaInfo.picturePath, imageView);
        return view;
    }

    /**
     * Sends a praise. On success, every list entry with this media id gets the user's uid as puid,
     * and its page shows the filled heart and the tag count plus one. The tag itself is left
     * unchanged, so repeated praise and removal stay consistent.
     */
    protected void mediaPraise(final long mid, long pid) {
        HttpUtils.mediaPraise(UserInfo.getUserInfo().uid, mid, pid, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    // The list is scanned rather than indexed, because the same video can appear
                    // more than once after several pages are appended. Each copy is updated.
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mid) {
                            mVideoList.get(i).puid = (int) UserInfo.getUserInfo().uid;
                            View view = mViews.get(i);
                            ImageView imgPraise = view.findViewById(R.id.img_praise);
                            imgPraise.setImageResource(R.drawable.heart_icon2);

                            TextView tvPraiseCount = view.findViewById(R.id.tv_praise_count);
                            // The tag was stored as an Integer in createVideoView, so this
                            // unboxing cast relies on every page having been built there.
                            int count = (int) tvPraiseCount.getTag();
                            tvPraiseCount.setText(formatNum(count + 1));
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes a praise. On success it clears puid to 0 for each matching entry and shows the
     * stored tag, which already excludes this user's praise.
     */
    protected void mediaDePraise(final long mid, long pid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("mid", mid);
        map.put("pid", pid);

        HttpUtils.mediaDePraise(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mid) {
                            mVideoList.get(i).puid =0;
                            View view = mViews.get(i);
                            ((ImageView) view.findViewById(R.id.img_praise)).setImageResource(R.drawable.heart_icon);

                            TextView tvPraiseCount = view.findViewById(R.id.tv_praise_count);
                            // Showing the tag unchanged gives the count without this user. For
                            // example, tag 9 shows 9 after removing a praise that had displayed
                            // 10.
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
     */
    protected void follow(final long uid) {
        // uid is the author being followed and fid is the current user. On success, every page by
        // that author gets fuid set and the followed icon, since one author can own many videos in
        // the feed.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.follow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).uid == uid) {
                            mVideoList.get(i).fuid = (int) UserInfo.getUserInfo().uid;
                            ((ImageView) mViews.get(i).findViewById(R.id.img_attention))
                                    .setImageResource(R.drawable.icon_att_added);
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirror of follow: on success, every page by that author has fuid cleared to 0 and shows the
     * add-follow icon again.
     */
    protected void delfollow(final long uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.removeFollow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).uid == uid) {
                            mVideoList.get(i).fuid = 0;
                            ((ImageView) mViews.get(i).findViewById(R.id.img_attention))
                                    .setImageResource(R.drawable.icon_att_add);
                        }
                    }
                }
            }
        });
    }

    /**
     * 开启缓存
     */
    private void startVideoCache(int mNextPosition) {
        // Beyond the end of the list there is nothing to prefetch, so on the last page the cache
        // player keeps whatever it last loaded.
        if (mNextPosition >= mVideoList.size()) {
            return;
        }
        ItemVideo video= mVideoList.get(mNextPosition);
        mIjkVideoCache.release();
        mIjkVideoCache.setUrl(video.targetPath);
        mIjkVideoCache.start();
    }

    /**
     * Starts playback on mCurrentPosition. The caller must have detached mIjkVideoView from any
     * previous container first, because it is added again here. It also prefetches the next video
     * and records mPlayingPosition, so onPageScrollStateChanged can tell a real page change.
     */
    protected void startPlay() {
        startVideoCache(mCurrentPosition + 1);

        final View view = mViews.get(mCurrentPosition);
        FrameLayout frameLayout = view.findViewById(R.id.container);
        final ImageView imageView = view.findViewById(R.id.thumb);
        // The listener is replaced on every start, so the controller hides or shows only the
        // thumbnail of the page now playing.
        mDouYinController.setOnVideoThumbHiddenListener(new MyVideoController.OnVideoThumbHiddenListener() {
            @Override
            public void onHiddenChanged(boolean hide) {
                if (hide) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
            // If preparation finishes while the fragment is off screen (isVisible false, for
            // example after onPause), the video is paused right away instead of playing unseen.
            public void onPrepared() {
                if(!isVisible){
                    pauseVideo();
                    Log.e("pauseVideo","pauseVideo");

                }
            }
        });
        // The player goes into the page's R.id.container FrameLayout, the same parent type the
        // detach code checks for.
        frameLayout.addView(mIjkVideoView);
        ItemVideo video = mVideoList.get(mCurrentPosition);

        mIjkVideoView.setUrl(video.targetPath);
        // Landscape or square videos use screen scale 0 and portrait videos use 5.
        if (video.mwidth >= video.mheight) {
            mIjkVideoView.setScreenScale(0);
        } else {
            mIjkVideoView.setScreenScale(5);
        }
        mIjkVideoView.start();
        checkNetwork();
        // mPlayingPosition catches up with mCurrentPosition here. Until then,
        // onPageScrollStateChanged treats the two as different and restarts playback when
        // scrolling stops.
        mPlayingPosition = mCurrentPosition;
        imgPlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Pauses, marks the fragment not visible and flushes play-time reports for the current video
     * using now as the end time.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        isVisible = false;
        if (mCurMedia != null) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }
    }

    /**
     * Resumes only when the fragment is actually visible and containerFollow is INVISIBLE. The
     * begin time restarts so the time while paused is not counted.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // isVisible() here is Fragment's method, not the isVisible field set on the line above.
        if(isVisible()&&containerFollow!=null){
            if(containerFollow.getVisibility()== View.INVISIBLE){
                resumeVideo();
                if (mCurMedia != null) {
                    mCurMedia.beginTime= System.currentTimeMillis();
                }
            }
        }

    }


    /**
     * Flushes the final play time and then releases both players. After this, initView must run
     * again before they are used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCurMedia != null) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }
        // Releasing only stops the players; page views and lists are left for the fragment to
        // drop.
        mIjkVideoView.release();
        mIjkVideoCache.release();
    }

    /** 当前Fragment 的View 被移除时回调 **/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
        mHandle.removeCallbacksAndMessages(null);
    }
    /**
     * Tab switching: hiding pauses and logs the same way onPause does. Showing resumes unless
     * containerFollow is VISIBLE, in which case it returns before resuming, so isVisible and
     * beginTime stay as set at hide time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            pauseVideo();
            isVisible = false;
            if (mCurMedia != null) {
                mCurMedia.endTime = System.currentTimeMillis();
                playlog(mCurMedia);
                playerActionCount(mCurMedia);
            }
        }else{
            if(containerFollow.getVisibility()==View.VISIBLE){
                return;
            }
            resumeVideo();
            isVisible = true;
            if (mCurMedia != null) {
                mCurMedia.beginTime= System.currentTimeMillis();
            }
        }
    }
    /**
     * Builds a page for each item, installs the adapter and page listener, and starts the first
     * video after a post. An empty list stops before any playback or gift scheduling, and an
     * out-of-range saved position falls back to 0.
     */
    protected void initViewPager() {
        for (ItemVideo item : mVideoList) {
            mViews.add(createVideoView(item));
        }
        mDouYinAdapter = new VideoAdapter(mViews);
        // Page changes are handled in two steps: onPageSelected switches the bookkeeping at once,
        // and onPageScrollStateChanged starts the new video only when scrolling has settled.
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // Stops the old video as soon as a new page is selected, and drops any pending
                // gift fetch or hide meant for it.
                mIjkVideoView.stopPlayback();
                mHandle.removeCallbacksAndMessages(null);
                // The GIF view is hidden directly. The stop message that would have cleared it was
                // just removed.
                if (imgGif.getVisibility() == View.VISIBLE) {
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);
                }
                mCurrentPosition = position;
                // Closes the play-time window of the video being left before mCurMedia moves to
                // the new page.
                if (mCurMedia != null) {
                    mCurMedia.endTime = System.currentTimeMillis();
                    playlog(mCurMedia);
                    playerActionCount(mCurMedia);
                }
                mCurMedia = mVideoList.get(mCurrentPosition);
                mCurMedia.beginTime= System.currentTimeMillis();

                //广告视频上报展示
                ThreadManager.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Display report (operation 1) for both ad types. It runs on the pool
                        // thread and reads mCurMedia when the task runs.
                        if(mCurMedia.type==1||mCurMedia.type==2){
                            clickAD(mCurMedia.aid,1);
                        }
                    }
                });
                // verify 5 marks a video the server has taken down, and a toast says so. The page
                // still plays.
                if (mCurMedia.verify ==5) {
                    showToast("该视频涉嫌违规，已下架");
                }
                // The latest-gift request is delayed by a random 2000 to 8000 ms. Its message
                // carries the item, and getLastGift drops the answer if the page has changed by
                // then.
                Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
                mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));

                if(clazz.getName().equals(MainTabHomeFragment.class.getName())&&mCurrentPosition==5){
                    boolean loaded = isloaded;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Log.d(TAG, "onPageScrollStateChanged: " + state);
                // Same page after scrolling (for example a drag that springs back): the player is
                // left running.
                if (mPlayingPosition == mCurrentPosition) {
                    return;
                }
                // State 0 is ViewPager's idle state. Only after the scroll settles is the player
                // released, detached from the old page and started on the new one.
                if (state == 0) {
                    mIjkVideoView.release();
                    //把mIjkVideoView从原先的parent中移除
                    ViewParent parent = mIjkVideoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoView);
                    }
                    startPlay();
                    // Reaching the last loaded page asks the subclass for more, at most once while
                    // loading is true.
                    if ((mCurrentPosition + 1) == mVideoList.size()) {
                        if (!loading) {
                            loading = true;
                            loadMeadiaList();
                        }
                    }

                }
            }
        });

        mVerticalViewPager.setAdapter(mDouYinAdapter);
        // Guards against a position kept from an earlier, longer list. For example, position 12
        // with 10 new items restarts at 0.
        if (mCurrentPosition >= mVideoList.size()) {
            mCurrentPosition = 0;
        }
        if (mVideoList.isEmpty()) {
            return;
        }
        // Moving to a nonzero position goes through onPageSelected, which does the gift scheduling
        // for that page. Position 0 is not a change, so it is scheduled at the end of this method.
        mVerticalViewPager.setCurrentItem(mCurrentPosition);
        // Posted so it runs after the pager has handled setAdapter and setCurrentItem. Any stale
        // parent is removed first, since startPlay adds the player to the new page.
        mVerticalViewPager.post(new Runnable() {
            @Override
            public void run() {
                //把mIjkVideoView从原先parent中移除
                ViewParent parent = mIjkVideoView.getParent();
                if (parent != null && parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(mIjkVideoView);
                }
                startPlay();
            }
        });

        // Starts the play-time window for the first video, since onPageSelected may not run for
        // it.
        mCurMedia = mVideoList.get(mCurrentPosition);
        mCurMedia.beginTime= System.currentTimeMillis();

        if (mCurrentPosition == 0) {
            Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
            mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));
        }
    }

    /**
     * Loads the next feed page. The subclass should append through updateVideoView and clear
     * loading when it is done.
     */
    protected abstract void loadMeadiaList();

    /**
     * Pause and resume keep the play overlay in step with the player: the icon is visible only
     * while paused.
     */
    protected void pauseVideo() {
        mIjkVideoView.pause();
        imgPlay.setVisibility(View.VISIBLE);
    }

    protected void resumeVideo() {
        imgPlay.setVisibility(View.INVISIBLE);
        mIjkVideoView.resume();
    }

    /**
     * Span that forwards clicks to a plain View.OnClickListener. The empty updateDrawState leaves
     * link styling to the other spans, such as the red ForegroundColorSpan used below.
     */
    static class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，不使用默认的链接样式
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * Login state comes from the cached UserInfo singleton, not from a server check.
     */
    @Override
    protected boolean isNotLogin() {
        return !UserInfo.getUserInfo().isLogin();
    }

    protected void toLogin() {
        jump2Activity(LoginMainActivity.class);
    }

    /**
     * Called by the comment sheet once its view exists. It binds the widgets, wires endless paging
     * and the input, and loads page 1 of comments for mCurMedia, so mCurMedia must be set before
     * the sheet is shown.
     */
    @Override
    public void initCommentView(View view) {
        ll_comment=view.findViewById(R.id.ll_comment);
        tvTitle = view.findViewById(R.id.tv_title);
        ivClose = view.findViewById(R.id.iv_close);
        ivA = view.findViewById(R.id.iv_a);
        etComment = view.findViewById(R.id.et_comment);
        commentRecycler = (RecyclerView) view.findViewById(R.id.listView);

        initCommentAdapter();
        commentRecycler.setAdapter(commentAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        commentRecycler.setLayoutManager(mLinearLayoutManager);

        // The next page is requested only when the previous page was full and no request is in
        // progress, so fast scrolling cannot skip or repeat a page number.
        commentRecycler.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (commenthasMore && !commentIsloading) {
                    mCommentpageNo++;
                    loadCommentData();
                }
            }
        });

        // Closing hides the sheet through its BottomSheetBehavior instead of dismissing the
        // fragment.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentComment.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // The inline field only opens the real editor. On focus it shows EditTextBottomDialog with
        // the current text and hint, then clears focus, so the next tap or requestFocus triggers
        // the editor again.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mCommentEditDialog = EditTextBottomDialog.newInstance(etComment.getText().toString(),hint);
                    mCommentEditDialog.setmInitCommentEditDialog(BaseVideoKsyFragment.this);
                    mCommentEditDialog.setmSendComment(BaseVideoKsyFragment.this);
                    mCommentEditDialog.setmStartMyFollowActivity(BaseVideoKsyFragment.this);
                    mCommentEditDialog.setmOnKeyboardHide(BaseVideoKsyFragment.this);
                    mCommentEditDialog.show(activity.getSupportFragmentManager(), EditTextBottomDialog.class.getSimpleName());
                    etComment.clearFocus();
                }
            }
        });
        // Request code 996 picks a follow to @-mention. The result is handled in onActivityResult.
        ivA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
            }
        });

        // Every new sheet view restarts at page 1, and loadCommentData clears allList for page 1.
        mCommentpageNo = 1;

        loadCommentData();
    }

    /**
     * Fetches one page of 10 comments for mCurMedia. On return it clears the list for page 1,
     * drops filtered items, appends, updates paging and writes the total into the header and into
     * the video's comment count.
     */
    private void loadCommentData() {
        commentIsloading = true;
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", 10);
        map.put("currentpage", mCommentpageNo);
        map.put("puid", UserInfo.getUserInfo().uid);
        map.put("mid", mCurMedia.id);

        // Records which video allList belongs to at request time.
        mChoosedMid=mCurMedia.id;
        HttpUtils.getMediaCommentList(map, new BaseEntityOb<PagerModel<ItemAt>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemAt> data, String msg) {
                // The list is cleared in the callback, not before the request, so the old comments
                // stay on screen until the reply arrives, including when the reply is a failure.
                if (mCommentpageNo == 1) {
                    allList.clear();
                }
                List<ItemAt> list = null;
                if (isSuccess) {
                    if (data != null) {
                        list = data.resultlist;
                    }
                }
                //过滤
                if( list!=null){
                    // Items are removed from the end backwards, so removing one does not shift
                    // indexes still to be checked.
                    for(int i=list.size()-1;i>=0;i--){
                        ItemAt item=list.get(i);
                        if(item.content.contains("#$&")){
                            list.remove(i);
                        }
                    }
                }

                initCommentAdapter(list);

                // The page size is measured after filtering. For example, a 10-item page with one
                // removed item counts as the last page.
                if (list !=null&& list.size() >= 10) {
                    commenthasMore = true;
                } else {
                    commenthasMore = false;
                }
                // The server total sets the header and every copy of the video's comment count.
                // Without data, the header keeps its earlier text.
                if (data != null) {
                    tvTitle.setText(data.totalrecord + "评论");
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mCurMedia.id) {
                            TextView tvPraiseCount = mViews.get(i).findViewById(R.id.tv_msg_count);
                            tvPraiseCount.setText(formatNum(data.totalrecord));
                        }
                    }
                }
                commentIsloading = false;
            }
        });
    }

    /**
     * Appends a page to allList, which the adapter reads directly, and refreshes it. A null list
     * only triggers a refresh.
     */
    private void initCommentAdapter(List<ItemAt> list) {
        if (list !=null){
            allList.addAll(list);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Backing list for commentAdapter. It is cleared only by loadCommentData on page 1.
     */
    private List<ItemAt> allList=new ArrayList<>();
    /**
     * Creates the comment adapter over allList. Each row binds the author, the text with the
     * @-mention removed, the mention as a separate red clickable span, a praise toggle and a row
     * tap that offers delete for one's own comment or reply otherwise.
     */
    private void initCommentAdapter() {
        commentAdapter = new BaseAdapter<ItemAt, BaseHolder>(R.layout.item_layout_media_comment, allList) {
            @Override
            protected void convert(BaseHolder helper, int layoutPosition) {
                final ItemAt item = allList.get(layoutPosition);

                ImageView ivHead = helper.getView(R.id.ivHead);
                TextView tvNickName = helper.getView(R.id.tvNickName);
                TextView tvAt = helper.getView(R.id.tv_at);
                TextView tvContent = helper.getView(R.id.tvContent);
                TextView tvDate = helper.getView(R.id.tvDate);
                LinearLayout llComment = helper.getView(R.id.llComment);
                LinearLayout llCommentReply = helper.getView(R.id.llCommentReply);
                LinearLayout ll_comment_praise = helper.getView(R.id.ll_comment_praise);
                TextView tvCommentNickName = helper.getView(R.id.tvCommentNickName);
                TextView tvCommentContent = helper.getView(R.id.tvCommentContent);

                ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                tvNickName.setText(item.nickname);
                // The mention text is removed from the body because tvAt shows it separately
                // through resetAt.
                tvContent.setText(item.content.replace("@"+item.callNikeName,""));
                ImageView img_comment_praise = helper.getView(R.id.img_comment_praise);
                TextView tv_comment_praise_count = helper.getView(R.id.tv_comment_praise_count);
                tv_comment_praise_count.setText(""+item.praiseCount);

                tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.createtime)));

                // LinkMovementMethod is what makes the ClickableSpan in tvAt receive taps. Rows
                // without a mention clear tvAt, since holders are reused.
                if(!TextUtils.isEmpty(item.content)&&item.content.contains("@"+item.callNikeName)){
                    tvAt.setText(resetAt(item));
                    tvAt.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tvAt.setText(null);
                }


                // A non-null puid on a comment means this user has praised it.
                if (item.puid !=null) {
                    img_comment_praise.setImageResource(R.drawable.heart_comment_icon2);
                } else {
                    img_comment_praise.setImageResource(R.drawable.heart_comment_icon);
                }

                if (item.comment !=null) {
                    llCommentReply.setVisibility(View.VISIBLE);
                    tvCommentNickName.setText(item.comment.nickname);
                    tvCommentContent.setText(item.comment.content);
                } else {
                    llCommentReply.setVisibility(View.GONE);
                }

                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoActivity.comeIn(activity, String.valueOf(item.cuid));
                    }
                });

                ll_comment_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Users cannot praise their own comments; a toast is shown instead.
                        if (UserInfo.getUserInfo().uid == item.cuid) {
                            showToast("自己评论不能点赞");
                            return;
                        }
                        // puid is flipped right away while the request runs, so a second tap sends
                        // the opposite request. The icon and count change only when the server
                        // answers with success.
                        if (item.puid == null) {
                            commentPraise(item, helper);
                            item.puid=UserInfo.getUserInfo().uid;
                        } else {
                            commentDePraise(item, helper);
                            item.puid=null;
                        }
                    }
                });

                // A tap on one's own comment offers a single delete action; any other comment
                // offers a single reply action.
                llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfo.getUserInfo().uid == item.cuid) {
                            ItemsDialog itemsDialog = new ItemsDialog(activity,
                                    new String[]{"删除"}, new ItemsDialog.ItemChooseListener() {
                                @Override
                                public void choose(ItemsDialog dialog, int position) {
                                    dialog.dismiss();
                                    if (position == 0) {
                                        deleteComment(item, helper);
                                    }
                                }
                            });
                            itemsDialog.show();
                        } else {
                            ItemsDialog itemsDialog = new ItemsDialog(activity,
                                    new String[]{"回复"}, new ItemsDialog.ItemChooseListener() {
                                @Override
                                public void choose(ItemsDialog dialog, int position) {
                                    dialog.dismiss();
                                    if (position == 0) {
                                        // Starts a reply: the target is stored, the hint is set to
                                        // reply to its author, and requestFocus makes the focus
                                        // listener open the editor with that hint.
                                        itemCommentToReply = item;
                                        etComment.setText(null);
                                        etComment.setHint("回复@" + item.nickname);
                                        hint="回复@" + item.nickname;
                                        etComment.requestFocus();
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
             */
            protected void commentPraise(final ItemAt item, final BaseHolder helper) {
                // On success the local count rises by one and the held row is refreshed directly,
                // without rebinding the list.
                HttpUtils.commentPraise(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            item.praiseCount++;
                            ImageView img_comment_praise = helper.getView(R.id.img_comment_praise);
                            img_comment_praise.setImageResource(R.drawable.heart_comment_icon2);
                            TextView tv_comment_praise_count = helper.getView(R.id.tv_comment_praise_count);
                            tv_comment_praise_count.setText(formatNum(item.praiseCount));

                        }
                    }
                });
            }

            /**
             * 评论取消点赞
             */
            protected void commentDePraise(final ItemAt item, final BaseHolder helper) {
                // Reverse of commentPraise: on success the count drops by one and the empty heart
                // is shown.
                HttpUtils.commentDePraise(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            item.praiseCount--;
                            ImageView img_comment_praise = helper.getView(R.id.img_comment_praise);
                            img_comment_praise.setImageResource(R.drawable.heart_comment_icon);
                            TextView tv_comment_praise_count = helper.getView(R.id.tv_comment_praise_count);
                            tv_comment_praise_count.setText(formatNum(item.praiseCount));
                        }
                    }
                });
            }

            /**
             * 删除评论
             */
            protected void deleteComment(final ItemAt item, BaseHolder helper) {
                // After a successful delete, page 1 is reloaded, so paging starts over and the
                // total count is refreshed.
                HttpUtils.deleteComment(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            mCommentpageNo = 1;
                            loadCommentData();
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds the @-mention span for a comment. When content contains "@" plus callNikeName, it
     * returns only that mention in red, opening the mentioned user's profile. Otherwise it returns
     * the content parsed as HTML, or an empty result for empty content.
     */
    public static final Spanned resetAt(final ItemAt item) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(item.callUid));
            }
        };
        String content=item.content;
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("@" + item.callNikeName)) {
                SpannableStringBuilder spannInfo = new SpannableStringBuilder("");
                SpannableString spanableInfo = new SpannableString("@" + item.callNikeName);
                spanableInfo.setSpan(new Clickable(listener), 0,spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                spanableInfo.setSpan(foregroundColorSpan, 0, spanableInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannInfo.append(spanableInfo);
            return spannInfo;
            }
        }else{
            content="";
        }
        // Content without the mention is parsed as HTML, so markup in comment text is rendered
        // rather than shown literally.
        Spanned spannInfo =  Html.fromHtml(content);
        return spannInfo;
    }
    /**
     * Like resetAt, but the red clickable mention is followed by the rest of the content with the
     * mention removed, giving one string for a single TextView.
     */
    public static final Spanned resetContent(final ItemAt item) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(item.callUid));
            }
        };
        String content=item.content;
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("@" + item.callNikeName)) {
                SpannableStringBuilder spannInfo = new SpannableStringBuilder("");
                SpannableString spanableInfo = new SpannableString("@" + item.callNikeName);
                spanableInfo.setSpan(new Clickable(listener), 0,spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                spanableInfo.setSpan(foregroundColorSpan, 0, spanableInfo.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannInfo.append(spanableInfo);
                // The mention is removed with replace, so every occurrence goes, not only the
                // first.
                String replyContent=item.content.replace("@"+item.callNikeName,"");
                spannInfo.append(replyContent);
                return spannInfo;
            }
        }else{
            content="";
        }
        Spanned spannInfo =  Html.fromHtml(content);
        return spannInfo;
    }

    public static final Spanned resetNikeName(final ItemAt item) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(item.cuid));
            }
        };
        String nikeName=item.nickname;
        if (!TextUtils.isEmpty(nikeName)) {
            SpannableStringBuilder spannInfo = new SpannableStringBuilder("");
            SpannableString spanableInfo = new SpannableString("@" + item.nickname);
            spanableInfo.setSpan(new Clickable(listener), 0,spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannInfo.append(spanableInfo);
            return spannInfo;
        }else{
            nikeName="";
        }
        Spanned spannInfo =  Html.fromHtml(nikeName);
        return spannInfo;
    }

    /**
     * Same as resetNikeName, but the user id and nickname are passed in directly instead of read
     * from an ItemAt.
     */
    public static final Spanned resetNikeNameByPara(final long id, String nickname) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(id));
            }
        };
        String nikeName=nickname;
        if (!TextUtils.isEmpty(nikeName)) {
            SpannableStringBuilder spannInfo = new SpannableStringBuilder("");
            SpannableString spanableInfo = new SpannableString("@" + nickname);
            spanableInfo.setSpan(new Clickable(listener), 0,spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannInfo.append(spanableInfo);
            return spannInfo;
        }else{
            nikeName="";
        }
        Spanned spannInfo =  Html.fromHtml(nikeName);
        return spannInfo;
    }


    /**
     * Gift picker dialog, built once in initView by showBottomGiftWindow and shown from the page
     * gift button.
     */
    BottomSheetDialog mGiftBottomDialog;
    private void showCommentWindow() {
        showCommentDialog();
    }
    /**
     * 视频评论窗口
     */
    public void showCommentDialog() {
        // A new full-size dialog on each call with no dim. initCommentView then binds this
        // dialog's fresh view and loads page 1 of comments.
        commetDialog = new Dialog(getContext(), R.style.mydialog);
        commetDialog.getWindow().setDimAmount(0f);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_layout_recycler, null);
        commetDialog.setContentView(view);
        commetDialog.getWindow().getAttributes().width = -1;
        commetDialog.getWindow().getAttributes().height = -1;
        commetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        commetDialog.show();

        initCommentView(view);
        if(mChoosedMid!=mCurMedia.id){
            initCommentAdapter(new ArrayList<ItemAt>());
            loadCommentData();
        }

    }

    /**
     * 关闭评论窗口
     */
    private void dismissCommentPop() {
        // Dismisses the dialog only when it exists and is showing.
        if (commetDialog != null && commetDialog.isShowing()) {
            commetDialog.dismiss();
        }
    }

    /**
     * 评论
     */
    private void mediaComment() {

        // Posts the text in etComment as a comment on mCurMedia. It adds a mention target and
        // reply fields when they still match the text and hint, then on success resets reply state
        // and input and reloads page 1.
        Map<String, Object> map = new HashMap<>();

        String comment = etComment.getText().toString();
        // Empty text only shows a toast; nothing is sent.
        if (TextUtils.isEmpty(comment)) {
            showToast("请先说点什么吧");
            return;
        }
        map.put("content", comment);
        map.put("uid", UserInfo.getUserInfo().uid);
        // tuid is sent only if the chosen follow's @nickname is still in the text, so deleting the
        // mention also drops the target.
        if(mChoosedFollow!=null&&comment.contains("@"+mChoosedFollow.nickname)){
            map.put("tuid", mChoosedFollow.uid);
        }
        // The reply is detected through the hint. onKeyBoardHide resets the hint, so closing the
        // editor turns a pending reply back into a normal comment.
        if(itemCommentToReply!=null&&etComment.getHint().equals("回复@"+itemCommentToReply.nickname)){
            //回复评论
            map.put("cid", itemCommentToReply.id);//回复的评论id
            map.put("pid", itemCommentToReply.cuid);//回复评论的用户uid
        }

        // muid and mid tie the comment to the current video and its author.
        map.put("muid", mCurMedia.uid);
        map.put("mid", mCurMedia.id);

        HttpUtils.mediaComment(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // On success the reply target is cleared and the list restarts at page 1, so the
                // new comment and the updated count appear.
                if (isSuccess) {
                    itemCommentToReply=null;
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
     * Reports whole seconds watched. It does nothing unless both times are set and at least one
     * second has passed. For example, 3500 ms gives 3 and 999 ms gives 0, which is skipped.
     */
    public void playlog(ItemVideo itemVideo) {
        if (itemVideo.beginTime == 0 || itemVideo.endTime == 0) {
            return;
        }
        // Integer division truncates toward zero, so 1999 ms reports 1 second.
        final long time = (itemVideo.endTime - itemVideo.beginTime) / 1000;
        if(time<1){
            return;
        }
        HttpUtils.playlog(UserInfo.getUserInfo().uid, itemVideo.id, time, itemVideo.weight, new BaseEntityOb<String>(activity) {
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
     * Sends the same watched seconds with the author, media id and app id to a separate counting
     * endpoint, with the same zero and under-one-second guards.
     */
    public void playerActionCount(ItemVideo itemVideo) {
        if (itemVideo.beginTime == 0 || itemVideo.endTime == 0) {
            return;
        }
        long time = (itemVideo.endTime - itemVideo.beginTime) / 1000;
        if(time<1){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("puid", itemVideo.uid);
        map.put("mid", itemVideo.id);
        // midtype carries the app id from Constant.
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

    /**
     * Handles the two request codes: 996 returns a follow to mention, and 998 returns the report
     * title picked in ReportActivity. Other results, and results that are not RESULT_OK, are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            if(requestCode==996){
                String nowText=etComment.getText().toString();
                if(mChoosedFollow !=null){
                    // The mention of any earlier pick is removed before the new one is added at
                    // the front. For example, "@A hi" then picking B gives "@B " followed by "
                    // hi".
                    nowText=etComment.getText().toString().replace("@"+ mChoosedFollow.nickname,"");
                }
                // A null extra keeps the stripped text out of the field; etComment is updated only
                // when a follow came back.
                mChoosedFollow= (ItemFollow) data.getSerializableExtra("follow");
                if( mChoosedFollow !=null){
                    etComment.setText("@"+ mChoosedFollow.nickname+" "+nowText);
                    etComment.requestFocus();
                    KeyboardUtils.showKeyboard(etComment);
                }
            }else if(requestCode==998){
                // The report is filed against mCurMedia at the moment the result arrives.
                String title=data.getStringExtra("title");
                lodge(mCurMedia,title);
            }
        }
    }

    /**
     * Fetches the newest gift for a video and plays it on top of the page. It is reached only from
     * the delayed MESSAGE_GET_LAST_GIFT message.
     */
    private void getLastGift(final long mid) {
        HttpUtils.getLastGift(mid, new BaseEntityOb<GiftBean>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, GiftBean data, String msg) {
                if (isSuccess) {
                    // The answer is dropped if the user has scrolled to another video since the
                    // request.
                    if (mid == mCurMedia.id) {
                        if (data != null && !isDestroyed) {
                            //播放礼物
                            int id = activity.getResources().getIdentifier("gift" + data.gid, "drawable", activity.getPackageName());

                            // The gift drawable is found by name, "gift" plus the gift id. Ids
                            // below 5 load as a looping GIF into imgGift; higher ids play once in
                            // imgGif through loadGif.
                            layoutGift.setVisibility(View.VISIBLE);
                            imgGif.setVisibility(View.VISIBLE);
                            if (data.gid < 5) {
                                Glide.with(activity).asGif().load(id).into(imgGift);
                            } else {
                                loadGif(imgGif,id);
                            }
                            ImageLoader.getInstance().loadHead(activity, data.senderImgPath, senderHead);
                            senderName.setText("送了");
                            // Schedules the hide. It is cleared with all other messages when the
                            // page changes.
                            mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT,2800);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the first 10 gifts and hands them to the grid. There is no paging, so only that
     * first page is ever offered.
     */
    private void getAllGift() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", 10);
        map.put("currentpage", 1);

        HttpUtils.getAllGift( map, new BaseEntityOb<PagerModel<GiftBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<GiftBean> data, String msg) {
                if (isSuccess) {
                    List<GiftBean> list=null;
                    if (isSuccess) {
                        if (data != null) {
                            list = data.resultlist;
                        }
                    }
                    initGiftAdapter(list);
                }
            }
        });
    }


    /**
     * Builds the gift bottom sheet once. The sheet container's background is made transparent so
     * the inflated layout's own background shows.
     */
    private void showBottomGiftWindow() {
        mGiftBottomDialog = new BaseBottomSheetDialog(getContext());
        mGiftBottomDialog.getWindow().setDimAmount(0f);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
        initGiftView(view);
        mGiftBottomDialog.setContentView(view);
        // design_bottom_sheet is the material library's id for the sheet container inside
        // BottomSheetDialog.
        View bottomSheet = mGiftBottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
    }


    /**
     * Popup variant of the gift picker: full width and height, focusable, shown at the pager's
     * origin. The popup is built the first time only, and later calls show it again.
     */
    private void showGiftWindow() {
        if (mGiftWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
            mGiftWindow = new QXPopupWindow(view, -1, -1);
            mGiftWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mGiftWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mGiftWindow.setFocusable( true);
            initGiftView(view);
        }
        mGiftWindow.showAtLocation(mVerticalViewPager, Gravity.NO_GRAVITY, 0, 0);

        mGiftWindow.update();
    }

    private Button ivGiftClose;

    /**
     * Binds a gift layout. The give button checks selection and balance, recharge opens
     * ChargeListActivity, and the gift list is requested, so each call issues one getAllGift
     * request.
     */
    private void initGiftView(View view) {
        tv_gold = view.findViewById(R.id.tv_gold);
        btn_recharge = view.findViewById(R.id.btn_recharge);
        btn_give = view.findViewById(R.id.btn_give);
        ivGiftClose = view.findViewById(R.id.iv_close);
        mGiftRecycler = (RecyclerView) view.findViewById(R.id.listView);
        // Four gifts per row.
        mGiftRecycler.setLayoutManager(new GridLayoutManager(activity,4));

        ivGiftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGiftBottomDialog.dismiss();
            }
        });

        btn_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChoosedGift !=null){
                    // The button is disabled until the request answers, so repeated taps cannot
                    // send the gift twice. It is enabled again at once when the balance is too
                    // low.
                    btn_give.setEnabled(false);
                    // The gift price is compared with the cached diamond balance. The server
                    // answer in sendGift updates that balance afterwards.
                    if( mChoosedGift.value >UserInfo.getUserInfo().diamond){
                        showToast("钻石不足，请充值");
                        btn_give.setEnabled(true);
                    }else{
                        sendGift();
                    }
                }else{
                    showToast("请先选择礼物");
                }
            }
        });
        tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(ChargeListActivity.class);
            }
        });
        getAllGift();
    }

    /**
     * Backing list for the gift grid. initGiftAdapter appends to it and never clears it.
     */
    private List<GiftBean> giftList=new ArrayList<>();

    private void initGiftAdapter(List<GiftBean> list) {
        if (list !=null){
            giftList.addAll(list);
        }
        initGiftAdapter();
    }
    /**
     * Creates the adapter on first use and attaches the item click. Later calls only refresh, so
     * the selection and listener survive reloads.
     */
    private void initGiftAdapter() {
        if(giftAdapter==null){
            giftAdapter = new BaseAdapter<GiftBean, BaseHolder>(R.layout.item_layout_media_gift, giftList) {
                @Override
                protected void convert(BaseHolder helper, int layoutPosition) {
                    final GiftBean item = giftList.get(layoutPosition);

                    View  layout_pic= helper.getView(R.id.layout_pic);
                    ImageView ivHead = helper.getView(R.id.iv_pic);
                    TextView tvContent = helper.getView(R.id.tv_gold);

                    ImageLoader.getInstance().load(activity, item.img_url, ivHead);
                    tvContent.setText(String.valueOf(item.value));
                    // The selected gift is highlighted by key, so the highlight follows the gift,
                    // not the grid position.
                    if(mChoosedGift!=null&& mChoosedGift.key ==item.key){
                        layout_pic.setBackgroundColor(0xDDC8C8C8);
                    }else{
                        layout_pic.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            };
            mGiftRecycler.setAdapter(giftAdapter);
            // A tap makes that gift the selection and rebinds all rows, moving the highlight.
            giftAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mChoosedGift = giftList.get(position);
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }

        giftAdapter.notifyDataSetChanged();
    }

    private void dismissGiftPop() {
        if (mGiftWindow != null && mGiftWindow.isShowing()) {
            mGiftWindow.dismiss();
        }
    }

    /**
     * Sends one of the chosen gift to the current video's author. On success it stores the new
     * balance, cancels any pending gift messages and plays the sent gift with the user's own
     * avatar.
     */
    private void sendGift() {
        Map<String, Object> map = new HashMap<>();
        if(mChoosedGift ==null){
            showToast("请先选择个礼物吧");
            return;
        }
        // gid is the gift key, suid the sender, guid the receiver, scount the number sent.
        map.put("gid", mChoosedGift.key);
        map.put("suid", UserInfo.getUserInfo().uid);
        map.put("guid", mCurMedia.uid);
        map.put("scount", 1);
        map.put("mid", mCurMedia.id);

        HttpUtils.sendGift(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                // Enabled again on success or failure, ending the lock set in the give handler.
                btn_give.setEnabled(true);
                if (isSuccess) {
                    if(data!=null){
                        // The server's returned user carries the new diamond balance. Without
                        // data, the cached balance stays as it was.
                        UserInfo.getUserInfo().diamond=data.diamond;
                    }

                    // Cancels a pending last-gift fetch and any earlier hide, so the overlay shows
                    // this gift for the full 2800 ms.
                    mHandle.removeCallbacksAndMessages(null);
                    //播放礼物
                    mGiftBottomDialog.dismiss();
                    int id = activity.getResources().getIdentifier("gift" + mChoosedGift.key, "drawable", activity.getPackageName());

                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);
                    // Same rule as getLastGift: keys below 5 loop in imgGift, other keys play once
                    // in imgGif.
                    if (mChoosedGift.key < 5) {
                        Glide.with(activity).asGif().load(id).into(imgGift);
                    } else {
                        loadGif(imgGif,id);
                    }
                    ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, senderHead);
                    senderName.setText("送了");
                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT,2800);
                }
            }
        });
    }

    /**
     * Reports an ad event: opera 1 is display, sent from onPageSelected, and opera 2 is click,
     * sent from the ad layout. The answer is ignored.
     */
    private void clickAD(int aid,int opera) {
        Map<String, Object> map = new HashMap<>();
        map.put("aid",aid);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("opera", opera);

        HttpUtils.clickAD(map, new BaseEntityOb<String>(activity){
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
     * Comment sheet created in initView. It calls back into initCommentView through CommentSheetI.
     */
    CommentBottomSheetFragment fragmentComment;

    private void showBottomSheetDialog() {
        fragmentComment=CommentBottomSheetFragment.newInstance();
        fragmentComment.setmCommentSheetI(this);
    }



    /**
     * Comment editor currently shown. It is created fresh on each focus of etComment.
     */
    EditTextBottomDialog mCommentEditDialog;
    /**
     * Focuses the editor's own field and raises the keyboard as soon as the dialog's view exists.
     */
    @Override
    public void initCommentEditDialog(View view) {
        EditText et_comment = view.findViewById(R.id.et_comment);
        et_comment.requestFocus();
        KeyboardUtils.showKeyboard(et_comment);
    }

    /**
     * The editor hands its text to etComment, and mediaComment reads it from there, so both send
     * paths share the same checks.
     */
    @Override
    public void sendComment(String comment) {
        etComment.setText(comment);
        mediaComment();
    }

    /**
     * Keeps the current text in etComment before opening the follow picker, so onActivityResult
     * can add the mention to it.
     */
    @Override
    public void startMyFollowActivity(String comment) {
        etComment.setText(comment);
        startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
    }

    /**
     * Closing the keyboard ends any reply: the hint goes back to the default, which makes the
     * reply check in mediaComment fail, and the typed text is kept.
     */
    @Override
    public void onKeyBoardHide(String nowText) {
        hint="说点什么好听的呢~";
        etComment.setHint("说点什么好听的呢~");
        etComment.setText(nowText);
    }



    /**
     * Share sheet used from the page share button. shareVideo dismisses it after sharing.
     */
    BottomSheetDialog mShareBottonDialog;
    /**
     * Builds a new share bottom sheet on each tap. It has four share targets, save to phone and
     * report, all acting on mCurMedia.
     */
    private void bottomPopUpSheetDialog() {
        mShareBottonDialog = new BaseBottomSheetDialog(getContext());
        mShareBottonDialog.getWindow().setDimAmount(0f);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);

        TextView mChoose_photo_cancle = (TextView) contentView.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.dismiss();
            }
        });
        // Each share target passes the platform name to shareVideo.
        contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(QQ.NAME);
            }
        });
        contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(QZone.NAME);
            }
        });
        contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(Wechat.NAME);
            }
        });
        contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(WechatMoments.NAME);
            }
        });
        // Save asks the server for a download URL and downloads in the background; this sheet
        // closes immediately.
        View.OnClickListener listener1=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo(mCurMedia);
                mShareBottonDialog.dismiss();
                showToast("开始处理视频...");
            }
        };
        contentView.findViewById(R.id.v6).setOnClickListener(listener1);
        // Report asks for confirmation, then opens ReportActivity with request code 998. The sheet
        // closes as soon as the confirmation dialog appears.
        contentView.findViewById(R.id.v5).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("是否确认举报?")
                        .setCancelable(false)
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create().show();
                mShareBottonDialog.dismiss();
            }
        });

        mShareBottonDialog.setContentView(contentView);
        View bottomSheet = mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);

        mShareBottonDialog.show();
    }

    /**
     * 分享视频弹出框
     */
    public void bottomPopUp() {
        // Dialog variant of the share sheet, built once and reused: bottom aligned, full width,
        // 0.3 dim, and closes on an outside tap. The same actions are used, and they also read
        // mCurMedia when tapped.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(activity, R.style.DialogStyleBottom);
            mShareDialog.setCanceledOnTouchOutside(false);
            Window window = mShareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // This later call wins, so touches outside do cancel the dialog.
            mShareDialog.setCanceledOnTouchOutside(true);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);

            TextView mChoose_photo_cancle = (TextView) contentView.findViewById(R.id.choose_photo_cancle);
            mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                }
            });
            contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(QQ.NAME);
                }
            });
            contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(QZone.NAME);
                }
            });
            contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(Wechat.NAME);
                }
            });
            contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(WechatMoments.NAME);
                }
            });
            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveVideo(mCurMedia);
                    mShareDialog.dismiss();
                    showToast("开始下载视频...");
                }
            };
            contentView.findViewById(R.id.v6).setOnClickListener(listener);
            contentView.findViewById(R.id.v5).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("是否确认举报?")
                            .setCancelable(false)
                            .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);
                                }
                            })
                            .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                    mShareDialog.dismiss();
                 }
            });

            // The content is set on the window, not the dialog, after the layout params were
            // applied.
            window.setContentView(contentView);
        }
        mShareDialog.show();
    }

    /**
     * Shares mCurMedia. Type 1 ads share their target path and other videos share a page URL built
     * from media and user ids. Then the share is reported and the count is raised.
     */
    private void shareVideo(String platFormName) {
        String url;
        if(mCurMedia.type==1){//广告类型
            url=mCurMedia.targetPath;
        }else{
            url = "https://app.example/service/share/info?mid=" + mCurMedia.id + "&uid=" + UserInfo.getUserInfo().uid + "&system=ANDROID";
        }

        // The platform named by QQ.NAME gets a decoded logo bitmap; the others get the logo as an
        // asset file path.
        if(TextUtils.equals(QQ.NAME,platFormName)){
            Bitmap imageData= BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), mCurMedia.title, "这个视频这有趣",
                    imageData, url,null);
        }else{
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), mCurMedia.title,"这个视频这有趣",
                    "file:///android_asset/icon_logo.png", url,null);
        }

        // The share is counted as soon as the share call is made; it does not wait for the
        // platform to confirm.
        shareCall(mCurMedia);
        mShareBottonDialog.dismiss();
    }

    /**
     * Reports a share and, on success, adds one to every copy of the video's share count, updating
     * both the tag and the text.
     */
    private void shareCall(final ItemVideo video) {
        Map<String, Object> map = new HashMap<>();
        map.put("mid", video.id);
        map.put("uid", UserInfo.getUserInfo().uid);
        // Type 2 is sent for full-page ads (media type 1) and type 1 for everything else, read
        // from mCurMedia rather than from video.
        map.put("type", mCurMedia.type==1?2:1);

        HttpUtils.shareCall(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    if (!isDestroyed) {
                        for(int i=0;i<mVideoList.size();i++){
                            if(mVideoList.get(i).id==video.id){
                                TextView tvShareCount = mViews.get(i).findViewById(R.id.tv_share_count);
                                // Unlike praise, the share tag is stored back incremented, so
                                // repeated shares keep counting up: 5 becomes 6, then 7.
                                int count=(int)tvShareCount.getTag();
                                tvShareCount.setTag(count+1);
                                tvShareCount.setText(formatNum(count+1));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Files a report on a video with the chosen title and an empty remark. A toast shows the
     * server's message only on success.
     */
    private void lodge(ItemVideo video,String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("mid", video.id);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("title", title);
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
     * Saves a video in two steps: fetch the media info that holds the download URL, then download
     * into the app's video folder while a progress dialog shows the percentage.
     */
    private void saveVideo(ItemVideo video) {
        HttpUtils.downloadMediaInfo(video.id, new BaseEntityOb<ItemVideo>(activity){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, ItemVideo data, String msg) {
                if (isSuccess) {
                    if (!isDestroyed) {
                        // The dialog starts at "0" and onDownloading replaces it with values like
                        // "42%".
                        showProgressDialog("0");
                        DownloadUtil.getInstance().download(data.url,
                                AndroidUtil.getVideoDir(getContext()),
                                new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String path) {
                                        hideProgressDialog();
                                        Toast.makeText(DouYingApp.getInstance().getApplication(), "视频已经保存到相册", Toast.LENGTH_SHORT).show();
                                        //这里再更新一下媒体库
                                        Uri localUri = Uri.parse("file://" + path);
                                        // A media scanner broadcast on the saved file makes it
                                        // show up in the gallery. It uses the application context,
                                        // since the fragment may be gone by then.
                                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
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
     * On a mobile network with no earlier consent, a dialog asks whether to continue. Confirming
     * sets the global PlayerConstants flag, so later videos skip the prompt, then starts the
     * player.
     */
    protected void checkNetwork() {
        int type = NetworkUtil.getNetworkType(DouYingApp.getInstance().getApplication());
        //4为移动网络
        if (type == 4 && !PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK) {
            // Cancel only closes the dialog; the player is left as it is.
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("您正在使用移动网络，是否继续播放")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mDouYinController.hideStatusView();
                            // The flag lives in PlayerConstants, so the consent holds for the rest
                            // of the process, across all fragments.
                            PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = true;
                            mIjkVideoView.start();
                        }
                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create().show();
        }
    }

    /**
     * Loads a drawable resource and plays it once if Glide decodes it as a GifDrawable. Other
     * results are ignored, so the view stays empty.
     */
    private void loadGif(final ImageView imageView, int imgGifID){
        Glide.with(getContext()).load(imgGifID).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if(resource instanceof GifDrawable){
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    // A loop count of 1 makes the sent or received gift play once, so it ends
                    // before the 2800 ms hide.
                    gifDrawable.setLoopCount(1);
                    imageView.setImageDrawable(resource);
                    gifDrawable.start();
                }

            }
        });
    }
    /**
     * 请求banner接口，打开首页红包广告
     */
    private void loadBanners() {
        // Fetches banner ads and opens HongBaoActivity for each banner whose isindex is 3, marks
        // isloaded and counts an ad view of type 1 for it.
        HttpUtils.getBannerAd(new BaseEntityOb<List<BannerAd>>() {

            @Override
            public void onDataDeal(boolean isSuccess, List<BannerAd> data, String msg) {
                if (isSuccess) {
                    if (data != null) {
                        for(int i=0;i<data.size();i++){
                            // Only isindex 3 banners are handled; there is no break, so several
                            // matches open several activities.
                            if(data.get(i).isindex==3){
                                Intent intent = new Intent(activity, HongBaoActivity.class);
                                intent.putExtra("banner",data.get(i));
                                startActivity(intent);
                                isloaded=true;
                                Map<String,Object>map=new HashMap<>();
                                map.put("uid",UserInfo.getUserInfo().uid);
                                map.put("adtitle",data.get(i).title);
                                map.put("adid",data.get(i).id);
                                map.put("type",1);
                                countAdvertising(map);
                            }
                        }

                    }
                }
            }
        });
    }
    /**
     * Sends the ad-count map and ignores the answer.
     */
    private void countAdvertising(Map map) {
        HttpUtils.countAdvertising(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

            }
        });
    }


    /**
     * 数字格式化，超过一万的数字用单位“万”/“亿”表示
     */
    public static String formatNum(int num) {
        // Values under 10000, negatives included, are returned as plain digits.
        if (num < 10000) {
            return String.valueOf(num);
        }
        StringBuffer sb = new StringBuffer();
        BigDecimal wan = new BigDecimal("10000");
        BigDecimal yi = new BigDecimal("100000000");

        BigDecimal value = new BigDecimal(num);
        String formatNumStr = "";
        String unit = "";
        // For values of 10000 or more, the middle branch is reached through the test against yi
        // alone, so every value from 10000 up to 99999999 uses the ten-thousand unit and larger
        // ones use the hundred-million unit.
        if (value.compareTo(wan) == -1) {
            formatNumStr = value.toString();
        } else if (value.compareTo(wan) == 0 && value.compareTo(wan) == 1 || (value.compareTo(yi) == -1)) {
            unit = "万";
            formatNumStr = value.divide(wan).toString();
        } else if (value.compareTo(yi) == 0 || value.compareTo(yi) == 1) {
            unit = "亿";
            formatNumStr = value.divide(yi).toString();
        }
        if (!"".equals(formatNumStr)) {
            // BigDecimal division by a power of ten is exact. For example, 12345 gives "1.2345"
            // and 10000 gives "1", which has no point and becomes "1" plus the unit.
            int i = formatNumStr.indexOf(".");
            if (i == -1) {
                sb.append(formatNumStr).append(unit);
            } else {
                i++;
                // Only the first decimal digit is checked. For example, 12345 gives "1.2" plus the
                // unit, and 19999 truncates to "1.9" rather than rounding.
                String v = formatNumStr.substring(i, i + 1);
                if (!v.equals("0")) {
                    sb.append(formatNumStr.substring(0, i + 1)).append(unit);
                } else {
                    // A first decimal of zero drops the fraction. For example, 20500 gives "2.05",
                    // and cutting before the point leaves "2" plus the unit.
                    sb.append(formatNumStr.substring(0, i - 1)).append(unit);
                }
            }
        }
        // Falls back to "0" if nothing was appended.
        if (sb.length() == 0) {
            sb.append("0");
            return sb.toString();
        }
        return sb.toString();
    }
}
