/*
 * Lists the current user's wallet records in pages of 18 from HttpUtils.consumeRecordP, passing
 * the balance argument given to newInstance. Pull-down restarts at page 1 and clears allList;
 * pull-up requests the next page and appends it. Each row's remark joins a red, clickable nickname
 * span with course text, and balanceX picks the side: 1 shows a "+" amount in red, other values a
 * "-" amount in blue. typeX can replace the remark with other text. Whenever rows exist, the
 * hosting activity, which must implement IWallet, gets setCollapsingToolbarLayoutFlag(9).
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.imp.IWallet;
import com.ixvinex.douyingyin.model.Consume2Bean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WalletAllFragment extends BaseFragment {
    private static final String TAG = "MainTabFollowFragment";
    private RecyclerView recycler;

    /**
     * One-based page number sent with each request; while it is 1 the reply replaces allList.
     */
    private int page = 1;
    /**
     * Page size sent with the request; a reply shorter than this turns load-more off.
     */
    private int pageSize = 18;

    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<Consume2Bean, BaseHolder> adapter;

    private List<Consume2Bean> allList = new ArrayList<>();
    private boolean isSlidingToDown;
    /**
     * Passed unchanged to consumeRecordP; it is null if the argument is missing.
     */
    private String balance;

    public static WalletAllFragment newInstance(String balance) {
        WalletAllFragment walletAllFragment = new WalletAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("balance", balance);
        walletAllFragment.setArguments(bundle);
        return walletAllFragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_maintab_online, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Read before loadData because the request sends it.
        balance = bundle.getString("balance", null);
        initView(view);
        loadData();
    }

    protected void initView(View view) {
        recycler = view.findViewById(R.id.recycler);

        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // Draws a thin light-gray line between rows.
        recycler.addItemDecoration(new HLineDivider(getResources().getColor(R.color.gray_EEEEEE), 0.6f));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pull-up is the only way to load the next page here.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        // The uid comes from UserInfo.getUserInfo() on every request.
        HttpUtils.consumeRecordP(UserInfo.getUserInfo().uid, balance, pageSize, page, new BaseEntityOb<PagerModel<Consume2Bean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only the view state changes; allList and page are left as they are.
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<Consume2Bean> data, String msg) {
                // Page 1 means a first load or a pull-down, so earlier rows are dropped.
                if (page == 1) {
                    allList.clear();
                }
                List<Consume2Bean> resultlist = null;
                // A failure or a null body is treated like an empty page.
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);

                // Example: 18 rows leave load-more on; 5 rows or a failed call turn it off.
                if (resultlist == null || resultlist.size() < pageSize)
                    proxyLayout.setCanLoadMore(false);
                else
                    proxyLayout.setCanLoadMore(true);

                // Uses the total list, so an empty later page still shows content.
                if (allList.isEmpty())
                    proxyLayout.showEmptyView();
                else {
                    ((IWallet) Objects.requireNonNull(getActivity())).setCollapsingToolbarLayoutFlag(9);
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture after the reply has been handled.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends a non-null page to allList, then builds or refreshes the adapter.
     */
    private void initAdapter(List<Consume2Bean> data) {
        if (data != null)
            allList.addAll(data);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built once on allList and attached right away; later calls only notify
        // it.
        if (adapter == null) {
            adapter = new BaseAdapter<Consume2Bean, BaseHolder>(R.layout.item_layout_wallet_all, allList) {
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
                    // Positions index allList, the same list the adapter holds.
                    final Consume2Bean item = allList.get(position);

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.balanceX == 1) {
                                int returnMarkX = item.returnMarkX;
                            }
                        }
                    };
                    // Empty text is the fallback when the nickname is empty.
                    String s = "";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
                    SpannableString ss;
                    // Income rows name conNickname and other rows name proNickname.
                    if (item.balanceX == 1) {
                        ss = new SpannableString(TextUtils.isEmpty(item.conNickname) ? s : item.conNickname);
                    } else {
                        ss = new SpannableString(TextUtils.isEmpty(item.proNickname) ? s : item.proNickname);
                    }
                    // The name gets both a Clickable and a red color span across its whole length.
                    // Clickable leaves the paint untouched, so the color comes only from the
                    // ForegroundColorSpan.
                    ss.setSpan(new Clickable(clickListener), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed));
                    ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView tv_remark = helper.getView(R.id.tv_remark);
                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpan.
                    tv_remark.setMovementMethod(LinkMovementMethod.getInstance());
                    TextView tv_diamond = helper.getView(R.id.tv_diamond);
                    TextView tv_createtime = helper.getView(R.id.tv_createtime);
                    tv_createtime.setText(item.createtimeX);

                    // balanceX 1 builds the name and course text first. typeX 2, 4 or 5 then
                    // replaces it with plain text: a fixed text, the course name, or the course
                    // name followed by oagName in parentheses.
                    if (item.balanceX == 1) {
                        spannableStringBuilder.append(ss);
                        spannableStringBuilder.append("完成【" + item.courseName + "】1节");
                        tv_remark.setText(spannableStringBuilder);
                        if (item.typeX == 2)
                            tv_remark.setText("退款");
                        if (item.typeX == 4)
                            tv_remark.setText(item.courseName);
                        if (item.typeX == 5)
                            tv_remark.setText(item.courseName + "(" + item.oagName + ")");
                        // Income is formatted with StringUtils.format and shown with a "+" sign.
                        tv_diamond.setText("+" + StringUtils.format(item.income) + "钻石");
                        tv_diamond.setTextColor(getResources().getColor(R.color.common_colorRedNew));
                    } else {
                        // The spending remark puts fixed text before the name, so ss is rebuilt
                        // from proNickname with the same two spans.
                        spannableStringBuilder.append("购买");
                        ss = new SpannableString(!TextUtils.isEmpty(item.proNickname) ? item.proNickname : s);
                        ss.setSpan(new Clickable(clickListener), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span = new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed));
                        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(ss);
                        spannableStringBuilder.append("老师【" + item.courseName + "】");
                        tv_remark.setText(spannableStringBuilder);
                        // typeX 3 replaces the spending remark with a fixed text.
                        if (item.typeX == 3)
                            tv_remark.setText("提现");
                        // Spending uses StringUtils.formatf2i instead of format, with a "-" sign.
                        tv_diamond.setText("-" + StringUtils.formatf2i(item.income) + "钻石");
                        tv_diamond.setTextColor(getResources().getColor(R.color.common_colorBlue));
                    }
                }
            };
            recycler.setAdapter(adapter);
        }

        // Runs on every load, including the first, after allList has changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes a span tap on to a View.OnClickListener, with the TextView that was tapped.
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
         * 不应用默认的链接样式（颜色、下划线）
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
