/*
 * Shows a team-management screen that lists the current user's lower-level members in a paged,
 * pull-to-refresh table, under a header with team totals and the user's own partner level.
 * onCreate adds a filter button to the head bar, then starts two requests. getProxy fills the
 * header and stores proxyTeamBean, which both the filter sheet and row clicks depend on. loadData
 * fetches pages into allList. The filter sheet turns the chosen labels into type and order query
 * codes and reloads from page 1. Tapping a row lets a founder or gold partner change that member's
 * level through proxyupdate, which also reloads from page 1.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.CommonAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.dialog.SelectAgentDialog;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.ProxyBean;
import com.ixvinex.douyingyin.model.ProxyTeamBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.view.CommonViewHolder;
import com.ixvinex.douyingyin.view.HRecyclerView;
import com.ixvinex.douyingyin.view.RadioGroup;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the list state, the filter selections and the reusable bottom sheet; every
 * network callback writes back into these fields.
 */
public class LowerUsers001Activity extends BaseActivity {

    private LinearLayout ll_top;
    private TextView tv_subtitle;
    private TextView tv_teamNum;
    private TextView tv_teamNewNum;
    private TextView tv_teamNewProfit;


    private HRecyclerView recycler;
    private ProxyLayout<HRecyclerView> proxyLayout;
    /**
     * Page numbers start at 1. Pulling up increments the page; refresh, filter confirm and level
     * update set it back to 1, and loadData's callback uses page 1 as the signal to clear allList.
     */
    private int page = 1;
    /**
     * A page with fewer rows than this is treated as the last one. For example, 15 rows returned
     * keeps load-more enabled, while 14 disables it.
     */
    private int pageSize = 15;

    /**
     * The adapter is built on this list and row clicks index into it by position, so rows are
     * added and cleared in place rather than by replacing the list.
     */
    private List<ProxyBean> allList = new ArrayList<>();
    private CoinAdapter adapter;
    DateChooseDialog dateChooseDialog;
    BottomSheetDialog mShareBottonDialog;

    /**
     * Stays null until getProxy succeeds; while it is null the filter sheet will not open and row
     * clicks do nothing.
     */
    private ProxyTeamBean proxyTeamBean;


    //筛选数据
    private String nickName;//用户名字
    private String type;//类型(空：全部  2：金牌合伙人  3：普通合伙人  4：联合推荐人  5：金牌推荐人  6：普通推荐人）
    private String order;//排序   (空：按时间排序 P_TEAMNUM:按团队人数排序 P_TEAM_NEWNUM:按新增人数排序 P_TEAM_PROFIT:按团队收益排序 P_TEAM_NEWPROFIT：按新增收益排序)
    private String startTime;//开始日期
    private String endTime;//结束日期


    /**
     * Holds the text of the last checked order button. It is turned into the order code only when
     * the confirm button is tapped.
     */
    private String selectOrder = "按时间排序";
    /**
     * Holds the text of the last checked level button. It is turned into the type code only on
     * confirm.
     */
    private String selectType = "全部";

