/*
 * Shows a friends tab made of a two-page pager for online users and mutual likes under a tab
 * strip, plus a filter button that acts on whichever page is showing. onViewCreated finds the
 * views first and then builds the pager, because the pager setup uses both views. A click on the
 * filter button reads the pager's current item and opens one of two bottom-sheet dialogs, each
 * built on first use and then kept. Each dialog gathers sex, an age range, an area and a distance,
 * and on confirm passes them as strings to its own page's runFiltetSet. Both dialogs share one
 * area chooser, and a separate centred dialog can start video recording.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.dialog.AreaChooseDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.CenterDialog;
import com.ralviria.common.dialog.LongClickDialog;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.VideoRecordActivity;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class MainTabFriendsFragment extends BaseFragment {
    private XTabLayout tabLayout;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflating with a null parent leaves the root's layout_ attributes unresolved; the
        // fragment base receives this view as the page content.
        View rootView = inflater.inflate(R.layout.fragment_main_tab_friends, null);
        return rootView;
    }

    private com.ralviria.common.view.ViewPager viewPager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: initView must set tabLayout and viewPager before initDataViewPager
        // reads them.
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initDataViewPager();
    }

    /**
     * Starts at -1 until the first page-selected event arrives; the filter button reads
     * viewPager.getCurrentItem() rather than this field.
     */
    private int currentIndex = -1;
    //当前页面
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

    private MainTabOnlineFragment mainTabOnlineFragment;//当前在线
    private MainTabLikeEachOtherFragment mainTabLikeEachOtherFragment;//互相喜欢
    private List<Fragment> fragments;

    private void initDataViewPager() {
        // Tabs, adapter and listener are attached once per new view, which keeps repeated calls
        // from adding duplicate tabs. Both child fragments are created together, once, so the
        // filters reach the pages that a recreated view's adapter finds again by tag.
        if (tabLayout.getTabCount() == 0) {

            tabLayout.addTab(tabLayout.newTab().setText("当前在线"));
            tabLayout.addTab(tabLayout.newTab().setText("互相喜欢"));

            // Index order in this list is the page order: 0 is online and 1 is mutual likes,
            // matching the tab order and the filter button's branches.
            fragments = new ArrayList<Fragment>();

            if (mainTabOnlineFragment == null) {
                mainTabOnlineFragment = new MainTabOnlineFragment();
                mainTabLikeEachOtherFragment = new MainTabLikeEachOtherFragment();
            }

            fragments.add(mainTabOnlineFragment);
            fragments.add(mainTabLikeEachOtherFragment);

            // With the limit equal to the page count (2), neither page is destroyed when the user
            // swipes, so filters applied to either fragment stay in place.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }

        // The labels are reapplied on every call, after setupWithViewPager, so the tabs end up
        // with these texts whatever the setup assigned.
        tabLayout.getTabAt(0).setText("当前在线");
        tabLayout.getTabAt(1).setText("互相喜欢");
    }

    /**
     * Serves pages straight from the fragments list, so that list must be filled before the
     * adapter is set; getCount is 2 here.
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

    private void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        rootView.findViewById(R.id.ll_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other current item, for example during an empty pager, opens nothing.
                if (viewPager.getCurrentItem() == 0) {
                    bottomOnlineFilterDialog();
                } else if (viewPager.getCurrentItem() == 1) {
                    bottomLikeFilterDialog();
                }
            }
        });
    }

    BottomSheetDialog mOnlineFilterDialog;

    /**
     * One chooser is shared by both filter dialogs; each address click installs a new listener, so
     * the chosen area goes to the dialog that opened it.
     */
    private AreaChooseDialog areaChooseDialog;

    private void bottomOnlineFilterDialog() {
        //筛选条件选择框
        if (mOnlineFilterDialog != null) {
            mOnlineFilterDialog.show();
            return;
        }
        mOnlineFilterDialog = new BaseBottomSheetDialog(activity);
        // A dim amount of 0 leaves the screen behind the sheet undimmed.
        mOnlineFilterDialog.getWindow().setDimAmount(0);

        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up_filter, null);
        RadioGroup rg_sex = contentView.findViewById(R.id.rg_sex);
        EditText et_minAge = contentView.findViewById(R.id.et_minAge);
        EditText et_maxAge = contentView.findViewById(R.id.et_maxAge);
        final SeekBar sb_distance = contentView.findViewById(R.id.sb_distance);
        // Progress runs 0–100 and is later divided by 10, giving a distance value of 0–10.
        sb_distance.setMax(100);
        final TextView tv_addr = contentView.findViewById(R.id.tv_addr);
        tv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaChooseDialog == null) {
                    areaChooseDialog = new AreaChooseDialog(activity);
                }
                areaChooseDialog.setOnClickListener(new AreaChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, AreaChooseDialog.Area area, AreaChooseDialog.Area area1, AreaChooseDialog.Area area2) {
                        dialog.dismiss();
                        // Only the second-level area's name is shown; if area1 is null the field
                        // keeps its old text, though the chooser is still dismissed.
                        if (area1 != null) {
                            tv_addr.setText(area1.name);
                            // Picking a new area resets the distance to 0, which the touch rule
                            // below then locks unless the area matches the current city.
                            sb_distance.setProgress(0);
                        }
                    }
                });
                areaChooseDialog.show();
            }
        });
        sb_distance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // distance can only be dragged when the selected city is the current city
                return !MainTabHomeFragment.mCity.equals(tv_addr.getText().toString().trim());

            }
        });

        sb_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contentView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置
                rg_sex.check(R.id.rb_all);
                et_minAge.setText("15");
                et_maxAge.setText("40");
                tv_addr.setText("");
                sb_distance.setProgress(0);
                // The confirm button's listener reads the widgets at click time, so the reset
                // values just set (all, 15, 40, empty area, 0) are what gets applied.
                contentView.findViewById(R.id.tv_enter).performClick();//重置就是默认条件确认
            }
        });
        contentView.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog and its state for the next show() instead of dismissing
                // it.
                mOnlineFilterDialog.hide();
                String sexSet = "";
                // If no radio button is checked (id -1) no case matches and sexSet stays empty,
                // the same as rb_all.
                switch (rg_sex.getCheckedRadioButtonId()) {
                    case R.id.rb_all:
                        sexSet = "";
                        break;
                    case R.id.rb_boy:
                        sexSet = "1";
                        break;
                    case R.id.rb_girl:
                        sexSet = "2";
                        break;
                }


                // Age texts are passed as typed and trimmed, with no numeric check; the distance
                // is integer-divided, so progress 57 becomes "5" and 9 becomes "0".
                if (mainTabOnlineFragment != null) {
                    //设置 筛选条件
                    mainTabOnlineFragment.runFiltetSet(sexSet, et_minAge.getText().toString().trim(), et_maxAge.getText().toString().trim(), tv_addr.getText().toString().trim(), sb_distance.getProgress() / 10 + "");
                }


            }
        });

        mOnlineFilterDialog.setContentView(contentView);

        // Clearing the sheet container's background lets the inflated layout's own background and
        // shape show through.
        mOnlineFilterDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mOnlineFilterDialog.show();
    }

    BottomSheetDialog mLikeFilterDialog;

    /**
     * Same build-once-and-reuse flow as the online filter, but its confirm feeds
     * mainTabLikeEachOtherFragment instead.
     */
    private void bottomLikeFilterDialog() {
        //筛选条件选择框
        if (mLikeFilterDialog != null) {
            mLikeFilterDialog.show();
            return;
        }
        mLikeFilterDialog = new BaseBottomSheetDialog(activity);
        mLikeFilterDialog.getWindow().setDimAmount(0);
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up_filter, null);
        RadioGroup rg_sex = contentView.findViewById(R.id.rg_sex);
        EditText et_minAge = contentView.findViewById(R.id.et_minAge);
        EditText et_maxAge = contentView.findViewById(R.id.et_maxAge);
        final SeekBar sb_distance = contentView.findViewById(R.id.sb_distance);
        // Progress runs 0–100 and is later divided by 10, giving a distance value of 0–10.
        sb_distance.setMax(100);
        final TextView tv_addr = contentView.findViewById(R.id.tv_addr);
        tv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaChooseDialog == null) {
                    areaChooseDialog = new AreaChooseDialog(activity);
                }
                areaChooseDialog.setOnClickListener(new AreaChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, AreaChooseDialog.Area area, AreaChooseDialog.Area area1, AreaChooseDialog.Area area2) {
                        dialog.dismiss();
                        // Only the second-level area's name is shown; a null area1 leaves the
                        // address unchanged but still closes the chooser.
                        if (area1 != null) {
                            tv_addr.setText(area1.name);
                            sb_distance.setProgress(0);
                        }
                    }
                });
                areaChooseDialog.show();
            }
        });
        sb_distance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // distance can only be dragged when the selected city is the current city
                return !MainTabHomeFragment.mCity.equals(tv_addr.getText().toString().trim());

            }
        });

        sb_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contentView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置
                rg_sex.check(R.id.rb_all);
                et_minAge.setText("15");
                et_maxAge.setText("40");
                tv_addr.setText("");
                sb_distance.setProgress(0);
                // Because the confirm listener reads the widgets when clicked, this applies the
                // reset defaults (all, 15, 40, empty area, 0) to the mutual-likes page.
                contentView.findViewById(R.id.tv_enter).performClick();//重置就是默认条件确认
            }
        });
        contentView.findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog alive, so reopening it shows the last values entered.
                mLikeFilterDialog.hide();
                String sexSet = "";
                // An unchecked group (id -1) falls through every case and leaves sexSet empty, the
                // same as rb_all.
                switch (rg_sex.getCheckedRadioButtonId()) {
                    case R.id.rb_all:
                        sexSet = "";
                        break;
                    case R.id.rb_boy:
                        sexSet = "1";
                        break;
                    case R.id.rb_girl:
                        sexSet = "2";
                        break;
                }

                if (mainTabLikeEachOtherFragment != null) {
                    //设置 筛选条件
                    mainTabLikeEachOtherFragment.runFiltetSet(sexSet, et_minAge.getText().toString().trim(), et_maxAge.getText().toString().trim(), tv_addr.getText().toString().trim(), sb_distance.getProgress() / 10 + "");
                }
            }
        });

        mLikeFilterDialog.setContentView(contentView);

        mLikeFilterDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        mLikeFilterDialog.show();
    }

    /**
     * Builds a new dialog on every call rather than reusing one, and allows it to be closed by
     * back press or an outside tap.
     */
    private void showPopWindow() {
        PopWindowDialog popWindowDialog = new PopWindowDialog(activity);
        popWindowDialog.setCancelable(true);
        popWindowDialog.show();
    }

    /**
     * 悬浮弹窗
     */
    class PopWindowDialog extends CenterDialog {

        private LongClickDialog.ClickListener onClickListener;

        public PopWindowDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_dialog_up_video);
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isPermissionOK() returns false nothing happens and the dialog stays
                    // open; it is not dismissed after launching the recorder either.
                    if (isPermissionOK()) {
                        VideoRecordActivity.comeIn(activity);
                    }
                }
            });
        }

    }
}
