/*
 * Shows a paged, two-column grid of anchor services fetched from the server, filtered by the label
 * chip chosen in a horizontal row above it, plus an anchor level and a keyword the parent screen
 * can set. Every list reload goes through loadData, which reads the shared filter fields and the
 * page counter; the response callback appends rows into allList, which the grid adapter, the item
 * click handler and the empty-view check all share. Pull-to-refresh resets to page 1, and both
 * pulling up and an idle scroll near the end advance the page. A bottom sheet lets the user pick a
 * duration of 10 to 120 minutes, checks the price against the diamond balance and places an order.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.HeaderAndFooterWrapper;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.CommonAnchorActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.ConfigBeanNew;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created through one of the newInstance factories, because onCreateView reads its
 * arguments without a null check.
 */
public class ServiceHallFragment extends BaseFragment {
    private View view;
    /**
     * One-based page sent as currentpage; search, refresh and chip taps reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Also the "full page" threshold: a response with at least this many rows means another page
     * may exist.
     */
    private int pageSize = 18;
    /**
     * Filled from the arguments in onCreateView and sent unchanged with every list request.
     */
    private Long productTypeId;
    /**
     * Supplies the level id, the chip labels and the label ids; loadData, loadHot and the chip
     * handler all dereference it, so it must be non-null.
     */
    private ConfigBeanNew.ProductLableLevel configBean;
    /**
     * Set by onScrolled; only a downward drag allows the idle-scroll trigger to load another page.
     */
    private boolean isSlidingToDown;
    /**
     * True from the start of loadData until its callback runs; it only gates the scroll trigger,
     * not the pull gestures.
     */
    private boolean isLoading;
    /**
     * Updated from each response and read by the scroll trigger.
     */
    private boolean hasMore = true;
    private RecyclerView recycler;
    private RecyclerView recycler_filter;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<AnchorServiceBean, BaseHolder> adapter;
    private BaseAdapter<String, BaseHolder> adapterFilter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Backing list for the grid adapter, held by reference, so every clear or addAll here shows up
     * after a notify.
     */
    private List<AnchorServiceBean> allList = new ArrayList<>();
    /**
     * Chip labels, in the same order as configBean.productLabelLevelRelList, so a chip position
     * indexes both lists.
     */
    private List<String> allListFilter = new ArrayList<>();
    /**
     * Replaced by the first label's id in onViewCreated and by chip taps.
     */
    private String productLabelId = "";
    private String anchorLevel = "";
    private String keyword = "";

