/*
 * Shows the agent's wallet screen: a header filled from the wallet request, and a paged,
 * pull-to-refresh list of consume records fetched with filters chosen in a bottom sheet. onCreate
 * adds a head-bar action, binds views in initView, then starts the wallet request and the first
 * page request; both answer through BaseEntityOb callbacks that write into the bound views. Paging
 * state (page, pageSize) and the filter fields (nickName, type, startTime, endTime) are shared:
 * the pull gestures and the filter sheet change them, then call loadData, which reads them. Rows
 * pile up in allList, which the single adapter renders, so a page-1 response clears it first.
 * Withdrawal asks the server for an account, then either prompts to add one or opens the cash-out
 * screen.
 */
package com.ixvinex.douyingyin.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.BankBean;
import com.ixvinex.douyingyin.model.ConsumeBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.model.WalletBean;
import com.ixvinex.douyingyin.utils.Constant;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ixvinex.douyingyin.view.RadioGroup;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletAgentActivity extends BaseActivity {
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * One-based page index. It is incremented on pull-up and reset to 1 on pull-down or when
     * filters are applied; loadData treats page 1 as a fresh list.
     */
    private int page=1;
    /**
     * Serves as both the request size and the load-more threshold. A response with at least this
     * many rows enables load-more, and fewer disables it.
     */
    private int pageSize=15;
    /**
     * The adapter is built over this same list and its convert reads it directly. Changes
     * therefore appear only after notifyDataSetChanged.
     */
    private List<ConsumeBean> allList = new ArrayList<>();
    private BaseAdapter<ConsumeBean,BaseHolder> adapter;
    private RecyclerView recycler;
    /**
     * Holds the filter sheet, not a share sheet. It is built once and then reused, so its fields
     * keep their last entries between openings.
     */
    BottomSheetDialog mShareBottonDialog;
    private RadioGroup radioGroup;
    /**
     * Text of the checked radio button. It is mapped to a type code only when the filter is
     * confirmed, and it starts at the label that maps to an empty type.
     */
    private String selectRadio = "全部";
    /**
     * Stays null until a wallet response succeeds. account() falls back to 0 for the cash extra
     * while it is null.
     */
    private WalletBean walletBean;
    private TextView tv_weekProfit;
    private TextView tv_profit;
    private TextView tv_team;
    private TextView tv_diamond;
    private TextView tv_money;
    private TextView tv_name;
    private String balance;
    private String nickName;
    /**
     * These filters stay null until the filter sheet is first confirmed, so the first loads send
     * them as null. After that they hold the field text, which may be empty.
     */
    private String type;
    private String startTime;
    private String endTime;
    private LinearLayout ll_top;
    private ImageView iv_icon_agent;
    private ImageView iv_invite;
    private ImageView iv_head;

    TextView et_startTime;
    TextView et_endTime;
    TextView et_nickName;
    /**
     * One date picker shared by both date fields. Each field re-sets its listener before showing
     * it, so the picked date lands in the field that opened it.
     */
    DateChooseDialog dateChooseDialog;
    private TextView tv_cashout_list;

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * Replaces the AppBarLayout scroll flags on ll_top. Passing 0 pins the header in place, which
     * is used whenever the list shows its empty or error view. ll_top must already be bound by
     * initView and must have AppBarLayout params, or the cast fails.
     */
    public void setCollapsingToolbarLayoutFlag(int flags) {
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ll_top.getLayoutParams();
        layoutParams.setScrollFlags(flags);
        ll_top.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_agent);
        getHeadBar().setTitle("我的钱包");
        // Built in code and appended to the head bar's right container, with a 15dp end margin
        // converted to pixels by dip2px.
        tv_cashout_list = new TextView(activity);
        tv_cashout_list.setText("钱包管理");
        tv_cashout_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(WalletManageActivity.class);
            }
        });
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMarginEnd(AndroidUtil.dip2px(15));
        tv_cashout_list.setLayoutParams(params);
        getHeadBar().getLl_rightContainer().addView(tv_cashout_list);
        // Order matters: wallet() and loadData() have callbacks that write to views and to
        // proxyLayout, and those are bound in initView.
        initView();
        wallet();
        loadData();

    }

    private void initView() {
        ll_top = (LinearLayout) this.findViewById(R.id.ll_top);
        iv_icon_agent = (ImageView) this.findViewById(R.id.iv_icon_agent);
        tv_team = (TextView) this.findViewById(R.id.tv_team);
        tv_profit = (TextView) this.findViewById(R.id.tv_profit);
        tv_weekProfit = (TextView) this.findViewById(R.id.tv_weekProfit);
        tv_diamond = (TextView) this.findViewById(R.id.tv_diamond);
        tv_money = (TextView) this.findViewById(R.id.tv_money);
        tv_name = (TextView)this.findViewById(R.id.tv_name);
        iv_invite = (ImageView)this.findViewById(R.id.iv_invite);
        iv_head = (ImageView)this.findViewById(R.id.iv_head);
        // The name and avatar come from the cached UserInfo, not from the wallet response.
        tv_name.setText(UserInfo.getUserInfo().nickname);
        ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath,iv_head);
        recycler = (RecyclerView) this.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(getResources().getColor(R.color.gray_EEEEEE), 0.6f));
        // ProxyLayout wraps the recycler to switch between loading, error, empty and content
        // states and to deliver the pull gestures. Load-more is switched per response in loadData.
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up advances the page before loading. Earlier rows stay because loadData
                // clears the list only on page 1.
                ++page;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down restarts at page 1, so the response replaces the whole list.
                page = 1;
                loadData();
            }
        });

        this.findViewById(R.id.ll_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopUpSheetDialog();
            }
        });

        this.findViewById(R.id.ll_cash_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bound phone no account request is sent; only the toast shows.
                if(TextUtils.isEmpty(UserInfo.getUserInfo().phone)){
                    showToast("请绑定手机号");
                }else{
                    account();
                }
            }
        });

        this.findViewById(R.id.tv_in_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(WalletAgentIOActivity.class);
            }
        });

        this.findViewById(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(LowerUsers001Activity.class);
            }
        });

        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("复制链接成功");
                bottomShareDialog();
            }
        });
    }

    BottomSheetDialog mShareDialog;
    /**
     * Unlike the filter sheet, a new share sheet is built on every call. It is stored in
     * mShareDialog so shareVideo can dismiss it, and each of the four targets passes its platform
     * name to shareVideo.
     */
    private void bottomShareDialog() {
        mShareDialog = new BaseBottomSheetDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up_agent,null);
        TextView mChoose_photo_cancle = contentView.findViewById(R.id.choose_photo_cancle);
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

        mShareDialog.setContentView(contentView);
        // design_bottom_sheet is the Material container the content is placed in. Making it
        // transparent lets the inflated layout's own background show.
        mShareDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mShareDialog.show();
    }

    /**
     * Builds an invite link from Constant.appid and the user's uid and copies it to the clipboard.
     * It then makes a title from the nickname, falling back to the uid, appends the invite suffix,
     * shares through ShareSdkUtils and closes the share sheet. Example: with an empty nickname and
     * uid 1024, the title starts with "1024".
     */
    private void shareVideo(String platFormName) {
        String nickname = UserInfo.getUserInfo().nickname;
        String signature = "在线辅导就上星河学堂，免费名校老师在线直播公开课，小中高全科辅导";
        String imageUrl = UserInfo.getUserInfo().imgPath;
        String url = "https://dyapp.example/service/share/myinfo?appid="+Constant.appid+"&uid="+UserInfo.getUserInfo().uid+"&system=ANDROID";

        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(url);//复制到剪切板的内容
        if (isEmpty(nickname)) {
            nickname = String.valueOf(UserInfo.getUserInfo().uid);
        }
        nickname+= "邀请你来星河学堂";
        if (TextUtils.equals(QQ.NAME, platFormName)) {
            ShareSdkUtils.share(activity, ShareSDK.getPlatform(platFormName), signature, nickname, imageUrl, url, null);
        } else {
            ShareSdkUtils.share(activity, ShareSDK.getPlatform(platFormName), signature, nickname, imageUrl, url, null);
        }
        // mShareDialog is always set here because shareVideo is reached only from buttons inside
        // that sheet.
        mShareDialog.dismiss();
    }

    private void bottomPopUpSheetDialog() {
        // Later calls only re-show the existing sheet. Its listeners and views are set up once,
        // below.
        if (null != mShareBottonDialog) {
            mShareBottonDialog.show();
            return ;
        }
        mShareBottonDialog = new BaseBottomSheetDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_agent_filter,null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() rather than dismiss() keeps the dialog and its entries alive for reuse.
                mShareBottonDialog.hide();
            }
        });

        et_startTime = (TextView) contentView.findViewById(R.id.et_startTime);
        et_endTime = (TextView) contentView.findViewById(R.id.et_endTime);
        et_nickName = (TextView) contentView.findViewById(R.id.et_nickName);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_order);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button's text becomes the filter, so the radio labels must match the switch
                // cases in the confirm handler exactly, or type keeps its previous value.
                RadioButton radioButton = group.findViewById(checkedId);
                selectRadio = radioButton.getText().toString();
            }
        });
        contentView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the three fields, checks rb1 through performClick so the group
                // listener fires, and unchecks the other three buttons. It then sets selectRadio
                // to the all-label directly, so the mapping yields an empty type whatever rb1's
                // text is.
                et_startTime.setText("");
                et_endTime.setText("");
                et_nickName.setText("");
                RadioButton rb1 = (RadioButton)contentView.findViewById(R.id.rb1);
                rb1.performClick();
                RadioButton rb2 = (RadioButton)contentView.findViewById(R.id.rb2);
                rb2.setChecked(false);
                RadioButton rb3 = (RadioButton)contentView.findViewById(R.id.rb3);
                rb3.setChecked(false);
                RadioButton rb4 = (RadioButton)contentView.findViewById(R.id.rb4);
                rb4.setChecked(false);

                selectRadio = "全部";
                // Clicking confirm reuses its path: it hides the sheet, reads the now-empty
                // fields, resets page and reloads.
                View tv_enter = contentView.findViewById(R.id.tv_enter);
                tv_enter.performClick();

            }
        });
        contentView.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.hide();
                // Reading getText() gives "" for an empty field, not null, so after a confirm the
                // filters are sent as empty strings.
                nickName = et_nickName.getText().toString();
                startTime = et_startTime.getText().toString();
                endTime = et_endTime.getText().toString();
                // Maps a label to a type code. For example, the "视频聊天" label sets type "3", and
                // the all-label sets "". An unmatched label leaves type as it was.
                switch (selectRadio){
                    case "全部":
                        type = "";
                        break;
                    case "语音聊天":
                        type = "2";
                        break;
                    case "视频聊天":
                        type = "3";
                        break;
                    case "赠送礼物":
                        type = "1";
                        break;
                }
                // Page is reset so the filtered response replaces the list instead of appending to
                // it.
                page = 1;
                loadData();
            }
        });

        et_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily on first use. The listener is replaced on each open, so one
                // dialog serves both date fields.
                if (dateChooseDialog == null){
                    dateChooseDialog = new DateChooseDialog(activity);
                }
                dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year y, DateChooseDialog.Month m, DateChooseDialog.Day d) {
                        dialog.dismiss();
                        // A missing year, month or day leaves the field unchanged, but the dialog
                        // is still dismissed first.
                        if (y == null || m == null || d == null) {
                            return;
                        }
                        // The text is joined as year-month-day from each part's toString, so any
                        // zero padding depends on those classes.
                        et_startTime.setText(y.toString() + "-" + m.toString() + "-" + d.toString());
                    }
                });
                dateChooseDialog.show();
            }
        });

        et_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateChooseDialog == null){
                    dateChooseDialog = new DateChooseDialog(activity);
                }
                dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year y, DateChooseDialog.Month m, DateChooseDialog.Day d) {
                        dialog.dismiss();
                        if (y == null || m == null || d == null) {
                            return;
                        }
                        et_endTime.setText(y.toString() + "-" + m.toString() + "-" + d.toString());
                    }
                });
                dateChooseDialog.show();
            }
        });


        mShareBottonDialog.setContentView(contentView);
        mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }


    /**
     * Requests one page of consume records using the shared paging and filter fields. onStart
     * shows the loading view, onError pins the header and shows the error view, and onDataDeal
     * merges the rows and picks the next state.
     */
    private void loadData() {
        long uid = UserInfo.getUserInfo().uid;
        // balance is reassigned to "1" on every call, so it is a fixed request value.
        balance = "1";

        HttpUtils.consumeRecordD(uid,balance,nickName,type,startTime,endTime,pageSize,page,new BaseEntityOb<PagerModel<ConsumeBean>>(){

            @Override
            public void onStart() {
                super.onStart();
                proxyLayout.showLoadingView();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                setCollapsingToolbarLayoutFlag(0);
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ConsumeBean> data, String msg) {
                // On page 1 the list is cleared before anything is added, even when the request
                // failed. A failed refresh therefore ends on the empty view.
                if(page==1){
                    allList.clear();
                }
                List<ConsumeBean> resultlist = null;
                // On failure or null data nothing is appended and load-more is turned off. Rows
                // from earlier pages stay when page is above 1.
                if(isSuccess && data!=null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // Example: 15 rows enable load-more and 14 disable it. A total that is an exact
                // multiple of 15 costs one more pull, which returns no rows and then disables
                // load-more.
                if(resultlist!=null && resultlist.size()>=pageSize){
                    proxyLayout.setCanLoadMore(true);
                }else{
                    proxyLayout.setCanLoadMore(false);
                }
                if(allList.isEmpty()){
                    setCollapsingToolbarLayoutFlag(0);
                    proxyLayout.showEmptyView();
                }else{
                    // With rows present, the header scrolls away with the list and comes back
                    // collapsed on reverse scroll.
                    setCollapsingToolbarLayoutFlag(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                    proxyLayout.showContentView();
                }

                // Ends the pull indicator on every path through onDataDeal.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends a non-null page to allList, then refreshes the adapter.
     */
    private void initAdapter(List<ConsumeBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }


    /**
     * The adapter is created and attached once, over allList. Later calls only notify a full data
     * change.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ConsumeBean,BaseHolder>(R.layout.item_layout_consume_mx_dl,allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ConsumeBean item = allList.get(position);
                    TextView tv_createtime = (TextView) helper.getView(R.id.tv_createtime);
                    TextView tv_consumeName = (TextView) helper.getView(R.id.tv_consumeName);
                    TextView tv_remark = (TextView) helper.getView(R.id.tv_remark);
                    TextView tv_diamond = (TextView) helper.getView(R.id.tv_diamond);
                    TextView tv_money = (TextView) helper.getView(R.id.tv_money);
                    // createtime must have at least 10 characters, or substring throws. Only the
                    // first 10 are shown.
                    tv_createtime.setText(item.createtime.substring(0,10));
                    tv_consumeName.setText(item.conNickName);
                    tv_remark.setText(item.proName);
                    // The same money value fills both columns: one through StringUtils.format, the
                    // other with exactly two decimals, so 3.5 shows as "3.50".
                    tv_diamond.setText(StringUtils.format(item.money));
                    DecimalFormat df   = new DecimalFormat("0.00");
                    String num = df.format(item.money);
                    tv_money.setText(num);
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the header from one wallet request. On failure or null data the views keep their
     * layout defaults and walletBean stays null.
     */
    private void wallet() {
        HttpUtils.wallet(UserInfo.getUserInfo().uid,new BaseEntityOb<WalletBean>(){

            @Override
            public void onDataDeal(boolean isSuccess, WalletBean data, String msg) {
                if(isSuccess && data!=null) {
                    walletBean = data;
                    tv_weekProfit.setText(StringUtils.format(data.weekProfit));
                    tv_profit.setText(StringUtils.format(data.profit));
                    tv_team.setText(data.team+"");
                    tv_diamond.setText(StringUtils.format(data.diamond));
                    DecimalFormat df   = new DecimalFormat("0.00");
                    // DecimalFormat "0.00" always shows two decimals, so a profit of 12 shows as
                    // "12.00".
                    String num = df.format(data.profit);
                    tv_money.setText(num);
                    // The type picks the header background and badge icon. Any value other than 1,
                    // 2 or 3 leaves the layout defaults.
                    switch (walletBean.type){
                        case  1:
                            ll_top.setBackgroundResource(R.drawable.bg_wallet_agent_lianhe);
                            iv_icon_agent.setImageResource(R.drawable.icon_agent_lianhe);
                            break;
                        case  2:
                            ll_top.setBackgroundResource(R.drawable.bg_wallet_agent_jinpai);
                            iv_icon_agent.setImageResource(R.drawable.icon_agent_jinpai);
                            break;
                        case  3:
                            ll_top.setBackgroundResource(R.drawable.bg_wallet_agent_putong);
                            iv_icon_agent.setImageResource(R.drawable.icon_agent_putong);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Fetches the withdrawal account for the current uid. Its callback decides between the
     * add-account prompt and the cash-out screen.
     */
    private void account(){
        HttpUtils.account(UserInfo.getUserInfo().uid,new BaseEntityOb<BankBean>(){

            @Override
            public void onDataDeal(boolean isSuccess, BankBean data, String msg) {
                // A failed call or no account leads to the prompt to add a withdrawal account.
                if (!isSuccess || data == null) {
                    SelectDialog selectDialog = new SelectDialog(activity);
                    selectDialog.setMsg("您还没有提现账户，去添加账户？", "取消", "确定");
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            dialog.dismiss();
                            jump2Activity(WalletManageActivity.class);
                        }
                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.show();
                }else{
                    // The server keeps one account (BankBean), as WalletActivity reads it.
                    Intent intent = new Intent();
                    intent.setClass(activity, CashoutActivity.class);
                    // The amount passed on is the wallet's diamond value, or 0 if no wallet
                    // response has arrived yet. The BankBean is passed as an extra, so it must be
                    // Serializable or Parcelable.
                    intent.putExtra("cash",walletBean == null ? 0f : walletBean.diamond);
                    intent.putExtra("account",data);
                    jump2Activity(intent);
                }
            }
        });
    }
}
