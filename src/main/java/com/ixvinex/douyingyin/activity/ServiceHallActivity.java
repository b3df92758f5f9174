/*
 * Shows one service category, passed as the "ConfigBean" extra, as a tabbed pager. The category
 * name becomes the title. Each entry of productLableLevelList gets a tab and a ServiceHallFragment
 * built from the category id, that level and "0". Tabs and pages share list order, so tab i always
 * shows fragment i. A page listener records the selected index in currentIndex.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.ServiceHallFragment;
import com.ixvinex.douyingyin.model.ConfigBeanNew;

import java.util.ArrayList;
import java.util.List;

public class ServiceHallActivity extends BaseActivity {

    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    private BaseAdapter<ConfigBeanNew, BaseHolder> adapter;
    private List<Fragment> fragments;
    private ConfigBeanNew configBeanNew;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_hall);

        // The extra has to be present, since its name is read right away for the title.
        configBeanNew = (ConfigBeanNew) getIntent().getSerializableExtra("ConfigBean");
        getHeadBar().setTitle(configBeanNew.name);

        initView();
        initDataViewPager();

    }


    protected void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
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

    /**
     * Stays -1 until the user first moves to a page, because no selection event fires for the
     * first page.
     */
    private int currentIndex = -1;


    private void initDataViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < configBeanNew.productLableLevelList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(configBeanNew.productLableLevelList.get(i).name));
            fragments.add(ServiceHallFragment.newInstance(configBeanNew.id, configBeanNew.productLableLevelList.get(i),"0"));
        }
        // A limit equal to the page count keeps every fragment alive once it has been created.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyPagerAdapter(activity.getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(pageListener);
        tabLayout.setupWithViewPager(viewPager);

        // MyPagerAdapter defines no page titles, so each level's name is written again onto the
        // tab at the same index after linking.
        for (int j = 0; j < configBeanNew.productLableLevelList.size(); j++) {
            tabLayout.getTabAt(j).setText(configBeanNew.productLableLevelList.get(j).name);
        }
    }

    /**
     * Serves the prebuilt fragments in list order.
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