    /**
     * productTypeId is unboxed by putLong, so passing null throws a NullPointerException.
     */
    public static ServiceHallFragment newInstance(Long productTypeId, ConfigBeanNew.ProductLableLevel configBean) {
        ServiceHallFragment fragment = new ServiceHallFragment();
        Bundle args = new Bundle();
        args.putLong("ProductTypeId", productTypeId);
        args.putSerializable("ProductLableLevel", configBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A bottom value of "0" makes onCreateView inflate the alternate layout; any other value, or
     * none, gives the default one.
     */
    public static ServiceHallFragment newInstance(Long productTypeId, ConfigBeanNew.ProductLableLevel configBean, String bottom) {
        ServiceHallFragment fragment = new ServiceHallFragment();
        Bundle args = new Bundle();
        args.putLong("ProductTypeId", productTypeId);
        args.putSerializable("ProductLableLevel", configBean);
        args.putString("BOTTOM", bottom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Detaches a view left from an earlier creation from its old parent before the field is
        // overwritten by a fresh inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        Bundle bundle = getArguments();
        productTypeId = bundle.getLong("ProductTypeId");
        configBean = (ConfigBeanNew.ProductLableLevel) bundle.getSerializable("ProductLableLevel");
        String bottom = bundle.getString("BOTTOM");
        // Checking for empty first keeps a missing BOTTOM argument from reaching equals on null.
        if (!TextUtils.isEmpty(bottom) && bottom.equals("0")) {
            view = inflater.inflate(R.layout.fragment_service_hall_a, null);
        } else {
            view = inflater.inflate(R.layout.fragment_service_hall, null);
        }
        return view;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts filtered by the first label, which matches chip 0 being highlighted because
        // mposition starts at 0.
        if (configBean != null && configBean.productLabelLevelRelList != null && configBean.productLabelLevelRelList.size() > 0) {
            productLabelId = String.valueOf(configBean.productLabelLevelRelList.get(0).productLabelId);
        }

        // initView must run before loadData: the response callback uses proxyLayout, and
        // initAdapter sets the adapter on recycler.
        initView(view);
        loadData();
        loadHot();
    }

    protected void initView(View view) {
        recycler_filter = (RecyclerView) view.findViewById(R.id.recycler_filter);
        // Horizontal row of filter chips with 30 units of spacing between items.
        recycler_filter.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        SpaceItemDecoration decoration = new SpaceItemDecoration(30);
        recycler_filter.addItemDecoration(decoration);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        // Two columns; the cast in the scroll listener works because GridLayoutManager extends
        // LinearLayoutManager.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的itemPosition
                    int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // The count comes from the wrapper, so it includes the footer once one is
                    // added. With 36 rows and no footer, an idle stop with position 26 or later
                    // fully visible qualifies.
                    int itemCount = manager.getItemCount();

                    // 判断是否接近列表末尾，并且是向上滑动
                    if (lastItemPosition >= itemCount - 10) {
                        // All three must hold: the last drag went down, no request is in flight
                        // and the last page was full.
                        if (isSlidingToDown && !isLoading && hasMore) {
                            page++;
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any dy of zero or less, including a stop with no movement, clears the downward
                // flag.
                super.onScrolled(recyclerView, dx, dy);

                // 记录滑动方向
                if (dy > 0)
                    isSlidingToDown = true;
                else
                    isSlidingToDown = false;
            }
        });
        // Wraps the grid to supply the pull gestures and the switch between the empty view and the
        // content view.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout layout) {
                // Pulling up requests the next page without checking isLoading or hasMore; the
                // callback turns load-more off once a short page arrives.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout layout) {
                // Rows are cleared only when the page-1 response comes back, so the old grid stays
                // visible during the reload.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * Replaces the level and the keyword but keeps the current label filter, then reloads from
     * page 1.
     */
    public void searchByNickName(String filter, String mKeyword) {
        page = 1;
        anchorLevel = filter;
        keyword = mKeyword;
        loadData();
    }

    /**
     * Clears the keyword and sets the level. The parent's tip text is built from configBean's name
     * plus the label of the highlighted chip, so mposition must be a valid index into that list.
     */
    public void reFresh(String filter) {
        page = 1;
        keyword = "";
        anchorLevel = filter;
        if (getParentFragment() != null) {
            // The cast assumes that any parent fragment is a MainTabServiceFragment; any other
            // parent throws ClassCastException.
            MainTabServiceFragment fragment = (MainTabServiceFragment) getParentFragment();
            fragment.searchTip(configBean.name + configBean.productLabelLevelRelList.get(mposition).labelName);
        }
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the request from the current filter fields and page. Filter changes made while a
     * request is pending go out only with the next call.
     */
    private void loadData() {
        isLoading = true;
        // Captured so the callback decides whether to clear using the page this request was sent
        // for, not the field's value when it returns.
        final int requestPage = page;
        Map<String, Object> map = new HashMap<>();
        map.put("state", "1");
        map.put("keyword", keyword);
        map.put("favUid", UserInfo.getUserInfo().uid);
        map.put("anchorLevel", anchorLevel);//资深讲师：1
        map.put("productTypeId", productTypeId);
        map.put("productLabelId", productLabelId);//全部：空
        // configBean must be non-null here; it is read without a check.
        map.put("levelId", configBean.id);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.anchorlist(map, new BaseEntityOb<PagerModel<AnchorServiceBean>>() {

            @Override
            public void onDataDeal(boolean succeed, PagerModel<AnchorServiceBean> dataMap, String msg) {
                // Clearing here, not before the request, keeps the old rows visible until page 1
                // comes back; the page is captured when the request is sent, so a change made while
                // it is pending does not affect which branch runs.
                isLoading = false;
                if (requestPage == 1) {
                    allList.clear();
                }
                List<AnchorServiceBean> data = null;
                // A failed call or a null body is treated like an empty page: nothing is appended,
                // and load-more is switched off.
                if (succeed && dataMap != null) {
                    data = dataMap.resultlist;
                }
                initAdapter(data);
                // For example, 18 rows give true and 17 give false; a failure leaves data null and
                // gives false.
                hasMore = data != null && data.size() >= pageSize;
                if (data != null && (data.size() >= pageSize)) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                    // The footer count check keeps repeated short pages from adding a second "no
                    // more" footer.
                    if (mHeaderAndFooterWrapper.getFootersCount() == 0) {
                        mHeaderAndFooterWrapper.addFootView(getLayoutInflater().inflate(R.layout.item_layout_nomore,
                                null));
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                }

                // Emptiness is judged on all accumulated rows, so a short later page still leaves
                // the earlier rows showing.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }

                // Ends the pull indicator on both success and failure paths.
                proxyLayout.dragFinish();
            }

        });

    }

    /**
     * A null page appends nothing but still refreshes the grid, so the footer and empty state stay
     * in step.
     */
    private void initAdapter(List<AnchorServiceBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {

        // The adapter and its click listener are created once; later calls only notify the
        // wrapper.
        if (adapter == null) {
            final BaseAdapter baseAdapter = adapter = new BaseAdapter<AnchorServiceBean, BaseHolder>(R.layout.item_layout_service_hall_video, allList) {
                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(BaseHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }


                @Override
                protected void convert(BaseHolder helper, int position) {
                    // Only a footer is added to the wrapper in this class, so an adapter position
                    // indexes allList directly.
                    AnchorServiceBean item = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tv_anchorLevel = helper.getView(R.id.tv_anchorLevel);
                    TextView tv_orderNum = helper.getView(R.id.tv_orderNum);
                    TextView tv_remark = helper.getView(R.id.tv_remark);

                    tv_remark.setText(item.remark);
                    tv_orderNum.setText(String.valueOf(item.orderNum));
                    //主播等级：1 资深讲师，其余 押题大师
                    if (item.anchorLevel == 1) {
                        tv_anchorLevel.setText("资深讲师");
                    } else {
                        tv_anchorLevel.setText("押题大师");
                    }
                    //加载头像
                    ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                    //设置昵称
                    tvNickName.setText(item.nickname);
                }
            };
            // The wrapper wraps the inner adapter, and the RecyclerView is given the wrapper, so
            // all notifies go through the wrapper.
            if (mHeaderAndFooterWrapper == null) {
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(baseAdapter);
            }
            recycler.setAdapter(mHeaderAndFooterWrapper);
            //设置条目监听事件
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getContext(), CommonAnchorActivity.class);
                    // Sends the whole loaded list plus the tapped index; the cast holds because
                    // allList is created as an ArrayList.
                    intent.putExtra("data", (ArrayList) allList);
                    intent.putExtra("index", position);
                    intent.putExtra("title", "关注");
                    getActivity().startActivity(intent);
                }
            });
        }

        // Notifying the wrapper rather than the inner adapter also updates the footer positions.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }


    /**
     * Fills the chip labels only while the list is empty, so a second call does not duplicate
     * them; a null relation list leaves no chips.
     */
    private void loadHot() {
        if (allListFilter.size() == 0) {
            if (configBean.productLabelLevelRelList != null) {
                for (int i = 0; i < configBean.productLabelLevelRelList.size(); i++) {
                    allListFilter.add(configBean.productLabelLevelRelList.get(i).labelName);
                }
            }
        }
        initAdapterHot();
    }

    /**
     * Index of the highlighted chip; it is shared with reFresh, which reads it to build the
     * parent's tip text.
     */
    int mposition = 0;

    private void initAdapterHot() {
        if (adapterFilter == null) {

            final BaseAdapter baseAdapter = adapterFilter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_filter_tag, allListFilter) {

                @Override
                public void onBindViewHolder(BaseHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                    // Colours are set on every bind, because the full notify after a tap rebinds
                    // all chips to move the highlight.
                    if (mposition == position) {
                        holder.getView(R.id.ll_root).setBackgroundResource(R.drawable.common_shape_corner25_filter_blank2);
                        ((TextView) holder.getView(R.id.tvName)).setTextColor(getResources().getColor(R.color.common_colorRed000));
                    } else {
                        holder.getView(R.id.ll_root).setBackgroundResource(R.drawable.common_shape_corner25_filter_blank1);
                        ((TextView) holder.getView(R.id.tvName)).setTextColor(getResources().getColor(R.color.common_colorWhite));
                    }
                }

                @Override
                protected void convert(BaseHolder helper, int position) {
                    String keyname = allListFilter.get(position);
                    TextView tvName = helper.getView(R.id.tvName);
                    tvName.setText(keyname);
                }
            };

            recycler_filter.setAdapter(baseAdapter);
            adapterFilter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Moves the highlight first, then resets the page so the new filter starts
                    // from page 1.
                    mposition = position;
                    adapterFilter.notifyDataSetChanged();

                    page = 1;
                    // The chip whose label equals this fixed string sends an empty label id; any
                    // other chip sends its own productLabelId.
                    if (configBean.productLabelLevelRelList.get(position).labelName.equals("全部")) {
                        productLabelId = "";
                    } else {
                        productLabelId = String.valueOf(configBean.productLabelLevelRelList.get(position).productLabelId);
                    }
                    // A chip tap clears the keyword but keeps anchorLevel from the last refresh or
                    // search.
                    keyword = "";
                    loadData();
                    if (getParentFragment() != null) {
                        MainTabServiceFragment fragment = (MainTabServiceFragment) getParentFragment();
                        fragment.searchTip(configBean.name + configBean.productLabelLevelRelList.get(position).labelName);
                    }
                }
            });

        }
        // Also covers later calls after the adapter exists, so the chip row picks up any labels
        // added since.
        adapterFilter.notifyDataSetChanged();

    }


    /**
     * Bottom sheet for buying chat time. It is rebuilt on each call, and the listeners below share
     * the duration fields with it.
     */
    BottomSheetDialog mVoiceChargeDialog;
    EditText et_mount_voice;
    /**
     * Chosen duration in minutes, kept between 10 and 120 by the watcher, the step buttons and the
     * buy check.
     */
    int mount_voice;//时间
    ImageView iv_jia_voice, iv_jian_voice;

    //1 ----语音聊天
    private void bottomChargevoiceSheetDialog(final AnchorServiceBean anchorServiceBean) {
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        mVoiceChargeDialog = new BaseBottomSheetDialog(activity);
        mVoiceChargeDialog.getWindow().setDimAmount(0f);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_place_order, null);
        et_mount_voice = (EditText) view.findViewById(R.id.et_mount);
        iv_jian_voice = (ImageView) view.findViewById(R.id.iv_jian);
        iv_jia_voice = (ImageView) view.findViewById(R.id.iv_jia);

        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_labelDesc = (TextView) view.findViewById(R.id.tv_labelDesc);
        TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);


        tv_price.setText(StringUtils.formatf2i(anchorServiceBean.price));
        tv_labelDesc.setText(String.valueOf(anchorServiceBean.labelDesc));
        tv_remark.setText(String.valueOf(anchorServiceBean.remark));

        et_mount_voice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is reset to 10. setText here fires the watcher again, but the
                // second pass sees non-empty text and stops.
                if (TextUtils.isEmpty(et_mount_voice.getText().toString())) {
                    et_mount_voice.setText("10");
                }
                // Typing 150 sets the field to 120; the re-entered watcher then reads 120 into
                // mount_voice.
                if (Integer.parseInt(et_mount_voice.getText().toString()) > 120) {
                    et_mount_voice.setText("120");//上限120分钟
                }
                mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
            }
        });
        // Seeds the duration from the layout's preset text, which must parse as an integer.
        mount_voice = Integer.parseInt(et_mount_voice.getText().toString().trim());

        //时长减
        iv_jian_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                // Decrements only above 10, so the button cannot go below the minimum.
                if (mount_voice > 10) {
                    mount_voice--;

                    et_mount_voice.setText(String.valueOf(mount_voice));
                }
            }
        });
        //时长加
        iv_jia_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                // At 120 or more the step is refused with a toast instead of incrementing.
                if (mount_voice >= 120) {
                    showToast("最多可购买2小时");
                    return;
                }
                mount_voice++;
                et_mount_voice.setText(String.valueOf(mount_voice));
            }
        });

        //close
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVoiceChargeDialog.dismiss();
            }
        });

        //buy
        view.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the range at purchase time, because the watcher does not enforce the
                // lower bound on typed values.
                if (mount_voice < 10 || mount_voice > 120) {//最大120分钟，最小10分钟
                    showToast("时间范围最小10分钟，最长120分钟");
                    return;
                }
                mVoiceChargeDialog.dismiss();

                // Cost is minutes times unit price: at price 2, 30 minutes cost 60, so a balance
                // of at least 60 places the order.
                if (mount_voice * anchorServiceBean.price <= UserInfo.getUserInfo().diamond) {
                    //启动下单行为
                    anchoradd(anchorServiceBean, mount_voice);
                } else {
                    // On insufficient balance, offers a dialog whose confirm action opens the
                    // recharge list.
                    SelectDialog selectDialog = new SelectDialog(activity);
                    selectDialog.setMsg("账户余额不足，请充值", "取消", "去充值");
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            Intent intent = new Intent(activity, ChargeListActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.show();
                }
            }
        });

        //设置内容
        mVoiceChargeDialog.setContentView(view);
        //设置背景透明
        mVoiceChargeDialog.getDelegate().findViewById(com.ixvinex.douyingyin.R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // Shown only after the content is set and the sheet background is made transparent.
        mVoiceChargeDialog.show();

    }

    /**
     * On success, subtracts the cost from the locally held balance, so later balance checks use
     * the reduced amount before any server refresh.
     */
    private void anchoradd(final AnchorServiceBean anchorServiceBean, final double num) {
        HttpUtils.anchoradd(UserInfo.getUserInfo().uid, anchorServiceBean.id, num, new BaseEntityOb<OrderBean>() {
            @Override
            public void onDataDeal(boolean succeed, OrderBean data, String msg) {
                if (succeed && data != null) {
                    // The product is narrowed to float to match the balance field.
                    UserInfo.getUserInfo().diamond = UserInfo.getUserInfo().diamond - (float) (num * anchorServiceBean.price);
                    userstartVideo(data, anchorServiceBean.uid, num);
                }
                if (data == null) {
                    showToast("服务器数据异常");
                }
                // The server message is shown on every response, after the data-error toast when
                // the body is null.
                showToast(msg);
            }
        });
    }

    /**
     * 组装语音聊天参数（mid 为分钟数换算成的秒数），然后检查权限
     */
    private void userstartVideo(OrderBean orderBean, final long porUid, double num) {
        try {
            JSONObject startVideo = new JSONObject();
            startVideo.put("receiverId", UserInfo.getUserInfo().uid);
            startVideo.put("receiverNick", UserInfo.getUserInfo().nickname);
            startVideo.put("receiverAvatar", UserInfo.getUserInfo().imgPath);
            startVideo.put("uid", "" + UserInfo.getUserInfo().uid);
            startVideo.put("ruid", String.valueOf(porUid));
            // Minutes become seconds, truncated to int: 30 minutes gives "1800".
            startVideo.put("mid", "" + (int)(num * 60));
            startVideo.put("type", "1");
            startVideo.put("orderNo", orderBean.orderNo);
            startVideo.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Runs after the JSON block whether or not a JSONException was caught.
        isPermissionOK();
    }


    /**
     * Multiplies by the screen density and truncates: 10dp at density 3.0 gives 30 px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
