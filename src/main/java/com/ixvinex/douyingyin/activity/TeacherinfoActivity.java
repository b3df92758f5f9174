/*
 * Shows a teacher's profile page: a header with avatar, nickname, school and degree, star rating
 * and lesson count, a single-lesson price with a buy button, and two tabbed pages for course
 * packages and teacher details. Callers enter through comeIn, which either fetches the TeacherBean
 * over HTTP first and passes it with the filter arguments as extras, or starts the page with only
 * ids and names. onCreate copies the extras into fields, builds the top title and wires clicks in
 * initview, then teacher() fills the header from the bean, picks a default subject and level,
 * requests the price and builds the tabs. The subject/level dialog refreshes the course tab, title
 * and price, and a successful purchase result closes the page.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.dialog.LabelLevelDialog;
import com.ixvinex.douyingyin.fragment.TeacherCardFragment;
import com.ixvinex.douyingyin.fragment.TeacherCourseFragment;
import com.ixvinex.douyingyin.model.DisBean;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.TeacherBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.popmenu.CommonList;
import com.ixvinex.douyingyin.popmenu.SelectItemBean;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherinfoActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;
    @BindView(R.id.ll_star)
    LinearLayout llStar;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.cl_bottom)
    ConstraintLayout clBottom;
    private AppBarLayout main_appbar;
    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    private TeacherCourseFragment fragment0;
    private TeacherCardFragment fragment1;
    private List<Fragment> fragments;
    /**
     * The five star icons in list order, filled in onCreate; teacher() makes the first starAvg of
     * them visible.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * Index of the selected tab page, written by pageListener; stays -1 until a page is selected.
     */
    private int currentIndex = -1;
    private TeacherBean teacherBean;
    private long uid;
    private String type = "";
    private String typeName = "";
    private String labelId = "";
    private String labelName = "";
    /**
     * Subject item currently chosen: teacher() sets it to the first parsed subject, and the filter
     * dialog replaces it.
     */
    private SelectItemBean labelBean;
    private String levelId = "";
    private String levelName = "";
    /**
     * Level item currently chosen: teacher() sets it to the last parsed level, and the filter
     * dialog replaces it.
     */
    private SelectItemBean levelBean;
    private String nickname = "";
    private String imgPath = "";
    private boolean isShowFilter = false;//是否显示筛选按钮

    /**
     * The page starts only when the request succeeds with non-null data; on failure nothing
     * happens and the caller gets no feedback. The extra keys here are the ones onCreate reads.
     */
    public static void comeIn(Activity context, long uid, String type, String labelId, String labelName, String levelId, String levelName, String nickname, String imgPath, boolean isShowFilter) {
        HttpUtils.teacher(uid, new BaseEntityOb<TeacherBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, TeacherBean data, String msg) {
                if (isSuccess && data != null) {
                    Intent intent = new Intent(context, TeacherinfoActivity.class);
                    intent.putExtra("TeacherBean", data);
                    intent.putExtra("uid", uid);
                    intent.putExtra("type", type);
                    intent.putExtra("labelId", labelId);
                    intent.putExtra("labelName", labelName);
                    intent.putExtra("levelId", levelId);
                    intent.putExtra("levelName", levelName);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("imgPath", imgPath);
                    intent.putExtra("isShowFilter", isShowFilter);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * No TeacherBean, labelName, levelName or isShowFilter extra is sent, so onCreate reads null
     * for the two names and false for the filter. teacher() also skips all header filling because
     * teacherBean is null.
     */
    public static void comeIn(Activity context, int uid, String type, String labelId, String levelId, String nickname, String imgPath) {
        Intent intent = new Intent(context, TeacherinfoActivity.class);
        // onCreate reads uid as a long extra
        intent.putExtra("uid", (long) uid);
        intent.putExtra("type", type);
        intent.putExtra("labelId", labelId);
        intent.putExtra("levelId", levelId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("imgPath", imgPath);
        context.startActivity(intent);
    }

    /**
     * Returns false so the base activity shows no head bar; this layout has its own back button
     * and title view.
     */
    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return false;
    }

    /**
     * Returns the bean received through the intent, which is null when the int variant of comeIn
     * started the page.
     */
    public TeacherBean getTeacherBean() {
        return teacherBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        ButterKnife.bind(this);
        // Star i+1 sits at index i, so showing indices 0..starAvg-1 lights the stars in this
        // order.
        imageViewList.add(ivStar1);
        imageViewList.add(ivStar2);
        imageViewList.add(ivStar3);
        imageViewList.add(ivStar4);
        imageViewList.add(ivStar5);
        // getStringExtra returns null for any extra that was not sent, so these fields can become
        // null even though they start as "".
        teacherBean = (TeacherBean) getIntent().getSerializableExtra("TeacherBean");
        uid = getIntent().getLongExtra("uid", 0);
        type = getIntent().getStringExtra("type");
        labelId = getIntent().getStringExtra("labelId");
        labelName = getIntent().getStringExtra("labelName");
        levelId = getIntent().getStringExtra("levelId");
        levelName = getIntent().getStringExtra("levelName");
        nickname = getIntent().getStringExtra("nickname");
        imgPath = getIntent().getStringExtra("imgPath");
        isShowFilter = getIntent().getBooleanExtra("isShowFilter", false);

        // The title is built as nickname, level name and subject name, each followed by a space.
        // Example: nickname "T", levelName null, labelName "Math" gives "T  Math ".
        StringBuilder title = new StringBuilder();
        title.append(nickname);
        title.append(" ");
        title.append(TextUtils.isEmpty(levelName) ? "" : levelName);
        title.append(" ");
        title.append(labelName == null ? "" : labelName);
        title.append(" ");
        // Only "-1", "", "0" and "1" set typeName; any other value leaves it as it was.
        switch (type) {
            case "-1":
            case "":
                typeName = "全部";
                break;
            case "0":
                typeName = getString(R.string.one2one_class);
                break;
            case "1":
                typeName = getString(R.string.small_class);
                break;
        }
        tvTopTitle.setText(title.toString());
        // INVISIBLE keeps the button's space in the layout; teacher() shows it only when
        // isShowFilter is true and a bean is present.
        tvFilter.setVisibility(View.INVISIBLE);

        // initview must run first because teacher() calls initDataViewPager, which uses the
        // tabLayout and viewPager found in initview.
        initview();
        teacher(teacherBean);
    }

    /**
     * The back button closes the page; the chat icon's real handler is set later with
     * setOnClickListener, which replaces this binding.
     */
    @OnClick({R.id.iv_back, R.id.iv_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                destroyActivity();
                break;
            case R.id.iv_chat:
                break;
        }
    }

    //fragment初始化
    private void initDataViewPager() {
        // The tabs, fragments and adapter are created only on the first call; later calls just set
        // the tab texts again.
        if (fragment0 == null && fragment1 == null) {
            tabLayout.addTab(tabLayout.newTab().setText("课程套餐"));
            tabLayout.addTab(tabLayout.newTab().setText("老师信息"));
            fragments = new ArrayList<>();
            fragment0 = TeacherCourseFragment.newInstance(uid, type, labelId, levelId);
            fragment1 = TeacherCardFragment.newInstance(uid);
            fragments.add(fragment0);
            fragments.add(fragment1);

            // A limit equal to the fragment count (2) keeps both pages alive while switching tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the texts are set again here.
        tabLayout.getTabAt(0).setText("课程套餐");
        tabLayout.getTabAt(1).setText("老师信息");
    }

    private void initview() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        TextView tv_nickname = findViewById(R.id.tv_nickname);
        tv_nickname.setText(nickname);
        ImageView iv_chat = findViewById(R.id.iv_chat);
        // The chat icon is hidden on one's own profile, and the click handler below also refuses
        // with a toast.
        if (UserInfo.getUserInfo().uid == uid) {
            iv_chat.setVisibility(View.INVISIBLE);
        }
        iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getUserInfo().uid == uid) {
                    showToast("不能和自己聊天");
                    return;
                }
                // Uses the nickname and imgPath extras; when a bean is present, teacher() replaces
                // this listener with one that uses the bean's values.
                ChatWithUserActivity.chatWithUser(activity, uid + "", nickname, imgPath);
            }
        });
        // This opens teacherBean.imgPath, not the imgPath extra. A null teacherBean does nothing.
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teacherBean == null) {
                    return;
                }
                ImageViewActivity.comeIn(activity, teacherBean.imgPath);
            }
        });
    }

    //单节课价格
    private void getDis(long uid, int levelid) {
        HttpUtils.getDis(uid, levelid, new BaseEntityOb<DisBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, DisBean data, String msg) {
                if (isSuccess && data != null) {
                    TextView tv_unit_price = findViewById(R.id.tv_unit_price);
                    SpannableStringBuilder price = new SpannableStringBuilder("");
                    SpannableString sb1 = new SpannableString("单节课:");
                    sb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_333333)), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString sb2 = new SpannableString(StringUtils.format(data.price));
                    sb2.setSpan(new ForegroundColorSpan(Color.RED), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb2.setSpan(new RelativeSizeSpan(1.5f), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString sb3 = new SpannableString("钻/节（45分钟）");
                    sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_666666)), 0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_unit_price.setText(price.append(sb1).append(sb2).append(sb3));
                    findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here uid is the method parameter, which callers pass with the
                            // field's value.
                            if (UserInfo.getUserInfo().uid == uid) {
                                showToast("不能购买自己的课程");
                                return;
                            }
                            // display false means the teacher's courses are full, so buying is
                            // refused with a toast.
                            if (teacherBean.display) {
                                // labelId is read from the field at click time, so a subject
                                // chosen in the dialog is used. Request code 996 matches
                                // onActivityResult, which closes this page on RESULT_OK.
                                BuyClazzActivity.comeIn(activity, null, uid, levelid, Integer.parseInt(labelId), 996);
                            } else {
                                showToast("该老师课程已满");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses two pairs of comma-separated parallel lists into selectable items: ids from
     * teachLabel/teachLevel, titles from labelDesc/levelDesc. Example: teachLabel "3,5", labelDesc
     * "Math,Art" gives (3, Math, selected) and (5, Art). A pair is used only when both lists have
     * the same length; otherwise its list stays empty and its default item stays unset.
     */
    private void teacher(TeacherBean data) {
        if (teacherBean != null) {
            CommonList labels = new CommonList(true);
            String[] labelDescs = data.labelDesc.split(",");
            String[] teachLabels = data.teachLabel.split(",");
            CommonList levels = new CommonList(true);
            String[] levelDescs = data.levelDesc.split(",");
            String[] teachLevels = data.teachLevel.split(",");
            if (labelDescs.length == teachLabels.length) {
                for (int i = 0; i < labelDescs.length; i++) {
                    labels.add(new SelectItemBean(Integer.parseInt(teachLabels[i]), labelDescs[i], i == 0));
                }
                labelBean = (SelectItemBean) labels.allList.get(0);
            }
            if (levelDescs.length == teachLevels.length) {
                for (int i = 0; i < levelDescs.length; i++) {
                    levels.add(new SelectItemBean(Integer.parseInt(teachLevels[i]), levelDescs[i], false));
                }
                // The last level is preselected. Example: teachLevel "1,2,3" selects the item with
                // id 3 and stores it in levelBean.
                levels.allList.get(levels.allList.size() - 1).isSelected = true;
                levelBean = (SelectItemBean) levels.allList.get(levels.allList.size() - 1);
            }
            // With the filter shown, the caller's ids and names give way to the first subject and
            // last level, and the title is rebuilt. Without the filter, the passed-in ids are
            // kept.
            if (isShowFilter && labels.allList.size() > 0) {
                labelId = String.valueOf(((SelectItemBean) labels.allList.get(0)).itemId);
                labelName = String.valueOf(((SelectItemBean) labels.allList.get(0)).itemTitle);
                if (levels.allList.size() > 0) {
                    levelId = String.valueOf(((SelectItemBean) levels.allList.get(levels.allList.size() - 1)).itemId);
                    levelName = String.valueOf(((SelectItemBean) levels.allList.get(levels.allList.size() - 1)).itemTitle);
                }
                tvTopTitle.setText(new StringBuilder(nickname).append(" ").append(levelName).append(" ").append(labelName).toString());
            }
            // Uses levelId after any defaults above, so the price matches the level shown in the
            // title.
            getDis(uid, Integer.parseInt(levelId));
            initDataViewPager();
            // Replaces the chat listener from initview with one that uses the bean's nickname and
            // avatar; this handler has no self-chat check.
            ivChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatWithUserActivity.chatWithUser(activity, uid + "", data.nickname, data.imgPath);
                }
            });
            tvNickname.setText(data.nickname);
            // The avatar has 9dp rounded corners on all sides and shows the default teacher head
            // while loading and on error.
            ImageLoader.getInstance().load(activity, data.imgPath, ivHead, new RequestOptions().transform(new RoundedCornersTransformation(DensityUtils.dp2px(activity, 9), 0, RoundedCornersTransformation.CornerType.ALL)).placeholder(R.mipmap.icon_default_teacher_head).error(R.mipmap.icon_default_teacher_head));
            String degree = "";
            // Degree codes 1 to 4 map to labels; any other code leaves an empty string, so the
            // title becomes the school name plus a trailing space.
            switch (data.degree) {
                case 1:
                    degree = "大专";
                    break;
                case 2:
                    degree = "本科";
                    break;
                case 3:
                    degree = "研究生";
                    break;
                case 4:
                    degree = "博士";
                    break;
            }
            tvTitle.setText(data.graduatedSchool + " " + degree);
            // Stars are shown only when starAvg is at most the five icons. Example: starAvg 3
            // makes the first three visible, while starAvg 6 makes none visible.
            llStar.setVisibility(data.starAvg == 0 ? View.GONE : View.VISIBLE);
            if (imageViewList.size() >= data.starAvg) {
                for (int i = 0; i < data.starAvg; i++) {
                    imageViewList.get(i).setVisibility(View.VISIBLE);
                }
            }
            // Example: teachNum 120 renders "累计讲课120节" with only the number in red.
            SpannableStringBuilder clazz = new SpannableStringBuilder("累计讲课");
            SpannableString sb = new SpannableString(String.valueOf(data.teachNum));
            sb.setSpan(new ForegroundColorSpan(Color.RED), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clazz.append(sb);
            clazz.append("节");
            tvClazz.setText(clazz);
            if (isShowFilter) {
                tvFilter.setVisibility(View.VISIBLE);
                tvFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same label and level lists built above are handed to the dialog
                        // every time it opens.
                        LabelLevelDialog labelLevelDialog = new LabelLevelDialog(activity, levels, labels);
                        labelLevelDialog.setCancelable(true);
                        labelLevelDialog.setOnClickListener(new LabelLevelDialog.ClickListener() {
                            @Override
                            public void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean grade) {

                            }

                            @Override
                            public void enterLevel(SelectItemBean level) {
                                // Only records the pending choice; nothing refreshes until
                                // dialogConfirm.
                                levelBean = level;
                            }

                            @Override
                            public void enterLabel(SelectItemBean label) {
                                // Only records the pending choice; nothing refreshes until
                                // dialogConfirm.
                                labelBean = label;
                            }

                            @Override
                            public void dialogConfirm() {
                                // fragment0 exists once initDataViewPager has run; without it,
                                // confirming changes nothing but still closes the dialog.
                                if (fragment0 != null) {
                                    fragment0.reFresh(levelBean, labelBean);
                                    tvTopTitle.setText(new StringBuilder(nickname).append(" ").append(levelBean == null ? "" : levelBean.itemTitle).append(" ").append(labelBean == null ? "" : labelBean.itemTitle).toString());
                                    // Reloads the single-lesson price for the newly chosen level.
                                    // The buy button then also uses that level and subject.
                                    labelId = labelBean == null ? labelId : String.valueOf(labelBean.itemId);
                                    getDis(uid, levelBean.itemId);
                                }
                                // The dialog closes on confirm whether or not a refresh happened.
                                labelLevelDialog.dismiss();
                            }
                        });
                        labelLevelDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Serves the fixed fragments list by position: 0 is the course package page and 1 is the
     * teacher card page.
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
     * Only records the selected page index; scroll callbacks are ignored.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            currentIndex = index;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    /**
     * A RESULT_OK from the purchase screen started with request code 996 closes this page; other
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 996:
                    destroyActivity();
                    break;
            }

        }
    }
}
