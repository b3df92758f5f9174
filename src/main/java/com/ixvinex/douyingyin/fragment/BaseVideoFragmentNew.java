/*
 * Drives a vertical pager of short videos, giving each item its own pooled IjkVideoView and
 * MyVideoController, and runs the comment, gift, share, report and download features for the item
 * on screen. mVideoList, mViews, mIjkVideoViews and mDouYinControllers are filled together and
 * share one index, so praise, follow, comment-count and share-count updates find an item's page by
 * its list position. Subclasses supply data through resetVideoPager or updateVideoView and
 * implement loadMeadiaList, which the page listener calls when the user nears the end of the list.
 * mCurrentPosition changes when a page is selected, mPlayingPosition once scrolling settles, and
 * that second step releases the previous player. mCurMedia is the item that comments, gifts,
 * sharing and reporting act on, and mHandle schedules fetching and hiding the latest-gift overlay.
 */
package com.ixvinex.douyingyin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ralviria.common.view.HLineDivider;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.MyFollowActivity;
import com.ixvinex.douyingyin.activity.ReportActivity;
import com.ixvinex.douyingyin.activity.UserInfoActivity;
import com.ixvinex.douyingyin.activity.WebViewActivity;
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
import com.ixvinex.douyingyin.utils.DouYinControllerPool;
import com.ixvinex.douyingyin.utils.EndLessOnScrollListener;
import com.ixvinex.douyingyin.utils.IjkVideoViewPool;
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
 * 给ViewPage配置数据
 */
public abstract class BaseVideoFragmentNew extends BaseFragment implements CommentBottomSheetFragment.CommentSheetI, EditTextBottomDialog.InitCommentEditDialog, EditTextBottomDialog.SendComment, EditTextBottomDialog.StartMyFollowActivity, EditTextBottomDialog.OnKeyboardHide {

    private static final String TAG = "MainTabHomeFragment";
    /**
     * These are the message codes handled by mHandle. MESSAGE_GET_LAST_GIFT carries an ItemVideo
     * and triggers getLastGift for it. MESSAGE_STOP_PLAY_GIFT hides and clears the gift overlay.
     */
    private static final int MESSAGE_PLAY_GIFT = 100;
    private static final int MESSAGE_GET_LAST_GIFT = 101;
    private static final int MESSAGE_STOP_PLAY_GIFT = 102;
    /**
     * Index of the page most recently selected in the pager. pauseVideo, resumeVideo, startPlay,
     * checkNetwork and onDestroy all index mIjkVideoViews with it, so it must stay inside the
     * bounds of the lists.
     */
    protected int mCurrentPosition;
    /**
     * Index of the page the pager last settled on. onPageScrollStateChanged compares it with
     * mCurrentPosition; when scrolling goes idle on a different page, it releases the player at
     * this older index and then moves the value forward.
     */
    protected int mPlayingPosition;
    protected VerticalViewPager mVerticalViewPager;
    //视频列表数据
    protected List<ItemVideo> mVideoList = new ArrayList<>();
    //viewPage的view
    protected List<View> mViews = new ArrayList<>();
    /**
     * Players and controllers for each page, kept in step with mVideoList and mViews. They are
     * taken from IjkVideoViewPool and DouYinControllerPool, and resetVideoPager releases all of
     * them together.
     */
    protected List<IjkVideoView> mIjkVideoViews = new ArrayList<>();
    protected List<MyVideoController> mDouYinControllers = new ArrayList<>();

    /**
     * Paging fields shared with subclasses. Within this class only hasMore and loading are read,
     * in the load-more check of onPageScrollStateChanged, and that check uses its own threshold of
     * 10.
     */
    protected static final int pageSize = 10;
    protected int pageNo = 1;
    protected boolean hasMore = true;
    /**
     * This class only ever sets it to true, just before it calls loadMeadiaList. Until something
     * else resets it, no further page is requested.
     */
    protected boolean loading = false;

    protected VideoAdapter mDouYinAdapter;
    protected IjkVideoView mIjkVideoView;
    protected MyVideoController mDouYinController;
    /**
     * Extra player that initView builds with a caching PlayerConfig. startVideoCache points it at
     * the next item's URL and starts it, so it preloads only one item ahead at a time.
     */
    protected IjkVideoView mIjkVideoCache;

    protected ImageView imgGif;
    protected ImageView imgPlay;

    protected LinearLayout layoutGift;
    protected ImageView imgGift;
    protected TextView senderName;
    protected ImageView senderHead;
    /**
     * The item on screen. It is set when a page is selected or the pager first opens, and when the
     * comment button is tapped. Comments, gifts, shares, downloads, reports and the watch-time
     * logs all read it, and none of them check it for null.
     */
    ItemVideo mCurMedia;
    private BaseAdapter<ItemAt, BaseHolder> commentAdapter;
    private ImageView ivClose;
    private EditText etComment;
    private LinearLayout ll_comment;
    private TextView tvTitle;
    private ImageView ivA;
    private RecyclerView commentRecycler;
    /**
     * Comment picked through the reply option. mediaComment sends its id and author only while
     * etComment's hint still names it, and a successful post clears it.
     */
    private ItemAt itemCommentToReply;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Paging state of the comment list. The scroll listener in initCommentView requests the next
     * page only when more pages are expected and no request is running.
     */
    protected boolean commenthasMore = true;
    protected boolean commentIsloading = false;
    protected int mCommentpageNo = 1;

    /**
     * Set in onDestroyView. getLastGift, shareCall and saveVideo check it in their network
     * callbacks so they skip UI work once the views are gone.
     */
    public boolean isDestroyed = false;
    private QXPopupWindow mCommentWindow;

    private Button btn_give;
    private Button btn_recharge;
    private TextView tv_gold;
    private ImageView ivGiftClose;
    BottomSheetDialog mGiftBottomDialog;
    private RecyclerView mGiftRecycler;
    private BaseAdapter<GiftBean, BaseHolder> giftAdapter;
    private QXPopupWindow mGiftWindow;

    /**
     * Gift picked in the gift grid. Rows are matched to it by key for highlighting, and sendGift
     * sends it. It stays selected between openings of the sheet.
     */
    private GiftBean mChoosedGift;
    /**
     * Tracks whether this fragment is resumed and not hidden. onPause, onResume and
     * onHiddenChanged set it, and a page's onPrepared callback reads it to decide whether to pause
     * at once.
     */
    public boolean isVisible = false;
    /**
     * Followed user picked in MyFollowActivity. mediaComment adds their uid as tuid when the text
     * still contains "@" plus their nickname, and the next pick strips that mention before
     * inserting a new one.
     */
    private ItemFollow mChoosedFollow;
    /**
     * Media id whose comments were last requested. loadCommentData sets it at the moment of the
     * request, not when the reply arrives.
     */
    private long mChoosedMid;
    CommentBottomSheetFragment fragmentComment;
    EditTextBottomDialog mCommentEditDialog;
    /**
     * Hint handed to EditTextBottomDialog when it opens. The reply option sets it to name the
     * target comment's author; opening the comment sheet and hiding the keyboard reset it to the
     * default.
     */
    private String hint = "说点什么好听的呢~";

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. onDestroyView, each settled page change and sendGift drop all of its pending
     * messages.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MESSAGE_PLAY_GIFT:

                    break;

                case MESSAGE_GET_LAST_GIFT:

                    // The item is the one on screen when the message was queued. getLastGift later
                    // drops the reply if mCurMedia has changed by then.
                    ItemVideo item = (ItemVideo) msg.obj;

                    getLastGift(item.id);

                    break;

                case MESSAGE_STOP_PLAY_GIFT:

