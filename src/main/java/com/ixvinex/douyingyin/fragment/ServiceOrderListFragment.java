/*
 * Shows one page-by-page list of lesson orders, filtered by the state string passed in its
 * arguments, and lets the current user act on each order from the buttons on its card. loadData
 * asks the server for a page, the callback appends rows to the shared allList, and the single
 * adapter built in initAdapter redraws every card from that list. Each card decides its title,
 * buttons and countdown by comparing the current user's uid with the order's proUid (the code's
 * comments call that side the teacher) and by reading the order's state fields. Button taps go
 * through btnClick, which dispatches on the button's visible label to chat screens, rating and
 * cancel bottom sheets, or server calls. Most server calls end by resetting page to 1 and calling
 * loadData again, so the list is rebuilt from the first page.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.ToastManager;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.ChatWithUserActivity;
import com.ixvinex.douyingyin.activity.CommentInfoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import io.agora.education.RoomManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment instance serves one order state; the page counter, list data and open dialogs are
 * all per-instance fields shared by the callbacks below.
 */
public class ServiceOrderListFragment extends BaseFragment{

    /**
     * Order-state filter read from the arguments in onViewCreated and sent as the "state"
     * parameter on every list request.
     */
    private String state;
    /**
     * Root view kept across onCreateView calls so an old copy can be detached from its parent
     * before a new one is inflated.
     */
    private View view;
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler,recycler_hot;
    private BaseAdapter<OrderBean, BaseHolder> adapter;
    private BaseAdapter<String, BaseHolder> adapterHot;
    /**
     * Request code shared by RoomManager.joinRoom and onRequestPermissionsResult; the permission
     * callback only retries the join when this code comes back.
     */
    private final int REQUEST_CODE_RTC = 101;

    /**
     * One-based page number; pull-down resets it to 1 and pull-up increments it before loadData
     * runs.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply with at least this many rows is taken as a sign that
     * another page may exist.
     */
    private int pageSize = 18;
    /**
     * Order used for the last live-room join, kept so the permission callback can retry the join
     * with the same order.
     */
    private OrderBean clickOrderBean;
    /**
     * Backing list for the order adapter; it is cleared only when a page-1 reply arrives and
     * otherwise grows by appending each page.
     */
    private List<OrderBean> allList = new ArrayList<>();
    /**
     * Backing list of quick-comment phrases for the student rating sheet, replaced in full on
     * every load.
     */
    private List<String> allListHot = new ArrayList<>();
    /**
     * Comma-led list of one-based positions of checked quick-comment phrases, for example ",1,3";
     * it is reset to empty each time the student sheet opens.
     */
    private String selectedHot="";


    /**
     * Each bottom sheet field is reassigned whenever its sheet is opened, so it always refers to
     * the most recently created sheet.
     */
    BottomSheetDialog mVoiceChargeDialog;
    BottomSheetDialog mCancelDialog;
    BottomSheetDialog mCommentTeacherDialog;
    private BottomSheetDialog mCommentStudentDialog;

