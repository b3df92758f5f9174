/*
 * Shows two notification tabs, each one a fragment page in a pager linked to a tab strip.
 * initDataViewPager builds the tabs, fragments and adapter only while both fragments are null, so
 * calling it again only resets the tab labels. The order of the fragments list sets the page
 * order: NoticeFragment sits at index 0 under the first label and NewsFragment at index 1.
 * pageListener stores the selected page in currentIndex.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.NewsFragment;
import com.ixvinex.douyingyin.fragment.NoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsNoticeActivity extends BaseActivity {

    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    private List<Fragment> fragments;
    private NewsFragment newsFragment;
    private NoticeFragment noticeFragment;
    /**
     * -1 means no page selection has been reported yet.
     */
    private int currentIndex = -1;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_notice);
        getHeadBar().setTitle("随拍通知");
        initview();

        initDataViewPager();
    }

    private void initDataViewPager() {

        if (newsFragment == null && noticeFragment == null) {
            tabLayout.addTab(tabLayout.newTab().setText("业务通知"));
            tabLayout.addTab(tabLayout.newTab().setText("官方通知"));

            fragments = new ArrayList<>();

            noticeFragment = new NoticeFragment();
            newsFragment = new NewsFragment();

            fragments.add(noticeFragment);
            fragments.add(newsFragment);

            // With a limit equal to the page count, both pages stay alive off-screen when tabs
            // switch.
            viewPager.setOffscreenPageLimit(fragments.size());
            // fragments must be filled before this, since the adapter reads both its count and its
            // pages from that list.
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Labels are applied again after the pager is attached, since the adapter supplies no page
        // titles.
        tabLayout.getTabAt(0).setText("业务通知");
        tabLayout.getTabAt(1).setText("官方通知");
    }

    private void initview() {

        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (com.ralviria.common.view.ViewPager) findViewById(R.id.viewPager);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves pages straight from the fragments list by position, so the list order decides which
     * fragment sits under which tab.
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
}