                    // Clears both gift image views as well as hiding them, so a GIF started by
                    // Glide or loadGif does not stay attached to an invisible view.
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);

                    imgGift.setImageDrawable(null);
                    imgGif.setImageDrawable(null);
                    imgGif.setBackground(null);

                    break;
            }
        }
    };
    private Dialog commetDialog;
    Dialog mShareDialog;
    BottomSheetDialog mShareBottonDialog;

    /**
     * Builds the comment bottom sheet fragment and the gift sheet first; the gift sheet also
     * starts fetching the gift list. Page click handlers show both without a null check, so this
     * must run before any page is built.
     */
    protected void initView(View view) {

        showBottomSheetDialog();
        showBottomGiftWindow();

        imgGif = (ImageView) view.findViewById(R.id.img_gif);
        imgPlay = (ImageView) view.findViewById(R.id.img_play);
        mVerticalViewPager = (VerticalViewPager) view.findViewById(R.id.verticalviewpager);

        // The preload player is created once here and reused for every item, and onDestroy
        // releases it.
        mIjkVideoCache = new IjkVideoView(activity);
        PlayerConfig config2 = new PlayerConfig.Builder().enableCache().build();
        mIjkVideoCache.setPlayerConfig(config2);

        layoutGift = (LinearLayout) view.findViewById(R.id.layout_gift);
        senderHead = (ImageView) view.findViewById(R.id.img_head);
        senderName = (TextView) view.findViewById(R.id.tv_sender);
        imgGift = (ImageView) view.findViewById(R.id.iv_gift);

    }


    /**
     * Unwraps the page model. data itself must not be null, but the list overload accepts a null
     * resultlist and produces an empty pager.
     */
    protected void resetVideoPager(PagerModel<ItemVideo> data) {
        resetVideoPager(data.resultlist);
    }

    /**
     * 设置给viewPage的数据
     *
     * @param resultlist
     */
    protected void resetVideoPager(List<ItemVideo> resultlist) {
        // Old players are released before the lists are cleared, because after the clear nothing
        // here keeps a reference to them.
        for (IjkVideoView oldView : mIjkVideoViews) {
            oldView.release();
        }
        mViews.clear();
        mIjkVideoViews.clear();
        mDouYinControllers.clear();
        mVideoList.clear();

        if (resultlist != null)
            mVideoList.addAll(resultlist);

        // Rebuilds every page and a new adapter from mVideoList. initViewPager then reads
        // mVideoList at mCurrentPosition when the list is not empty.
        initViewPager();
    }

    /**
     * 给viewPage更新数据
     *
     * @param data
     */
    protected void updateVideoView(PagerModel<ItemVideo> data) {

        // Keeps only incoming items whose id is not already in mVideoList. With existing ids 1, 2,
        // 3 and a page of 3, 4, only 4 is appended. Each item is checked against mVideoList only,
        // so two copies of the same new id in one page are both kept.
        List<ItemVideo> tempList = new ArrayList<>();

        for (int i = 0; i < data.resultlist.size(); i++) {

            boolean isIn = false;
            ItemVideo temp = data.resultlist.get(i);

            for (int m = 0; m < mVideoList.size(); m++) {

                if (temp.id == mVideoList.get(m).id) {
                    isIn = true;
                }
            }

            if (!isIn) {
                tempList.add(temp);
            }
        }

        // New items go after the existing ones, so the positions of pages already built, including
        // mCurrentPosition and mPlayingPosition, stay valid.
        mVideoList.addAll(tempList);

        // Each new item's page is built in the same order as the append above, which keeps the
        // four lists aligned by index.
        for (ItemVideo item : tempList) {

            MyVideoController myVideoController = DouYinControllerPool.getUIGetObject();
            mDouYinControllers.add(myVideoController);
            IjkVideoView mIjkVideoView = IjkVideoViewPool.getUIGetObject();
            mIjkVideoView.setVideoController(myVideoController);
            mIjkVideoViews.add(mIjkVideoView);
            mViews.add(createVideoView(item, mIjkVideoView, myVideoController));
        }

        // Only the existing adapter is notified; the pager is not rebuilt, so the current page
        // keeps playing.
        mDouYinAdapter.notifyDataSetChanged();


    }


    /**
     * 生成每一个视频view
     *
     * @param mediaInfo
     * @param mIjkVideoView
     * @param mDouYinController
     * @return
     */
    protected View createVideoView(ItemVideo mediaInfo, IjkVideoView mIjkVideoView, MyVideoController mDouYinController) {

        // Builds one page. The passed player goes into the container, the thumbnail, counters and
        // buttons are filled from mediaInfo, and a single click listener routes every tap by view
        // id.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_video, null);
        TextView tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
        TextView tvMsgCount = (TextView) view.findViewById(R.id.tv_msg_count);
        TextView tvShareCount = (TextView) view.findViewById(R.id.tv_share_count);
        TextView tvGift = (TextView) view.findViewById(R.id.tv_gift);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvAd = (TextView) view.findViewById(R.id.tv_ad);
        View layoutAd = view.findViewById(R.id.layout_ad);

        final ImageView imageView = (ImageView) view.findViewById(R.id.thumb);
        final ImageView imgHead = (ImageView) view.findViewById(R.id.img_head);
        final ImageView imgAttention = (ImageView) view.findViewById(R.id.img_attention);
        final ImageView imgPraise = (ImageView) view.findViewById(R.id.img_praise);

        final View imgMsg = view.findViewById(R.id.img_msg);
        final View imgShare = view.findViewById(R.id.img_share);
        final View imgGift = view.findViewById(R.id.img_gift);

        final View tagAd = view.findViewById(R.id.tag_ad);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.container);

        // The controller tells the page when to hide or show the thumbnail image that sits behind
        // the player.
        mDouYinController.setOnVideoThumbHiddenListener(new MyVideoController.OnVideoThumbHiddenListener() {

            @Override
            public void onHiddenChanged(boolean hide) {

                if (hide) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPrepared() {
                // A player that finishes preparing while the fragment is paused or hidden is
                // paused at once, so it does not keep playing out of sight.
                if (!isVisible) {
                    Log.d(TAG, "onPrepared !isVisible");
                    pauseVideo();
                }
            }
        });

        frameLayout.addView(mIjkVideoView);

        mIjkVideoView.setUrl(mediaInfo.targetPath);

        // 横屏视频默认缩放，竖屏视频居中裁剪
        if (mediaInfo.mwidth >= mediaInfo.mheight) {
            mIjkVideoView.setScreenScale(0);
        } else {
            mIjkVideoView.setScreenScale(5);
        }

        // The follow and praise icons compare fuid and puid with the signed-in uid. The click
        // handler, by contrast, treats 0 as "not yet" and any other value as "done".
        long uid = UserInfo.getUserInfo().uid;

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

        if (mediaInfo.mwidth < mediaInfo.mheight) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        //头像，关注，策划，点赞，评论，分享，昵称, 详情，视频（暂停，播放）
        //头像,策划，评论，分享，昵称
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps on the thumbnail, the ad title and the empty area work without login. Every
                // other view, including layout_ad, sends a signed-out user to the login screen and
                // does nothing else.
                if (v.getId() == R.id.empty_view || v.getId() == R.id.tv_ad
                        || v.getId() == R.id.thumb) {

                } else if (isNotLogin()) {
                    toLogin();
                    return;
                }

                switch (v.getId()) {

                    case R.id.thumb:
                        // Tapping the thumbnail only runs the mobile-network check, which may
                        // start the current player after the user confirms.
                        checkNetwork();
                        break;

                    case R.id.img_head:
                        UserInfoActivity.comeIn(activity, String.valueOf(mediaInfo.uid));
                        break;

                    case R.id.img_attention:

                        // The same button follows or unfollows the uploader depending on fuid. The
                        // icon changes only after the server confirms, in follow or delfollow.
                        if (mediaInfo.fuid == 0) {
                            follow(mediaInfo.uid);
                        } else {
                            delfollow(mediaInfo.uid);
                        }

                        break;

                    case R.id.img_praise:
                    case R.id.tv_praise_count:

                        if (mediaInfo.puid == 0) {
                            mediaPraise(mediaInfo.id, mediaInfo.uid);
                        } else {
                            mediaDePraise(mediaInfo.id, mediaInfo.uid);
                        }

                        break;

                    case R.id.img_msg:
                    case R.id.tv_msg_count:

                        // mCurMedia is set to this page's item before the sheet opens, because
                        // loadCommentData and mediaComment read it. The hint is reset so that a
                        // leftover reply target is no longer named.
                        mCurMedia = mediaInfo;
                        fragmentComment.show(activity.getSupportFragmentManager(), CommentBottomSheetFragment.class.getSimpleName());
                        hint = "说点什么好听的呢~";

                        break;

                    case R.id.img_gift:
                    case R.id.tv_gift:
                        // The gift sheet is built once in initView and reused, so its grid keeps
                        // the gifts and selection from earlier openings.
                        mGiftBottomDialog.show();
                        break;

                    case R.id.img_share:
                    case R.id.tv_share_count:

                        bottomPopUpSheetDialog();
                        break;

                    case R.id.layout_ad:

                        // Opens the ad's jump_url in WebViewActivity, then reports the click with
                        // opera 2 on a pool thread. Settling on an ad page reports opera 1
                        // instead.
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

        final IjkVideoView finalMIjkVideoView = mIjkVideoView;
        ((TouchLayout) view.findViewById(R.id.empty_view)).setOnDoubleClickListener(new TouchLayout.OnDoubleClickListener() {

            @Override
            public void onLongClick() {
            }

            @Override
            public void onClick() {
                // A single tap toggles playback based on whether this page's player is playing.
                // pauseVideo and resumeVideo act on the player at mCurrentPosition, which is this
                // page while it is on screen.
                if (finalMIjkVideoView.isPlaying()) {
                    Log.d(TAG, "empty_view onClick finalMIjkVideoView.isPlaying");
                    pauseVideo();
                } else {
                    Log.d(TAG, "empty_view onClick finalMIjkVideoView.!!!isPlaying");
                    resumeVideo();
                }
            }

            @Override
            public void onDoubleClick() {

                // A double tap can only add a praise. It never removes one, even when the item is
                // already praised.
                if (isNotLogin()) {
                    toLogin();
                } else {
                    if (mediaInfo.puid == 0) {
                        mediaPraise(mediaInfo.id, mediaInfo.uid);
                    }
                }

            }
        });

        tvTitle.setText(mediaInfo.title);

        // Type 1 items show only the ad strip, title and tag, and all social controls are hidden.
        // The counters still get their tags, so shareCall can increment the hidden share count.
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

            // The praise tag holds the count without the signed-in user's own praise. For an item
            // with praise 5 that the user already praised, the tag is 4: removing the praise shows
            // 4, and praising again shows 4 + 1 = 5.
            tvPraiseCount.setTag(mediaInfo.puid == uid ? mediaInfo.praise - 1 : mediaInfo.praise);
            tvShareCount.setTag(mediaInfo.share);

        } else {

            ImageLoader.getInstance().loadHead(activity, mediaInfo.userImg, imgHead);
            tvPraiseCount.setText(formatNum(mediaInfo.praise));
            tvMsgCount.setText(formatNum(mediaInfo.comment));
            tvShareCount.setText(formatNum(mediaInfo.share));

            // Same base value as for ads. The visible text shows the server count, while the tag
            // drops the user's own praise so that mediaPraise and mediaDePraise can show tag + 1
            // or tag.
            tvPraiseCount.setTag(mediaInfo.praise);

            if (mediaInfo.puid == uid) {
                tvPraiseCount.setTag(mediaInfo.praise - 1);
            }

            tvMsgCount.setTag(mediaInfo.comment);
            tvShareCount.setTag(mediaInfo.share);

            tvName.setText("@" + mediaInfo.nickname);

            // Type 2 items keep the normal social controls and also show the ad strip, whose tap
            // goes through the layout_ad case.
            if (mediaInfo.type == 2) {

                layoutAd.setVisibility(View.VISIBLE);
                tvAd.setText(mediaInfo.atitle);
            }
        }

        imgShare.setOnClickListener(listener);

        ImageLoader.getInstance().loadVideoThumb(getContext(), mediaInfo.picturePath, imageView);

        return view;
    }

    /**
     * Praises a video and, on success, marks every list entry with that media id as praised by the
     * signed-in uid. Each matching page shows the filled heart and the base count from its tag
     * plus one.
     */
    protected void mediaPraise(final long mid, final long pid) {

        HttpUtils.mediaPraise(UserInfo.getUserInfo().uid, mid, pid, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

                if (isSuccess) {

                    for (int i = 0; i < mVideoList.size(); i++) {

                        if (mVideoList.get(i).id == mid) {

                            // Stores the signed-in uid cast to int, so later checks against 0 in
                            // createVideoView's handlers treat the item as praised.
                            mVideoList.get(i).puid = (int) UserInfo.getUserInfo().uid;

                            View view = mViews.get(i);

                            final ImageView imgPraise = (ImageView) view.findViewById(R.id.img_praise);
                            imgPraise.setImageResource(R.drawable.heart_icon2);

                            TextView tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);

                            // The tag was stored as an int in createVideoView; reading it back
                            // relies on that boxing, and the tag itself is not changed here.
                            int count = (int) tvPraiseCount.getTag();
                            tvPraiseCount.setText(formatNum(count + 1));
                        }
                    }

                }
            }
        });

    }

    /**
     * Removes a praise and, on success, resets puid to 0 on every matching entry. Each matching
     * page shows the empty heart and its tag value, which is the count without the user's praise.
     */
    protected void mediaDePraise(final long mid, final long pid) {

        Map<String, Object> map = new HashMap<>();

        long userId = UserInfo.getUserInfo().uid;

        map.put("uid", userId);
        map.put("mid", mid);
        map.put("pid", pid);

        HttpUtils.mediaDePraise(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

                if (isSuccess) {

                    for (int i = 0; i < mVideoList.size(); i++) {

                        if (mVideoList.get(i).id == mid) {
                            mVideoList.get(i).puid = 0;

                            View view = mViews.get(i);

                            final ImageView imgPraise = (ImageView) view.findViewById(R.id.img_praise);
                            imgPraise.setImageResource(R.drawable.heart_icon);

                            TextView tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);

                            int count = (int) tvPraiseCount.getTag();

                            tvPraiseCount.setText(formatNum(count));
                        }
                    }
                }
            }
        });
    }

    /**
     * Follows a user. On success, every item uploaded by that uid is marked as followed and its
     * page icon changes, so all videos by the same author update together.
     */
    protected void follow(final long uid) {

        Map<String, Object> map = new HashMap<>();

        long fid = UserInfo.getUserInfo().uid;

        map.put("uid", uid);
        map.put("fid", fid);

        KsyHttp.follow(map,
                new BaseEntityOb<Map<String, String>>(activity) {

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String>
                            data, String msg) {

                        if (isSuccess) {

                            for (int i = 0; i < mVideoList.size(); i++) {

                                if (mVideoList.get(i).uid == uid) {

                                    mVideoList.get(i).fuid = (int) UserInfo.getUserInfo().uid;
                                    View view = mViews.get(i);
                                    final ImageView imgAttention = (ImageView) view.findViewById(R.id.img_attention);
                                    imgAttention.setImageResource(R.drawable.icon_att_added);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Unfollows a user with the same request shape as follow. On success, every item by that
     * uploader gets fuid 0 and the add-follow icon.
     */
    protected void delfollow(final long uid) {

        Map<String, Object> map = new HashMap<>();

        long cuid = UserInfo.getUserInfo().uid;

        map.put("uid", uid);//取消关注
        map.put("fid", cuid);

        KsyHttp.removeFollow(map,
                new BaseEntityOb<Map<String, String>>(activity) {

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {

                        if (isSuccess) {

                            for (int i = 0; i < mVideoList.size(); i++) {

                                if (mVideoList.get(i).uid == uid) {

                                    mVideoList.get(i).fuid = 0;
                                    View view = mViews.get(i);
                                    final ImageView imgAttention = (ImageView) view.findViewById(R.id.img_attention);
                                    imgAttention.setImageResource(R.drawable.icon_att_add);
                                }
                            }

                        }
                    }
                });

    }

    /**
     * 缓存下个视频
     *
     * @param mNextPosition
     */
    private void startVideoCache(int mNextPosition) {

        //是否滑动到最后一个视频
        if (mNextPosition >= mVideoList.size()) {
            return;
        }

        // Reads the next item's URL; the bounds check above makes this a no-op when the current
        // page is the last one.
        ItemVideo video = mVideoList.get(mNextPosition);
        // The single preload player is released before it gets the new URL, so only the most
        // recent next item is being fetched.
        mIjkVideoCache.release();//视频缓存
        mIjkVideoCache.setUrl(video.targetPath);
        mIjkVideoCache.start();
    }

    /**
     * 开始播放
     */
    protected void startPlay() {
        // Starts preloading the next item, then starts the current page's player, then checks the
        // network. On mobile data without prior consent, the dialog appears after start has
        // already been called.
        startVideoCache(mCurrentPosition + 1);
        mIjkVideoViews.get(mCurrentPosition).start();
        checkNetwork();
        Log.d(TAG, "ZXF:");
    }

    /**
     * Pausing also shows the play icon, and clearing isVisible makes pages that finish preparing
     * later pause themselves.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        pauseVideo();
        isVisible = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // The field is set before Fragment.isVisible() is checked, so a page that prepares during
        // a hidden resume still sees the flag as true; playback resumes only if the fragment is
        // actually visible.
        if (isVisible()) {
            Log.d(TAG, "onResume");
            resumeVideo();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the watch-time record of the item on screen and uploads it. playlog and
        // playerActionCount skip the upload when beginTime was never set.
        if (mCurMedia != null) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }


        // Releases only the current page's player and the preload player. Players of other pages
        // are released when scrolling settles past them or in resetVideoPager.
        mIjkVideoViews.get(mCurrentPosition).release();
        mIjkVideoCache.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
        // Drops pending gift fetch and hide messages so that no handler code touches the destroyed
        // overlay views.
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Hiding pauses and clears isVisible; showing resumes and sets it. This mirrors onPause and
     * onResume for fragments that are shown and hidden rather than paused.
     */
    @Override
    public void onHiddenChanged(boolean hidd) {
        super.onHiddenChanged(hidd);

        if (hidd) {
            Log.d(TAG, "onHiddenChanged:hidden");
            pauseVideo();
            isVisible = false;
        } else {
            Log.d(TAG, "onHiddenChanged:show");
            resumeVideo();
            isVisible = true;
        }

    }

    /**
     * 初始化竖向滑动
     */
    protected void initViewPager() {

        // Builds a page, a player and a controller for each item in mVideoList, in list order,
        // keeping the four lists aligned. resetVideoPager clears them beforehand, so this starts
        // from empty.
        for (ItemVideo item : mVideoList) {

            MyVideoController myVideoController = DouYinControllerPool.getUIGetObject();
            mDouYinControllers.add(myVideoController);
            IjkVideoView mIjkVideoView = IjkVideoViewPool.getUIGetObject();
            mIjkVideoView.setVideoController(myVideoController);
            mIjkVideoViews.add(mIjkVideoView);
            mViews.add(createVideoView(item, mIjkVideoView, myVideoController));
        }

        // The adapter holds mViews itself, so updateVideoView can add pages by appending to that
        // list and notifying the adapter.
        mDouYinAdapter = new VideoAdapter(mViews);

        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On selection, the old page's player is stopped, the old item's watch time is logged,
            // and the new item becomes mCurMedia with a fresh beginTime before startPlay runs.
            @Override
            public void onPageSelected(int position) {

                Log.d(TAG, "onPageSelected: " + position);
                imgPlay.setVisibility(View.INVISIBLE);
                mIjkVideoViews.get(mCurrentPosition).stopPlayback();

                // Watch time is uploaded when leaving an item: endTime is stamped now and
                // beginTime was stamped when it was selected.
                if (mCurMedia != null) {
                    mCurMedia.endTime = System.currentTimeMillis();
                    playlog(mCurMedia);
                    playerActionCount(mCurMedia);
                }

                mCurrentPosition = position;

                mCurMedia = mVideoList.get(position);
                mCurMedia.beginTime = System.currentTimeMillis();
                startPlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                Log.d(TAG, "onPageScrollStateChanged: " + state);

                // Nothing happens until a different page has been selected, so state changes
                // during a drag that returns to the same page are ignored.
                if (mPlayingPosition == mCurrentPosition)
                    return;

                // Scroll state 0 is ViewPager's idle state. All cleanup for the new page waits
                // until the pager has come to rest.
                if (state == 0) {

                    Log.d(TAG, "mPlayingPosition: " + mPlayingPosition);

                    // Saves the old index before mPlayingPosition moves, so the release below
                    // targets the page just left.
                    int previousPosition = mPlayingPosition;
                    mPlayingPosition = mCurrentPosition;

                    //释放上一个视频
                    mIjkVideoViews.get(previousPosition).release();
                    // After release, the old player is also removed from its page container.
                    ViewParent parent = mIjkVideoViews.get(previousPosition).getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoViews.get(previousPosition));
                    }

                    //加载更多视频
                    if (mVideoList.size() - mCurrentPosition < 10
                            && hasMore && !loading) {

                        // Loads more when fewer than 10 items remain from the current position.
                        // With 20 items, settling on index 11 gives 9 < 10 and triggers
                        // loadMeadiaList, unless hasMore is false or a load is already marked as
                        // running.
                        loading = true;

                        loadMeadiaList();
                    }

                    // Drops a gift message queued for the previous item and hides a gift overlay
                    // that is still showing, so it does not carry over to the new video.
                    mHandle.removeCallbacksAndMessages(null);

                    if (imgGif.getVisibility() == View.VISIBLE) {
                        imgGif.setVisibility(View.GONE);
                        layoutGift.setVisibility(View.GONE);
                    }

                    // Reports an ad view with opera 1 on a pool thread when the new item is type 1
                    // or 2.
                    ThreadManager.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurMedia.type == 1 || mCurMedia.type == 2) {
                                clickAD(mCurMedia.aid, 1);
                            }
                        }
                    });

                    // Items with verify 5 still play, but the user is told the video has been
                    // taken down for violations.
                    if (mCurMedia.verify == 5) {
                        showToast("该视频涉嫌违规，已下架");
                    }

                    // Schedules the latest-gift fetch for the new item after the delay returned by
                    // RandomUntil.getNum(2000, 8000).
                    Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
                    mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));

                    // A signed-out user is sent to login when the pager settles on index 10 or
                    // index 20.
                    if ((mCurrentPosition == 10 || mCurrentPosition == 20) && isNotLogin()) {
                        toLogin();
                    }
                }
            }
        });

        // The adapter is set before the current item, so setCurrentItem can move to
        // mCurrentPosition; for a fresh fragment that is 0.
        mVerticalViewPager.setAdapter(mDouYinAdapter);
        mVerticalViewPager.setCurrentItem(mCurrentPosition);

        // With no items, nothing is started and mCurMedia keeps whatever value it had before.
        if (mVideoList.isEmpty()) {
            return;
        }

        // Posting defers the first start to a later turn of the UI thread's message queue, after
        // the setAdapter and setCurrentItem calls above.
        mVerticalViewPager.post(new Runnable() {
            @Override
            public void run() {
                // The player is taken out of its container and added back before startPlay.
                ViewParent parent = mIjkVideoViews.get(mCurrentPosition).getParent();
                if (parent != null && parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(mIjkVideoViews.get(mCurrentPosition));
                    ((FrameLayout) parent).addView(mIjkVideoViews.get(mCurrentPosition));
                }

                startPlay();
            }
        });

        // The first page is not reported through onPageSelected here, so its item and beginTime
        // are set by hand.
        mCurMedia = mVideoList.get(mCurrentPosition);
        mCurMedia.beginTime = System.currentTimeMillis();

        // Only the first page gets its gift fetch from this method; other pages schedule theirs
        // when scrolling settles.
        if (mCurrentPosition == 0) {
            //第一次加载，在handler中获取打赏礼物
            Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
            mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));
        }
    }

    /**
     * 停止播放
     */
    protected void pauseVideo() {
        // Shows the play icon over the paused video; resumeVideo hides it again. Both index
        // mIjkVideoViews, so the list must not be empty.
        mIjkVideoViews.get(mCurrentPosition).pause();
        imgPlay.setVisibility(View.VISIBLE);
    }

    /**
     * 重新播放
     */
    protected void resumeVideo() {
        imgPlay.setVisibility(View.INVISIBLE);
        mIjkVideoViews.get(mCurrentPosition).resume();
    }

    /**
     * Reads the login state fresh from UserInfo on each call.
     */
    @Override
    protected boolean isNotLogin() {
        return !UserInfo.getUserInfo().isLogin();
    }

    protected void toLogin() {

        jump2Activity(LoginMainActivity.class);
    }

    private void showCommentWindow() {

        showCommentDialog();
    }

    /**
     * Wires up a comment sheet view that is passed in: it finds the views, attaches the shared
     * comment adapter, and adds endless scrolling, the close button, the focus hook that opens the
     * edit dialog and the mention button. It then loads page 1 for mCurMedia.
     */
    @Override
    public void initCommentView(View view) {

        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivA = (ImageView) view.findViewById(R.id.iv_a);
        etComment = (EditText) view.findViewById(R.id.et_comment);

        commentRecycler = (RecyclerView) view.findViewById(R.id.listView);

        initCommentAdapter();
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.addItemDecoration(new HLineDivider());
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        commentRecycler.setLayoutManager(mLinearLayoutManager);

        // The listener's page number is ignored. mCommentpageNo is kept here instead, so a reset
        // to 1 after posting or deleting also restarts paging.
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
                //关闭评论框
                fragmentComment.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        //给评论框添加点击监听器
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The edit dialog starts with the current text and hint, and this fragment
                    // receives its open, send, mention and keyboard-hidden callbacks.
                    mCommentEditDialog = EditTextBottomDialog.newInstance(etComment.getText().toString(),hint);
                    mCommentEditDialog.setmInitCommentEditDialog(BaseVideoFragmentNew.this);
                    mCommentEditDialog.setmSendComment(BaseVideoFragmentNew.this);
                    mCommentEditDialog.setmStartMyFollowActivity(BaseVideoFragmentNew.this);
                    mCommentEditDialog.setmOnKeyboardHide(BaseVideoFragmentNew.this);
                    mCommentEditDialog.show(activity.getSupportFragmentManager(), EditTextBottomDialog.class.getSimpleName());

                    // Focus is dropped right away so the next tap or requestFocus fires this
                    // listener again.
                    etComment.clearFocus();
                }
            }
        });


        // Request code 996 brings the picked user back through onActivityResult, which inserts the
        // mention.
        ivA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
            }
        });

        // Every new sheet view starts from page 1; the page-1 branch in loadCommentData clears
        // allList before new results are added.
        mCommentpageNo = 1;
        loadCommentData();
    }

    /**
     * ClickableSpan that forwards clicks to a View.OnClickListener. It keeps the text's own
     * styling because updateDrawState is left empty.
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
         * Leaving this empty means ClickableSpan's default link color and underline are not
         * applied; resetContent colors its mention with a separate ForegroundColorSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {//默认的是蓝色，所以必须设置
        }
    }

    /**
     * Requests one page of comments for mCurMedia and appends the results to allList, clearing it
     * first on page 1. On success it also updates the sheet title and the current video's comment
     * counter from totalrecord.
     */
    private void loadCommentData() {

        commentIsloading = true;
        Map<String, Object> map = new HashMap<>();

        // Asks for 10 comments per page; the hasMore test below compares against the same 10.
        map.put("maxresult", 10);
        map.put("currentpage", mCommentpageNo);
        map.put("puid", UserInfo.getUserInfo().uid);

        map.put("mid", mCurMedia.id);
        mChoosedMid = mCurMedia.id;

        HttpUtils.getMediaCommentList(map, new BaseEntityOb<PagerModel<ItemAt>>(activity) {

            public void onStart() {
                super.onStart();
            }


            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemAt> data, String msg) {

                // The list is cleared on page 1 even when the request failed, so a failed reload
                // leaves the sheet empty.
                if (mCommentpageNo == 1) {
                    allList.clear();
                }

                List<ItemAt> resultlist = null;

                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                // Drops comments whose content contains "#$&". After a removal the index steps
                // back, so the entry that shifted into that slot is checked too; for [a, x#$&,
                // y#$&, b] both marked entries go.
                for(int i=0;resultlist != null && i<resultlist.size();i++){
                    if(resultlist.get(i).content.contains("#$&")){
                        resultlist.remove(i);
                        i--;
                    }
                }
                initCommentAdapter(resultlist);

                // More pages are expected only when at least 10 comments remain after filtering. A
                // full page that lost one entry to the filter stops further paging.
                if (resultlist != null && resultlist.size() >= 10) {
                    commenthasMore = true;
                } else {
                    commenthasMore = false;
                }

                if (data != null) {

                    tvTitle.setText(data.totalrecord + "评论");

                    //更新播放界面上的评论数量
                    for (int i = 0; i < mVideoList.size(); i++) {

                        // Every page whose item matches mCurMedia gets its comment count set to
                        // the server's totalrecord.
                        if (mVideoList.get(i).id == mCurMedia.id) {

                            View view = mViews.get(i);

                            TextView tvPraiseCount = (TextView) view.findViewById(R.id.tv_msg_count);
                            tvPraiseCount.setText(formatNum(data.totalrecord));
                        }
                    }

                }

                // The flag is cleared only from this callback, so if the callback does not arrive,
                // onLoadMore requests nothing more.
                commentIsloading = false;
            }
        });
    }

    /**
     * 评论列表
     */
    private List<ItemAt> allList = new ArrayList<>();

    /**
     * Appends to allList, the same list the adapter was built with, and redraws. A null page only
     * triggers the redraw.
     */
    private void initCommentAdapter(List<ItemAt> data) {

        if (data != null) {
            allList.addAll(data);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 加载评论内容
     */
    private void initCommentAdapter() {

        // Created once per initCommentView call over the shared allList. Each row binds avatar,
        // spanned content, date, praise state and an optional quoted reply, and owns the praise,
        // delete and reply actions.
        commentAdapter = new BaseAdapter<ItemAt, BaseHolder>(R.layout.item_layout_media_comment, allList) {
            @Override
            protected void convert(final BaseHolder helper, int position) {

                final ItemAt item = allList.get(position);

                ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                LinearLayout llComment = (LinearLayout) helper.getView(R.id.llComment);
                final LinearLayout llCommentReply = (LinearLayout) helper.getView(R.id.llCommentReply);
                LinearLayout ll_comment_praise = (LinearLayout) helper.getView(R.id.ll_comment_praise);
                TextView tvCommentNickName = (TextView) helper.getView(R.id.tvCommentNickName);
                TextView tvCommentContent = (TextView) helper.getView(R.id.tvCommentContent);

                ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                tvNickName.setText(item.nickname);
                tvContent.setText(resetContent(item));

                // LinkMovementMethod is needed for the Clickable span from resetContent to receive
                // taps.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                //点赞
                ImageView img_comment_praise = (ImageView) helper.getView(R.id.img_comment_praise);
                final TextView tv_comment_praise_count = (TextView) helper.getView(R.id.tv_comment_praise_count);
                tv_comment_praise_count.setText(item.praiseCount + "");
                tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.createtime)));

                // puid is null when the signed-in user has not praised this comment; any non-null
                // value shows the filled heart.
                if (item.puid == null) {
                    img_comment_praise.setImageResource(R.drawable.heart_comment_icon);
                } else {
                    img_comment_praise.setImageResource(R.drawable.heart_comment_icon2);
                }

                //是否有回复?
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
                        UserInfoActivity.comeIn(activity, String.valueOf(item.cuid));
                    }
                });

                //评论赞操作
                ll_comment_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Users cannot praise their own comments; the tap is ignored.
                        if (UserInfo.getUserInfo().uid == item.cuid) {
                            return;
                        }

                        // puid is flipped before the request returns, but the count and icon
                        // change only on success. A failed request therefore leaves the flag out
                        // of step with the row until it is bound again.
                        if (item.puid == null) {
                            commentPraise(item, helper);
                            item.puid = UserInfo.getUserInfo().uid;

                        } else {
                            commentDePraise(item, helper);
                            item.puid = null;
                        }
                    }
                });

                //评论的评论操作
                llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // On the user's own comment, the only option is delete; on anyone else's,
                        // the only option is reply.
                        if (UserInfo.getUserInfo().uid == item.cuid) {
                            ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"删除"},
                                    new ItemsDialog.ItemChooseListener() {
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

                            ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"回复"}, new ItemsDialog.ItemChooseListener() {
                                @Override
                                public void choose(ItemsDialog dialog, int position) {
                                    dialog.dismiss();
                                    if (position == 0) {
                                        // Choosing reply records the target and sets both the
                                        // field and the shared hint. requestFocus then triggers
                                        // the focus listener, which opens the edit dialog with
                                        // that hint.
                                        itemCommentToReply = item;

                                        etComment.setText(null);
                                        etComment.setHint("回复" + "@" + item.nickname);
                                        hint = "回复" + "@" + item.nickname;
                                        etComment.requestFocus();

                                    }
                                }
                            });

                            itemsDialog.show();
                        }

                    }
                });
            }

            // Praises a comment. On success it increments the in-memory count and redraws the icon
            // and number through the holder captured when the row was bound.
            protected void commentPraise(final ItemAt item, final BaseHolder helper) {

                HttpUtils.commentPraise(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {

                        if (isSuccess) {

                            item.praiseCount = item.praiseCount + 1;

                            ImageView img_comment_praise = (ImageView) helper.getView(R.id.img_comment_praise);
                            img_comment_praise.setImageResource(R.drawable.heart_comment_icon2);

                            TextView tv_comment_praise_count = (TextView) helper.getView(R.id.tv_comment_praise_count);
                            tv_comment_praise_count.setText(formatNum(item.praiseCount));
                        }
                    }
                });
            }

            // Reverses commentPraise: the count drops by one and the empty heart is shown.
            protected void commentDePraise(final ItemAt item, final BaseHolder helper) {

                HttpUtils.commentDePraise(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {

                        if (isSuccess) {

                            item.praiseCount = item.praiseCount - 1;

                            ImageView img_comment_praise = (ImageView) helper.getView(R.id.img_comment_praise);
                            img_comment_praise.setImageResource(R.drawable.heart_comment_icon);

                            TextView tv_comment_praise_count = (TextView) helper.getView(R.id.tv_comment_praise_count);
                            tv_comment_praise_count.setText(formatNum(item.praiseCount));

                        }
                    }
                });
            }

            // Deletes the signed-in user's own comment through the server, then reloads.
            protected void deleteComment(final ItemAt item, final BaseHolder helper) {

                HttpUtils.deleteComment(item.id, UserInfo.getUserInfo().uid, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            // After a delete the list is reloaded from page 1, so it replaces the list.
                            mCommentpageNo = 1;
                            loadCommentData();
                        }
                    }
                });
            }

        };

    }

    /**
     * 评论内容，可点击，跳转用户资料
     *
     * @param item
     * @return
     */
    public static final Spanned resetContent(final ItemAt item) {

        // Turns comment text into a Spanned. When the content mentions "@" + callNikeName, that
        // mention is moved to the front as a red, clickable span that opens callUid's profile.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(item.callUid));
            }
        };

        String content = item.content;

        Spanned spanned;
        if (!TextUtils.isEmpty(content)) {

            // Only this branch uses spans; other content is parsed as HTML, so markup in comment
            // text is rendered only when no matching mention is present.
            if (content.contains("@" + item.callNikeName)) {

                SpannableStringBuilder builder1 = new SpannableStringBuilder("");

                SpannableString spanableInfo = new SpannableString("@" + item.callNikeName);

                Clickable clickable = new Clickable(clickListener);
                /**
                 * 设置部分文字点击事件
                 */

                spanableInfo.setSpan(clickable, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffFF0000);

                spanableInfo.setSpan(foregroundColorSpan, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder1.append(spanableInfo);

                // replace removes every occurrence of the mention. For "hi @bob there" with
                // callNikeName "bob", the result is the span "@bob" followed by "hi  there".
                content = content.replace("@" + item.callNikeName, "");

                builder1.append(content);
                spanned = builder1;
            } else {
                // Html.fromHtml on plain text returns it unchanged, apart from HTML whitespace
                // handling and entities.
                spanned = Html.fromHtml(content);
            }
        } else {
            spanned = Html.fromHtml("");
        }

        return spanned;
    }

    /**
     * 评论昵称，可点击，跳转用户资料
     *
     * @param item
     * @return
     */
    public static final Spanned resetNikeName(final ItemAt item) {

        // Builds a clickable "@" + nickname span that opens the author's profile (cuid). No color
        // span is added, so the TextView's own color shows. An empty nickname gives empty text.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(item.cuid));
            }
        };

        String nikeName = item.nickname;

        Spanned spanned;

        if (!TextUtils.isEmpty(nikeName)) {
            SpannableStringBuilder builder1 = new SpannableStringBuilder("");
            SpannableString spanableInfo = new SpannableString("@" + item.nickname);
            Clickable clickable = new Clickable(clickListener);
            /**
             * 设置部分文字点击事件
             */
            spanableInfo.setSpan(clickable, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(spanableInfo);
            spanned = builder1;
        } else {
            spanned = Html.fromHtml("");
        }

        return spanned;
    }

    /**
     * 评论昵称，可点击，跳转用户资料
     *
     * @param id   用户的id
     * @param nikeName     用户的昵称
     * @return
     */
    public static final Spanned resetNikeNameByPara(final long id,String nikeName) {

        // Same as resetNikeName but with the user id and nickname passed in directly, for callers
        // that have no ItemAt.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.comeIn(v.getContext(), String.valueOf(id));
            }
        };

        Spanned spanned;

        if (!TextUtils.isEmpty(nikeName)) {
            SpannableStringBuilder builder1 = new SpannableStringBuilder("");
            SpannableString spanableInfo = new SpannableString("@" + nikeName);
            Clickable clickable = new Clickable(clickListener);
            /**
             * 设置部分文字点击事件
             */
            spanableInfo.setSpan(clickable, 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.append(spanableInfo);
            spanned = builder1;
        } else {
            spanned = Html.fromHtml("");
        }

        return spanned;
    }

    /**
     * 显示评论窗口
     */
    public void showCommentDialog() {
        // Builds a new full-screen, undimmed comment dialog each time and runs initCommentView on
        // it, which already loads page 1 for mCurMedia.
        commetDialog = new Dialog(getContext(), R.style.mydialog);
        commetDialog.getWindow().setDimAmount(0.0f);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_layout_recycler, null);
        commetDialog.setContentView(view);
        commetDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        commetDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        commetDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        commetDialog.show();
        initCommentView(view);
        //如果已经加载过评论，重新加载
        if (mChoosedMid != mCurMedia.id) {

            initCommentAdapter(new ArrayList<>());
            loadCommentData();
        }
    }


    /**
     * Dismisses the dialog from showCommentDialog only if it was created and is showing.
     */
    private void dismissCommentPop() {

        if (commetDialog != null && commetDialog.isShowing()) {
            commetDialog.dismiss();
        }
    }

    /**
     * 评论，发表评论
     */
    private void mediaComment() {

        // Posts etComment's text as a comment on mCurMedia. Callers such as sendComment copy the
        // text into etComment first. On success it clears the reply target, reloads page 1 and
        // resets the input.
        Map<String, Object> map = new HashMap<>();

        String comment = etComment.getText().toString();

        if (TextUtils.isEmpty(comment)) {
            showToast("请先说点什么吧");
            return;
        }
        map.put("content", comment);

        long cuid = UserInfo.getUserInfo().uid;
        map.put("uid", cuid);

        // The mention target is sent as tuid only while the text still contains "@" + that
        // nickname, so deleting the mention by hand drops it.
        if (mChoosedFollow != null && comment.contains("@" + mChoosedFollow.nickname)) {
            map.put("tuid", mChoosedFollow.uid);
        }

        // Reply fields go out only while the hint still reads "回复@" + the target's nickname.
        // onKeyBoardHide resets the hint, so hiding the keyboard turns the next post into a plain
        // comment.
        if (itemCommentToReply != null && etComment.getHint().equals("回复@"+itemCommentToReply.nickname)) {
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

                if (isSuccess) {

                    // The reply target is cleared only on success, so a failed post keeps it for a
                    // retry.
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
     * 上传视频观看记录
     *
     * @param itemVideo
     */
    public void playlog(ItemVideo itemVideo) {

        // No upload when either timestamp is missing, for example when beginTime was never set for
        // the item.
        if (itemVideo.beginTime == 0 || itemVideo.endTime == 0) {
            return;
        }

        // Whole seconds by integer division: 12,900 ms between begin and end is sent as 12.
        long diffTime = itemVideo.endTime - itemVideo.beginTime;
        long playTime = diffTime / 1000;

        HttpUtils.playlog(UserInfo.getUserInfo().uid, itemVideo.id, playTime, itemVideo.weight, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String str, String msg) {


            }
        });
    }

    /**
     * 上传本次播放时长统计
     *
     * @param itemVideo
     */
    public void playerActionCount(ItemVideo itemVideo) {

        // Skips items that have no begin or end time, then sends the same whole-second duration as
        // playlog, with the uploader, media id and item type.
        if (itemVideo.beginTime == 0 || itemVideo.endTime == 0) {
            return;
        }

        long diffTime = itemVideo.endTime - itemVideo.beginTime;
        long playTime = diffTime / 1000;

        Map<String, Object> map = new HashMap<>();

        map.put("uid", UserInfo.getUserInfo().uid);

        map.put("puid", itemVideo.uid);
        map.put("mid", itemVideo.id);
        map.put("midtype", itemVideo.type);
        map.put("playertime", playTime);

        HttpUtils.playerActionCount(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String str, String msg) {


            }
        });
    }

    /**
     * 处理关注账户返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes: 996 from MyFollowActivity, which inserts a mention into the
        // comment text, and 998 from ReportActivity, which files a report on mCurMedia.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 996) {
                // The previous mention is stripped before the new one is put in front. With text
                // "@amy hello" after amy was picked, picking ben gives "@ben " + " hello".
                String nowText = etComment.getText().toString();
                if (mChoosedFollow != null) {
                    nowText = nowText.replace("@" + mChoosedFollow.nickname, "");
                }
                mChoosedFollow = (ItemFollow) data.getSerializableExtra("follow");

                if (mChoosedFollow != null) {

                    etComment.setText("@" + mChoosedFollow.nickname + " " + nowText);
                    etComment.requestFocus();
                    KeyboardUtils.showKeyboard(etComment);
                }
            } else if (requestCode == 998) {
                // The report reason chosen in ReportActivity comes back as "title" and is sent by
                // lodge for the item on screen.
                String title = data.getStringExtra("title");
                lodge(mCurMedia, title);
            }

        }
    }

    /**
     * 获取视频最近收到的礼物并播放
     */
    private void getLastGift(final long mid) {

        // Fetches the latest gift sent to a video and plays it over the player, then hides it
        // after 2800 ms through MESSAGE_STOP_PLAY_GIFT.
        HttpUtils.getLastGift(mid, new BaseEntityOb<GiftBean>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onDataDeal(boolean isSuccess, GiftBean data, String msg) {

                // A reply for an item that is no longer current, or an empty reply, is ignored.
                if (isSuccess && mid == mCurMedia.id && data != null) {

                    if (isDestroyed)
                        return;

                    String packageName = activity.getPackageName();

                    // The drawable is looked up by the name "gift" + gid; getIdentifier returns 0
                    // when no such resource exists.
                    int id = activity.getResources().getIdentifier("gift" + data.gid, "drawable", packageName);

                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);

                    //动图
                    if (data.gid < 5) {

                        // Gifts with gid below 5 load as a GIF into imgGift through Glide; the
                        // rest play once in imgGif through loadGif.
                        Glide.with(activity)
                                .asGif()
                                .load(id)
                                .into(imgGift);
                    } else {
                        loadGif(imgGif, id);
                    }

                    //更新发送者信息
                    ImageLoader.getInstance().loadHead(activity, data.senderImgPath, senderHead);

                    senderName.setText("送了");

                    // Auto-hide delay for the overlay. sendGift uses the same 2800 ms.
                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);

                }
            }
        });
    }

    /**
     * Requests the first page of up to 10 gifts and appends them to giftList through
     * initGiftAdapter.
     */
    private void getAllGift() {

        Map<String, Object> map = new HashMap<>();

        map.put("maxresult", 10);
        map.put("currentpage", 1);

        HttpUtils.getAllGift(map, new BaseEntityOb<PagerModel<GiftBean>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<GiftBean> data, String des) {

                // A failed request leaves the grid as it was.
                if (!isSuccess) {
                    return;
                }

                List<GiftBean> resultlist = null;

                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }

                initGiftAdapter(resultlist);
            }
        });
    }
    //礼物弹窗
    private void showBottomGiftWindow() {
        // Builds the gift bottom sheet once, from initView. initGiftView runs before
        // setContentView, so the gift request starts while the sheet is still unattached.
        mGiftBottomDialog = new BaseBottomSheetDialog(getContext());
        mGiftBottomDialog.getWindow().setDimAmount(0.0f);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
        initGiftView(view);
        mGiftBottomDialog.setContentView(view);
        // design_bottom_sheet is the Material library's sheet container. Making it transparent
        // lets the inflated layout's own background show.
        FrameLayout bottomSheet = mGiftBottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
    }

    //礼物弹窗
    private void showGiftWindow() {

        // The popup window variant is built lazily and kept; its initGiftView call rebinds the
        // shared gift fields to the popup's views and fetches gifts again.
        if (mGiftWindow == null) {

            View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);

            mGiftWindow = new QXPopupWindow(view, -1, -1);
            mGiftWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mGiftWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mGiftWindow.setFocusable(true);

            initGiftView(view);
        }

        mGiftWindow.showAtLocation(mVerticalViewPager, Gravity.NO_GRAVITY, 0, 0);
        mGiftWindow.update();
    }

    /**
     * Binds the balance text, close, give and recharge buttons and a 4-column grid to the given
     * view, then fetches the gift list. The fields are shared, so the last view passed here is the
     * one they control.
     */
    private void initGiftView(View view) {

        tv_gold = (TextView) view.findViewById(R.id.tv_gold);
        btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
        btn_give = (Button) view.findViewById(R.id.btn_give);
        ivGiftClose = (ImageView) view.findViewById(R.id.iv_close);
        mGiftRecycler = (RecyclerView) view.findViewById(R.id.listView);
        mGiftRecycler.setLayoutManager(new GridLayoutManager(activity, 4));

        //关闭
        ivGiftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGiftBottomDialog.dismiss();
            }
        });

        //送礼物
        btn_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mChoosedGift != null) {

                    // The button stays disabled while a send is in flight; the
                    // insufficient-balance branch and sendGift's callback re-enable it.
                    btn_give.setEnabled(false);

                    // The balance check uses the diamond count cached in UserInfo. After a send,
                    // tv_gold shows the server's new value, which is not written back into
                    // UserInfo here.
                    if (mChoosedGift.value > UserInfo.getUserInfo().diamond) {
                        showToast("钻石不足，请充值");
                        btn_give.setEnabled(true);
                    } else {
                        sendGift();
                    }

                } else {
                    showToast("请先选择礼物");
                }
            }
        });

        // The balance is shown as it was when the view was built; only a successful send updates
        // it.
        tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));

        btn_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                jump2Activity(ChargeListActivity.class);
            }
        });

        // Each call appends another page of gifts to giftList rather than replacing it.
        getAllGift();
    }

    private List<GiftBean> giftList = new ArrayList<>();

    /**
     * Adds a page of gifts to giftList, creating the adapter on first use; a null page just
     * redraws.
     */
    private void initGiftAdapter(List<GiftBean> data) {

        if (data != null) {
            giftList.addAll(data);
        }
        initGiftAdapter();
    }

    /**
     * 礼物列表适配器
     */
    private void initGiftAdapter() {

        // The adapter and its click listener are created once and attached to mGiftRecycler as it
        // was at that moment.
        if (giftAdapter == null) {

            giftAdapter = new BaseAdapter<GiftBean, BaseHolder>(R.layout.item_layout_media_gift, giftList) {
                @Override
                protected void convert(BaseHolder helper, int position) {

                    GiftBean item = giftList.get(position);

                    View layout_pic = helper.getView(R.id.layout_pic);
                    ImageView ivHead = (ImageView) helper.getView(R.id.iv_pic);
                    TextView tvContent = (TextView) helper.getView(R.id.tv_gold);

                    ImageLoader.getInstance().load(activity, item.img_url, ivHead);
                    tvContent.setText(String.valueOf(item.value));

                    // Rows are highlighted by comparing keys with mChoosedGift, so the highlight
                    // survives a refreshed list that holds new objects with the same keys.
                    if (mChoosedGift != null && mChoosedGift.key == item.key) {
                        layout_pic.setBackgroundColor(0xddc8c8c8);
                    } else {
                        layout_pic.setBackgroundColor(0x00000000);
                    }
                }
            };

            mGiftRecycler.setAdapter(giftAdapter);
            // Tapping a gift selects it and redraws every row, so the previous highlight clears.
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
     * Sends one unit of the chosen gift from the signed-in user to mCurMedia's uploader. On
     * success it updates the balance and plays the gift overlay with the user's own avatar.
     */
    private void sendGift() {

        final Map<String, Object> map = new HashMap<>();

        if (mChoosedGift == null) {
            showToast("请先选择个礼物吧");
            return;
        }

        map.put("gid", mChoosedGift.key);
        long suid = UserInfo.getUserInfo().uid;
        map.put("suid", suid);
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

                // Re-enabled on every reply, success or failure, so the user can try again.
                btn_give.setEnabled(true);

                if (isSuccess) {

                    if (data != null) {
                        tv_gold.setText(String.valueOf(data.diamond));
                    }

                    // Clears any pending latest-gift fetch or hide message first, so an earlier
                    // timer cannot cut short the overlay for this gift.
                    mHandle.removeCallbacksAndMessages(null);

                    dismissGiftPop();

                    String packageName = activity.getPackageName();

                    // Same drawable lookup and GIF split as getLastGift, keyed on the gift's key
                    // instead of gid.
                    int id = activity.getResources().getIdentifier("gift" + mChoosedGift.key, "drawable", packageName);

                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);

                    //动图
                    if (mChoosedGift.key < 5) {

                        Glide.with(activity)
                                .asGif()
                                .load(id)
                                .into(imgGift);
                    } else {
                        loadGif(imgGif, id);
                    }

                    //更新发送者信息
                    ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, senderHead);

                    senderName.setText("送了");

                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);

                }
            }
        });
    }

    /**
     * 广告点击
     *
     * @param aid
     */
    private void clickAD(int aid, int opera) {

        // Sends an ad event for aid; the opera value tells the server which event it is, and the
        // reply is ignored.
        Map<String, Object> map = new HashMap<>();

        map.put("aid", aid);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("opera", opera);

        HttpUtils.clickAD(map,
                new BaseEntityOb<String>(activity) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }


                    @Override
                    public void onDataDeal(boolean isSuccess, String str, String msg) {


                    }
                });
    }

    /**
     * Creates the comment bottom sheet fragment once and registers this fragment for its
     * callbacks; the comment button shows it.
     */
    private void showBottomSheetDialog() {
        fragmentComment = CommentBottomSheetFragment.newInstance();
        fragmentComment.setmCommentSheetI(this);

    }


    /**
     * CommentBottomSheetFragment中的接口
     *
     * @param view
     */
    @Override
    public void initCommentEditDialog(View view) {
        // Called when the edit dialog is ready: it focuses the dialog's own input and opens the
        // keyboard.
        EditText et_comment = (EditText) view.findViewById(R.id.et_comment);
        et_comment.requestFocus();
        KeyboardUtils.showKeyboard(et_comment);
    }

    /**
     * The dialog's text is copied into etComment because mediaComment reads it from there.
     */
    @Override
    public void sendComment(String text) {

        etComment.setText(text);
        mediaComment();
    }

    /**
     * Keeps the draft in etComment so onActivityResult can put the picked mention in front of it.
     */
    @Override
    public void startMyFollowActivity(String text) {
        etComment.setText(text);
        startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
    }

    /**
     * Hiding the keyboard ends reply mode: the hint goes back to the default, which makes
     * mediaComment's reply check fail, and the draft text is kept.
     */
    @Override
    public void onKeyBoardHide(String text) {
        hint = "说点什么好听的呢~";
        etComment.setHint("说点什么好听的呢~");
        etComment.setText(text);
    }


    //分享底部弹窗
    private void bottomPopUpSheetDialog() {

        // Builds a new share sheet on every call. Each button shares mCurMedia to one platform,
        // saves it, or starts a report after confirmation.
        mShareBottonDialog = new BaseBottomSheetDialog(getContext());
        mShareBottonDialog.getWindow().setDimAmount(0.0f);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);

        TextView mChoose_photo_cancle = contentView.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mShareBottonDialog.dismiss();
            }
        });

        //QQ分享
        contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(QQ.NAME);
            }
        });

        //QQ空间分享
        contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(QZone.NAME);
            }
        });

        //微信分享
        contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(Wechat.NAME);
            }
        });

        //微信朋友圈
        contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(WechatMoments.NAME);
            }
        });

        //保存
        contentView.findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo(mCurMedia);
                mShareBottonDialog.dismiss();
                showToast("开始下载视频...");
            }
        });

        //举报
        contentView.findViewById(R.id.v5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("是否确认举报?")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Request code 998 returns the chosen reason to onActivityResult,
                                // which calls lodge.
                                startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

                mShareBottonDialog.dismiss();
            }
        });

        mShareBottonDialog.setContentView(contentView);
        // The Material sheet container is made transparent, as for the gift sheet.
        FrameLayout bottomSheet = mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    /**
     * 分享，保存,举报
     */
    public void bottomPopUp() {

        // Dialog variant of the share sheet, built once and reused on later calls.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(activity, R.style.DialogStyleBottom);
            mShareDialog.setCanceledOnTouchOutside(false);
            Window window = mShareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);

            // Overrides the false set above, so touching outside does close the dialog.
            mShareDialog.setCanceledOnTouchOutside(true);

            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);

            TextView mChoose_photo_cancle = (TextView) contentView.findViewById(R.id.choose_photo_cancle);
            mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                }
            });

            //QQ分享
            contentView.findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(QQ.NAME);

                }
            });

            //QQ空间分享
            contentView.findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(QZone.NAME);
                }
            });

            //微信分享
            contentView.findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(Wechat.NAME);
                }
            });

            //微信朋友圈
            contentView.findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo(WechatMoments.NAME);
                }
            });

            //保存
            contentView.findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveVideo(mCurMedia);
                    mShareDialog.dismiss();
                    showToast("开始下载视频...");
                }
            });

            //举报
            contentView.findViewById(R.id.v5).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(getContext())
                            .setTitle("提示")
                            .setMessage("是否确认举报?")
                            .setCancelable(false)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

                    mShareDialog.dismiss();
                }
            });

            window.setContentView(contentView);
        }

        mShareDialog.show();
    }


    /**
     * 分享视频
     *
     * @param platFormName
     */
    private void shareVideo(String platFormName) {

        String url;

        // Type 1 items share their video URL directly; the other items share a server page
        // identified by media id, the sharer's uid and the platform name ANDROID.
        if (mCurMedia.type == 1) {
            url = mCurMedia.targetPath;
        } else {
            url = "https://share.example/service/share/info?mid=" + mCurMedia.id + "&uid="
                    + UserInfo.getUserInfo().uid
                    + "&system=ANDROID";
        }

        // QQ gets the logo as a decoded Bitmap; the other platforms get the logo's asset path.
        if (TextUtils.equals(QQ.NAME, platFormName)) {

            Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName),
                    mCurMedia.title,
                    "这个视频这有趣",
                    imageData,
                    url,
                    null);

        } else {

            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName),
                    mCurMedia.title,
                    "这个视频这有趣",
                    "file:///android_asset/icon_logo.png",
                    url,
                    null);
        }

        // The share is counted on the server as soon as ShareSdkUtils.share returns, without
        // waiting for the platform's result, and the sheet from bottomPopUpSheetDialog is
        // dismissed.
        shareCall(mCurMedia);
        mShareBottonDialog.dismiss();
    }

    private void shareCall(final ItemVideo video) {

        Map<String, Object> map = new HashMap<>();

        map.put("mid", video.id);
        map.put("uid", UserInfo.getUserInfo().uid);

        // The type sent is 2 when mCurMedia is type 1 and 1 otherwise. It is read from mCurMedia,
        // not from the video argument.
        map.put("type", mCurMedia.type == 1 ? 2 : 1);

        HttpUtils.shareCall(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

                if (isSuccess && !isDestroyed) {

                    //更新播放界面上的分享数量
                    for (int i = 0; i < mVideoList.size(); i++) {

                        if (mVideoList.get(i).id == video.id) {

                            View view = mViews.get(i);

                            TextView tvShareCount = (TextView) view.findViewById(R.id.tv_share_count);

                            // Increments the tag as well as the text so repeated shares keep
                            // counting up. A tag of 41 becomes 42 and shows "42".
                            int count = (int) tvShareCount.getTag();
                            tvShareCount.setTag(count + 1);
                            tvShareCount.setText(formatNum(count + 1));
                        }
                    }

                }

            }
        });
    }

    /**
     * Files a report on a video with the reason from ReportActivity and an empty remark, and shows
     * the server's message on success.
     */
    private void lodge(final ItemVideo video, String title) {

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
     * Implemented by subclasses to fetch the next page, usually passed in through updateVideoView.
     * It is called with loading already set to true.
     */
    protected abstract void loadMeadiaList();

    /**
     * Asks the server for the item's download info, downloads the file at data.url into the app's
     * video directory, and announces the file to the media scanner.
     */
    private void saveVideo(final ItemVideo video) {

        HttpUtils.downloadMediaInfo(video.id, new BaseEntityOb<ItemVideo>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, ItemVideo data, String msg) {

                if (isSuccess && !isDestroyed) {

                    // The application context is used for the toasts because they can fire after
                    // the fragment's views are gone.
                    DownloadUtil.getInstance().download(data.url, AndroidUtil.getVideoDir(getContext()), new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String path) {
                            Toast.makeText(DouYingApp.getInstance().getApplication(), "视频已经保存到相册", Toast.LENGTH_SHORT).show();
                            // The media scanner broadcast with a file URI makes the saved video
                            // show up in gallery apps.
                            Uri localUri = Uri.parse("file://" + path);
                            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            localIntent.setData(localUri);
                            DouYingApp.getInstance().getApplication().sendBroadcast(localIntent);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed() {
                            Toast.makeText(DouYingApp.getInstance().getApplication(), "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            }
        });


    }

    /**
     * On mobile data, unless playback there has already been allowed, asks before playing.
     * Confirming sets the process-wide PlayerConstants flag, so the dialog does not appear again.
     */
    protected void checkNetwork() {

        int networkType = NetworkUtil.getNetworkType(DouYingApp.getInstance().getApplication());

        if (networkType == NetworkUtil.NETWORK_MOBILE
                && !PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK) {

            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("您正在使用移动网络，是否继续播放")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mDouYinControllers.get(mCurrentPosition).hideStatusView();
                            // The flag is set before start, and start is called directly on the
                            // current page's player, not through startPlay, so no new preload
                            // begins.
                            PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = true;
                            mIjkVideoViews.get(mCurrentPosition).start();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Loads a drawable into imageView only when Glide decodes it as a GifDrawable; other drawables
     * are not shown.
     */
    private void loadGif(final ImageView imageView, int imgGifID) {

        Glide.with(getContext())
                .load(imgGifID)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            //1.只播放一次，不重复播放
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(1);
                            imageView.setImageDrawable(resource);
                            //2.开始播放
                            gifDrawable.start();
                        }
                    }
                });
    }

    /**
     * 智能转换
     *
     * @param num
     * @return
     */
    public static String formatNum(int num) {
        // Values below 10000, including negative ones, are returned as plain digits.
        if (num < 10000) {
            return String.valueOf(num);
        }

        // From 10000 up, the number is divided by 10^4 (unit 万) below 10^8 and by 10^8 (unit 亿)
        // from there on, then cut to one decimal place without rounding.
        StringBuffer sb = new StringBuffer();
        BigDecimal b1 = new BigDecimal("10000");
        BigDecimal b2 = new BigDecimal("100000000");
        BigDecimal b3 = new BigDecimal(num);


        String formatNumStr = "";
        String unit = "";

        if (b3.compareTo(b1) == -1) {
            formatNumStr = b3.toString();
        } else if (b3.compareTo(b1) == 0
                && b3.compareTo(b1) == 1
                || b3.compareTo(b2) == -1) {
            // Division by a power of ten always ends, so BigDecimal.divide gives an exact result.
            // 12345 becomes "1.2345" and 10000 becomes "1".
            unit = "万";
            formatNumStr = b3.divide(b1).toString();
        } else if (b3.compareTo(b2) == 0
                || b3.compareTo(b2) == 1) {
            unit = "亿";
            formatNumStr = b3.divide(b2).toString();
        }

        // The first digit after the point is kept unless it is 0. "1.2345" gives "1.2万", "1.05"
        // gives "1万", and the int maximum 2147483647 gives "21.4亿".
        if (!"".equals(formatNumStr)) {
            int i = formatNumStr.indexOf(".");
            if (i == -1) {
                sb.append(formatNumStr).append(unit);
            } else {
                i = i + 1;
                String v = formatNumStr.substring(i, i + 1);

                if (!v.equals("0")) {
                    sb.append(formatNumStr.substring(0, i + 1)).append(unit);
                } else {
                    // When the first decimal digit is 0, everything from the point on is dropped.
                    sb.append(formatNumStr.substring(0, i - 1)).append(unit);
                }
            }
        }

        // A fallback for the case where no digits were produced; any int of 10000 or more falls
        // into one of the ranges above.
        if (sb.length() == 0) {
            sb.append("0");
            return sb.toString();
        } else {
            return sb.toString();
        }
    }
}
