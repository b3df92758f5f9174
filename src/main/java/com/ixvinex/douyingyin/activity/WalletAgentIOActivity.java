/*
 * Shows income and expense details as three swipeable tabs (全部, 收入, 支出), each backed by a
 * WalletAllFragment, with no balance header. onCreate binds the tab layout and pager in initView.
 * initDataViewPager then creates the fragments, sets the adapter and links the tabs. The IWallet
 * scroll-flag callback has an empty body here, so calling it changes nothing.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.WalletAllFragment;
import com.ixvinex.douyingyin.imp.IWallet;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细
 */
public class WalletAgentIOActivity extends BaseActivity implements IWallet {
    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    private WalletAllFragment mWalletAllFragment,mWalletIncomeFragment,mWalletConsumeFragment;
    private List<Fragment> fragments;
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_agent_io);
        getHeadBar().setTitle("收支明细");
        initView();
        // Order matters: initDataViewPager dereferences the views that initView assigns.
        initDataViewPager();
    }

    @Override
    public void setCollapsingToolbarLayoutFlag(int flags) {

    }

    private void initDataViewPager() {
        // Setup runs only while all three fragments are null, which keeps repeated calls from
        // adding tabs twice.
        if (null == mWalletAllFragment && null==mWalletIncomeFragment && null==mWalletConsumeFragment) {
            tabLayout.addTab(tabLayout.newTab().setText("全部"));
            tabLayout.addTab(tabLayout.newTab().setText("收入"));
            tabLayout.addTab(tabLayout.newTab().setText("支出"));
            fragments = new ArrayList<>();
            mWalletAllFragment = WalletAllFragment.newInstance(null);
            mWalletIncomeFragment = WalletAllFragment.newInstance("1");
            // The arguments null, "1" and "2" line up with tabs 0, 1 and 2.
            mWalletConsumeFragment = WalletAllFragment.newInstance("2");
            fragments.add(mWalletAllFragment);
            fragments.add(mWalletIncomeFragment);
            fragments.add(mWalletConsumeFragment);
            // Keeps all three fragments alive off screen.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }
        // The adapter supplies no page titles, so these calls are what give the linked tabs their
        // text.
        tabLayout.getTabAt(0).setText("全部");
        tabLayout.getTabAt(1).setText("收入");
        tabLayout.getTabAt(2).setText("支出");
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The index matches the tab order because fragments was filled in that order.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * The callbacks are empty; tab changes need no extra handling here.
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

    private void initView() {
        tabLayout =  findViewById(R.id.tabLayout);
        viewPager =  findViewById(R.id.viewPager);
    }
}
