/*
 * Two-tab gift page: tab 0 is GiftGetFragment and tab 1 is GiftPostFragment, with titles from
 * TITLES. isContainFragment returns true, so BaseActivity skips its own immersion bar and leaves
 * the status bar to the fragments.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.GiftGetFragment;
import com.ixvinex.douyingyin.fragment.GiftPostFragment;

/**
 * 心动福利：收到的礼物（可兑换）和送出的礼物两页。
 */
public class HeartGiftActivity extends BaseActivity {

    /**
     * Its length sets the page count, and its order must match the positions used in getItem.
     */
    private static final String[] TITLES = {"收到的礼物", "送出的礼物"};

    @Override
    protected boolean isContainFragment() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("心动福利");
        setContentView(R.layout.activity_heart_gift);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the other
        // page goes no further than started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position, so swiping does not create new instances each time.
                return position == 0 ? new GiftGetFragment() : new GiftPostFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((XTabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
