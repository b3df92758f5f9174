/*
 * Shows teachers for one grade level as tabbed TeacherListFragment pages, one per label relation
 * of the selected level, taken from the grade config cached as JSON. onCreateView binds the views,
 * initView links the pager, tabs and search box, and loadConfig picks a level from the user's
 * grade and builds the pages through loadHot and initDataViewPager. A filter dialog can change
 * gradeSelected, anchorLevel and anchorModel, and confirming it rebuilds the pages. currentIndex,
 * set by pageListener, tells search and clear which page to act on.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.ralviria.common.utils.JsonUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.dialog.GrageDialog;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.popmenu.CommonList;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTabServiceFragmentNew extends BaseFragment implements
        View.OnClickListener, TextWatcher {
    private View view;
    /**
     * Bound in onCreateView; initView depends on this and the other bound fields being set first.
     */
    @BindView(R.id.viewPager)
    com.ralviria.common.view.ViewPager viewPager;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Relations of gradeSelected; one tab and one page per element, in this order.
     */
    private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean> allListFilter = new ArrayList<>();
    /**
     * Rebuilt in place by initDataViewPager; the adapter reads it directly, so its size is the
     * page count.
     */
    private List<TeacherListFragment> fragmentList = new ArrayList<>();
    private LinearLayout ll_filter;
    /**
     * Search and clear call fragmentList.get at this index, so at least one page must exist when
     * they run.
     */
    private int currentIndex = 0;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et_ketword)
    EditText etKetword;

    //保存的配置
    private GradeConfigBean gradeConfigBean;
    //选择的等级
    private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean gradeSelected;
    //服务职称
    private CommonList anchorLevelList = new CommonList(true);
    //授课模式
    private CommonList teachModelList = new CommonList(true);
    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    private TextView tv_filter;
    private TextView tv_grade;
    //列表高级筛选的参数
    public String anchorLevel = "";//默认全部
    public String anchorModel = "";//默认全部
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_main_tab_service_new, null);
        // Binding has to happen here, before onViewCreated calls initView, which uses the bound
        // pager, tabs, icon and text box.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadConfig();
    }

    /**
     * getItemPosition返回POSITION_NONE,保证刷新有效
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            //所有页面都重新创建
            return POSITION_NONE;
        }
    }

    /**
     * Adapter and tabs are linked before any pages exist; pages arrive later through
     * initDataViewPager and notifyDataSetChanged.
     */
    protected void initView(View view) {
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(9);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);
        tabLayout.setupWithViewPager(viewPager);
        ivClear.setOnClickListener(this);

        etKetword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etKetword.setInputType(InputType.TYPE_CLASS_TEXT);
        etKetword.addTextChangedListener(this);
        etKetword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the trimmed keyword is passed to the current page, for example " ab "
                // becomes "ab"; other actions return false so the editor handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    TeacherListFragment fragment = fragmentList.get(currentIndex);
                    fragment.searchByNickName(etKetword.getText().toString().trim());
                    hideSoftInput(etKetword);
                    return true;
                }
                return false;
            }
        });

        tv_grade = view.findViewById(R.id.tv_grade);
        tv_filter = view.findViewById(R.id.tv_filter);
        ll_filter = view.findViewById(R.id.ll_filter);
        ll_filter.setOnClickListener(this);
    }

    /**
     * Reads the cached config string and parses it; if parsing yields null, initAdapter does
     * nothing and the screen stays without pages.
     */
    private void loadConfig() {
        String configStr = CacheUtil.getInstance().getString("Key_grade_config");
        GradeConfigBean data = JsonUtil.fromJson(configStr, GradeConfigBean.class);
        initAdapter(data);
    }

    private void initAdapter(GradeConfigBean data) {
        if (data != null) {
            gradeConfigBean = data;
            // A nonzero user grade selects the matching level in any edu group; if no id matches,
            // gradeSelected stays null and no pages are built. Grade 0 takes the first level of
            // the first group.
            if (UserInfo.getUserInfo().grade != 0) {
                outer:
                for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
                    for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean listBean : eduBean.anchorServiceLabelLevelList) {
                        if (listBean.id == UserInfo.getUserInfo().grade) {
                            gradeSelected = listBean;
                            listBean.isSelect = true;
                            break outer;
                        }
                    }
                }
            } else {
                // Assumes edu and its first level list are non-empty; get(0) throws otherwise.
                gradeSelected = gradeConfigBean.edu.get(0).anchorServiceLabelLevelList.get(0);
                gradeSelected.isSelect = true;
            }

            if (gradeSelected != null) {
                loadHot();
            }
        }
    }

    /**
     * Resets the search box and grade label, replaces allListFilter with the relations of
     * gradeSelected and rebuilds the pages. Runs at load and again when the filter dialog is
     * confirmed.
     */
    private void loadHot() {
        etKetword.setText("");
        tv_grade.setText(gradeSelected.name);
        allListFilter.clear();
        allListFilter.addAll(gradeSelected.anchorServiceLabelLevelRelList);
        initDataViewPager();
    }

    private void initDataViewPager() {
        // Old pages are dropped, and a fresh TeacherListFragment is made for each relation from
        // its levelId and anchorServiceLabelId.
        fragmentList.clear();
        for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean bean : allListFilter) {
            fragmentList.add(TeacherListFragment.newInstance(bean.levelId, bean.anchorServiceLabelId));
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager discard every old
        // page and build the new list; the linked tabs follow the adapter, so their texts are set
        // after this call.
        myPagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < allListFilter.size(); i++) {
            tabLayout.getTabAt(i).setText(allListFilter.get(i).labelName);
        }

        //切回第一页
        viewPager.setCurrentItem(0);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // If the setCurrentItem(0) call in initDataViewPager moves the pager, it lands here
            // too. Changing pages clears the keyword and reloads the new page with an empty
            // argument, so a search never carries over between tabs.
            currentIndex = position;
            etKetword.setText("");
            TeacherListFragment fragment = fragmentList.get(currentIndex);
            fragment.reFresh("");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_filter:
                // The dialog gets the config and both option lists; its callbacks only record
                // choices, and nothing reloads until dialogConfirm.
                GrageDialog gradeDialog = new GrageDialog(activity, gradeConfigBean, anchorLevelList, teachModelList);
                gradeDialog.setCancelable(true);
                gradeDialog.setOnClickListener(new GrageDialog.ClickListener() {
                    @Override
                    public void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean) {
                        // Stored without reloading; it takes effect when dialogConfirm calls
                        // loadHot.
                        gradeSelected = bean;
                    }

                    @Override
                    public void enterLevel(String str) {
                        // "-1" stands for all and becomes ""; any other value is kept, so "2"
                        // stays "2".
                        anchorLevel = str.equals("-1") ? "" : str;
                    }

                    @Override
                    public void enterModel(String str) {
                        // Uses the same -1 to empty mapping; "0" and "1" also update the filter
                        // label, while any other value is stored and the label is left as it was.
                        switch (str) {
                            case "-1":
                                tv_filter.setText("全部");
                                str = "";
                                break;
                            case "0":
                                tv_filter.setText(getString(R.string.one2one_class));
                                break;
                            case "1":
                                tv_filter.setText(getString(R.string.small_class));
                                break;
                            default:
                                break;
                        }
                        anchorModel = str;
                    }

                    @Override
                    public void dialogConfirm() {
                        // loadHot runs before dismiss, so the pages are rebuilt for gradeSelected
                        // while the dialog is still showing.
                        loadHot();
                        gradeDialog.dismiss();
                    }
                });
                gradeDialog.show();
                break;
            case R.id.iv_clear:
                // Clearing hides the icon through afterTextChanged, and the current page is
                // reloaded with an empty argument.
                etKetword.setText(null);
                TeacherListFragment fragment = fragmentList.get(currentIndex);
                fragment.reFresh("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows the clear icon only while there is text; null or empty text hides it.
        if (TextUtils.isEmpty(editable)) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
    }
}