    /**
     * The only way the state filter reaches the fragment is the "state" argument set here;
     * onViewCreated reads it back with an empty-string default.
     */
    public static ServiceOrderListFragment newInstance(String state) {
        ServiceOrderListFragment fragment = new ServiceOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state",state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // When the fragment recreates its view, the view kept from before may still be attached to
        // a container, so it is removed there first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Inflating with a null root means layout parameters from the XML root are not applied by
        // the inflater here.
        view = inflater.inflate(R.layout.fragment_service_order_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reading the argument after super.onViewCreated keeps state set before the first
        // loadData; a missing key yields an empty filter.
        state = getArguments().getString("state","");

        initView(view);

        // This first load is followed by another one from onResume when the fragment becomes
        // visible, both with page 1.
        loadData();
    }

    /**
     * Sets up only the order list; the rating-phrase recycler is looked up later, inside the
     * student rating sheet.
     */
    protected void initView(View view) {

        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        // Enables pull-down refresh; load-more is switched on or off per reply in loadData.
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up asks for the next page; the reply is appended because allList is cleared
                // only when page is 1.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down starts over at page 1, so the next reply replaces the whole list.
                page = 1;
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the fragment, for example after a chat or live-room screen, always reloads
        // from page 1 so changed order states show up.
        page = 1;
        loadData();
    }

    /**
     * Sends one page request and rebuilds the list in its callback; the old rows stay on screen
     * until the reply arrives because clearing happens in the callback, not before the request.
     */
    private void loadData() {
        Map<String,Object> map = new HashMap<>();
        map.put("state",state);
        // The uid comes from the logged-in user held by UserInfo, so this call expects that user
        // to be present.
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("currentpage", page);
        map.put("maxresult", pageSize);
        HttpUtils.orderlist(map,new BaseEntityOb<PagerModel<OrderBean>>(){
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<OrderBean> data, String msg){
                // Only a first-page reply wipes earlier rows; a failed first-page reply therefore
                // leaves an empty list and the empty view.
                if(page == 1){
                    allList.clear();
                }
                // A failed request or null body is treated like an empty page: nothing is
                // appended, but the adapter still refreshes.
                List<OrderBean> resultlist = null;
                if(isSuccess && data != null){
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);

                // Load-more stays on only for a full page: with pageSize 18, a reply of 18 rows
                // enables it and a reply of 17 disables it.
                if(resultlist != null && resultlist.size() >= pageSize){
                    proxyLayout.setCanLoadMore(true);
                }else{
                    proxyLayout.setCanLoadMore(false);
                }

                // The empty view depends on the accumulated list, not on this reply, so an empty
                // later page keeps earlier rows visible.
                if(allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else{
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture in every case, including failures, so the refresh
                // indicator never stays stuck.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends a page to allList when one came back, then redraws; null leaves the list as it is.
     */
    private void initAdapter(List<OrderBean> data) {
        if(data != null){
            allList.addAll(data);
        }
        initAdapter();
    }

    /**
     * Creates the adapter once around allList and afterwards only notifies it, so any change to
     * allList must be followed by this call.
     */
    private void initAdapter() {
        if(adapter == null){
            // The adapter holds allList itself, so appending or clearing that list is what changes
            // the rows.
            adapter = new BaseAdapter<OrderBean, BaseHolder>(R.layout.item_layout_service_orderlist,allList) {
                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(BaseHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }

                @Override
                public void onViewRecycled(BaseHolder holder) {
                    super.onViewRecycled(holder);
                }

                @Override
                protected void convert(BaseHolder helper, int position) {
                    // Rows are read straight from allList by position, so the adapter's count and
                    // this list must stay in step.
                    OrderBean item = allList.get(position);

                    TextView tv_btn1 = helper.getView(R.id.tv_btn1);
                    TextView tv_btn2 = helper.getView(R.id.tv_btn2);
                    TextView tv_btn3 = helper.getView(R.id.tv_btn3);
                    TextView tv_title = helper.getView(R.id.tv_title);
                    TextView tv_createtime = helper.getView(R.id.tv_createtime);
                    TextView tv_orderNo = helper.getView(R.id.tv_orderNo);
                    TextView tv_price = helper.getView(R.id.tv_price);
                    TextView tv_proNum = helper.getView(R.id.tv_proNum);
                    TextView tv_proName = helper.getView(R.id.tv_proName);
                    TextView tv_proRemark = helper.getView(R.id.tv_proRemark);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    ImageView iv_tip = helper.getView(R.id.iv_tip);
                    TextView tv_model = helper.getView(R.id.tv_model);
                    TextView tv_tip = helper.getView(R.id.tv_tip);
                    Chronometer mChronometer = helper.getView(R.id.chm_time);
                    // Holders are reused between rows, so the countdown and start-time line are
                    // hidden first and only shown again by the branches that need them.
                    mChronometer.setVisibility(View.GONE);
                    TextView tv_edittime = helper.getView(R.id.tv_edittime);
                    tv_edittime.setVisibility(View.GONE);

                    // Model 0, 1 and 2 pick one of three class-type labels; any other value clears
                    // the label so a recycled holder does not keep an old one.
                    if(item.model ==0){
                        tv_model.setText(getString(R.string.one2one_class));
                    }else if(item.model ==1) {
                        tv_model.setText(getString(R.string.small_class));
                    }else if(item.model ==2) {
                        tv_model.setText(getString(R.string.large_class));
                    }else{
                        tv_model.setText("");
                    }

                    // Copies the order number to the clipboard; the listener is replaced on every
                    // bind so it always copies the row's current order.
                    helper.getView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(item.orderNo);
                            showToast("您已复制课程号");
                        }
                    });

                    // Parses the order's edit time in the device's default time zone; a null or
                    // malformed value leaves edittime null, which makes the remaining time 0 and
                    // hides the countdown.
                    Date edittime = null;
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        edittime = sDateFormat.parse(item.edittime);
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Remaining time is the edit time plus ten minutes minus now; an edit time
                    // three minutes ago gives 10 - 3 = 7 minutes, that is 420000 ms, and a
                    // negative value means the window has passed. The one-element array lets the
                    // tick listener below change the value it captured.
                    final long[] time = {edittime == null ? 0 : edittime.getTime()- System.currentTimeMillis()+10*60*1000};// 剩余时间，最多10分钟
                    // An edit time in the future would give more than ten minutes, so the value is
                    // clamped to 600000 ms.
                    if (time[0] > 10 * 60 * 1000) {
                        time[0] = 10 * 60 * 1000;
                    }

                    tv_createtime.setText(item.createtime);
                    tv_orderNo.setText(item.orderNo);
                    // Both branches of the unit check set the same price text, so the unit value
                    // does not change what is shown.
                    if(item.unit == 2){
                        tv_price.setText(StringUtils.formatf2i(item.price) + "钻石/节课");
                    }else{
                        tv_price.setText(StringUtils.formatf2i(item.price) + "钻石/节课");
                    }
                    tv_proNum.setText("X" + StringUtils.formatf2i(item.proNum));
                    tv_proName.setText(item.proName);
                    tv_proRemark.setText(item.proRemark);

                    // When the current user's uid equals proUid the card shows the student side
                    // (conNickName, conImgUrl) and the provider's buttons; otherwise it shows the
                    // provider's name and picture and the student's buttons.
                    if(item.proUid == UserInfo.getUserInfo().uid){//我是老师
                        tvNickName.setText(item.conNickName);
                        ImageLoader.getInstance().load(activity, item.conImgUrl, ivHead, new RequestOptions().transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.icon_placeholder_video).error(R.drawable.icon_placeholder_video));

                        // Branch order matters: proState 3 and 4 are checked before the cancel
                        // test, so a conState of 6 or 7 does not override an in-progress or
                        // finished proState.
                        if(item.proState == 3){
                            tv_title.setText("课程进行中");
                            tv_title.setTextColor(getResources().getColor(R.color.order_wjd));
                            tv_edittime.setText("开始时间:"+item.edittime);
                            tv_edittime.setVisibility(View.VISIBLE);
                            tv_btn2.setText("联系学生");
                            tv_btn1.setVisibility(View.GONE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }else if(item.proState == 4){
                            // For proState 4 only conState 5 and 4 set a title and buttons; any
                            // other conState leaves whatever this recycled holder showed before.
                            if(item.conState == 5){
                                tv_title.setText("课程已完成");
                                tv_title.setTextColor(getResources().getColor(R.color.order_ywc));
                                // proComment 0 offers the rating sheet and 1 offers the
                                // view-rating screen; the two labels map to different cases in
                                // btnClick.
                                if(item.proComment == 0){
                                    tv_btn1.setText("评价");
                                    tv_btn2.setText("联系学生");
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn2.setVisibility(View.VISIBLE);
                                    tv_btn3.setVisibility(View.GONE);
                                }else if(item.proComment == 1){
                                    tv_btn1.setText("查看评价");
                                    tv_btn2.setText("联系学生");
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn2.setVisibility(View.VISIBLE);
                                    tv_btn3.setVisibility(View.GONE);
                                }
                            }else if (item.conState == 4) {
                                tv_title.setText("等待学生确认");
                                tv_title.setTextColor(getResources().getColor(R.color.order_ywc));
                                tv_btn1.setText("联系学生");
                                tv_btn2.setText("联系客服");
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn3.setVisibility(View.GONE);
                            }
                        }else if(item.conState == 6 || item.conState == 7 || item.proState == 5 || item.proState == 6 ){
                            tv_title.setText("课程已取消");
                            tv_title.setTextColor(getResources().getColor(R.color.order_tkz));
                            tv_btn1.setText("联系学生");
                            tv_btn2.setText("联系客服");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }else if(item.proState == 8){
                            tv_title.setText("直播间已创建");
                            tv_title.setTextColor(getResources().getColor(R.color.order_wjd));
                            tv_btn2.setText("拒绝课程");
                            tv_btn3.setText("联系学生");
                            tv_btn1.setVisibility(View.GONE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.VISIBLE);
                        }else{
                            // Every remaining state is treated as waiting for the room to open,
                            // and the countdown runs only while the ten-minute window from the
                            // time calculation is still open.
                            if(time[0] > 0){
                                // setBase is given the remaining duration; the shown text comes
                                // from the tick listener, which counts time[0] down itself.
                                long baseTime = time[0];
                                mChronometer.setBase(baseTime);
                                // A new listener is set on each bind, replacing the one from the
                                // holder's previous row; each tick removes one second from the
                                // shared time[0].
                                mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                    @Override
                                    public void onChronometerTick(Chronometer ch) {
                                        time[0] -= 1000;
                                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
                                                Locale.US);
                                        Date date = new Date(time[0]);
                                        // Formatting the remaining milliseconds as a UTC date
                                        // shows them as a plain duration, so 420000 ms reads
                                        // 00:07:00 whatever the device zone.
                                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        mChronometer.setText(formatter.format(date));
                                        // At zero or below the chronometer stops and the text
                                        // changes to the expired notice; the server-side
                                        // cancellation is not triggered from here.
                                        if (time[0] <= 0l) {
                                            ch.stop();
                                            mChronometer.setText("老师接单时间已过");
                                        }
                                    }
                                });
                                mChronometer.start();
                                mChronometer.setVisibility(View.VISIBLE);
                            }else{
                                mChronometer.setVisibility(View.GONE);
                            }
                            tv_title.setText("等待老师开启直播间");
                            tv_title.setTextColor(getResources().getColor(R.color.order_wjd));
                            tv_btn2.setText("拒绝课程");
                            tv_btn3.setText("联系学生");
                            tv_btn1.setVisibility(View.GONE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.VISIBLE);
                        }
                    }else{//我是学生
                        tvNickName.setText(item.proNickName);
                        ImageLoader.getInstance().load(activity, item.proImgUrl, ivHead, new RequestOptions().transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.icon_placeholder_video).error(R.drawable.icon_placeholder_video));

                        // Only an in-progress lesson shows all three buttons, including the
                        // end-lesson button, which opens a confirmation before calling orderend.
                        if(item.proState == 3){
                            tv_title.setText("课程进行中");
                            tv_title.setTextColor(getResources().getColor(R.color.order_wjd));
                            tv_edittime.setText("开始时间:"+item.edittime);
                            tv_edittime.setVisibility(View.VISIBLE);
                            tv_btn1.setText("联系老师");
                            tv_btn2.setText("加入直播间");
                            tv_btn3.setText("结束课程");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.VISIBLE);
                        }else if(item.proState == 4){
                            // For the student side the rating choice follows conComment, not
                            // proComment.
                            if(item.conState == 5){
                                tv_title.setText("课程已完成");
                                tv_title.setTextColor(getResources().getColor(R.color.order_ywc));
                                if(item.conComment == 0){
                                    tv_btn1.setText("评价");
                                    tv_btn2.setText("联系老师");
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn2.setVisibility(View.VISIBLE);
                                    tv_btn3.setVisibility(View.GONE);
                                }else if(item.conComment == 1){
                                    tv_btn1.setText("查看评价");
                                    tv_btn2.setText("联系老师");
                                    tv_btn1.setVisibility(View.VISIBLE);
                                    tv_btn2.setVisibility(View.VISIBLE);
                                    tv_btn3.setVisibility(View.GONE);
                                }
                            }else if(item.conState == 4) {
                                tv_title.setText("等待学生确认");
                                tv_title.setTextColor(getResources().getColor(R.color.order_ywc));
                                tv_btn1.setText("确认完成");
                                tv_btn2.setText("联系老师");
                                tv_btn3.setText("联系客服");
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn3.setVisibility(View.VISIBLE);
                            }
                        }else if(item.conState == 6 || item.conState == 7 || item.proState == 5 || item.proState == 6){
                            tv_title.setText("课程已取消");
                            tv_title.setTextColor(getResources().getColor(R.color.order_tkz));
                            tv_btn1.setText("联系客服");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.GONE);
                            tv_btn3.setVisibility(View.GONE);
                        }else if(item.proState == 8){
                            tv_title.setText("直播间已创建");
                            tv_title.setTextColor(getResources().getColor(R.color.order_wjd));
                            tv_btn1.setText("取消课程");
                            tv_btn2.setText("加入直播间");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }else{
                            // Same countdown as the provider side, computed from the same edit
                            // time and ten-minute window.
                            if(time[0] > 0){
                                long baseTime = time[0];
                                mChronometer.setBase(baseTime);
                                mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                    @Override
                                    public void onChronometerTick(Chronometer ch) {
                                        time[0] -= 1000;
                                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
                                                Locale.US);
                                        Date date = new Date(time[0]);
                                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        mChronometer.setText(formatter.format(date));
                                        if (time[0] <= 0l) {
                                            ch.stop();
                                            mChronometer.setText("老师接单时间已过");
                                        }
                                    }
                                });
                                mChronometer.start();
                                mChronometer.setVisibility(View.VISIBLE);
                            }else{
                                mChronometer.setVisibility(View.GONE);
                            }
                            tv_title.setText("等待老师开启直播间");
                            tv_title.setTextColor(getResources().getColor(R.color.order_wjd));
                            tv_btn1.setText("取消课程");
                            tv_btn2.setText("加入直播间");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }
                    }

                    //1-退款中  2-退款成功
                    if(item.returnMark == 1){
                        tv_title.setText("退款中");
                        tv_title.setTextColor(getResources().getColor(R.color.order_tkz));
                        // Both refund titles give each side a chat button and a customer-service
                        // button and hide the third button.
                        if(item.proUid == UserInfo.getUserInfo().uid){//我是老师
                            tv_btn1.setText("联系学生");
                            tv_btn2.setText("联系客服");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }else{
                            tv_btn1.setText("联系老师");
                            tv_btn2.setText("联系客服");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }
                    }else if(item.returnMark == 2){
                        tv_title.setText("退款成功");
                        tv_title.setTextColor(getResources().getColor(R.color.order_tkcg));
                        if(item.proUid == UserInfo.getUserInfo().uid){//我是老师
                            tv_btn1.setText("联系学生");
                            tv_btn2.setText("联系客服");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }else{
                            tv_btn1.setText("联系老师");
                            tv_btn2.setText("联系客服");
                            tv_btn1.setVisibility(View.VISIBLE);
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn3.setVisibility(View.GONE);
                        }
                    }

                    // Tapping the title acts like tapping the tip icon.
                    tv_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_tip.performClick();
                        }
                    });
                    // The tip icon toggles the tip line and fills it with text chosen by the
                    // current title, so any title change above must be matched by a case here.
                    iv_tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The toggle flips visibility before the text is set, so the text is
                            // refreshed both when opening and when closing.
                            tv_tip.setVisibility(tv_tip.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);

                            if(item.proUid == UserInfo.getUserInfo().uid){//我是老师
                                // Provider and student switches hold the same texts; a title with
                                // no case leaves the previous tip text in place.
                                switch(tv_title.getText().toString().trim()){
                                    case "等待学生确认":
                                        tv_tip.setText("若3天未确认完成,则系统自动完成此次服务");
                                        break;
                                    case "课程进行中":
                                        tv_tip.setText("课程进行中,若意外中断,可再次加入直播间");
                                        break;
                                    case "等待老师开启直播间":
                                        tv_tip.setText("老师正在准备中,10分钟后课程自动取消");
                                        break;
                                    case "直播间已创建":
                                        tv_tip.setText("老师直播间已经创建,点击加入开始上课");
                                        break;
                                    case "课程已完成":
                                        tv_tip.setText("对此次服务有疑问请联系客服");
                                        break;
                                    case "课程已取消":
                                        tv_tip.setText("课程已被取消,课时自动退还,如有疑问请联系客服");
                                        break;
                                    case "退款中":
                                        tv_tip.setText("课时将会在24小时内退还至用户账户");
                                        break;
                                    case "退款成功":
                                        tv_tip.setText("已退款至学生账户,请查收");
                                        break;
                                }
                            }else{
                                switch(tv_title.getText().toString().trim()){
                                    case "等待学生确认":
                                        tv_tip.setText("若3天未确认完成,则系统自动完成此次服务");
                                        break;
                                    case "课程进行中":
                                        tv_tip.setText("课程进行中,若意外中断,可再次加入直播间");
                                        break;
                                    case "等待老师开启直播间":
                                        tv_tip.setText("老师正在准备中,10分钟后课程自动取消");
                                        break;
                                    case "直播间已创建":
                                        tv_tip.setText("老师直播间已经创建,点击加入开始上课");
                                        break;
                                    case "课程已完成":
                                        tv_tip.setText("对此次服务有疑问请联系客服");
                                        break;
                                    case "课程已取消":
                                        tv_tip.setText("课程已被取消,课时自动退还,如有疑问请联系客服");
                                        break;
                                    case "退款中":
                                        tv_tip.setText("课时将会在24小时内退还至用户账户");
                                        break;
                                    case "退款成功":
                                        tv_tip.setText("已退款至学生账户,请查收");
                                        break;
                                }
                            }
                        }
                    });

                    // All three buttons send their current label to btnClick, so the same button
                    // position can do different things on different rows.
                    tv_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView = (TextView) v;
                            // The label is trimmed before matching, so spaces around it do not
                            // stop a case from matching.
                            btnClick(textView.getText().toString().trim(),item);
                        }
                    });
                    tv_btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView = (TextView) v;
                            btnClick(textView.getText().toString().trim(),item);
                        }
                    });
                    tv_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView textView = (TextView) v;
                            btnClick(textView.getText().toString().trim(),item);
                        }
                    });
                }
            };

            // The adapter is attached only once, together with its creation.
            recycler.setAdapter(adapter);

            // The item click listener does nothing; row actions come only from the buttons, copy
            // link and tip icon.
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
        }
        // Runs on every call, including the first, so newly appended or cleared rows are always
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the exact label text set in convert; a label with no case here does nothing.
     */
    private void btnClick(String click,OrderBean orderBean) {
        switch (click) {
            // The rating sheet is picked by the user's role on the order: proUid gets the four-row
            // provider sheet, conUid gets the student sheet, and a user who is neither gets
            // nothing.
            case "评价"://老师打开老师评价弹窗  学生打开学生评价弹窗
                if(orderBean.proUid == UserInfo.getUserInfo().uid) {
                    bottomCommentTeacherSheetDialog(orderBean);
                }else if(orderBean.conUid == UserInfo.getUserInfo().uid) {
                    bottomCommentStudentSheetDialog(orderBean);
                }
                break;
            // The whole order object is passed to the comment screen as an extra, so OrderBean
            // must be storable in an Intent.
            case "查看评价":
                Intent intent = new Intent(activity, CommentInfoActivity.class);
                intent.putExtra("OrderBean", orderBean);
                jump2Activity(intent);
                break;
            case "联系学生":
                ChatWithUserActivity.chatWithUser(activity,String.valueOf(orderBean.conUid),orderBean.conNickName,orderBean.conImgUrl);
                break;
            // The order is stored before the join so that a permission prompt raised during the
            // join can retry with it.
            case "加入直播间":
                this.clickOrderBean = orderBean;
                orderjoin(orderBean);
                break;
            // Rejecting and cancelling open the same reason sheet and both end in anchorcancel.
            case "拒绝课程":
                bottomCancelDialogSheetDialog(orderBean);
                break;
            case "联系老师":
                ChatWithUserActivity.chatWithUser(activity,String.valueOf(orderBean.proUid),orderBean.proNickName,orderBean.proImgUrl);
                break;
            // Customer service opens an external chat app through joinQQ rather than an in-app
            // screen.
            case "联系客服":
                joinQQ();
                break;
            case "取消课程":
                bottomCancelDialogSheetDialog(orderBean);
                break;
            // Ending needs a confirmation first; orderend runs only after the enter button of the
            // notice dialog.
            case "结束课程":
                NoticeDialog noticeDialog = new NoticeDialog(activity,"确定结束课程?");
                noticeDialog.setMsg("课程结束后,此单钻石会被扣除!");
                noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                        orderend(orderBean);
                    }
                });
                noticeDialog.show();
                break;
            // Confirming completion calls anchorpay directly, with no confirmation dialog.
            case "确认完成":
                anchorpay(orderBean);
                break;
        }
    }

    //老师评价弹窗
    private void bottomCommentTeacherSheetDialog(OrderBean orderBean) {
        // Builds the four-category rating sheet; each category is a row of five star checkboxes,
        // and the label beside a row shows a word for its current count.
        mCommentTeacherDialog = new BaseBottomSheetDialog(activity);
        Window windowPay = mCommentTeacherDialog.getWindow();
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        windowPay.setDimAmount(0);

        View contextPay = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comment_teacher, null);

        EditText et_content = contextPay.findViewById(R.id.et_content);
        TextView tv_ck1 = contextPay.findViewById(R.id.tv_ck1);
        TextView tv_ck2 = contextPay.findViewById(R.id.tv_ck2);
        TextView tv_ck3 = contextPay.findViewById(R.id.tv_ck3);
        TextView tv_ck4 = contextPay.findViewById(R.id.tv_ck4);
        // The star lists must keep left-to-right order, because the listeners below treat the list
        // index as the star's rank.
        final List<CheckBox> checkBoxes1 = new ArrayList<>();
        checkBoxes1.add((CheckBox) contextPay.findViewById(R.id.ck1_star1));
        checkBoxes1.add((CheckBox) contextPay.findViewById(R.id.ck1_star2));
        checkBoxes1.add((CheckBox) contextPay.findViewById(R.id.ck1_star3));
        checkBoxes1.add((CheckBox) contextPay.findViewById(R.id.ck1_star4));
        checkBoxes1.add((CheckBox) contextPay.findViewById(R.id.ck1_star5));
        final List<CheckBox> checkBoxes2 = new ArrayList<>();
        checkBoxes2.add((CheckBox) contextPay.findViewById(R.id.ck2_star1));
        checkBoxes2.add((CheckBox) contextPay.findViewById(R.id.ck2_star2));
        checkBoxes2.add((CheckBox) contextPay.findViewById(R.id.ck2_star3));
        checkBoxes2.add((CheckBox) contextPay.findViewById(R.id.ck2_star4));
        checkBoxes2.add((CheckBox) contextPay.findViewById(R.id.ck2_star5));
        final List<CheckBox> checkBoxes3 = new ArrayList<>();
        checkBoxes3.add((CheckBox) contextPay.findViewById(R.id.ck3_star1));
        checkBoxes3.add((CheckBox) contextPay.findViewById(R.id.ck3_star2));
        checkBoxes3.add((CheckBox) contextPay.findViewById(R.id.ck3_star3));
        checkBoxes3.add((CheckBox) contextPay.findViewById(R.id.ck3_star4));
        checkBoxes3.add((CheckBox) contextPay.findViewById(R.id.ck3_star5));
        final List<CheckBox> checkBoxes4 = new ArrayList<>();
        checkBoxes4.add((CheckBox) contextPay.findViewById(R.id.ck4_star1));
        checkBoxes4.add((CheckBox) contextPay.findViewById(R.id.ck4_star2));
        checkBoxes4.add((CheckBox) contextPay.findViewById(R.id.ck4_star3));
        checkBoxes4.add((CheckBox) contextPay.findViewById(R.id.ck4_star4));
        checkBoxes4.add((CheckBox) contextPay.findViewById(R.id.ck4_star5));

        // Rows of stars and their labels are paired by index, so checkBoxAll and textViewAll must
        // be built in the same order.
        List<List<CheckBox>> checkBoxAll = new ArrayList<>();
        checkBoxAll.add(checkBoxes1);
        checkBoxAll.add(checkBoxes2);
        checkBoxAll.add(checkBoxes3);
        checkBoxAll.add(checkBoxes4);
        List<TextView> textViewAll = new ArrayList<>();
        textViewAll.add(tv_ck1);
        textViewAll.add(tv_ck2);
        textViewAll.add(tv_ck3);
        textViewAll.add(tv_ck4);

        for(int m=0;m<checkBoxAll.size();m++){
            List<CheckBox> checkBoxes = checkBoxAll.get(m);
            // Copies of the loop counters are needed because the listener can only capture
            // effectively final values.
            int finalM = m;
            for(int i=0;i<checkBoxes.size();i++){
                CheckBox checkBox  = checkBoxes.get(i);
                int finalI = i;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking a star also checks every star to its left; checking the third
                        // (index 2) checks indices 0 and 1, giving three stars.
                        if(isChecked){
                            for(int j=0;j<finalI;j++){
                                checkBoxes.get(j).setChecked(true);
                            }
                        }else{
                            // Unchecking a star clears it and every star to its right; unchecking
                            // the second (index 1) leaves only the first checked. The nested
                            // setChecked calls fire this listener again, but they only repeat the
                            // same fills.
                            for(int j=finalI;j<checkBoxes.size();j++){
                                checkBoxes.get(j).setChecked(false);
                            }
                        }
                        // The label is recomputed from the final count rather than from the tapped
                        // index, so it also matches after the cascaded changes.
                        int number = 0;
                        for(int j=0;j<checkBoxes.size();j++){
                            if(checkBoxes.get(j).isChecked()){
                                number++;
                            }
                        }
                        // Counts 0 to 5 map to fixed words; the provider sheet pads shorter words
                        // with full-width spaces so they take the same width as longer ones.
                        switch (number){
                            case 0:
                                textViewAll.get(finalM).setText("　　　");
                                break;
                            case 1:
                                textViewAll.get(finalM).setText("不满意");
                                break;
                            case 2:
                                textViewAll.get(finalM).setText("　一般");
                                break;
                            case 3:
                                textViewAll.get(finalM).setText("　良好");
                                break;
                            case 4:
                                textViewAll.get(finalM).setText("　优秀");
                                break;
                            case 5:
                                textViewAll.get(finalM).setText("非常好");
                                break;
                        }
                    }
                });
            }
        }

        // The submit button counts checked stars per row and sends the four counts with the
        // trimmed text; any count from 0 to 5 is accepted.
        contextPay.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is hidden before the request, and nothing stops a second tap once it
                // is shown again.
                mCommentTeacherDialog.hide();

                int number1 = 0;
                for(int j=0;j<checkBoxes1.size();j++){
                    if(checkBoxes1.get(j).isChecked()){
                        number1++;
                    }
                }
                int number2 = 0;
                for(int j=0;j<checkBoxes2.size();j++){
                    if(checkBoxes2.get(j).isChecked()){
                        number2++;
                    }
                }
                int number3 = 0;
                for(int j=0;j<checkBoxes3.size();j++){
                    if(checkBoxes3.get(j).isChecked()){
                        number3++;
                    }
                }
                int number4 = 0;
                for(int j=0;j<checkBoxes4.size();j++){
                    if(checkBoxes4.get(j).isChecked()){
                        number4++;
                    }
                }

                // The four star counts go as star1 to star4 in the same row order as checkBoxAll.
                Map<String,Object> map = new HashMap<>();
                map.put("uid",UserInfo.getUserInfo().uid);
                map.put("orderNo",orderBean.orderNo);
                map.put("content",et_content.getText().toString().trim());
                map.put("star1",number1);
                map.put("star2",number2);
                map.put("star3",number3);
                map.put("star4",number4);
                orderCommentadd(map);
            }
        });

        mCommentTeacherDialog.setContentView(contextPay);
        // The content area's background is made transparent so the inflated layout's own
        // background and corners show.
        mCommentTeacherDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);//弹窗内容区背景设为透明
        mCommentTeacherDialog.show();
    }

    //学生评价弹窗
    private void bottomCommentStudentSheetDialog(OrderBean orderBean) {
        // Resets the selected quick comments and drops the old phrase adapter, since the new sheet
        // brings a new recycler that the adapter must be attached to.
        this.selectedHot = "";
        adapterHot = null;
        mCommentStudentDialog = new BaseBottomSheetDialog(activity);
        Window windowPay = mCommentStudentDialog.getWindow();
        windowPay.setDimAmount(0);

        View contextPay = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_comment_student, null);

        TextView tv_nickname = contextPay.findViewById(R.id.tv_nickname);
        TextView tv_date = contextPay.findViewById(R.id.tv_date);
        ImageView ivHead = contextPay.findViewById(R.id.ivHead);
        tv_nickname.setText(orderBean.proNickName);
        ImageLoader.getInstance().loadHead(activity,orderBean.proImgUrl,ivHead);
        // Both times are expected in the "yyyy-MM-dd HH:mm:ss" form parsed in convert; shorter or
        // null strings make the substring calls below throw.
        String createtime = orderBean.createtime;
        String edittime = orderBean.edittime;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        // The first ten characters are the date part, which is also passed to DateUtil.getWeek for
        // the weekday.
        stringBuilder.append(createtime.substring(0,10));
        stringBuilder.append(" ");
        stringBuilder.append(DateUtil.getWeek(createtime.substring(0,10)));
        stringBuilder.append(" ");
        // Characters 11 to 16 are the hour and minute, so the line reads date, weekday, start
        // time, a dash and the edit time's hour and minute.
        stringBuilder.append(createtime.substring(11,16));
        stringBuilder.append("-");
        stringBuilder.append(edittime.substring(11,16));
        tv_date.setText(stringBuilder.toString());

        final List<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.add((CheckBox) contextPay.findViewById(R.id.ck_star1));
        checkBoxes.add((CheckBox) contextPay.findViewById(R.id.ck_star2));
        checkBoxes.add((CheckBox) contextPay.findViewById(R.id.ck_star3));
        checkBoxes.add((CheckBox) contextPay.findViewById(R.id.ck_star4));
        checkBoxes.add((CheckBox) contextPay.findViewById(R.id.ck_star5));
        final TextView tv_star = contextPay.findViewById(R.id.tv_star);

        // Same left-fill star rule as the provider sheet, with one row and unpadded words.
        for(int i=0;i<checkBoxes.size();i++){
            CheckBox checkBox  = checkBoxes.get(i);
            int finalI = i;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        for(int j=0;j<finalI;j++){
                            checkBoxes.get(j).setChecked(true);
                        }
                    }else{
                        for(int j=finalI;j<checkBoxes.size();j++){
                            checkBoxes.get(j).setChecked(false);
                        }
                    }
                    int number = 0;
                    for(int j=0;j<checkBoxes.size();j++){
                        if(checkBoxes.get(j).isChecked()){
                            number++;
                        }
                    }
                    switch (number){
                        case 0:
                            tv_star.setText("");
                            break;
                        case 1:
                            tv_star.setText("不满意");
                            break;
                        case 2:
                            tv_star.setText("一般");
                            break;
                        case 3:
                            tv_star.setText("良好");
                            break;
                        case 4:
                            tv_star.setText("优秀");
                            break;
                        case 5:
                            tv_star.setText("非常好");
                            break;
                    }
                }
            });
        }

        // The phrase list is laid out in flowing rows with a 10 dp gap between items.
        recycler_hot = contextPay.findViewById(R.id.recycler_hot);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();//流式布局
        recycler_hot.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 10)));
        recycler_hot.setLayoutManager(flowLayoutManager);

        contextPay.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the leading comma, turning ",1,3" into "1,3"; with nothing checked the
                // result is empty and the submit is refused.
                String fastComment = selectedHot.length()==0?"":selectedHot.substring(1);
                if(TextUtils.isEmpty(fastComment)) {
                    ToastManager.showShort("必须选择评价");
                    return;
                }
                // The sheet is hidden only after a quick comment has been picked, so a refused
                // submit keeps it open.
                mCommentStudentDialog.hide();
                int number1 = 0;
                for(int j=0;j<checkBoxes.size();j++){
                    if(checkBoxes.get(j).isChecked()){
                        number1++;
                    }
                }

                // The student request carries the quick-comment positions and one star count as
                // star1, with no free text.
                Map<String,Object> map = new HashMap<>();
                map.put("uid",UserInfo.getUserInfo().uid);
                map.put("orderNo",orderBean.orderNo);
                map.put("fastComment",fastComment);
                map.put("star1",number1);
                orderCommentadd(map);
            }
        });
        mCommentStudentDialog.setContentView(contextPay);
        mCommentStudentDialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);//弹窗内容区背景设为透明
        mCommentStudentDialog.show();

        // Phrases load after the sheet is shown, so the phrase list fills in once the reply
        // arrives.
        loadHot();
    }

    /**
     * A failed request or null body leaves the phrase list untouched.
     */
    private void loadHot() {
        HttpUtils.fastcomment(new BaseEntityOb<List<String>>(){
            @Override
            public void onDataDeal(boolean isSuccess, List<String> data, String msg){
                if(isSuccess && data != null){
                    initAdapterHot(data);
                }
            }
        });

    }

    /**
     * Replaces the phrase list in full, then redraws.
     */
    private void initAdapterHot(List data) {
        allListHot.clear();
        if(data != null){
            allListHot.addAll(data);
        }
        initAdapterHot();
    }

    /**
     * Builds the phrase adapter only when bottomCommentStudentSheetDialog has reset it to null,
     * then notifies it.
     */
    private void initAdapterHot() {
        if(adapterHot == null){
            adapterHot = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_hot,allListHot) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    String keyname = allListHot.get(position);

                    CheckBox ck_hot = helper.getView(R.id.ck_hot);
                    ck_hot.setText(keyname);
                    ck_hot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                // Positions are stored one-based with a leading comma, so checking
                                // the first and third phrases gives ",1,3".
                                selectedHot=selectedHot+","+(position+1);
                            }else{
                                // Unchecking removes the comma and number from selectedHot by text
                                // replacement.
                                selectedHot=selectedHot.replace(","+(position+1),"");
                            }
                        }
                    });
                }
            };

            // Binds the new adapter to the recycler of the sheet that is currently open.
            recycler_hot.setAdapter(adapterHot);
        }
        adapterHot.notifyDataSetChanged();
    }

    //计时弹窗
    private void bottomChargevoiceSheetDialog(OrderBean item) {
        // Opens a sheet with a running timer counting up from the moment it is opened, and a close
        // button.
        mVoiceChargeDialog = new BaseBottomSheetDialog(activity);
        Window windowPay = mVoiceChargeDialog.getWindow();
        windowPay.setDimAmount(0);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_service_order, null);
        Chronometer mChronometer = contentView.findViewById(R.id.chm_time);

        ImageView avatarView = contentView.findViewById(R.id.ivHead);
        TextView nickNameView = contentView.findViewById(R.id.tvNickName);

        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVoiceChargeDialog.dismiss();
            }
        });

        // The shown time is the wall clock minus the base, formatted in UTC as hours, minutes and
        // seconds, so after 65 seconds it reads 00:01:05.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                System.out.println(SystemClock.elapsedRealtime() - chronometer.getBase());
                long time = System.currentTimeMillis() - chronometer.getBase();
                Date date = new Date(time);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                mChronometer.setText(formatter.format(date));
            }
        });
        // The base is set in wall-clock milliseconds to match the subtraction in the tick
        // listener.
        mChronometer.setBase(System.currentTimeMillis());
        mChronometer.start();
        mChronometer.setVisibility(View.VISIBLE);

        mVoiceChargeDialog.setContentView(contentView);

        mVoiceChargeDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);//弹窗内容区背景设为透明

        mVoiceChargeDialog.show();
    }

    //取消课程弹窗
    private void bottomCancelDialogSheetDialog(OrderBean item) {
        // Opens the cancel-reason sheet; its confirm button leads to a second confirmation dialog
        // before anchorcancel runs.
        mCancelDialog = new BaseBottomSheetDialog(activity);
        Window windowPay = mCancelDialog.getWindow();
        windowPay.setDimAmount(0);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_order_cancel, null);
        // The reason sent to the server is the text of whichever radio button is checked in this
        // group.
        RadioGroup rg_remark = contentView.findViewById(R.id.rg_remark);

        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCancelDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason sheet is dismissed first, but its views stay reachable through
                // contentView for the confirmation callback.
                mCancelDialog.dismiss();

                SelectDialog selectDialog = new SelectDialog(activity);
                selectDialog.setMsg("确定要取消课程吗？取消课程后，我们会在24小时内将钻石退还到您的账户，请注意查收！", "取消", "确定");
                selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog baseDialog) {
                        baseDialog.dismiss();

                        // The checked id is read only when the user confirms; with no radio
                        // checked the lookup by that id finds no button.
                        int radioButtonId = rg_remark.getCheckedRadioButtonId();
                        RadioButton rb = contentView.findViewById(radioButtonId);
                        String remark = rb.getText().toString().trim();
                        // The cancel call also reloads the list from page 1 when it returns.
                        anchorcancel(item, remark);
                    }

                    @Override
                    public void cancel(BaseDialog baseDialog) {
                        baseDialog.dismiss();
                    }
                });
                selectDialog.show();
            }
        });
        mCancelDialog.setContentView(contentView);
        mCancelDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);//弹窗内容区背景设为透明

        mCancelDialog.show();
    }


    /**
     * Accepts the order on the server and then calls anchorstart whatever the result, after
     * showing the server's message.
     */
    private void anchorhandle(OrderBean orderBean) {
        HttpUtils.anchorhandle(UserInfo.getUserInfo().uid,orderBean.orderNo,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                showToast(msg);

                // anchorstart runs even when the accept call failed.
                anchorstart(orderBean);
            }
        });
    }

    /**
     * Starts the lesson on the server; only a successful reply goes on to anchorstartVideo.
     */
    private void anchorstart(OrderBean orderBean) {
        HttpUtils.anchorstart(UserInfo.getUserInfo().uid,orderBean.orderNo,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                showToast(msg);

                if(isSuccess){
                    anchorstartVideo(orderBean);
                }
            }
        });
    }

    /**
     * Reads the order's time from the server and, when it is above zero, turns it into the order's
     * proNum before starting the video step.
     */
    private void orderstatus(OrderBean orderBean) {
        HttpUtils.orderstatus(orderBean.orderNo,new BaseEntityOb<OrderBean>(){
            @Override
            public void onDataDeal(boolean isSuccess, OrderBean data, String msg){
                if(isSuccess && data != null && data.time>0){
                    // Dividing by 60.0 keeps fractions, so a time of 90 gives 1.5, and
                    // anchorstartVideo multiplies by 60 again to send 90.
                    orderBean.proNum = data.time/60.0;
                    anchorstartVideo(orderBean);
                }else{
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Asks the server for the room to join; a progress dialog covers the request from onStart
     * until the reply.
     */
    private void orderjoin(OrderBean orderBean) {
        Map<String,Object> map = new HashMap<>();
        map.put("uid",UserInfo.getUserInfo().uid);
        map.put("orderNo",orderBean.orderNo);
        HttpUtils.orderjoin(map,new BaseEntityOb<OrderBean>(){
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }
            @Override
            public void onDataDeal(boolean isSuccess, OrderBean data, String msg){
                hideDialog();
                // The reply must carry a room name; without one the user is told to wait for the
                // room to be created.
                if(isSuccess && data!=null && !TextUtils.isEmpty(data.roomName)){
                    // The server's order replaces the tapped one, so a later permission retry uses
                    // the data that holds the room name.
                    clickOrderBean = data;
                    // The join is handed to RoomManager with this fragment and REQUEST_CODE_RTC,
                    // so a permission result for it comes back to onRequestPermissionsResult here.
                    RoomManager.instance().joinRoom(ServiceOrderListFragment.this,activity, clickOrderBean, REQUEST_CODE_RTC,false);
                }else{
                    showToast("等待老师创建直播间，稍后请到课程列表页面加入直播间");
                }
            }
        });
    }

    /**
     * Builds a JSON object describing a call between the current user and the other party on the
     * order.
     */
    private void anchorstartVideo(OrderBean orderBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", UserInfo.getUserInfo().uid);
            jsonObject.put("receiverNick", UserInfo.getUserInfo().nickname);
            jsonObject.put("receiverAvatar", UserInfo.getUserInfo().imgPath);
            jsonObject.put("uid",String.valueOf(UserInfo.getUserInfo().uid));
            // proNum times 60 is cast to int, so 1.5 becomes "90" and any fraction of a unit is
            // dropped.
            jsonObject.put("mid",String.valueOf((int) (orderBean.proNum*60)));
            jsonObject.put("type","1");
            jsonObject.put("orderNo",orderBean.orderNo);
            // The other party is the student when the current user is the provider, and the
            // provider otherwise.
            if(UserInfo.getUserInfo().uid == orderBean.proUid){
                jsonObject.put("ruid",String.valueOf(orderBean.conUid));
            }else{
                jsonObject.put("ruid",String.valueOf(orderBean.proUid));
            }
            String extension = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long uid = UserInfo.getUserInfo().uid;
        long proUid = orderBean.proUid;
    }
    /**
     * Confirms completion on the server, shows its message, and reloads from page 1 whatever the
     * result.
     */
    private void anchorpay(OrderBean orderBean) {
        HttpUtils.anchorpay(UserInfo.getUserInfo().uid,orderBean.orderNo,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                showToast(msg);
                page=1;
                loadData();
            }
        });
    }
    /**
     * Sends the cancellation with its reason, shows the server's message and reloads from page 1.
     */
    private void anchorcancel(OrderBean orderBean, String remark) {
        HttpUtils.anchorcancel(UserInfo.getUserInfo().uid,orderBean.orderNo,remark,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data,String msg){
                showToast(msg);
                page=1;
                loadData();
            }
        });
    }
    /**
     * Hides an order on the server and reloads from page 1.
     */
    private void orderhide(OrderBean orderBean) {
        HttpUtils.orderhide(orderBean.orderNo,UserInfo.getUserInfo().uid,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                // Hides the progress dialog even though this call does not show one itself.
                hideDialog();
                showToast(msg);
                page=1;
                loadData();
            }
        });
    }

    /**
     * Ends an in-progress lesson using the student's uid from the order, not the current user's
     * uid.
     */
    private void orderend(OrderBean orderBean) {
        Map<String,Object> map = new HashMap<>();
        map.put("conUid",orderBean.conUid);
        map.put("orderNo",orderBean.orderNo);
        HttpUtils.orderend(map,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                // Only a successful end shows the message and reloads; a failure stays silent.
                if(isSuccess){
                    showToast(msg);
                    page=1;
                    loadData();
                }
            }
        });
    }


    /**
     * Sends a free-text comment for the order, with the uid converted to a string.
     */
    private void anchorcommentadd(OrderBean orderBean,String content) {
        Map<String,Object> map = new HashMap<>();
        map.put("uid",UserInfo.getUserInfo().uid+"");
        map.put("orderNo",orderBean.orderNo);
        map.put("content",content);
        HttpUtils.anchorcommentadd(map,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                showToast(msg);
                page=1;
                loadData();
            }
        });
    }

    /**
     * Shared submit path for both rating sheets; the server receives whatever keys the sheet put
     * in the map.
     */
    private void orderCommentadd(Map<String,Object> map) {
        HttpUtils.orderCommentadd(map,new BaseEntityOb<String>(){
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg){
                // The list reloads from page 1 whether or not the comment was accepted, so the
                // rating button switches to the view-rating button once the server records the
                // comment.
                page=1;
                loadData();
                hideDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Opens an external chat app by a custom URI; if no app handles it, startActivity throws and a
     * toast asks the user to install the app.
     */
    public void joinQQ() {
        try {
            //这里跳转到QQ界面
            String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789";
            // ACTION_VIEW with this URI needs an installed app that registers the scheme.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles permission replies for the live-room join started by orderjoin.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission is enough to stop; an empty result array counts as all
        // granted.
        boolean isAllGranted = true;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        // With any denial the join is not retried and only a short notice is shown.
        if (!isAllGranted) {
            ToastManager.showShort(R.string.no_enough_permissions);
            return;
        }
        switch (requestCode) {
            // Retries the join with clickOrderBean, so this works only after orderjoin has stored
            // the order returned by the server.
            case REQUEST_CODE_RTC:
                RoomManager.instance().joinRoom(this,activity, clickOrderBean, REQUEST_CODE_RTC,false);

                break;
            default:
                break;
        }
    }
}
