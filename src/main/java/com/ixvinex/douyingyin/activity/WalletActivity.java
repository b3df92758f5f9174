/*
 * Shows the signed-in user's wallet: three balance figures from the wallet API above a tab pager
 * of transaction lists, one WalletAllFragment per tab. onCreate binds the views, builds the tabs
 * and requests the balance. onResume requests it again, so on first launch the request runs twice.
 * The last WalletBean is kept for cash-out, which needs a bound phone, fetches the withdrawal
 * account, then opens CashoutActivity or offers to add an account. Teachers and partners also get
 * the cash-out entry and a wallet-management link.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.fragment.WalletAllFragment;
import com.ixvinex.douyingyin.imp.IWallet;
import com.ixvinex.douyingyin.model.BankBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.model.WalletBean;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements IWallet{
    /**
     * Balance labels filled by wallet(); see the mapping noted there.
     */
    private TextView tv_diamond,tv_weekProfit,tv_profit;
    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    /**
     * Fragments for the 全部, 收入 and 支出 tabs, created once by initDataViewPager.
     */
    private WalletAllFragment mWalletAllFragment,mWalletIncomeFragment,mWalletConsumeFragment;
    private List<Fragment> fragments;
    private LinearLayout ll_flag;
    /**
     * Last successful wallet response; null until one arrives, and read by account for the
     * cash-out amount.
     */
    private WalletBean walletBean;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    /**
     * Changes how the ll_flag header scrolls inside the AppBarLayout. The cast needs ll_flag to be
     * a direct child of an AppBarLayout, and the method only works after initView has bound
     * ll_flag.
     */
    @Override
    public void setCollapsingToolbarLayoutFlag(int flags) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) ll_flag.getLayoutParams();
        params.setScrollFlags(flags);
        ll_flag.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getHeadBar().setTitle("我的钱包");
        // The same role check decides whether the cash-out entry is visible in initView.
        if (UserInfo.getUserInfo().isTeacher()||UserInfo.getUserInfo().isPartner()){
            getHeadBar().setRightText("钱包管理", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2Activity(WalletManageActivity.class);
                }
            });
            getHeadBar().setRightTextColor(R.color.gray_666666);
        }
        // initView must come first because initDataViewPager uses tabLayout and viewPager.
        initView();
        initDataViewPager();
        wallet();
    }
    private void initDataViewPager() {
        // Tabs, fragments and adapter are created only while all three fragments are null, so a
        // second call does not add duplicate tabs.
        if (null == mWalletAllFragment && null==mWalletIncomeFragment && null==mWalletConsumeFragment) {
            tabLayout.addTab(tabLayout.newTab().setText("全部"));
            tabLayout.addTab(tabLayout.newTab().setText("收入"));
            tabLayout.addTab(tabLayout.newTab().setText("支出"));
            fragments = new ArrayList<>();
            // The tab at index 0 gets a null argument, index 1 gets "1" and index 2 gets "2", in
            // the same order as the tab labels.
            mWalletAllFragment = WalletAllFragment.newInstance(null);
            mWalletIncomeFragment = WalletAllFragment.newInstance("1");
            mWalletConsumeFragment = WalletAllFragment.newInstance("2");
            fragments.add(mWalletAllFragment);
            fragments.add(mWalletIncomeFragment);
            fragments.add(mWalletConsumeFragment);
            // A limit of 3 keeps every page's fragment in memory, so switching tabs does not
            // rebuild their lists.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }
        // The adapter defines no page titles, so the labels are set again after the pager is
        // linked to the tabs; getTabAt needs at least three tabs to exist.
        tabLayout.getTabAt(0).setText("全部");
        tabLayout.getTabAt(1).setText("收入");
        tabLayout.getTabAt(2).setText("支出");
    }

    private void initView() {
        ll_flag = findViewById(R.id.ll_flag);
        tv_diamond = findViewById(R.id.tv_diamond);
        tv_weekProfit = findViewById(R.id.tv_weekProfit);
        tv_profit = findViewById(R.id.tv_profit);
        tabLayout =  findViewById(R.id.tabLayout);
        viewPager =  findViewById(R.id.viewPager);

        LinearLayout ll_cash_out = findViewById(R.id.ll_cash_out);
        // Only teachers and partners see the cash-out entry, but its click handler is attached in
        // every case.
        if (UserInfo.getUserInfo().isTeacher()||UserInfo.getUserInfo().isPartner()){
            ll_cash_out.setVisibility(View.VISIBLE);
        }else {
            ll_cash_out.setVisibility(View.GONE);
        }
        ll_cash_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash-out needs a bound phone number; without one, only a toast is shown and no
                // request is made.
                if (TextUtils.isEmpty(UserInfo.getUserInfo().phone)){
                    showToast("请绑定手机号");
                }else {
                    account();
                }
            }
        });
    }

    //钱包api
    private void wallet(){
        // Runs on create and on every resume, so balances refresh after returning from cash-out or
        // wallet management. A failed response keeps the previous values.
        HttpUtils.wallet( UserInfo.getUserInfo().uid,new BaseEntityOb<WalletBean>(){
            @Override
            public void onDataDeal(boolean success, WalletBean response, String msg) {
                if (success && response != null) {
                    walletBean = response;
                    // tv_profit shows diamond, tv_weekProfit profit and tv_diamond lastMonthProfit;
                    // the layout labels follow that.
                    tv_profit.setText(StringUtils.format(response.diamond));
                    tv_weekProfit.setText(StringUtils.format(response.profit));
                    tv_diamond.setText(StringUtils.format(response.lastMonthProfit));
                }
            }
        });
    }
    // 绑定的提现帐户信息api
    private void account(){
        HttpUtils.account( UserInfo.getUserInfo().uid,new BaseEntityOb<BankBean>(){
            @Override
            public void onStart() {
                // The loading dialog shown here is hidden as the first step of onDataDeal.
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, BankBean response, String msg) {
                hideDialog();
                // A usable account opens CashoutActivity with that account. A failure or an empty
                // response is treated as having no account, and the user is offered the management
                // screen.
                if (success && response != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, CashoutActivity.class);
                    // If no wallet response has arrived yet, the amount passed is 0.
                    intent.putExtra("cash", walletBean == null ? 0f : walletBean.diamond);
                    intent.putExtra("account", response);
                    jump2Activity(intent);
                }else {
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
                }
            }
        });
    }
    /**
     * Pages come straight from the fragments list, which must be built before this adapter is
     * created.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * All three callbacks have empty bodies, so page changes trigger nothing here.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        wallet();
    }
}
