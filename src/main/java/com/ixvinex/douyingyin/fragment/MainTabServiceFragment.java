/*
 * Builds a tabbed hall of ServiceHallFragment pages, one per level in the first entry of allList,
 * with a keyword box that searches the visible page and a drop menu that sets anchorLevel and
 * refreshes that page. initView wires the widgets and the menu; initDataViewPager then fills
 * fragments, the pager and the tabs. After that, currentIndex (kept by pageListener) picks the
 * page that search, clear and filter act on. anchorLevel is shared state that every refresh or
 * search passes to the page. The add-service entry branches on the user's cusType to a notice
 * dialog, a confirmation dialog that opens the apply screen, or the publish screen.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.CenterDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.AnchorAskForActivity;
import com.ixvinex.douyingyin.activity.ServicePublishActivity;
import com.ixvinex.douyingyin.model.ConfigBeanNew;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.popmenu.DropPopMenu;
import com.ixvinex.douyingyin.popmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainTabServiceFragment extends BaseFragment implements
        View.OnClickListener, TextWatcher {

    /**
     * Last inflated root, kept across onCreateView calls so an earlier copy can be detached from
     * its parent.
     */
    private View view;
    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    private DropPopMenu mDropPopMenu;
    private TextView tv_filter;
    private LinearLayout ll_filter;
    private LinearLayout ll_add_service;
    private LinearLayout ll_order;
    /**
     * Index into fragments of the selected page, updated by pageListener; it starts at 0, matching
     * the pager's first page.
     */
    private int currentIndex = 0;
    /**
     * Null until initDataViewPager runs; the search, clear and filter handlers check for null, so
     * before then they leave the pages alone.
     */
    private List<ServiceHallFragment> fragments;
    /**
     * Only the first element drives tabs and pages, so initDataViewPager needs at least one entry
     * with a non-empty level list.
     */
    private List<ConfigBeanNew> allList = new ArrayList<>();
    /**
     * Assigned by findViewById in initView rather than by a bind call in this class.
     */
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et_ketword)
    EditText etKetword;
    /**
     * "":全部
     * 0:普通讲师
     * 1:金牌讲师
     */
    public String anchorLevel = "";

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // If the earlier root is still attached, it is removed from its parent before a fresh
        // layout is inflated and returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_main_tab_service, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    /**
     * Runs after the root exists: it looks up each widget, registers this fragment as click and
     * text listener, and builds the filter menu, whose handler reads fragments and currentIndex
     * only when a choice is made.
     */
    protected void initView(View view) {
        ivClear = view.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        etKetword = view.findViewById(R.id.et_ketword);
        etKetword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etKetword.setInputType(InputType.TYPE_CLASS_TEXT);
        etKetword.addTextChangedListener(this);
        etKetword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a query, passing anchorLevel and the
                // trimmed text (for example "  ab " becomes "ab"); other actions return false so
                // the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (fragments != null) {
                        ServiceHallFragment fragment = fragments.get(currentIndex);
                        fragment.searchByNickName(anchorLevel,etKetword.getText().toString().trim());
                    }
                    // The keyboard is hidden even when no pages exist yet and nothing was
                    // searched.
                    hideSoftInput(etKetword);
                    return true;
                }
                return false;
            }
        });
        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (com.ralviria.common.view.ViewPager) view.findViewById(R.id.viewPager);
        ll_add_service = (LinearLayout) view.findViewById(R.id.ll_add_service);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);

        ll_add_service.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        // cusType 3 gets the add-service entry and no filter; every other value gets the filter
        // and no add-service entry.
        if (UserInfo.getUserInfo().cusType == 3) {
            ll_filter.setVisibility(View.GONE);
            ll_add_service.setVisibility(View.VISIBLE);
        } else {
            ll_filter.setVisibility(View.VISIBLE);
            ll_add_service.setVisibility(View.GONE);
        }
        mDropPopMenu = new DropPopMenu(activity);
        mDropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item) {
                // Menu ids map to anchorLevel: -1 resets it to "", 0 gives "0", 1 gives "1". Any
                // other id leaves the label and level unchanged but still refreshes the current
                // page.
                int itemId = item.getItemId();
                switch (itemId) {
                    case -1:
                        tv_filter.setText("筛选");
                        anchorLevel = "";
                        break;
                    case 0:
                        tv_filter.setText("普通");
                        anchorLevel = "0";
                        break;
                    case 1:
                        tv_filter.setText("金牌");
                        anchorLevel = "1";
                        break;
                    default:
                        break;
                }
                if (fragments != null) {
                    ServiceHallFragment fragment = fragments.get(currentIndex);
                    fragment.reFresh(anchorLevel);
                }
            }
        });
        mDropPopMenu.setMenuList(getMenuList());
    }

    /**
     * Ids here must match the cases in the menu handler; list order sets the display order: all,
     * then id 1, then id 0.
     */
    private List<MenuItem> getMenuList() {
        List<MenuItem> menuList = new ArrayList<>();
        menuList.add(new MenuItem(-1, "全部"));
        menuList.add(new MenuItem(1, "金牌讲师"));
        menuList.add(new MenuItem(0, "普通讲师"));
        return menuList;
    }

    /**
     * Clears the box and builds the hint by wrapping ketword in fixed text; clearing fires
     * afterTextChanged, which hides the clear icon.
     */
    public void searchTip(String ketword){
        etKetword.setText("");
        etKetword.setHint("搜索"+ketword+"老师昵称");
    }

    /**
     * Requires allList.get(0) to have at least one level, and that level at least one label
     * relation, or the get calls throw. Each level becomes one tab and one ServiceHallFragment
     * created from the entry id and that level.
     */
    private void initDataViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < allList.get(0).productLableLevelList.size(); i++) {
            //设置子标签
            tabLayout.addTab(tabLayout.newTab().setText(allList.get(0).productLableLevelList.get(i).name));
            //添加数据
            fragments.add(ServiceHallFragment.newInstance(allList.get(0).id, allList.get(0).productLableLevelList.get(i)));
        }
        // The limit equals the page count, so every page stays created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // The listener is added only after fragments is filled, since onPageSelected reads it
        // without a null check.
        viewPager.addOnPageChangeListener(pageListener);
        tabLayout.setupWithViewPager(viewPager);
        //修改标签名字
        for (int i = 0; i < allList.get(0).productLableLevelList.size(); i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setText(allList.get(0).productLableLevelList.get(i).name);
        }
        // Hint for the first page: the first level's name followed by its first label name.
        searchTip(allList.get(0).productLableLevelList.get(0).name + allList.get(0).productLableLevelList.get(0).productLabelLevelRelList.get(0).labelName);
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
            // Switching pages refreshes the newly shown page with the current anchorLevel; the
            // typed keyword stays in the box.
            currentIndex = position;
            ServiceHallFragment fragment = fragments.get(currentIndex);
            fragment.reFresh(anchorLevel);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_filter:
                mDropPopMenu.show(view);
                break;
            case R.id.iv_clear:
                // Clearing the text hides the icon through afterTextChanged, and the current page
                // is reloaded with only anchorLevel as filter.
                etKetword.setText(null);
                if (fragments != null) {
                    ServiceHallFragment fragment = fragments.get(currentIndex);
                    fragment.reFresh(anchorLevel);
                }
                break;
            case R.id.ll_add_service:// 发布服务
                // cusType 1 gets a notice dialog whose two buttons both just dismiss it, and the
                // method returns without opening any screen.
                if (UserInfo.getUserInfo().cusType == 1) {
                    SelectDialog selectDialog = new SelectDialog(activity);
                    selectDialog.setMsg("抱歉您已是合伙人，无法成为老师","取消","确定");
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.show();
                    return;
                }
                // Values 0 and 2 confirm first through PopWindowDialog; 3 goes straight to the
                // publish screen; other values do nothing.
                if (UserInfo.getUserInfo().cusType == 0 || UserInfo.getUserInfo().cusType == 2) {
                    PopWindowDialog popWindowDialog = new PopWindowDialog(activity);
                    popWindowDialog.setCancelable(true);
                    popWindowDialog.show();
                } else if (UserInfo.getUserInfo().cusType == 3) {
                    Intent intent = new Intent(activity, ServicePublishActivity.class);
                    // The next screen reads "ConfigBeanList" as the cached grade config.
                    intent.putExtra("ConfigBeanList", JsonUtil.fromJson(CacheUtil.getInstance().getString("Key_grade_config"), GradeConfigBean.class));
                    jump2Activity(intent);
                }
                break;
        }
    }

    /**
     * Confirmation dialog; confirm dismisses it and opens the apply screen with the cached grade
     * config.
     */
    class PopWindowDialog extends CenterDialog {
        public PopWindowDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_dialog_service_ask_for);
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing before the launch closes the dialog as the apply screen starts;
                    // the extra carries the cached grade config parsed as in the publish branch.
                    dismiss();
                    Intent intent = new Intent(MainTabServiceFragment.this.activity, AnchorAskForActivity.class);
                    intent.putExtra("ConfigBeanList", JsonUtil.fromJson(CacheUtil.getInstance().getString("Key_grade_config"), GradeConfigBean.class));
                    jump2Activity(intent);
                }
            });
        }
    }

    private void loadData() {
    }

    private BaseAdapter<ConfigBeanNew, BaseHolder> adapter;

    /**
     * Null data leaves allList and the pages as they are; otherwise allList is replaced and tabs
     * and pages are built from its first entry.
     */
    private void initAdapter(List<ConfigBeanNew> data) {
        if (data != null) {
            allList.clear();
            allList.addAll(data);
            initDataViewPager();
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
        // The clear icon shows only while the box holds text; null or empty text hides it.
        if (TextUtils.isEmpty(editable)) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves pages straight from fragments, so fragments must be filled before this adapter is set
     * on the pager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance at the given position; pages are not created here.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