    /**
     * Column headers for the table, in the same order as tv_0 to tv_5 filled in
     * CoinAdapter.bindData.
     */
    private String[] titles = {"姓名", "合伙人等级", "团队人数", "新增人数", "团队总收益", "新增收益"};


    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_users001);
        getHeadBar().setTitle("团队管理");
        // The filter control is built in code: a 15x21 dp icon plus a text label inside a
        // horizontal layout with a 15 dp end margin, placed in the head bar's right container.
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.icon_filter);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(AndroidUtil.dip2px(15), AndroidUtil.dip2px(21));
        imageView.setLayoutParams(imageViewParams);

        TextView tv_cashout_list = new TextView(activity);
        tv_cashout_list.setText("筛选");
        LinearLayout.LayoutParams textViewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textViewparams.setMarginStart(AndroidUtil.dip2px(5));
        tv_cashout_list.setLayoutParams(textViewparams);

        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams linearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutparams.setMarginEnd(AndroidUtil.dip2px(15));
        linearLayout.setLayoutParams(linearLayoutparams);
        linearLayout.addView(imageView);
        linearLayout.addView(tv_cashout_list);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopUpSheetDialog();
            }
        });
        getHeadBar().getLl_rightContainer().addView(linearLayout);
        // initView must run first because the callbacks of getProxy and loadData write into the
        // views and the proxyLayout that it looks up.
        initView();
        getProxy();
        loadData();
    }

    private void initView() {


        ll_top = findViewById(R.id.ll_top);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_teamNum = findViewById(R.id.tv_teamNum);
        tv_teamNewNum = findViewById(R.id.tv_teamNewNum);
        tv_teamNewProfit = findViewById(R.id.tv_teamNewProfit);
        TextView tv_name = findViewById(R.id.tv_name);
        ImageView iv_head = findViewById(R.id.iv_head);
        tv_name.setText(UserInfo.getUserInfo().nickname);

        ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, iv_head);

        this.recycler = findViewById(R.id.recycler);
        // ProxyLayout wraps the recycler and provides the loading, empty and content states as
        // well as the pull gestures used below.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up appends the next page to allList. Pulling down reloads from page 1,
                // and allList is cleared only when that response arrives.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });

        recycler.setHeaderListData(titles);
    }


    //底部选择框
    private void bottomPopUpSheetDialog() {
        // The sheet is built once and then reused, so radio selections carry over between
        // openings.
        if (mShareBottonDialog != null) {
            mShareBottonDialog.show();
            return;
        }
        // The level labels come from getProxy; until it has answered there is nothing to offer.
        if (proxyTeamBean == null) {
            return;
        }
        //重新生成一个BottomSheetDialog
        mShareBottonDialog = new BaseBottomSheetDialog(activity);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_lower_filter, null);
        //关闭按钮监听
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.hide();
            }
        });
        rg_type = contentView.findViewById(R.id.rg_type);
        RadioButton rb01 = contentView.findViewById(R.id.rb01);
        RadioButton rb02 = contentView.findViewById(R.id.rb02);
        RadioButton rb03 = contentView.findViewById(R.id.rb03);
        // The level options depend on the viewer's own level. A founder (1) gets 全部, 金牌合伙人 and
        // 联合推荐人. A gold partner (2) gets 全部, 普通合伙人 and 金牌推荐人. An ordinary partner (3) gets only
        // 普通推荐人, on rb01. Any other level gets no text set.
        switch (proxyTeamBean.type) {
            case 1://联合创始人
                rb01.setVisibility(View.VISIBLE);
                rb02.setVisibility(View.VISIBLE);
                rb03.setVisibility(View.VISIBLE);
                rb01.setText("全部");
                rb02.setText("金牌合伙人");
                rb03.setText("联合推荐人");
                break;
            case 2://金牌合伙人
                rb01.setVisibility(View.VISIBLE);
                rb02.setVisibility(View.VISIBLE);
                rb03.setVisibility(View.VISIBLE);
                rb01.setText("全部");
                rb02.setText("普通合伙人");
                rb03.setText("金牌推荐人");
                break;
            case 3://普通合伙人
                rb01.setVisibility(View.VISIBLE);
                rb01.setText("普通推荐人");
                break;
            default:
                break;
        }
        // rg_type is the platform RadioGroup and rg_order is the app's own RadioGroup view. When
        // clearCheck leaves nothing checked the id is -1, the lookup returns null, and selectType
        // falls back to 全部.
        rg_type.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                selectType = rb != null ? rb.getText().toString() : "全部";
            }
        });


        rg_order = contentView.findViewById(R.id.rg_order);
        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                selectOrder = rb.getText().toString();
            }
        });

        //重置
        contentView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb01 = contentView.findViewById(R.id.rb01);
                if ("全部".equals(rb01.getText().toString())) {
                    rb01.performClick();
                } else {
                    rg_type.clearCheck();
                }
                ((RadioButton) contentView.findViewById(R.id.rb02)).setChecked(false);
                ((RadioButton) contentView.findViewById(R.id.rb03)).setChecked(false);
                selectType = "全部";

                RadioButton rb1 = contentView.findViewById(R.id.rb1);
                rb1.performClick();
                ((RadioButton) contentView.findViewById(R.id.rb2)).setChecked(false);
                ((RadioButton) contentView.findViewById(R.id.rb3)).setChecked(false);
                ((RadioButton) contentView.findViewById(R.id.rb4)).setChecked(false);
                ((RadioButton) contentView.findViewById(R.id.rb5)).setChecked(false);
                selectOrder = "按时间排序";
                contentView.findViewById(R.id.tv_enter).performClick();
            }
        });


        //确定按钮监听
        contentView.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide rather than dismiss, so the same sheet and its selections can be shown
                // again.
                mShareBottonDialog.hide();

                //根据选择填充数据
                switch (selectType) {
                    case "全部":
                        type = "";
                        break;
                    case "金牌合伙人":
                        type = "2";
                        break;
                    case "联合推荐人":
                        type = "4";
                        break;
                    case "普通合伙人":
                        type = "3";
                        break;
                    case "金牌推荐人":
                        type = "5";
                        break;
                    case "普通推荐人":
                        type = "6";
                        break;

                }

                // Matches the text of the checked order button. Any text not listed, including the
                // initial selectOrder value, falls to the default empty code, which the field
                // comment describes as time order.
                switch (selectOrder) {
                    case "按时间排列":
                        order = "";
                        break;
                    case "按团队人数排列":
                        order = "P_TEAMNUM";
                        break;
                    case "按新增人数排列":
                        order = "P_TEAM_NEWNUM";
                        break;
                    case "按团队总收益排列":
                        order = "P_TEAM_PROFIT";
                        break;
                    case "按新增收益排列":
                        order = "P_TEAM_NEWPROFIT";
                        break;
                    default:
                        order = "";
                        break;
                }

                // A changed filter starts again from page 1, so the callback clears rows loaded
                // under the old filter.
                page = 1;
                loadData();


            }
        });

        mShareBottonDialog.setContentView(contentView);
        // Makes the sheet's container transparent so that only the inflated layout's own
        // background shows.
        mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();

    }


    private void loadData() {
        // Sends the type and order from the last confirm; both are null until the filter is first
        // confirmed.
        long uid = UserInfo.getUserInfo().uid;
        HttpUtils.getProxyList(uid, type, order, pageSize, page, new BaseEntityOb<PagerModel<ProxyBean>>() {
            @Override
            public void onStart() {
                super.onStart();
                proxyLayout.showLoadingView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ProxyBean> data, String msg) {
                // Clearing happens in the callback, so old rows stay visible until the response
                // arrives. It also happens when page 1 fails, which leads to the empty view.
                if (page == 1) {
                    allList.clear();
                }
                List<ProxyBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // Load-more stays on only when a full page came back.
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the refresh or load-more animation whatever the outcome.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Adds a non-null page to the shared list, then refreshes the adapter; a null page only
     * refreshes.
     */
    private void initAdapter(List<ProxyBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created on the first response, bound to allList and attached once; later
        // calls only notify it of changes.
        if (adapter == null) {
            adapter = new CoinAdapter(LowerUsers001Activity.this, allList, R.layout.item_layout_agent_mx_dl, new CommonViewHolder.onItemCommonClickListener() {
                @Override
                public void onItemLongClickListener(int position) {

                }

                @Override
                public void onItemClickListener(int position) {
                    ProxyBean proxyBean = allList.get(position);
                    if (proxyTeamBean == null) {
                        return;
                    }


                    // A founder (1) may offer both levels and a gold partner (2) only the first.
                    // Any other type gets a toast and no dialog.
                    boolean canSetLevelOne = false;
                    boolean canSetLevelTwo = false;
                    if (proxyTeamBean.type == 1) {
                        canSetLevelOne = true;
                        canSetLevelTwo = true;
                    }
                    else if (proxyTeamBean.type == 2) {
                        canSetLevelOne = true;
                    }
                    //普通合伙人不可以设置等级
                    else {
                        showToast("普通合伙人无法设置更多级别");
                        return;
                    }


                    SelectAgentDialog selectDialog = new SelectAgentDialog(activity, canSetLevelOne, canSetLevelTwo);
                    selectDialog.setMsg("请设置合伙人等级", "取消", "确定");
                    selectDialog.setOnClickListener(new SelectAgentDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog, int checkedid) {
                            dialog.dismiss();
                            Map<String, Object> map = new HashMap<>();
                            map.put("uid", UserInfo.getUserInfo().uid);
                            map.put("lowerUid", proxyBean.uid);
                            // The id chosen in the dialog is sent as the new type for the member,
                            // together with the viewer's uid and the member's uid.
                            map.put("type", checkedid);

                            proxyupdate(map);
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.show();
                }
            });
            this.recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Uses CommonAdapter's binding and attaches the shared click listener to each holder every
     * time it is bound.
     */
    class CoinAdapter extends CommonAdapter<ProxyBean> {
        private CommonViewHolder.onItemCommonClickListener commonClickListener;

        public CoinAdapter(Context context, List<ProxyBean> dataList, int layoutId, CommonViewHolder.onItemCommonClickListener commonClickListener) {
            super(context, dataList, layoutId);
            this.commonClickListener = commonClickListener;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setCommonClickListener(commonClickListener);
        }

        @Override
        public void bindData(CommonViewHolder holder, ProxyBean data) {

            // Level codes 1 to 6 map to display labels; any other code sets no text in tv_1.
            switch (data.type) {
                case 1:
                    holder.setText(R.id.tv_1, "联合创始人");
                    break;
                case 2:
                    holder.setText(R.id.tv_1, "金牌合伙人");
                    break;
                case 3:
                    holder.setText(R.id.tv_1, "普通合伙人");
                    break;
                case 4:
                    holder.setText(R.id.tv_1, "联合推荐人");
                    break;
                case 5:
                    holder.setText(R.id.tv_1, "金牌推荐人");
                    break;
                case 6:
                    holder.setText(R.id.tv_1, "普通推荐人");
                    break;
            }

            // The numeric fields are turned into text by string concatenation, so they appear
            // exactly as Java prints their values.
            holder.setText(R.id.tv_2, "" + data.teamNum);
            holder.setText(R.id.tv_3, "" + data.teamNewNum);
            holder.setText(R.id.tv_4, "" + data.teamProfit);
            holder.setText(R.id.tv_5, "" + data.teamNewProfit);
            holder.setText(R.id.tv_0, "" + data.nickname);

        }
    }

    /**
     * Loads the viewer's own team summary. On failure nothing is updated and proxyTeamBean stays
     * null.
     */
    private void getProxy() {
        HttpUtils.getProxy(UserInfo.getUserInfo().uid, new BaseEntityOb<ProxyTeamBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, ProxyTeamBean data, String msg) {
                if (isSuccess && data != null) {
                    proxyTeamBean = data;

                    tv_teamNewProfit.setText("" + data.teamNewProfit);
                    tv_teamNewNum.setText("" + data.teamNewNum);
                    tv_teamNum.setText("" + data.teamNum);

                    // The header background and subtitle follow the viewer's level. For example,
                    // shareDir 10 and shareGap 5 give "直接收益10%，间接收益5%". The ordinary-partner text
                    // leaves out the indirect share.
                    switch (proxyTeamBean.type) {
                        case 1://联合创始人
                            ll_top.setBackgroundResource(R.drawable.bg_wallet_agent_lianhe);
                            tv_subtitle.setText("您是联合创始人，可享受直接收益" + proxyTeamBean.shareDir + "%，间接收益" + proxyTeamBean.shareGap + "%");
                            break;
                        case 2://金牌合伙人
                            ll_top.setBackgroundResource(R.drawable.bg_wallet_agent_jinpai);
                            tv_subtitle.setText("您是金牌合伙人，可享受直接收益" + proxyTeamBean.shareDir + "%，间接收益" + proxyTeamBean.shareGap + "%");
                            break;
                        case 3://普通合伙人
                            ll_top.setBackgroundResource(R.drawable.bg_wallet_agent_putong);
                            tv_subtitle.setText("您是普通合伙人，可享受直接收益" + proxyTeamBean.shareDir + "%");
                            break;
                    }
                }
            }
        });

    }


    /**
     * Shows the server's message whatever the result, then reloads from page 1 so the list shows
     * the member's new level.
     */
    private void proxyupdate(Map<String, Object> map) {
        HttpUtils.proxyupdate(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                showToast(msg);
                page = 1;
                loadData();
            }
        });
    }

    /**
     * Assigned when the filter sheet is first built; the reset handler uses rg_type to clear the
     * level choice.
     */
    private android.widget.RadioGroup rg_type;
    private RadioGroup rg_order;
}
