package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.hyphenate.chat.EMClient;
import com.jauker.widget.BadgeView;
import com.ralviria.common.utils.AndroidUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.ChatListActivity;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */

public class MainTabServiceOrderFragment extends BaseFragment {

    public static final String BUNDLE_USER_ID = "userId";

    private View view;
    private com.ralviria.common.view.ViewPager viewPager;
    private XTabLayout tabLayout; // 标签
    private ImageView iv_auto;//消息
    private int currentIndex = -1;
    private ServiceOrderListFragmentNew serviceOrderListFragment0, serviceOrderListFragment1;
    private List<Fragment> fragments;
    private BadgeView badgeView; // 小红点
    private long studentUid = 0;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    public static MainTabServiceOrderFragment newInstance(long uid) {

        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_USER_ID, uid);
        MainTabServiceOrderFragment fragment = new MainTabServiceOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {

        // A view kept from an earlier pass is detached from its old parent before a new one is
        // inflated, so the old instance can never stay attached twice.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        view = inflater.inflate(R.layout.fragment_service_order, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any arguments at all hide the head bar, even when no user id was put in them; the id
        // then falls back to 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            studentUid = bundle.getLong(BUNDLE_USER_ID, 0);
            getHeadBar().setVisibility(View.GONE);
        }

        badgeView = new BadgeView(activity);

        if (UserInfo.getUserInfo().isJiGou()) {
            getHeadBar().setTitle("\u5df2\u8d2d\u8bfe\u7a0b");
        } else {
            getHeadBar().setTitle("\u4e0a\u8bfe");
        }

        iv_auto = new ImageView(activity);
        iv_auto.setImageResource(R.drawable.icon_msg);
        iv_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(ChatListActivity.class, 996);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(activity, 20),
                DensityUtils.dp2px(activity, 20));
        layoutParams.setMarginEnd(AndroidUtil.dip2px(15));
        iv_auto.setLayoutParams(layoutParams);
        getHeadBar().getLl_rightContainer().addView(iv_auto);

        //添加角标
        badgeView.setTargetView(iv_auto);

        refresh();
        initView(view);
        initDataViewPager();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    public void refresh() {

        int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
        badgeView.setText(unread > 0 ? String.valueOf(unread) : null);
    }

    private void initDataViewPager() {

        // Tabs and pager are set up once per new view; a later call just resets the two tab
        // labels. The pager adapter finds child fragments kept from an earlier view by tag.
        if (tabLayout.getTabCount() == 0) {
            tabLayout.addTab(tabLayout.newTab().setText("\u5f85\u4e0a\u8bfe\u7a0b"));
            tabLayout.addTab(tabLayout.newTab().setText("\u5df2\u5b8c\u7ed3\u8bfe\u7a0b"));

            fragments = new ArrayList<>();
            serviceOrderListFragment0 = ServiceOrderListFragmentNew.newInstance("0", studentUid); // 待上课程
            serviceOrderListFragment1 = ServiceOrderListFragmentNew.newInstance("1", studentUid); // 已完结课程
            fragments.add(serviceOrderListFragment0);
            fragments.add(serviceOrderListFragment1);

            // Keeping every page alive off screen means neither order list is destroyed and
            // reloaded when switching tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }

        // The labels are written again after setupWithViewPager, since binding to the pager can
        // replace tab text with the adapter's page titles.
        tabLayout.getTabAt(0).setText("\u5f85\u4e0a\u8bfe\u7a0b");
        tabLayout.getTabAt(1).setText("\u5df2\u5b8c\u7ed3\u8bfe\u7a0b");
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            currentIndex = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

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
