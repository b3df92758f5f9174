/*
 * Runs a vertically paged feed of anchor service videos. Each entry in mVideoList gets an inflated
 * page in mViews. One shared IjkVideoView is moved into the selected page's container and started,
 * while a second player pre-buffers the next entry. Changing page closes the previous entry's
 * watch-time window (reported by playlog and playerActionCount), queues a delayed last-gift lookup
 * on mHandle, and on the last page asks the subclass's loadMeadiaList for more. Page buttons open
 * comment, gift, share and class-order sheets; ordering runs lastclazz, then anchoradd or
 * anchoraddold, then orderjoin, which enters a room through RoomManager. Network callbacks find a
 * page by its index in mVideoList, so mVideoList and mViews must stay index-aligned.
 */
package com.ixvinex.douyingyin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ForceDialog;
import com.ralviria.common.dialog.LongClickDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.KeyboardUtils;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.utils.ToastManager;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.BuyServiceHighActivity;
import com.ixvinex.douyingyin.activity.BuyServicelowersActivity;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.ChatWithUserActivity;
import com.ixvinex.douyingyin.activity.HongBaoActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.MyFollowActivity;
import com.ixvinex.douyingyin.activity.ReportActivity;
import com.ixvinex.douyingyin.activity.UserInfoActivity;
import com.ixvinex.douyingyin.adapter.VideoAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.model.GiftBean;
import com.ixvinex.douyingyin.model.ItemAtAnchor;
import com.ixvinex.douyingyin.model.ItemFollow;
import com.ixvinex.douyingyin.model.LastClazzBean;
import com.ixvinex.douyingyin.model.OrderBean;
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

import io.agora.education.RoomManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply loadMeadiaList and must call initView with their root view before
 * resetVideoPager or initViewPager, because the players, controller, comment sheet and gift sheet
 * are created there. The implemented interfaces let the comment sheet and its edit dialog call
 * back into this fragment for view binding, sending, mention picking and keyboard hiding.
 */
public abstract class BaseAnchorFragment extends BaseFragment  implements CommentBottomSheetFragment.CommentSheetI
        ,EditTextBottomDialog.InitCommentEditDialog,EditTextBottomDialog.SendComment
        ,EditTextBottomDialog.StartMyFollowActivity
        ,EditTextBottomDialog.OnKeyboardHide {
    /**
     * Log tag used by the page-change listener's debug output.
     */
    private static final String TAG = "MainTabHomeFragment";
    /**
     * Recharge button in the gift sheet; initGiftView binds it and sends the user to
     * ChargeListActivity.
     */
    private Button btn_recharge;
    //是否已经加载过红包封面
    private boolean isloaded=false;
    /**
     * Bottom progress bar from the fragment layout, handed to MyVideoController in initView.
     */
    private ProgressBar bottomProgress;
    //分页大小
    protected static final int pageSize = 10;

    /**
     * Give button of the gift sheet; it is disabled while sendGift is in flight and re-enabled
     * when the reply arrives.
     */
    private Button btn_give;

    /**
     * Diamond balance label in the gift sheet, refreshed from UserInfo each time a page's gift
     * button opens the sheet.
     */
    private TextView tv_gold;
    /**
     * Runtime class of this instance, captured in initView; onPageSelected compares its name with
     * MainTabHomeFragment so banner loading happens only for that subclass.
     */
    private Class clazz;

    protected VerticalViewPager mVerticalViewPager;
    /**
     * Index i here and index i in mViews describe the same entry. The favourite, follow, share and
     * comment-count callbacks look up a page by scanning this list for an id and then reading
     * mViews at the same index, so both lists must be changed together.
     */
    protected List<AnchorServiceBean> mVideoList = new ArrayList<>();
    //全部View
    protected List<View> mViews = new ArrayList<>();

    /**
     * Controller attached to mIjkVideoView; startPlay registers the thumbnail-visibility listener
     * on it and checkNetwork hides its status view after the user confirms mobile playback.
     */
    protected MyVideoController mDouYinController;

    //当前播放的视频
    protected int mCurrentPosition;
    //已播放过的位置
    protected int mPlayingPosition;

    /**
     * Pager adapter over mViews; initViewPager creates a new one on every reset, and
     * updateVideoView only notifies it.
     */
    protected VideoAdapter mDouYinAdapter;

    /**
     * Pre-buffer player. startVideoCache releases it and restarts it on the entry after the
     * current one each time startPlay runs. It is not added to any page here, so nothing of it is
     * shown.
     */
    protected IjkVideoView mIjkVideoCache;
    /**
     * The single visible player. startPlay adds it to the current page's container FrameLayout;
     * every move to another page first releases it and removes it from its old parent, since a
     * view can have only one parent.
     */
    protected IjkVideoView mIjkVideoView;
    /**
     * Pause indicator: pauseVideo makes it visible, and resumeVideo and startPlay hide it.
     */
    protected ImageView imgPlay;
    /**
     * Feed paging state for subclasses; pageNo and hasMore are not read in this class.
     */
    protected int pageNo = 1;
    protected boolean hasMore = true;
    /**
     * Set to true just before loadMeadiaList is called from onPageScrollStateChanged. Nothing in
     * this class clears it, so a subclass's load must reset it before another page can be
     * requested.
     */
    protected boolean loading = false;
    /**
     * True while the last comment page was full-sized; the comment list's scroll listener only
     * asks for another page when this is true and no request is in flight.
     */
    protected boolean commenthasMore = true;
    /**
     * Set at the start of loadCommentData and cleared when its reply is handled, success or not.
     */
    protected boolean commentIsloading = false;
    /**
     * Comment page number; initCommentView and a successful post reset it to 1, and the scroll
     * listener increments it before each further load.
     */
    protected int mCommentpageNo=1;
    /**
     * Gate for the end-of-list load in onPageScrollStateChanged; when false, reaching the last
     * page does not call loadMeadiaList.
     */
    protected boolean preload = true;

    /**
     * Set in onDestroyView; getLastGift and shareCall check it so replies arriving after the views
     * are gone do not touch them.
     */
    public boolean isDestroyed = false;
    /**
     * Own visibility flag, separate from Fragment.isVisible(): set true in onResume and when
     * un-hidden, false in onPause and when hidden. startPlay's onPrepared callback pauses the
     * player when it is false.
     */
    public boolean isVisible = false;

    /**
     * Banner image for gift ids below 5, loaded as an animated GIF; MESSAGE_STOP_PLAY_GIFT clears
     * it.
     */
    protected ImageView imgGift;
    /**
     * Banner image for gift ids of 5 and above, played once by loadGif; it is also the visibility
     * flag checked when the page changes.
     */
    protected ImageView imgGif;

    /**
     * Gift banner container from the fragment root, not from a page, so one banner serves every
     * page.
     */
    protected LinearLayout layoutGift;
    protected ImageView senderHead;
    protected TextView senderName;

    /**
     * Entry currently on screen, set by initViewPager and onPageSelected. Comments, gifts,
     * sharing, reporting and the 999 result handler read it. Its beginTime and endTime bound the
     * watch time that playlog and playerActionCount report.
     */
    AnchorServiceBean mCurMedia;
    /**
     * Comment being replied to; mediaComment sends its id and uid as cid and pid while the hint
     * still names it, and clears it after a successful post.
     */
    private ItemAtAnchor itemCommentToReply;

    /**
     * Comment list adapter over allList, built anew by initCommentAdapter() each time
     * initCommentView runs.
     */
    private BaseAdapter<ItemAtAnchor, BaseHolder> commentAdapter;

    /**
     * Gift grid adapter over giftList, created on the first gift list reply and then only
     * notified.
     */
    private BaseAdapter<GiftBean, BaseHolder> giftAdapter;

    /**
     * Gift grid; initGiftView gives it a 4-column GridLayoutManager.
     */
    private RecyclerView mGiftRecycler;
    /**
     * Comment list inside the comment sheet, paged by an EndLessOnScrollListener.
     */
    private RecyclerView commentRecycler;
    private Button ivGiftClose;
    private LinearLayout ll_root;
    private LinearLayout ll_comment;
    private ImageView ivClose;
    private TextView tvTitle;
    private ImageView ivA;

    /**
     * Comment text field in the comment sheet. Focusing it opens EditTextBottomDialog instead of
     * typing in place; the dialog's callbacks write the text back here, and mediaComment reads it
     * from here.
     */
    private EditText etComment;
    private QXPopupWindow mCommentWindow;
    /**
     * Popup variant of the gift sheet, created on first use by showGiftWindow and reused
     * afterwards.
     */
    private QXPopupWindow mGiftWindow;

    /**
     * Plain dialog used by showCommentDialog to host the comment list.
     */
    private android.app.Dialog commetDialog;

    /**
     * Overlay container from the fragment layout. onResume resumes playback only while it is
     * INVISIBLE, and un-hiding returns early while it is VISIBLE, so playback stays paused while
     * it covers the feed.
     */
    protected RelativeLayout containerFollow;

    /**
     * ClickableSpan that forwards clicks to a View.OnClickListener. The empty updateDrawState
     * leaves the text paint untouched, so the span does not apply the default link colour and
     * underline.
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

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Must run before the feed is filled. It creates the comment sheet fragment and the gift sheet
     * (whose setup already requests the gift list), then both players and the controller. Fields
     * set here, such as mIjkVideoView and imgGif, are used without null checks by later methods.
     */
    protected void initView(View view) {
        // Recorded for the subclass check in onPageSelected.
        clazz=this.getClass();
        bottomProgress = view.findViewById(R.id.bottom_progress);
        containerFollow = view.findViewById(R.id.container);
        // Creates the comment sheet up front so page clicks can simply call fragmentComment.show.
        showBottomSheetDialog();
        // Builds the gift sheet without showing it; page gift buttons call mGiftBottomDialog.show
        // later.
        showBottomGiftWindow();
        imgGif = view.findViewById(R.id.img_gif);
        imgPlay = view.findViewById(R.id.img_play);
        mVerticalViewPager = view.findViewById(R.id.verticalviewpager);

        //预缓存播放器的初始化
        mIjkVideoCache = new IjkVideoView(activity);
        // Pre-buffer player settings: caching on, no looping.
        PlayerConfig ESCache = new PlayerConfig.Builder().enableCache().build();
        mIjkVideoCache.setPlayerConfig(ESCache);


        //设置视频
        mIjkVideoView = new IjkVideoView(activity);
        // Visible player settings: caching on and looping, so a clip restarts by itself at its
        // end.
        PlayerConfig ES = new PlayerConfig.Builder().enableCache().setLooping().build();
        mIjkVideoView.setPlayerConfig(ES);

        // The controller is given bottomProgress and then becomes the visible player's controller;
        // startPlay later sets its thumbnail listener.
        MyVideoController controller = new MyVideoController(activity,bottomProgress);
        mDouYinController = controller;
        mIjkVideoView.setVideoController(controller);

        // Gift banner views are looked up once on the fragment root and shared by every page and
        // both gift paths.
        layoutGift = view.findViewById(R.id.layout_gift);
        senderHead = view.findViewById(R.id.img_head);
        senderName = view.findViewById(R.id.tv_sender);
        imgGift = view.findViewById(R.id.iv_gift);
    }

    /**
     * Convenience overload that unwraps the page model's result list.
     */
    protected void resetVideoPager(PagerModel<AnchorServiceBean> data) {
        resetVideoPager(data.resultlist);
    }

    /**
     * Replaces the whole feed. Both lists are cleared, the new entries copied (null leaves the
     * feed empty), the player is detached if it is on screen, and initViewPager rebuilds every
     * page and a new adapter. mCurrentPosition is kept and clamped there, e.g. position 7 with a
     * 5-item list restarts at 0.
     */
    protected void resetVideoPager(List<AnchorServiceBean> resultlist) {
        // mViews must be empty before initViewPager, which appends one view per entry.
        mViews.clear();
        mVideoList.clear();
        if (resultlist != null)
            mVideoList.addAll(resultlist);
        // Only when the player is attached: release stops the old clip, and removing it from its
        // FrameLayout lets startPlay add it to a new page without a second-parent error.
        if (mIjkVideoView.isAttachedToWindow()) {
            mIjkVideoView.release();
            ViewParent parent = mIjkVideoView.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(mIjkVideoView);
            }
        }
        // Rebuilds pages, listener and adapter for the new list.
        initViewPager();
    }

    /**
     * Appends a loaded page of entries. Entries and their views are added in the same order so the
     * two lists stay index-aligned. The player and current position are left alone, and
     * notifyDataSetChanged lets the pager show the new pages. data.resultlist is read without a
     * null check.
     */
    protected void updateVideoView(PagerModel<AnchorServiceBean> data) {
        mVideoList.addAll(data.resultlist);
        for(AnchorServiceBean item : data.resultlist) {
            mViews.add(createVideoView(item));
        }
        // Required for the pager to learn that its page count grew.
        mDouYinAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates and binds one feed page for an entry: label and price line, follow and favourite
     * state, one shared click listener for the buttons, tap and long-press handling on the video
     * area, and the thumbnail. Counts are shown through formatNum while the raw numbers are kept
     * as view tags so later callbacks can add to them. Type 1 entries hide the social controls and
     * show the ad strip; type 2 shows the strip alongside them.
     */
    protected  View createVideoView(final AnchorServiceBean mediaInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_anchor_video, null);
        //声明视图
        final TextView tvPraiseCount = view.findViewById(R.id.tv_praise_count);
        final TextView tvMsgCount = view.findViewById(R.id.tv_msg_count);
        final TextView tvShareCount = view.findViewById(R.id.tv_share_count);
        final TextView tvGift = view.findViewById(R.id.tv_gift);
        final TextView tvChat = view.findViewById(R.id.tv_chat);
        final TextView tvName = view.findViewById(R.id.tv_name);
        final TextView tv_anchorStatus = view.findViewById(R.id.tv_anchorStatus);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvAd = view.findViewById(R.id.tv_ad);
        final View layoutAd = view.findViewById(R.id.layout_ad);

        TextView tv_unit = view.findViewById(R.id.tv_unit);
        TextView tvValue = view.findViewById(R.id.tvValue);

        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_labelDesc = (TextView) view.findViewById(R.id.tv_labelDesc);
        LinearLayout llAddress = (LinearLayout) view.findViewById(R.id.ll_address);
        ImageView ivAddress = (ImageView) view.findViewById(R.id.iv_address);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_address);

        final ImageView imageView = view.findViewById(R.id.thumb);

        final ImageView imgHead = view.findViewById(R.id.img_head);
        final ImageView imgAttention = view.findViewById(R.id.img_attention);
        final ImageView imgPraise = view.findViewById(R.id.img_praise);
        final View imgMsg = view.findViewById(R.id.img_msg);
        final View imgShare = view.findViewById(R.id.img_share);
        final View imgGift = view.findViewById(R.id.img_gift);
        final View imgChat = view.findViewById(R.id.img_chat);

        final View tagAd = view.findViewById(R.id.tag_ad);

        // Label line reads "· " followed by the level name, "-" and the label name.
        tv_labelDesc.setText("· "+mediaInfo.productLabelLevelName+"-"+mediaInfo.productLabelName);
        // Price text comes from StringUtils.formatf2i.
        tv_price.setText(StringUtils.formatf2i(mediaInfo.price));

        // Price and unit are shown only for anchorLevel 1; any other level hides both.
        if (mediaInfo.anchorLevel == 1) {
            tv_unit.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
        } else {
            tv_unit.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
        }
        if (mediaInfo.unit == 2) {
            tv_unit.setText("钻石/课时");
        } else {
            tv_unit.setText("钻石/课时");
        }

        // Tapping the value area starts ordering: lastclazz fetches the remaining class counts and
        // then opens the matching order sheet. Ordering one's own service is refused with a toast
        // before any request.
        tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfo.getUserInfo().uid == mediaInfo.uid){
                    showToast("不能购买自己的课时");
                    return;
                }
                lastclazz(mediaInfo);
            }
        });
        // follow stores the current user's uid in fuid and delfollow sets it to 0, so comparing
        // fuid with the logged-in uid picks the followed or not-followed icon.
        final long uid = UserInfo.getUserInfo().uid;
        if (mediaInfo.fuid == uid) {
            imgAttention.setImageResource(R.drawable.icon_att_added_teacher);
        } else {
            imgAttention.setImageResource(R.drawable.icon_att_add_teacher);
        }

        // fav 1 means favourited; mediaPraise and mediaDePraise flip it and the icon on success.
        if (mediaInfo.fav == 1) {
            tvPraiseCount.setText("已收藏");
            imgPraise.setImageResource(R.drawable.icon_fav_sel_teacher);
        } else {
            tvPraiseCount.setText("收藏");
            imgPraise.setImageResource(R.drawable.icon_fav_nosel_teacher);
        }

        // Portrait sources (width less than height) crop the thumbnail to fill the page; other
        // sizes keep the layout's scale type.
        if (mediaInfo.mwidth < mediaInfo.mheight) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // One listener serves every page button and branches on the clicked view's id; it captures
        // this page's entry.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Every id except empty_view, tv_ad and thumb requires login; a logged-out tap
                // opens LoginMainActivity and does nothing else.
                if (view.getId() != R.id.empty_view) {
                    if (view.getId() != R.id.tv_ad) {
                        if (view.getId() != R.id.thumb) {
                            if (isNotLogin()) {
                                toLogin();
                                return;
                            }
                        }
                    }
                }
                switch (view.getId()) {
                    case R.id.img_gift:
                        // The balance label is refreshed from the cached UserInfo every time the
                        // gift sheet opens, since sending a gift changes it.
                        tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));
                        mGiftBottomDialog.show();
                        break;
                    case R.id.tv_gift:
                        tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));
                        mGiftBottomDialog.show();
                        break;
                    // Opens the anchor's profile by uid.
                    case R.id.img_head:
                        UserInfoActivity.comeIn(activity, String.valueOf(mediaInfo.uid));
                        break;
                    case R.id.img_attention:
                        // fuid 0 means not followed: on a MainActivity host, MainActivity.add
                        // first receives the head view and avatar, then follow runs. Any other
                        // fuid unfollows.
                        if (mediaInfo.fuid == 0) {
                            if (activity instanceof MainActivity)
                                ((MainActivity) getActivity()).add(imgHead, mediaInfo.userImg);
                            follow(mediaInfo.uid);
                        } else {
                            delfollow(mediaInfo.uid);
                        }
                        break;
                    case R.id.img_praise:
                        // Toggle by the entry's current fav flag; the flag changes only once the
                        // server confirms.
                        if (mediaInfo.fav == 0) {
                            mediaPraise(mediaInfo.id);
                        } else {
                            mediaDePraise(mediaInfo.id);
                        }
                        break;
                    case R.id.tv_praise_count:
                        if (mediaInfo.fav == 0) {
                            mediaPraise(mediaInfo.id);
                        } else {
                            mediaDePraise(mediaInfo.id);
                        }
                        break;
                    case R.id.tv_msg_count:
                        // mCurMedia must be set before the sheet opens, because initCommentView
                        // loads comments for mCurMedia.id. The hint is reset to the default prompt
                        // for the edit dialog.
                        mCurMedia = mediaInfo;
                        fragmentComment.show(activity.getSupportFragmentManager(), CommentBottomSheetFragment.class.getSimpleName());
                        hint = "说点什么好听的呢~";
                        break;
                    case R.id.img_msg:
                        mCurMedia = mediaInfo;
                        fragmentComment.show(activity.getSupportFragmentManager(), CommentBottomSheetFragment.class.getSimpleName());
                        hint = "说点什么好听的呢~";
                        break;
                    case R.id.img_share:
                        // Share sheet; shareVideo later reads mCurMedia rather than this page's
                        // entry.
                        bottomPopUpSheetDialog();
                        break;
                    case R.id.tv_share_count:
                        bottomPopUpSheetDialog();
                        break;
                    case R.id.empty_view:
                        break;
                    case R.id.thumb:
                        // Tapping the thumbnail only repeats the mobile-network check.
                        checkNetwork();
                        break;
                    // Both chat views start a chat with the anchor; chatting with oneself is
                    // refused with a toast.
                    case R.id.img_chat:
                    case R.id.tv_chat:
                        if (UserInfo.getUserInfo().uid == mediaInfo.uid){
                            showToast("不能和自己聊天");
                            return;
                        }
                        ChatWithUserActivity.chatWithUser(activity,String.valueOf(mediaInfo.uid),mediaInfo.nickname,mediaInfo.userImg);

                        break;
                }
            }
        };
        // Only the listed views get the shared listener; tv_ad and the empty_view cases in the
        // switch are reached through other routes or not at all.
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
        tvGift.setOnClickListener(listener);
        tvChat.setOnClickListener(listener);


        ((TouchLayout) view.findViewById(R.id.empty_view)).setOnDoubleClickListener(new TouchLayout.OnDoubleClickListener() {

            // Tap area over the video: a double tap does nothing, a single tap toggles pause and
            // resume on the shared player, and a long press opens a dialog whose confirm button
            // just dismisses it.
            @Override
            public void onDoubleClick() {
            }

            @Override
            public void onClick() {
                // Uses the shared player, so a tap acts on whichever page currently holds it.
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


        // Title line shows the entry's remark for every type.
        tvTitle.setText(mediaInfo.remark);
        // Type 1 entries show the ad strip and tag and hide name, counts, head, follow, favourite,
        // comment and gift controls.
        if (mediaInfo.type == 1) {
            layoutAd.setVisibility(View.VISIBLE);
            tvAd.setText(mediaInfo.atitle);
            tagAd.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvPraiseCount.setVisibility(View.GONE);
            tvMsgCount.setVisibility(View.GONE);
            tvShareCount.setVisibility(View.GONE);
            // The share count is tagged even though it is hidden, so shareCall can read an int
            // from the tag for any type.
            tvShareCount.setTag(mediaInfo.share);
            imgHead.setVisibility(View.GONE);
            imgAttention.setVisibility(View.GONE);
            imgPraise.setVisibility(View.GONE);
            imgMsg.setVisibility(View.GONE);
            imgGift.setVisibility(View.GONE);
        } else {
            // Non-type-1 entries load the avatar and show comment and share counts through
            // formatNum, e.g. 12345 comments shows as 1.2万.
            ImageLoader.getInstance().loadHead(activity, mediaInfo.userImg, imgHead);
            tvMsgCount.setText(formatNum(mediaInfo.comment));
            tvShareCount.setText(formatNum(mediaInfo.share));
            // Raw praise count kept as a tag; it is one lower when puid equals the current user.
            tvPraiseCount.setTag(mediaInfo.praise);
            if (mediaInfo.puid == uid)
                tvPraiseCount.setTag(mediaInfo.praise - 1);
            tvMsgCount.setTag(mediaInfo.comment);
            tvShareCount.setTag(mediaInfo.share);
            tvName.setText(mediaInfo.nickname);
            // anchorStatus 1 shows the idle text; any other value shows the order-in-progress
            // text.
            tv_anchorStatus.setText(mediaInfo.anchorStatus==1?"空闲":"订单进行中");
            // Type 2 keeps the social controls and also shows the ad strip with its title.
            if (mediaInfo.type == 2) {
                layoutAd.setVisibility(View.VISIBLE);
                tvAd.setText(mediaInfo.atitle);
            }
        }
        imgShare.setOnClickListener(listener);

        // Thumbnail stays visible until the controller reports it hidden through startPlay's
        // listener.
        ImageLoader.getInstance().loadVideoThumb(getContext(), mediaInfo.picturePath, imageView);
        return view;
    }
    /**
     * Order sheets for the two service levels, rebuilt on every lastclazz reply.
     */
    BottomSheetDialog mPuTongDialog;
    BottomSheetDialog mJinpaiDialog;
    EditText et_mount_putong;
    ImageView iv_jian_putong;
    ImageView iv_jia_putong;
    EditText et_mount_jinpai;
    ImageView iv_jian_jinpai;
    ImageView iv_jia_jinpai;
    /**
     * Share sheet rebuilt by bottomPopUpSheetDialog on each open; shareVideo dismisses it after
     * sharing.
     */
    BottomSheetDialog mShareBottonDialog;
    /**
     * Share dialog built once by bottomPopUp and reused.
     */
    Dialog mShareDialog;
    /**
     * Order that orderjoin last received with a room name; onRequestPermissionsResult retries
     * joinRoom with it.
     */
    private OrderBean clickOrderBean;
    /**
     * Quantity settings for the putongDialog sheet, reset each time it opens: default 1, minimum
     * 1, maximum 3, step 1. mount_putong holds the last parsed quantity and is what tv_buy checks.
     */
    int defaultValue_putong;
    int maxInput_putong;
    int minInput_putong;
    int mount_putong;
    int increase_putong = 1;
    String unit_putong = "";
    String unitName_putong = "";
    /**
     * Same settings for the jinpaiDialog sheet; mount_jinpai is the quantity tv_buy checks.
     */
    int defaultValue_jinpai;
    int maxInput_jinpai;
    int minInput_jinpai;
    int mount_jinpai;
    int increase_jinpai = 1;
    String unit_jinpai = "";
    String unitName_jinpai = "";

    /**
     * Order sheet for services whose anchorLevel is not 1; lastclazz passes the paid (lastClazz),
     * trial (audiClazz) and free (freeClazz) class balances. Buying checks free first, then trial,
     * then paid, and sends order types 3, 2 and 0 respectively. A short paid balance offers
     * BuyServicelowersActivity, whose 999 result reruns lastclazz so the sheet reopens with
     * updated counts.
     */
    private void putongDialog(final AnchorServiceBean anchorServiceBean, int lastClazz, final int audiClazz, final int freeClazz) {
        if (anchorServiceBean.unit == 2) {
            defaultValue_putong = 1;
            maxInput_putong = 3;
            minInput_putong = 1;
            increase_putong = 1;
            unit_putong = "钻石/小时";
            unitName_putong = "选择时间(小时)";
        } else {
            defaultValue_putong = 1;
            maxInput_putong = 3;
            minInput_putong = 1;
            increase_putong = 1;
            unit_putong = "钻石/小时";
            unitName_putong = "选择时间(小时)";
        }
        // A new sheet is made each call; the field keeps the latest one so its buttons can dismiss
        // it.
        mPuTongDialog = new BaseBottomSheetDialog(activity);
        // Zero dim amount keeps the feed behind the sheet undimmed.
        mPuTongDialog.getWindow().setDimAmount(0.0F);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_place_order_putong, null);
        et_mount_putong = contentView.findViewById(R.id.et_mount);
        iv_jian_putong = contentView.findViewById(R.id.iv_jian);
        iv_jia_putong = contentView.findViewById(R.id.iv_jia);
        RelativeLayout rl_freeClazz = contentView.findViewById(R.id.rl_freeClazz);
        // The free row is shown and pre-checked whenever any free classes remain.
        rl_freeClazz.setVisibility(freeClazz == 0 ? View.GONE : View.VISIBLE);
        TextView tv_freeClazz = contentView.findViewById(R.id.tv_freeClazz);
        CheckBox ck_free = contentView.findViewById(R.id.ck_free);
        ck_free.setChecked(freeClazz != 0);
        RelativeLayout rl_audiClazz = contentView.findViewById(R.id.rl_audiClazz);
        // The trial row shows only when there is no free balance but some trial balance, e.g. free
        // 0 and trial 2 shows it, free 1 hides it.
        rl_audiClazz.setVisibility(freeClazz == 0 && audiClazz != 0 ? View.VISIBLE : View.GONE);
        TextView tv_audiClazz = contentView.findViewById(R.id.tv_audiClazz);
        CheckBox ck_audi = contentView.findViewById(R.id.ck_audi);
        ck_audi.setChecked(audiClazz != 0);

        TextView tv_nickname = contentView.findViewById(R.id.tv_nickname);
        TextView tv_lastClazz = contentView.findViewById(R.id.tv_lastClazz);
        TextView tv_labelDesc = (TextView) contentView.findViewById(R.id.tv_labelDesc);
        TextView tv_orderNum = (TextView) contentView.findViewById(R.id.tv_orderNum);

        ImageView ivHead = contentView.findViewById(R.id.ivHead);
        ImageLoader.getInstance().loadHead(activity, anchorServiceBean.userImg, ivHead);

        ImageView ivCover = contentView.findViewById(R.id.iv_cover);
        // Cover uses rounded corners of radius 5 with a placeholder for loading and errors.
        ImageLoader.getInstance().load(activity, anchorServiceBean.picturePath, ivCover
                , new RequestOptions().transform(new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL))
                        .placeholder(R.drawable.icon_placeholder_video)
                        .error(R.drawable.icon_placeholder_video));

        // Lesson count line shows how many classes this service has taught.
        tv_orderNum.setText("已讲课" + anchorServiceBean.orderNum + "节");
        tv_lastClazz.setText(String.valueOf(lastClazz));
        tv_audiClazz.setText(String.valueOf(audiClazz));
        tv_freeClazz.setText(String.valueOf(freeClazz));
        final CheckBox audiFinal = ck_audi;
        final CheckBox freeFinal = ck_free;

        String model = "";
        // model 0, 1 and 2 pick the one2one_class, small_class and large_class strings; any other
        // value leaves the suffix empty.
        if (anchorServiceBean.model == 0) {
            model = getString(R.string.one2one_class);
        } else if (anchorServiceBean.model == 1) {
            model = getString(R.string.small_class);
        } else if (anchorServiceBean.model == 2) {
            model = getString(R.string.large_class);
        }
        tv_labelDesc.setText(anchorServiceBean.productLabelLevelName+anchorServiceBean.productLabelName + "  " + model);
        tv_nickname.setText(anchorServiceBean.nickname);
        // The default is written before the watcher is attached, so this first setText does not
        // run the clamp.
        et_mount_putong.setText(String.valueOf(defaultValue_putong));
        // Keeps the field within bounds while typing: emptying it writes the minimum back, and a
        // value above the maximum is replaced by it, e.g. typing 5 becomes 3. Each corrective
        // setText re-enters afterTextChanged once and then finds a valid value. Values below the
        // minimum, such as 0, are left for tv_buy's range check. The parse expects the field to
        // hold digits.
        et_mount_putong.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_mount_putong.getText().toString())) {
                    et_mount_putong.setText(String.valueOf(minInput_putong));
                }
                if (Integer.parseInt(et_mount_putong.getText().toString()) > maxInput_putong) {
                    et_mount_putong.setText(String.valueOf(maxInput_putong));
                }
                mount_putong = Integer.parseInt(et_mount_putong.getText().toString());
            }
        });
        // Seeds the quantity from the default so tv_buy works even if the user never touches the
        // field.
        mount_putong = Integer.parseInt(et_mount_putong.getText().toString().trim());
        // Minus steps down by increase_putong only while above the minimum, so at 1 a tap changes
        // nothing and shows nothing.
        iv_jian_putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mount_putong = Integer.parseInt(et_mount_putong.getText().toString());
                if (mount_putong > minInput_putong) {
                    mount_putong -= increase_putong;
                    et_mount_putong.setText(String.valueOf(mount_putong));
                }
            }
        });
        // Plus shows a toast at the maximum instead of going past it, e.g. 3 stays 3.
        iv_jia_putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mount_putong = Integer.parseInt(et_mount_putong.getText().toString());
                if (mount_putong >= maxInput_putong) {
                    showToast("已到达最大值");
                } else {
                    mount_putong += increase_putong;
                    et_mount_putong.setText(String.valueOf(mount_putong));
                }
            }
        });
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPuTongDialog.dismiss();
            }
        });
        TextView tv_buy = contentView.findViewById(R.id.tv_buy);
        // Grey button when all three balances are 0, red otherwise; the button stays clickable
        // either way and the click path decides.
        if (lastClazz == 0 && audiClazz == 0 && freeClazz == 0) {
            tv_buy.setBackgroundResource(R.drawable.common_shape_corner25_gray);
        } else {
            tv_buy.setBackgroundResource(R.drawable.common_shape_corner25_red);
        }
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Range check comes first and covers values the watcher does not correct, e.g. 0
                // gives the range toast.
                if (mount_putong < minInput_putong || mount_putong > maxInput_putong) {
                    showToast("时间范围最小" + minInput_putong + "，最长" + maxInput_putong);
                    return;
                }
                // A checked free box uses free classes; the quantity must not exceed freeClazz,
                // e.g. 2 hours with 1 free class shows the shortage toast.
                if (freeFinal.isChecked()) {
                    if (mount_putong <= freeClazz) {
                        mPuTongDialog.dismiss();
                        //请求接口
                        anchoradd(anchorServiceBean, mount_putong, 3);
                    } else {
                        showToast("剩余免费课时不足！！！");
                    }
                } else if (audiFinal.isChecked()) {
                    // Trial path: quantity must fit in audiClazz; the order is placed as type 2.
                    if (mount_putong <= audiClazz) {
                        mPuTongDialog.dismiss();
                        //请求接口
                        anchoradd(anchorServiceBean, mount_putong, 2);
                    } else {
                        showToast("剩余试听课时不足！！！");
                    }
                } else {
                    // Paid path: quantity within lastClazz places a type 0 order; otherwise the
                    // user is offered to buy more classes.
                    if (mount_putong <= lastClazz) {
                        mPuTongDialog.dismiss();
                        //请求接口
                        anchoradd(anchorServiceBean, mount_putong, 0);
                    } else {
                        SelectDialog selectDialog = new SelectDialog(activity);
                        selectDialog.setMsg("剩余课时不足，请购买课时", "取消", "去购买");
                        selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                            @Override
                            public void enter(com.ralviria.common.dialog.BaseDialog dialog) {
                                // Going to buy closes both the prompt and the order sheet before
                                // leaving.
                                mPuTongDialog.dismiss();
                                dialog.dismiss();
                                Intent intent = new Intent(activity, BuyServicelowersActivity.class);
                                intent.putExtra("ITEM", anchorServiceBean);
                                // Request code 999 makes onActivityResult rerun lastclazz for
                                // mCurMedia on return, whatever the result code.
                                jump2Activity(intent, 999);
                            }

                            @Override
                            public void cancel(com.ralviria.common.dialog.BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        selectDialog.show();
                    }
                }
            }
        });
        // Buy-more shortcut opens the purchase screen directly with the same 999 follow-up.
        contentView.findViewById(R.id.tv_buy_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPuTongDialog.dismiss();
                Intent intent = new Intent(activity,BuyServicelowersActivity.class);
                intent.putExtra("ITEM",anchorServiceBean);
                jump2Activity(intent, 999);
            }
        });

        // Content is set before reaching the design_bottom_sheet view, which exists only once the
        // dialog has its content.
        mPuTongDialog.setContentView(contentView);
        // Clears the sheet container's own background so only the inflated layout's background
        // shows.
        mPuTongDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mPuTongDialog.show();
    }

    /**
     * Order sheet for anchorLevel 1 services, opened by lastclazz. Quantity rules and the free and
     * trial paths match putongDialog. Paid classes are ordered as type 1 and bought through
     * BuyServiceHighActivity, and with no paid balance at all the order is paid in diamonds
     * instead, checked against the cached balance and placed by anchoraddold.
     */
    private void jinpaiDialog(final AnchorServiceBean anchorServiceBean, int lastClazz, final int audiClazz, final int freeClazz) {
        if (anchorServiceBean.unit == 2) {
            defaultValue_jinpai = 1;
            maxInput_jinpai = 3;
            minInput_jinpai = 1;
            increase_jinpai = 1;
            unit_jinpai = "钻石/小时";
            unitName_jinpai = "选择时间(小时)";
        } else {
            defaultValue_jinpai = 1;
            maxInput_jinpai = 3;
            minInput_jinpai = 1;
            increase_jinpai = 1;
            unit_jinpai = "钻石/小时";
            unitName_jinpai = "选择时间(小时)";
        }
        // A new sheet each call, like putongDialog, with no dimming behind it.
        mJinpaiDialog = new BaseBottomSheetDialog(activity);
        mJinpaiDialog.getWindow().setDimAmount(0.0F);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_place_order_jinpai, null);
        et_mount_jinpai = contentView.findViewById(R.id.et_mount);
        iv_jian_jinpai = contentView.findViewById(R.id.iv_jian);
        iv_jia_jinpai = contentView.findViewById(R.id.iv_jia);
        RelativeLayout rl_freeClazz = contentView.findViewById(R.id.rl_freeClazz);
        rl_freeClazz.setVisibility(freeClazz == 0 ? View.GONE : View.VISIBLE);
        TextView tv_freeClazz = contentView.findViewById(R.id.tv_freeClazz);
        CheckBox ck_free = contentView.findViewById(R.id.ck_free);
        ck_free.setChecked(freeClazz != 0);

        RelativeLayout rl_audiClazz = contentView.findViewById(R.id.rl_audiClazz);
        // Trial row shows only when there is no free balance and some trial balance.
        rl_audiClazz.setVisibility(freeClazz == 0 && audiClazz != 0 ? View.VISIBLE : View.GONE);
        TextView tv_audiClazz = contentView.findViewById(R.id.tv_audiClazz);
        CheckBox ck_audi = contentView.findViewById(R.id.ck_audi);
        ck_audi.setChecked(audiClazz != 0);

        TextView tv_nickname = contentView.findViewById(R.id.tv_nickname);
        TextView tv_lastClazz = contentView.findViewById(R.id.tv_lastClazz);
        TextView tv_price = contentView.findViewById(R.id.tv_price);
        TextView tv_labelDesc = (TextView) contentView.findViewById(R.id.tv_labelDesc);
        TextView tv_orderNum = (TextView) contentView.findViewById(R.id.tv_orderNum);

        ImageView ivHead = contentView.findViewById(R.id.ivHead);
        ImageLoader.getInstance().loadHead(activity, anchorServiceBean.userImg, ivHead);

        ImageView ivCover = contentView.findViewById(R.id.iv_cover);
        ImageLoader.getInstance().load(activity, anchorServiceBean.picturePath, ivCover
                , new RequestOptions().transform(new RoundedCornersTransformation(5, 0, RoundedCornersTransformation.CornerType.ALL))
                        .placeholder(R.drawable.icon_placeholder_video)
                        .error(R.drawable.icon_placeholder_video));

        // Price is shown on this sheet because the no-balance path charges price times hours in
        // diamonds.
        tv_price.setText(StringUtils.formatf2i(anchorServiceBean.price));
        String model = "";
        if (anchorServiceBean.model == 0) {
            model = getString(R.string.one2one_class);
        } else if (anchorServiceBean.model == 1) {
            model = getString(R.string.small_class);
        } else if (anchorServiceBean.model == 2) {
            model = getString(R.string.large_class);
        }
        tv_labelDesc.setText(anchorServiceBean.productLabelLevelName+anchorServiceBean.productLabelName + "  " + model);
        et_mount_jinpai.setText(String.valueOf(defaultValue_jinpai));
        tv_orderNum.setText("已讲课" + anchorServiceBean.orderNum + "节");
        tv_nickname.setText(anchorServiceBean.nickname);
        tv_lastClazz.setText(String.valueOf(lastClazz));
        tv_audiClazz.setText(String.valueOf(audiClazz));
        tv_freeClazz.setText(String.valueOf(freeClazz));
        final CheckBox audiFinal = ck_audi;
        final CheckBox freeFinal = ck_free;

        // Same clamping as the other sheet: empty becomes the minimum, above the maximum becomes
        // the maximum, e.g. 7 becomes 3.
        et_mount_jinpai.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_mount_jinpai.getText().toString())) {
                    et_mount_jinpai.setText(String.valueOf(minInput_jinpai));
                }
                if (Integer.parseInt(et_mount_jinpai.getText().toString()) > maxInput_jinpai) {
                    et_mount_jinpai.setText(String.valueOf(maxInput_jinpai));
                }
                mount_jinpai = Integer.parseInt(et_mount_jinpai.getText().toString());
            }
        });
        // Seeds the quantity from the default so tv_buy works without any edit.
        mount_jinpai = Integer.parseInt(et_mount_jinpai.getText().toString().trim());
        iv_jian_jinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mount_jinpai = Integer.parseInt(et_mount_jinpai.getText().toString());
                if (mount_jinpai > minInput_jinpai) {
                    mount_jinpai -= increase_jinpai;
                    et_mount_jinpai.setText(String.valueOf(mount_jinpai));
                }
            }
        });
        iv_jia_jinpai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mount_jinpai = Integer.parseInt(et_mount_jinpai.getText().toString());
                if (mount_jinpai >= maxInput_jinpai) {
                    showToast("已到达最大值");
                } else {
                    mount_jinpai += increase_jinpai;
                    et_mount_jinpai.setText(String.valueOf(mount_jinpai));
                }
            }
        });
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mJinpaiDialog.dismiss();
            }
        });
        TextView tv_buy = contentView.findViewById(R.id.tv_buy);
        // tv_buy finds itself here, so the listener lands on the buy button.
        tv_buy.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Range check first, e.g. 0 hours shows the range toast.
                if (mount_jinpai < minInput_jinpai || mount_jinpai > maxInput_jinpai) {
                    showToast("时间范围最小" + minInput_jinpai + "，最长" + maxInput_jinpai);
                    return;
                }
                // Free classes are tried first, then trial, each limited by its own balance.
                if (freeFinal.isChecked()) {
                    if (mount_jinpai <= freeClazz) {
                        mJinpaiDialog.dismiss();
                        //请求接口
                        anchoradd(anchorServiceBean, mount_jinpai, 3);
                    } else {
                        showToast("剩余免费课时不足！！！");
                    }
                } else if (audiFinal.isChecked()) {
                    if (mount_jinpai <= audiClazz) {
                        mJinpaiDialog.dismiss();
                        //请求接口
                        anchoradd(anchorServiceBean, mount_jinpai, 2);
                    } else {
                        showToast("剩余试听课时不足！！！");
                    }
                } else {
                    // A positive paid balance is spent as classes (order type 1); a zero balance
                    // switches to paying in diamonds.
                    if (lastClazz > 0) {
                        // Within the balance the order is placed; beyond it the user is offered
                        // BuyServiceHighActivity with the 999 follow-up.
                        if (mount_jinpai <= lastClazz) {
                            mJinpaiDialog.dismiss();
                            //请求接口
                            anchoradd(anchorServiceBean, mount_jinpai, 1);
                        } else {
                            SelectDialog selectDialog = new SelectDialog(activity);
                            selectDialog.setMsg("剩余课时不足，请购买课时", "取消", "去购买");
                            selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                                @Override
                                public void enter(com.ralviria.common.dialog.BaseDialog dialog) {
                                    mJinpaiDialog.dismiss();
                                    dialog.dismiss();
                                    Intent intent = new Intent(activity, BuyServiceHighActivity.class);
                                    intent.putExtra("SERVICE", anchorServiceBean);
                                    jump2Activity(intent, 999);
                                }

                                @Override
                                public void cancel(com.ralviria.common.dialog.BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            selectDialog.show();
                        }
                    } else {
                        // Diamond check: quantity times price must not exceed the cached balance,
                        // e.g. 2 hours at price 30 needs 60 diamonds.
                        if (mount_jinpai * anchorServiceBean.price <= UserInfo.getUserInfo().diamond) {
                            mJinpaiDialog.dismiss();
                            //请求接口
                            anchoraddold(anchorServiceBean, mount_jinpai);
                        } else {
                            SelectDialog selectDialog = new SelectDialog(activity);
                            selectDialog.setMsg("账户余额不足，请充值", "取消", "去充值");
                            selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                                @Override
                                public void enter(com.ralviria.common.dialog.BaseDialog dialog) {
                                    // Confirming opens the charge list; this prompt has no 999
                                    // follow-up.
                                    Intent intent = new Intent(activity, ChargeListActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancel(com.ralviria.common.dialog.BaseDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            selectDialog.show();
                        }
                    }
                }
            }
        });
        // Buy-more shortcut opens BuyServiceHighActivity with the 999 follow-up.
        contentView.findViewById(R.id.tv_buy_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mJinpaiDialog.dismiss();
                Intent intent = new Intent(activity, BuyServiceHighActivity.class);
                intent.putExtra("SERVICE", anchorServiceBean);
                jump2Activity(intent, 999);

            }
        });
        // Content is set before the design_bottom_sheet lookup so the container exists, then its
        // background is cleared.
        mJinpaiDialog.setContentView(contentView);
        mJinpaiDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mJinpaiDialog.show();
    }

    /**
     * Places a diamond-paid order through HttpUtils.anchoradd with the user's uid, the service id
     * and the hours. A returned order goes straight to orderjoin; a failure or empty reply shows
     * the server message.
     */
    private void anchoraddold(AnchorServiceBean anchorServiceBean, int num) {
        HttpUtils.anchoradd(UserInfo.getUserInfo().uid, anchorServiceBean.id, num,
                new BaseEntityOb<OrderBean>(){
                    @Override
                    public void onDataDeal(boolean isSuccess, OrderBean data, String msg) {
                        if (isSuccess && data != null) {
                            orderjoin(data);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }


    /**
     * Finds the first MainActivity on the app's activity stack and switches it to tab index 2; if
     * the stack is null or holds no MainActivity nothing happens.
     */
    public void jump2orderlist() {
        Stack<Activity> activities=AppManager.getInstance().getAllStack();
        if (activities!=null){
            for (Activity activity: activities) {
                if (activity instanceof MainActivity){
                    MainActivity mainActivity=(MainActivity) activity;
                    mainActivity.selectTab(2);
                    break;
                }
            }
        }
    }

    /**
     * Creates an order from a class balance. type is 0 from putongDialog's paid path, 1 from
     * jinpaiDialog's, 2 for trial and 3 for free. A loading dialog covers the request. A returned
     * order is joined through orderjoin; a failure shows the message.
     */
    private void anchoradd(AnchorServiceBean anchorServiceBean, int num, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);//登录用户id
        map.put("anchorId", anchorServiceBean.id);//主播ID
        map.put("num", num);
        map.put("type", type);
        HttpUtils.anchoraddclazz(map, new BaseEntityOb<OrderBean>(){
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, OrderBean data, String msg) {
                hideDialog();
                if (isSuccess && data != null) {
                    orderjoin(data);
                } else {
                    ToastManager.showShort(msg);
                    // One exact server message means the class was already bought: the user is
                    // sent to the order tab and the host activity closed. Any other wording only
                    // shows the toast.
                    if (msg.equals("您已购买了授课,请去订单中点继续听课")){
                        jump2orderlist();
                        activity.destroyActivity();
                    }
                }
            }
        });
    }

    /**
     * Joins the room for an order. A reply with a non-empty roomName is stored and passed to
     * RoomManager.joinRoom with REQUEST_CODE_RTC; anything else, including a failure, goes to
     * RoomManager's order list and closes the host activity.
     */
    private void orderjoin(OrderBean orderBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);//登录用户id
        map.put("orderNo", orderBean.orderNo);//订单号
        HttpUtils.orderjoin(map, new BaseEntityOb<OrderBean>(){
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, OrderBean data, String msg) {
                hideDialog();
                if (isSuccess && data != null&&!TextUtils.isEmpty(data.roomName)) {
                    // Stored so onRequestPermissionsResult can call joinRoom again with the same
                    // order once permissions are granted.
                    clickOrderBean = data;
                    RoomManager.instance().joinRoom(BaseAnchorFragment.this, activity, clickOrderBean, REQUEST_CODE_RTC, true);
                } else {
                    RoomManager.instance().jump2orderlist();
                    activity.destroyActivity();
                }
            }
        });
    }

    private void userstartVideo(OrderBean data, long mid, double mintiue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", UserInfo.getUserInfo().uid);//当前登录用户的id
            jsonObject.put("receiverNick", UserInfo.getUserInfo().nickname);//当前登录用户昵称
            jsonObject.put("receiverAvatar", UserInfo.getUserInfo().imgPath); //当前登录用户头像
            jsonObject.put("uid", "" + UserInfo.getUserInfo().uid);
            jsonObject.put("ruid", "" + String.valueOf(mid));
            jsonObject.put("mid", "" + (int) (mintiue * 60));
            jsonObject.put("type", "" + 1);
            jsonObject.put("orderNo", data.orderNo);
            String message = jsonObject.toString();//转换成字符串
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds the product to the user's favourites. On success every entry with that id is marked fav
     * 1 and its page shows the selected icon and label, using the shared index of mVideoList and
     * mViews.
     */
    protected void mediaPraise(final long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);//登录用户id
        map.put("anchorProductId", id);//主播商品id
        HttpUtils.favadd(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // A failure leaves the flag and icon unchanged, so the next tap tries again.
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == id) {
                            mVideoList.get(i).fav = 1;
                            View view = mViews.get(i);
                            ImageView imgPraise = view.findViewById(R.id.img_praise);
                            imgPraise.setImageResource(R.drawable.icon_fav_sel_teacher);
                            final TextView tvPraiseCount = view.findViewById(R.id.tv_praise_count);
                            int tag = (int) tvPraiseCount.getTag();
                            tvPraiseCount.setText("已收藏");
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the favourite; on success every entry with that id gets fav 0 and the unselected
     * icon and label. The request is built with the activity for its response handling.
     */
    protected void mediaDePraise(final long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);//登录用户id
        map.put("anchorProductId", id);//主播商品id
        HttpUtils.favdelete(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == id) {
                            mVideoList.get(i).fav = 0;
                            View view = mViews.get(i);
                            ImageView imgPraise = view.findViewById(R.id.img_praise);
                            imgPraise.setImageResource(R.drawable.icon_fav_nosel_teacher);
                            final TextView tvPraiseCount = view.findViewById(R.id.tv_praise_count);
                            int tag = (int) tvPraiseCount.getTag();
                            tvPraiseCount.setText("收藏");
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
        // The map sends the anchor being followed as uid and the current user as fid.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.follow(map, new BaseEntityOb<Map<String, String>>(activity) {

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                // Every entry by that anchor is updated, because one anchor can appear on several
                // pages. fuid takes the current uid, which createVideoView and the click listener
                // read as followed.
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).uid == uid) {
                            mVideoList.get(i).fuid = (int) UserInfo.getUserInfo().uid;
                            View view = mViews.get(i);
                            ImageView imgAttention = view.findViewById(R.id.img_attention);
                            imgAttention.setImageResource(R.drawable.icon_att_added_teacher);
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
        // Same key layout as follow: anchor as uid, current user as fid.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.removeFollow(map, new BaseEntityOb<Map<String, String>>(activity) {

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                // On success every page of that anchor goes back to the add icon and fuid 0, so
                // the next tap follows again.
                if (isSuccess) {
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).uid == uid) {
                            mVideoList.get(i).fuid = 0;
                            View view = mViews.get(i);
                            ImageView imgAttention = view.findViewById(R.id.img_attention);
                            imgAttention.setImageResource(R.drawable.icon_att_add_teacher);
                        }
                    }
                }
            }
        });
    }

    /**
     * An index past the end has nothing to pre-buffer, e.g. on the last entry. Otherwise the cache
     * player drops its previous clip and starts on the next entry's URL.
     */
    private void startVideoCache(int mNextPosition) {
        if (mNextPosition >= mVideoList.size()) {
            return;
        }

        AnchorServiceBean video = mVideoList.get(mNextPosition);

        // Release before setUrl so the cache player restarts on the new URL rather than keeping
        // the old clip.
        mIjkVideoCache.release();
        mIjkVideoCache.setUrl(video.targetPath);
        mIjkVideoCache.start();

    }

    /**
     * Preconditions: mIjkVideoView has no parent, and mViews holds an entry at mCurrentPosition.
     * Pre-buffers the next entry, binds the thumbnail to the controller's hidden callback, adds
     * the player to the page's container, sets URL and scale, starts playback, runs the network
     * check and records mPlayingPosition.
     */
    protected void startPlay() {

        //预缓存视频
        startVideoCache(mCurrentPosition + 1);

        // Throws if mCurrentPosition is out of range, so callers make sure the lists hold that
        // index.
        View view = mViews.get(mCurrentPosition);
        FrameLayout frameLayout = view.findViewById(R.id.container);
        final ImageView imageView = view.findViewById(R.id.thumb);

        // Replaced on every call, so the callback always hides or shows the current page's
        // thumbnail.
        mDouYinController.setOnVideoThumbHiddenListener(new MyVideoController.OnVideoThumbHiddenListener() {
            @Override
            public void onHiddenChanged(boolean isHidden) {
                if (isHidden) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPrepared() {
                // If the fragment lost visibility while the clip was preparing, it is paused as
                // soon as it is ready.
                if (!isVisible) {
                    pauseVideo();
                    Log.e("pauseVideo", "pauseVideo");
                }
            }
        });

        // Adding fails if the player still has a parent, which is why every caller removes it
        // first.
        frameLayout.addView(mIjkVideoView);
        AnchorServiceBean video = mVideoList.get(mCurrentPosition);
        mIjkVideoView.setUrl(video.targetPath);
        // Width at least height selects screen scale 0, otherwise 5, the same split that decides
        // the thumbnail crop in createVideoView.
        if (video.mwidth >= video.mheight) {
            mIjkVideoView.setScreenScale(0);
        } else {
            mIjkVideoView.setScreenScale(5);
        }
        mIjkVideoView.start();
        // Runs after start, so on a mobile network the prompt appears while the clip is starting.
        checkNetwork();

        // Lets onPageScrollStateChanged skip a restart when the settled page already holds the
        // player.
        mPlayingPosition = mCurrentPosition;//更新已播放位置
        imgPlay.setVisibility(View.INVISIBLE);

    }



    /**
     * Pauses, clears isVisible, and closes the current watch window: endTime is stamped and both
     * reporters send the duration.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
        isVisible = false;
        if (null != mCurMedia) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }
    }

    /**
     * Sets isVisible, then resumes only when Fragment.isVisible() is true and containerFollow
     * exists and is INVISIBLE. beginTime restarts so the next report leaves out the paused time.
     */
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (isVisible()) {
            if (containerFollow != null && containerFollow.getVisibility() == View.INVISIBLE) {
                resumeVideo();
                if (null != mCurMedia) {
                    mCurMedia.beginTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Reports the last watch window, then releases both players.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mCurMedia) {
            mCurMedia.endTime = System.currentTimeMillis();
            playlog(mCurMedia);
            playerActionCount(mCurMedia);
        }
        mIjkVideoView.release();
        mIjkVideoCache.release();
    }

    /**
     * Drops queued gift messages so none run after the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Hiding mirrors onPause: pause, clear isVisible, report. Showing resumes and restarts the
     * watch window, unless containerFollow is VISIBLE, in which case it returns and leaves the
     * player paused.
     */
    @Override
    public void onHiddenChanged(boolean hidd) {
        super.onHiddenChanged(hidd);
        if (hidd) {
            pauseVideo();
            isVisible = false;
            if (null != mCurMedia) {
                mCurMedia.endTime = System.currentTimeMillis();
                playlog(mCurMedia);
                playerActionCount(mCurMedia);
            }
        } else {
            if (containerFollow.getVisibility() == View.VISIBLE) {
                return;
            }
            resumeVideo();
            isVisible = true;
            if (null != mCurMedia) {
                mCurMedia.beginTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Builds one page per entry into mViews, installs the page listener and a new adapter, then
     * selects mCurrentPosition. With entries present it starts playback after the pager's queued
     * work and opens the watch window for the current entry. The gift lookup is queued here only
     * when starting at position 0.
     */
    protected void initViewPager() {
        // Clamps a stale position, e.g. position 12 after a reset to 10 entries becomes 0.
        if (mCurrentPosition >= mVideoList.size()) {
            mCurrentPosition = 0;
        }
        //将要播放的视频添加到View
        for(AnchorServiceBean item : mVideoList) {
            mViews.add(createVideoView(item));
        }
        mDouYinAdapter = new VideoAdapter(mViews);
        // Selection and scroll-state callbacks split the work: onPageSelected handles bookkeeping
        // at once, onPageScrollStateChanged moves the player once scrolling stops.
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                Log.d(TAG, "onPageSelected: " + position);
                mIjkVideoView.stopPlayback();
                mHandle.removeCallbacksAndMessages(null);
                if (imgGif.getVisibility()==View.VISIBLE) {
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);
                }
                mCurrentPosition = position;



                // Close the previous entry's window before mCurMedia moves on, e.g. begin 10000 ms
                // and end 15500 ms reports 5 seconds.
                if (null != mCurMedia) {

                    mCurMedia.endTime = System.currentTimeMillis();
                    playlog(mCurMedia);
                    playerActionCount(mCurMedia);
                }
                mCurMedia = mVideoList.get(position);
                mCurMedia.beginTime = System.currentTimeMillis();
                // Ad entries (type 1 or 2) report an impression with opera 1 on a pooled thread.
                // The runnable reads mCurMedia when it runs.
                ThreadManager.getNormalPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurMedia.type == 1 || mCurMedia.type == 2) {
                            clickAD(mCurMedia.aid, 1);
                        }
                    }
                });
                if (mCurMedia.verify == 5) {//状态5为已下架
                    showToast("该视频涉嫌违规，已下架");
                }

                // The latest-gift lookup is delayed by RandomUntil.getNum(2000, 8000)
                // milliseconds; a later page change cancels it through removeCallbacksAndMessages.
                Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
                mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));


                // Only the MainTabHomeFragment subclass, on reaching index 5, loads the banner,
                // and only until isloaded is set.
                if (clazz.getName().equals(MainTabHomeFragment.class.getName())){
                    if (mCurrentPosition==5&&!isloaded){
                        //加载红包封面
                        loadBanners();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
                // Nothing to move when the current page already holds the player, e.g. a drag that
                // snaps back to the same page.
                if (mPlayingPosition == mCurrentPosition) return;
                // State 0 is the pager's idle state, reached once scrolling stops.
                if (state == 0) {
                    // Release, then detach from the old page's FrameLayout, so startPlay can
                    // attach the player to the new page.
                    mIjkVideoView.release();

                    ViewParent parent = mIjkVideoView.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(mIjkVideoView);
                    }
                    startPlay();
                    // On the last page, request more once: loading blocks repeats until the
                    // subclass resets it, and preload can switch this off. E.g. with 10 entries,
                    // settling on index 9 triggers loadMeadiaList.
                    if (mCurrentPosition + 1 == mVideoList.size() && !loading && preload) {
                        loading = true;
                        loadMeadiaList();

                    }
                }
            }

        });
        //初始化适配器
        mVerticalViewPager.setAdapter(mDouYinAdapter);
        // Pages are selected even for an empty list, which then simply has nothing to show.
        mVerticalViewPager.setCurrentItem(mCurrentPosition);
        // An empty feed gets no playback and no current entry; mCurMedia keeps its old value.
        if (mVideoList.isEmpty()) {
            return;
        }

        //开始播放
        mVerticalViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posted to run after the pager handles its pending work; the player is detached
                // first in case it still belongs to a page from before the reset.
                ViewParent parent = mIjkVideoView.getParent();
                if (parent != null && parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(mIjkVideoView);
                }
                startPlay();
            }
        });
        // Opens the first watch window directly, since onPageSelected is not relied on for the
        // starting page.
        mCurMedia = mVideoList.get(mCurrentPosition);
        mCurMedia.beginTime = System.currentTimeMillis();
        // Only position 0 queues a gift lookup here.
        if (mCurrentPosition == 0) {
            Message msg = Message.obtain(mHandle, MESSAGE_GET_LAST_GIFT, mCurMedia);
            mHandle.sendMessageDelayed(msg, RandomUntil.getNum(2000, 8000));
        }
    }

    /**
     * 加载媒体列表
     */
    protected abstract void loadMeadiaList();
    /**
     * 暂停播放
     */
    protected void pauseVideo() {
        // Pause leaves the clip loaded so resumeVideo can continue from the same point; the
        // indicator is shown.
        mIjkVideoView.pause();
        imgPlay.setVisibility(View.VISIBLE);
    }
    /**
     * 继续播放
     */
    protected void resumeVideo() {
        // Hides the pause indicator and continues the shared player.
        imgPlay.setVisibility(View.INVISIBLE);
        mIjkVideoView.resume();
    }
    /**
     * Reads the login state from the cached UserInfo on each call.
     */
    protected boolean isNotLogin() {
        return !UserInfo.getUserInfo().isLogin();
    }

    /**
     * Opens LoginMainActivity without a result code.
     */
    protected void toLogin() {
        jump2Activity(LoginMainActivity.class);
    }
    /**
     * Called by the comment sheet with its root view. Binds the header, list and input, adds
     * scroll paging, and loads page 1 for mCurMedia. A fresh adapter over allList is made on each
     * call.
     */
    @Override
    public void initCommentView(View view){
        RelativeLayout rl_close = view.findViewById(R.id.rl_close);
        // The close area fills the sheet with no margins.
        CoordinatorLayout.LayoutParams params=new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(AndroidUtil.dip2px(0), AndroidUtil.dip2px(0), AndroidUtil.dip2px(0), AndroidUtil.dip2px(0));
        rl_close.setLayoutParams(params);
        ll_comment = view.findViewById(R.id.ll_comment);
        // The in-sheet input row starts hidden.
        ll_comment.setVisibility(View.GONE);
        tvTitle = view.findViewById(R.id.tv_title);
        ivClose = view.findViewById(R.id.iv_close);
        ivA = view.findViewById(R.id.iv_a);
        etComment = view.findViewById(R.id.et_comment);
        commentRecycler = view.findViewById(R.id.listView);
        initCommentAdapter();
        commentRecycler.setAdapter(commentAdapter);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        commentRecycler.setLayoutManager(mLinearLayoutManager);
        // The listener's currentPage argument is not used; mCommentpageNo is advanced here, and
        // only when more pages exist and none is loading.
        commentRecycler.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (commenthasMore&&!commentIsloading){
                    mCommentpageNo++;
                    loadCommentData();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the sheet through its BottomSheetBehavior.
                fragmentComment.getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus, opens EditTextBottomDialog with the current text and hint, with this
                // fragment handling all four of its callbacks. Focus is then cleared so the next
                // tap can focus the field again and reopen the dialog.
                if (b){
                    mCommentEditDialog = EditTextBottomDialog.newInstance(etComment.getText().toString(),hint);
                    mCommentEditDialog.setmInitCommentEditDialog(BaseAnchorFragment.this);
                    mCommentEditDialog.setmSendComment(BaseAnchorFragment.this);
                    mCommentEditDialog.setmStartMyFollowActivity(BaseAnchorFragment.this);
                    mCommentEditDialog.setmOnKeyboardHide(BaseAnchorFragment.this);
                    mCommentEditDialog.show(activity.getSupportFragmentManager(), EditTextBottomDialog.class.getSimpleName());
                    etComment.clearFocus();
                }
            }
        });
        ivA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request 996 returns a chosen follow; onActivityResult inserts the mention into
                // etComment.
                startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
            }
        });
        // A new sheet always starts from page 1.
        mCommentpageNo=1;
        loadCommentData();
    }
    /**
     * Loads one page of 10 comments for mCurMedia and records its id in mChoosedMid. Page 1
     * replaces allList and later pages append. Comments containing the marker "#$&" are dropped.
     * The header and the page's comment count show the server's totalrecord.
     */
    private void loadCommentData(){
        // Set before the request so the scroll listener cannot start a second load.
        commentIsloading=true;
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", 10);
        map.put("currentpage", mCommentpageNo);
        map.put("productId", mCurMedia.id);
        mChoosedMid=mCurMedia.id;
        HttpUtils.anchorcomment(map, new BaseEntityOb<PagerModel<ItemAtAnchor>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemAtAnchor> data, String msg) {
                // Page 1 clears the list inside the reply, so old comments stay visible until new
                // ones arrive.
                if (mCommentpageNo==1) {
                    allList.clear();
                }
                List<ItemAtAnchor> resultlist=null;
                if(isSuccess&&data!=null){
                    resultlist=data.resultlist;
                }
                // Size before filtering is kept for the paging decision below.
                int rawSize = resultlist != null ? resultlist.size() : 0;
                if (resultlist!=null) {
                    // Walks backwards so removing an item does not shift the ones not yet checked.
                    for (int i = resultlist.size() - 1; i >= 0; i--) {
                        if (resultlist.get(i).content.contains("#$&")) {
                            resultlist.remove(i);
                        }
                    }
                }
                // A null page only refreshes the adapter; the list stays as it is.
                initCommentAdapter(resultlist);
                // A page shorter than pageSize is taken as the last one. The size before
                // filtering is used, so filtered-out comments do not stop paging.
                if (resultlist!=null&&rawSize>=pageSize) {
                    commenthasMore = true;
                } else {
                    commenthasMore = false;
                }
                // Header and page count both use totalrecord, e.g. 12345 becomes "1.2万" on the
                // page through formatNum. The count is updated on every page with that id.
                if (data != null) {
                    tvTitle.setText(data.totalrecord + "评论");
                    for (int i = 0; i < mVideoList.size(); i++) {
                        if (mVideoList.get(i).id == mCurMedia.id) {
                            View view = mViews.get(i);
                            final TextView tvPraiseCount = view.findViewById(R.id.tv_msg_count);
                            tvPraiseCount.setText(formatNum(data.totalrecord));
                        }
                    }
                }

                // Cleared on failure too, but a failed reply sets commenthasMore to false, so
                // paging resumes only after a fresh page-1 load.
                commentIsloading=false;
            }
        });
    }
    /**
     * Appends a page to allList (null appends nothing) and refreshes the list.
     */
    private void initCommentAdapter(List<ItemAtAnchor> data) {
        if (data != null)
            allList.addAll(data);
        commentAdapter.notifyDataSetChanged();
    }
    /**
     * Adapter over allList. Each row shows the avatar, nickname, content and a relative date from
     * DateUtil, hides the comment-praise block, and opens the commenter's profile when the avatar
     * is tapped.
     */
    private void initCommentAdapter() {
        commentAdapter = new BaseAdapter<ItemAtAnchor, BaseHolder>(R.layout.item_layout_media_comment, allList) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                final ItemAtAnchor item = allList.get(position);
                ImageView ivHead = helper.getView(R.id.ivHead);
                TextView tvNickName = helper.getView(R.id.tvNickName);
                TextView tvContent = helper.getView(R.id.tvContent);
                TextView tvDate = helper.getView(R.id.tvDate);
                View ll_comment_praise = helper.getView(R.id.ll_comment_praise);
                ll_comment_praise.setVisibility(View.GONE);
                ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                tvNickName.setText(item.nickname);
                tvContent.setText(item.content);
                // createtime is converted to milliseconds before DateUtil picks a relative
                // wording.
                tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.createtime)));
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoActivity.comeIn(activity, String.valueOf(item.uid));
                    }
                });
            }
        };
    }

    /**
     * Delegates to the dialog version.
     */
    private void showCommentWindow() {
        showCommentDialog();
    }
    /**
     * Shows the comment list in a plain dialog styled with R.style.mydialog and no dimming, then
     * binds it through initCommentView, which loads page 1 for mCurMedia.
     */
    public void showCommentDialog(){
        commetDialog = new Dialog(getContext(), R.style.mydialog);
        commetDialog.getWindow().setDimAmount(0.0F);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_layout_recycler, null);
        commetDialog.setContentView(view);
        Window dialogWindow = commetDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        commetDialog.show();
        // Binding happens after show.
        initCommentView(view);
        if (mChoosedMid != mCurMedia.id) {
            initCommentAdapter(new ArrayList<ItemAtAnchor>());
            loadCommentData();
        }
    }
    /**
     * Dismisses only when the dialog exists and is showing.
     */
    private void dismissCommentPop() {
        if (commetDialog != null && commetDialog.isShowing()) {
            commetDialog.dismiss();
        }
    }

    /**
     * Posts etComment's text as a comment on mCurMedia. An empty text stops with a toast. A
     * mention adds tuid, a reply adds cid and pid. On success the reply target is cleared, page 1
     * reloads, and the field is emptied with the default hint restored.
     */
    private void mediaComment() {
        Map<String, Object> map = new HashMap<>();
        String comment = etComment.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            showToast("请先说点什么吧");
            return;
        }
        map.put("content", comment);
        map.put("uid", UserInfo.getUserInfo().uid);
        // tuid is sent only while the text still contains "@" plus the chosen follow's nickname,
        // e.g. "@name hi" with that follow chosen; deleting the mention drops it.
        if ((mChoosedFollow != null) && comment.contains("@" + mChoosedFollow.nickname)) {
            map.put("tuid", mChoosedFollow.uid);
        }
        // The reply ids are sent only while the hint still names the comment being replied to.
        if ((itemCommentToReply != null) && etComment.getHint().equals("回复@" + itemCommentToReply.nickname)) {
            map.put("cid", itemCommentToReply.id);
            map.put("pid", itemCommentToReply.uid);
        }
        map.put("productId", mCurMedia.id);
        HttpUtils.anchorcommentadd(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // On failure the text stays in the field so it can be sent again.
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
     * Product id whose comments were last requested, set by loadCommentData.
     */
    private long mChoosedMid;
    /**
     * Gift selected in the grid; the highlight and sendGift identify it by key.
     */
    private GiftBean mChoosedGift;
    /**
     * Follow picked in MyFollowActivity; its nickname forms the mention and its uid becomes tuid.
     */
    private ItemFollow mChoosedFollow;
    private LinearLayoutManager mLinearLayoutManager;
    //历史礼物播放
    private static final int MESSAGE_PLAY_GIFT = 100;
    //获取最新礼物
    private static final int MESSAGE_GET_LAST_GIFT = 101;
    //停止礼物播放
    private static final int MESSAGE_STOP_PLAY_GIFT = 102;

    /**
     * Reports watch time when both stamps are set and at least one whole second passed, e.g. begin
     * 10000 ms and end 12500 ms reports 2 seconds; 800 ms reports nothing. A negative uid skips
     * the report. The entry's weight is sent with it and the reply is ignored.
     */
    public void playlog(AnchorServiceBean itemVideo) {
        if (UserInfo.getUserInfo().uid < 0) {
            return;
        }
        if (itemVideo.beginTime != 0 && itemVideo.endTime != 0) {
            // Integer division drops the fraction, so 1999 ms counts as 1 second.
            long duration = (itemVideo.endTime - itemVideo.beginTime) / 1000;
            if (duration < 1) {
                return;
            }
            HttpUtils.playlog(UserInfo.getUserInfo().uid, itemVideo.id, duration
                    , itemVideo.weight
                    , new BaseEntityOb<String>(activity) {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }

                        @Override
                        public void onDataDeal(boolean isSuccess, String data, String msg) {
                        }
                    });
        }
    }

    /**
     * Same duration rule as playlog, sent to a second endpoint with the viewer's uid, the anchor
     * as puid, the entry id as mid and Constant.appid as midtype. Unlike playlog there is no uid
     * check. The reply is ignored.
     */
    public void playerActionCount(AnchorServiceBean itemVideo) {
        if (itemVideo.beginTime != 0 && itemVideo.endTime != 0) {
            long duration = (itemVideo.endTime - itemVideo.beginTime) / 1000;
            if (duration < 1) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("uid", UserInfo.getUserInfo().uid);
            map.put("puid", itemVideo.uid);
            map.put("mid", itemVideo.id);
            map.put("midtype", Constant.appid);
            map.put("playertime", duration);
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
    }

    /**
     * Handles the mention picker (996), the report screen (998) and the purchase screens (999).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The new follow replaces the old mention: "@old" is stripped, then "@new " is put in
            // front, e.g. "@A hi" becomes "@B  hi". Cancelling leaves text and follow as they
            // were.
            if (requestCode == 996) {
                String nowText = "";
                if (mChoosedFollow != null) {
                    nowText = etComment.getText().toString().replace("@" + mChoosedFollow.nickname, "");
                }
                // A null extra clears mChoosedFollow, and the field is then left unchanged.
                mChoosedFollow = (ItemFollow) data.getSerializableExtra("follow");
                if (mChoosedFollow != null) {
                    etComment.setText("@" + mChoosedFollow.nickname + " " + nowText);
                    etComment.requestFocus();
                    KeyboardUtils.showKeyboard(etComment);
                }
            } else if (requestCode == 998) {
                String title = data.getStringExtra("title");
                lodge(mCurMedia, title);
            }
        }
        // Checked outside the RESULT_OK test, so returning from a purchase screen reopens the
        // order sheet even when nothing was bought.
        if (requestCode==999){
            lastclazz(mCurMedia);
        }
    }

    /**
     * Requests the latest gift on an entry and shows it only if the user is still on that entry
     * and the views exist. The drawable is found by the name "gift" plus gid. gids below 5 load
     * into imgGift as a GIF; the rest play once on imgGif. The banner hides 2800 ms later.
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
                    // Checking the id protects against replies for an entry the user has already
                    // left.
                    if (mid == mCurMedia.id&&data!=null&&!isDestroyed) {
                        // getIdentifier returns 0 when no drawable has that name.
                        int id = activity.getResources().getIdentifier("gift"+data.gid, "drawable",
                                activity.getPackageName());
                        layoutGift.setVisibility(View.VISIBLE);
                        imgGif.setVisibility(View.VISIBLE);
                        if (data.gid<5) {
                            Glide.with(activity).asGif().load(id).into(imgGift);
                        }else{
                            loadGif(imgGif, id);
                        }
                        ImageLoader.getInstance().loadHead(activity, data.senderImgPath, senderHead);
                        senderName.setText("送了");
                        // The hide message is what clears both images and the banner.
                        mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);
                    }
                }
            }
        });
    }

    /**
     * Handler bound to the creating thread's Looper. GET_LAST_GIFT messages carry the entry in obj
     * and start getLastGift; STOP_PLAY_GIFT hides the banner and drops its images. Page changes,
     * gift sends and onDestroyView cancel everything queued.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The entry travels in the message, so the lookup uses the id from when it was
                // queued; getLastGift then compares it with mCurMedia.
                case MESSAGE_GET_LAST_GIFT:
                    final AnchorServiceBean item = (AnchorServiceBean) msg.obj;
                    getLastGift(item.id);
                    break;
                // Clears drawables and background too, so the next gift does not flash the
                // previous image.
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
     * Requests the first page of 10 gifts and adds it to the grid.
     */
    private void getAllGift( ) {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", 10);
        map.put("currentpage", 1);
        HttpUtils.getAllGift( map,new BaseEntityOb<PagerModel<GiftBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<GiftBean> data, String msg) {
                // A successful reply with no data only refreshes the grid.
                if (isSuccess) {
                    List<GiftBean> resultlist=null;
                    if(isSuccess&&data!=null){
                        resultlist=data.resultlist;
                    }
                    initGiftAdapter(resultlist);
                }
            }
        });
    }

    /**
     * Gift sheet built in initView and reused; page gift buttons show it.
     */
    BottomSheetDialog mGiftBottomDialog;
    /**
     * Backing list of the comment adapter; page 1 replies clear it.
     */
    private List<ItemAtAnchor> allList = new ArrayList<>();
    /**
     * Backing list of the gift grid; each gift reply is appended to it.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    /**
     * Edit dialog made on each focus of etComment.
     */
    EditTextBottomDialog mCommentEditDialog;
    /**
     * 初始化礼物底部弹窗
     */
    private void showBottomGiftWindow() {
        // Builds the gift sheet once without showing it; there is no dimming behind it.
        mGiftBottomDialog = new BaseBottomSheetDialog(getContext());
        mGiftBottomDialog.getWindow().setDimAmount(0.0F);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
        initGiftView(view);
        mGiftBottomDialog.setContentView(view);
        mGiftBottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
    }
    /**
     * Popup variant of the gift sheet, made on first call and shown over the pager at the top-left
     * on every call.
     */
    private void showGiftWindow() {
        if (mGiftWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
            mGiftWindow = new QXPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mGiftWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mGiftWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mGiftWindow.setFocusable(true);
            initGiftView(view);
        }
        mGiftWindow.showAtLocation(mVerticalViewPager, Gravity.NO_GRAVITY, 0, 0);
        mGiftWindow.update();
    }

    /**
     * Binds a gift layout: 4-column grid, close, give and recharge buttons and the diamond
     * balance, then requests the gift list. The fields it sets point at the last layout bound, so
     * the give and close handlers act on that one.
     */
    private void initGiftView(View view) {
        tv_gold = view.findViewById(R.id.tv_gold);
        btn_recharge= view.findViewById(R.id.btn_recharge);
        btn_give = view.findViewById(R.id.btn_give);
        ivGiftClose = view.findViewById(R.id.iv_close);
        mGiftRecycler = view.findViewById(R.id.listView);
        // Four gifts per row.
        mGiftRecycler.setLayoutManager(new GridLayoutManager(activity, 4));

        ivGiftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGiftBottomDialog.dismiss();
            }
        });
        btn_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs a selected gift, otherwise a toast. The gift value is compared with the
                // cached balance, e.g. value 50 with 30 diamonds opens the recharge prompt and
                // re-enables the button.
                if (mChoosedGift != null) {
                    // Disabled before the request so repeated taps cannot send twice; sendGift's
                    // reply re-enables it.
                    btn_give.setEnabled(false);
                    if(mChoosedGift.value>UserInfo.getUserInfo().diamond){
                        showChargeDg();
                        btn_give.setEnabled(true);
                        return;
                    }
                    sendGift( );
                } else {
                    showToast("请先选择礼物");
                }
            }
        });
        // Initial balance through StringUtils.format; page clicks later overwrite it with the raw
        // number.
        tv_gold.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转钻石页面
                jump2Activity(ChargeListActivity.class);
            }
        });
        // Requested here, so every binding of a gift layout fetches the list again.
        getAllGift();
    }


    /**
     * 充值钻石弹窗
     */
    private void showChargeDg(){
        // Recharge prompt; confirming closes it and opens the charge list.
        ForceDialog forceDialog=new ForceDialog(activity);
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
     * @param data 礼物列表
     */
    private void initGiftAdapter( List<GiftBean> data) {
        // Appends a gift page (null appends nothing), then makes or refreshes the adapter.
        if (data != null)
            giftList.addAll(data);
        initGiftAdapter();
    }
    private void initGiftAdapter() {
        // Created on the first reply; the adapter keeps reading giftList, so later appends only
        // need a refresh.
        if (giftAdapter == null) {
            giftAdapter = new BaseAdapter<GiftBean, BaseHolder>(R.layout.item_layout_media_gift, giftList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    GiftBean item = giftList.get(position);
                    View layout_pic = helper.getView(R.id.layout_pic);
                    ImageView ivHead = helper.getView(R.id.iv_pic);
                    TextView tvContent = helper.getView(R.id.tv_gold);
                    ImageLoader.getInstance().load(activity, item.img_url, ivHead);
                    tvContent.setText(String.valueOf(item.value));
                    // The selected gift is highlighted by key; every other cell is reset to
                    // transparent because cells are reused.
                    if (mChoosedGift != null && mChoosedGift.key == item.key) {
                        layout_pic.setBackgroundColor(0xddc8c8c8);
                    } else {
                        layout_pic.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            };
            mGiftRecycler.setAdapter(giftAdapter);
            giftAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Selection is stored and the whole grid refreshed so the old highlight
                    // clears.
                    mChoosedGift = giftList.get(position);
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }

        giftAdapter.notifyDataSetChanged();
    }
    /**
     * Dismisses the popup variant only when it exists and is showing.
     */
    private void dismissGiftPop() {
        if (mGiftWindow != null && mGiftWindow.isShowing()) {
            mGiftWindow.dismiss();
        }
    }

    /**
     * Sends one of the chosen gift from the current user to mCurMedia's anchor, for that entry. On
     * success the balance from the reply replaces the cached one, queued gift messages are
     * cancelled, the sheet closes, and the banner plays like getLastGift but with the sender's own
     * avatar.
     */
    private void sendGift( ) {
        final Map<String, Object> map = new HashMap<>();
        if(mChoosedGift==null){
            showToast("请先选择个礼物吧");
            return;
        }
        // Gift key as gid, sender suid, receiver guid, count 1 and the entry id as mid.
        map.put("gid", mChoosedGift.key);//礼物id
        map.put("suid", UserInfo.getUserInfo().uid);//赠送者
        map.put("guid", mCurMedia.uid);//接受者
        map.put("scount", 1);//赠送数量
        map.put("mid", mCurMedia.id);


        HttpUtils.sendGift(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                // Re-enabled whatever the outcome, so a failure lets the user retry.
                btn_give.setEnabled(true);
                if (isSuccess) {
                    // With no user data in the reply the cached balance is left as it was.
                    if(data!=null){
                        UserInfo.getUserInfo().diamond=data.diamond;
                    }

                    // Cancels a pending last-gift lookup or banner hide so it cannot interrupt the
                    // gift just sent.
                    mHandle.removeCallbacksAndMessages(null);
                    mGiftBottomDialog.dismiss();
                    // Drawable found by the name "gift" plus the gift key; keys below 5 play as
                    // GIF in imgGift, the rest once in imgGif.
                    int id = activity.getResources().getIdentifier("gift"+mChoosedGift.key, "drawable",
                            activity.getPackageName());
                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);
                    if (mChoosedGift.key<5) {
                        Glide.with(activity).asGif().load(id).into(imgGift);
                    }else{
                        loadGif(imgGif, id);
                    }
                    ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, senderHead);
                    senderName.setText("送了");
                    // Hides the banner after 2800 ms, the same as getLastGift.
                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);
                }
            }
        });

    }

    /**
     * Reports an ad event with the ad id, user and opera value; page selection sends opera 1. The
     * reply is ignored.
     */
    private void clickAD(int aid, int opera) {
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
    /**
     * Comment sheet made once in initView; this fragment is its callback for binding the view.
     */
    CommentBottomSheetFragment fragmentComment;
    /**
     * Creates the sheet and registers this fragment as its callback; nothing is shown yet.
     */
    private void showBottomSheetDialog() {
        fragmentComment = CommentBottomSheetFragment.newInstance();
        fragmentComment.setmCommentSheetI(this);
    }
    /**
     * Focuses the edit dialog's own field and opens the keyboard when the dialog binds.
     */
    @Override
    public void initCommentEditDialog(View view) {
        final EditText et_comment = view.findViewById(R.id.et_comment);
        et_comment.requestFocus();
        KeyboardUtils.showKeyboard(et_comment);
    }

    /**
     * Copies the dialog text into etComment first, because mediaComment reads the text from there.
     */
    @Override
    public void sendComment(String s) {
        etComment.setText(s);
        mediaComment();
    }
    /**
     * Keeps the typed text in etComment, then opens the follow picker with 996 so the result can
     * add the mention.
     */
    @Override
    public void startMyFollowActivity(String s) {
        etComment.setText(s);
        startActivityForResult(new Intent(getContext(), MyFollowActivity.class), 996);
    }
    /**
     * Hint passed to EditTextBottomDialog; the page's comment buttons and keyboard hiding reset it
     * to the default prompt.
     */
    private String hint = "说点什么好听的呢~";
    /**
     * When the keyboard hides, the dialog's text is kept in etComment and the default hint
     * restored, which also ends any reply targeting in mediaComment.
     */
    @Override
    public void onKeyBoardHide(String s) {
        hint = "说点什么好听的呢~";
        etComment.setHint(hint);
        etComment.setText(s);
    }



    /**
     * Builds a new share sheet on each open. Four targets call shareVideo with a platform name, v6
     * does nothing, and v5 asks for confirmation before opening ReportActivity with request 998.
     */
    private void bottomPopUpSheetDialog() {
        mShareBottonDialog = new BaseBottomSheetDialog(getContext());
        // No dimming behind the sheet, like the other bottom sheets here.
        mShareBottonDialog.getWindow().setDimAmount(0.0F);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up, null);

        TextView mChoose_photo_cancle = (TextView) contentView.findViewById(R.id.choose_photo_cancle);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.dismiss();
            }
        });



        // The four share targets differ only in the platform name passed to shareVideo.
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

        contentView.findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        /**
         * 举报
         */
        contentView.findViewById(R.id.v5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is not cancelable; confirming opens ReportActivity for a
                // reason, which onActivityResult sends through lodge.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("是否确认举报?")
                        .setCancelable(false)
                        .setPositiveButton("确认",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivityForResult(new Intent(getActivity(), ReportActivity.class), 998);
                            }
                        })
                        .setNegativeButton("取消",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        })
                        .create()
                        .show();
                // The share sheet closes right after the confirmation is shown, whatever the user
                // picks.
                mShareBottonDialog.dismiss();
            }
        });

        mShareBottonDialog.setContentView(contentView);
        mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    /**
     * Dialog version of the same share options, built once and reused: bottom gravity, full width,
     * wrap-content height and 0.3 dim.
     */
    public void bottomPopUp(){
        if(mShareDialog == null){
            mShareDialog = new Dialog(activity, R.style.DialogStyleBottom);
            // The later setCanceledOnTouchOutside(true) call is the one that holds, so outside
            // taps close it.
            mShareDialog.setCanceledOnTouchOutside(false);
            Window window = mShareDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Zero decor padding lets the content span the full width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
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

            contentView.findViewById(R.id.v6).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            /**
             * 举报
             */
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
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            })
                            .create()
                            .show();
                    mShareDialog.dismiss();
                }
            });

            // Content is set on the window, once, when the dialog is first built.
            window.setContentView(contentView);
        }
        // Shown on every call, including the first.
        mShareDialog.show();
    }
    /**
     * Shares mCurMedia. Type 1 entries share their targetPath directly; others share a web page
     * address built from the entry's mid, Constant.appid, the user's uid and the ANDROID marker.
     * One platform receives the logo as a decoded bitmap, the others as an asset file path.
     * shareCall counts the share right away without waiting for the platform's result.
     */
    private void shareVideo(String platFormName) {
        String url;
        // Type 1 is the ad type, whose targetPath is used as the link itself.
        if (mCurMedia.type == 1) {
            url = mCurMedia.targetPath;
        } else {
            url = "https://share.example/service/share/info"
                    + "?mid=" + mCurMedia.mid
                    + "&appid=" + Constant.appid
                    + "&uid=" + UserInfo.getUserInfo().uid
                    + "&system=ANDROID";
        }
        String title = "在线辅导就上随拍教育，免费名校老师在线直播公开课，小中高全科辅导";
        // Platform names are compared with TextUtils.equals, so a null name takes the asset-path
        // branch.
        if (TextUtils.equals(QQ.NAME, platFormName)) {
            final Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), title, mCurMedia.nickname + "邀请你来随拍教育",
                    imageData, url, null);
        } else {
            ShareSdkUtils.share(ShareSDK.getPlatform(platFormName), title, mCurMedia.nickname + "邀请你来随拍教育",
                    "file:///android_asset/icon_logo.png", url, null);
        }
        // Counts the share and closes the share sheet immediately after handing off to the
        // platform.
        shareCall(mCurMedia);
        mShareBottonDialog.dismiss();
    }


    /**
     * Reports a share; type is 2 for type 1 entries and 1 otherwise, read from mCurMedia. On
     * success every page with that id adds one to its tagged count, e.g. tag 9999 becomes 10000
     * and shows "1万".
     */
    private void shareCall(final AnchorServiceBean video) {
        Map<String, Object> map = new HashMap<>();
        map.put("mid", video.id);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("type", mCurMedia.type == 1 ? 2 : 1);
        HttpUtils.shareCall(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    // Skipped after onDestroyView so a late reply does not touch released views.
                    if (!isDestroyed) {
                        for (int i = 0; i < mVideoList.size(); i++) {
                            if (mVideoList.get(i).id == video.id) {
                                final View view = mViews.get(i);
                                final TextView tvShareCount = view.findViewById(R.id.tv_share_count);

                                // Reads the raw count from the tag, which createVideoView sets for
                                // every type.
                                int count = (int) tvShareCount.getTag();
                                tvShareCount.setTag(count + 1);
                                tvShareCount.setText(formatNum(count+ 1));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a report for an entry with the chosen reason as title and an empty remark; on success
     * the server message is shown.
     */
    private void lodge(AnchorServiceBean video,String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("mid",video.id);
        map.put("uid",UserInfo.getUserInfo().uid);
        map.put("title",title);
        map.put("remark","");


        HttpUtils.lodge(map, new BaseEntityOb<String>(activity){
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if(isSuccess){
                    showToast(msg);
                }
            }
        });

    }
    /**
     * 检查网络
     */
    protected void checkNetwork() {
        // Type 4 from NetworkUtil with the global mobile-play flag off opens a non-cancelable
        // confirmation. Confirming hides the controller's status view, sets the static flag so
        // later checks in this process skip the prompt, and starts the player; cancelling only
        // closes the dialog.
        if (NetworkUtil.getNetworkType(DouYingApp.getInstance().getApplication()) == 4
                && !PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK) {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("您正在使用移动网络，是否继续播放")
                    .setCancelable(false)
                    .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mDouYinController.hideStatusView();
                            //设置正在播放移动网络
                            PlayerConstants.IS_PLAY_ON_MOBILE_NETWORK = true;
                            //继续播放
                            mIjkVideoView.start();
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    })
                    .create()
                    .show();

        }
    }
    /**
     * Loads a drawable resource through Glide. When it decodes as a GifDrawable it plays once and
     * is started by hand; other drawable types are not shown.
     */
    private void loadGif(ImageView imageView, int imgGifID) {

        Glide.with(getContext()).load(imgGifID).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    // Loop count 1 plays the gift animation once; the banner is hidden later by
                    // the 2800 ms message.
                    gifDrawable.setLoopCount(1);
                    imageView.setImageDrawable(resource);
                    gifDrawable.start();
                }
            }
        });
    }

    /**
     * 获取红包封面
     */
    private void loadBanners( ) {
        // Opens HongBaoActivity for each banner with isindex 3, sets isloaded, and logs a view
        // with type 1 through countAdvertising. A failed or empty reply leaves isloaded false, so
        // reaching index 5 again retries.
        HttpUtils.getBannerAd(new BaseEntityOb<List<BannerAd>>( ) {
            @Override
            public void onDataDeal(boolean isSuccess, List<BannerAd> data, String msg) {
                if (isSuccess&&data!=null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).isindex==3){
                            Intent intent=new Intent(activity,HongBaoActivity.class);
                            intent.putExtra("banner",data.get(i));
                            startActivity(intent);
                            // Set on the first match so later visits to index 5 do not load
                            // banners again.
                            isloaded=true;
                            //上传广告浏览记录
                            Map<String,Object> map=new HashMap<>();
                            map.put("uid",UserInfo.getUserInfo().uid);
                            map.put("adtitle",data.get(i).title);
                            map.put("adid",data.get(i).id);
                            map.put("type",1);
                            countAdvertising(map);
                        }
                    }
                }
            }
        });
    }
    /**
     * Requests the user's remaining class counts for this service's level type, label level, label
     * and model. anchorLevel 1 also sends the anchor uid as serviceId and opens jinpaiDialog; any
     * other level opens putongDialog. A failed or empty reply opens nothing.
     */
    private void lastclazz(final AnchorServiceBean anchorServiceBean) {
        Map map = new HashMap();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("type", anchorServiceBean.anchorLevel);
        map.put("levelId", anchorServiceBean.productLabelParentLevelId);
        map.put("labelId", anchorServiceBean.productLabelId);
        map.put("model", anchorServiceBean.model);
        // Only anchorLevel 1 requests are tied to this anchor through serviceId.
        if (anchorServiceBean.anchorLevel == 1) {
            map.put("serviceId", String.valueOf(anchorServiceBean.uid));
        }
        HttpUtils.lastclazz(map, new BaseEntityOb<LastClazzBean>(
                ) {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onDataDeal(boolean isSuccess, LastClazzBean data, String msg) {
                // The reply's lastClazz, audiClazz and freeClazz feed the order sheet's paid,
                // trial and free checks.
                if(isSuccess&&data!=null){
                    if (anchorServiceBean.anchorLevel == 1) {
                        jinpaiDialog(anchorServiceBean,data.lastClazz,data.audiClazz,data.freeClazz);
                    }else{
                        putongDialog(anchorServiceBean,data.lastClazz,data.audiClazz,data.freeClazz);
                    }
                }
            }
        });
    }
    /**
     * Sends an ad view record; the reply is ignored.
     */
    private void countAdvertising( Map map) {
        HttpUtils.countAdvertising(map,new BaseEntityOb<String>() {

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

            }
        });
    }
    /**
     * Any denied permission shows a toast and stops. Otherwise the REQUEST_CODE_RTC request
     * retries joinRoom with the order saved by orderjoin. An empty result array counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial is enough to stop.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                ToastManager.showShort(R.string.no_enough_permissions);
                return;
            }
        }
        if (requestCode == REQUEST_CODE_RTC)
            RoomManager.instance().joinRoom(BaseAnchorFragment.this, activity, clickOrderBean, REQUEST_CODE_RTC, true);
    }

    /**
     * Request code joinRoom is given, and onRequestPermissionsResult matches it.
     */
    private final int REQUEST_CODE_RTC = 101;
    /**
     * Shortens large counts for page labels: below 10000 the number is printed as is (negatives
     * too), from 10000 up it is divided by 10000 with unit 万, and from 100000000 up divided by
     * 100000000 with unit 亿. One decimal is kept unless it is 0, and further digits are cut, not
     * rounded.
     */
    public static String formatNum(int num) {
        // Short path, e.g. 9999 gives "9999".
        if (num < 10000) {
            return String.valueOf(num);
        }
        StringBuffer sb = new StringBuffer();
        BigDecimal b1 = new BigDecimal("10000");
        BigDecimal b2 = new BigDecimal("100000000");
        BigDecimal b3 = new BigDecimal(num);
        String formatNumStr = "";
        String unit = "";
        if (b3.compareTo(b1) == -1) {
            formatNumStr = b3.toString();
        } else if (b3.compareTo(b1) == 0 || b3.compareTo(b1) == 1 && b3.compareTo(b2) == -1) {
            unit = "万";
            formatNumStr = b3.divide(b1).toString();
        } else if (b3.compareTo(b2) == 0 || b3.compareTo(b2) == 1) {
            unit = "亿";
            formatNumStr = b3.divide(b2).toString();
        }
        if (!"".equals(formatNumStr)) {
            // No decimal point means an exact multiple, e.g. 20000 gives "2万".
            int i = formatNumStr.indexOf(".");
            if (i == -1) {
                sb.append(formatNumStr).append(unit);
            } else {
                // i now points at the first decimal digit.
                i = i + 1;
                String v = formatNumStr.substring(i, i + 1);
                // A non-zero first decimal is kept and the rest cut, e.g. 1.9999 gives "1.9万" and
                // 1.2345 gives "1.2万"; a zero first decimal drops the fraction, e.g. 10500 is 1.05
                // and gives "1万".
                if (!v.equals("0")) {
                    sb.append(formatNumStr.substring(0, i + 1)).append(unit);
                } else {
                    sb.append(formatNumStr.substring(0, i - 1)).append(unit);
                }
            }
        }
        // Falls back to "0" when nothing was appended.
        if (sb.length() == 0) {
            sb.append("0");
            return sb.toString();
        }
        return sb.toString();
    }

}
