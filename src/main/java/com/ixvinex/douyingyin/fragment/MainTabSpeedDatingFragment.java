package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.moxun.tagcloudlib.view.TagCloudView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.HeartModelActivity;
import com.ixvinex.douyingyin.activity.SearchFriendActivity;
import com.ixvinex.douyingyin.adapter.ViewTagsAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.MatchingBean;

import java.util.ArrayList;
import java.util.List;

public class MainTabSpeedDatingFragment extends BaseFragment {
    /**
     * Picks the gender for the search screen: type 1 or 2 is passed as the "type" extra when
     * starting it.
     */
    private ImageView iv_heart;
    private CheckBox iv_heart_model;
    private LinearLayout ll_select_sex;

    private TagCloudView tagCloudView;
    private List<MatchingBean> headlist;
    private ViewTagsAdapter viewTagsAdapter;

    private int type = 1;//1 男嘉宾  2 女嘉宾

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isFullStateBar() {
        return false;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main_tab_speed_dating, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    protected void initView(View view) {

        iv_heart = (ImageView) view.findViewById(R.id.iv_heart);
        Glide.with(activity).asGif().load(R.drawable.xindonfuli).into(iv_heart);

        iv_heart_model = (CheckBox) view.findViewById(R.id.iv_heart_model);

        ll_select_sex = (LinearLayout) view.findViewById(R.id.ll_select_sex);

        tagCloudView = (TagCloudView) view.findViewById(R.id.tag_cloud);

        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                animation(view);
            }
        });

        headlist = new ArrayList<>();
        viewTagsAdapter = new ViewTagsAdapter(headlist);
        tagCloudView.setAdapter(viewTagsAdapter);

        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchFriendActivity.class);
                intent.putExtra("type", type);
                jump2Activity(intent);
            }
        });

        view.findViewById(R.id.ll_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1; // 男嘉宾
                ll_select_sex.setBackgroundResource(R.drawable.icon_select_male);
            }
        });

        view.findViewById(R.id.ll_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2; // 女嘉宾
                ll_select_sex.setBackgroundResource(R.drawable.icon_select_female);
            }
        });

        // Any change of the check box, checking or unchecking, opens the same screen as tapping
        // the heart image.
        iv_heart_model.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                jump2Activity(HeartModelActivity.class);
            }
        });

        iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(HeartModelActivity.class);
            }
        });

        getHeadBar().setTitle("\u5339\u914d\u4ea4\u53cb");
    }


    /**
     * Scales the tapped tag to three times its size toward its bottom-right corner and then back,
     * pausing the cloud's rotation while it runs.
     */
    private void animation(final View view) {

        // Pivot values of 1f relative to self put the fixed point at the view's right and bottom
        // edges.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 3, 1, 3,
                ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时，暂停自动旋转
                tagCloudView.mode = 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，重新开启自动旋转
                tagCloudView.mode = 2;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //设置重复次数
        scaleAnimation.setRepeatCount(1);
        //设置重复的模式，是从头播放还是反转播放
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        //动画播放的时长
        scaleAnimation.setDuration(1000);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Only a successful, non-null result replaces the list; on failure the cloud keeps its
     * previous tags.
     */
    protected void loadData() {
        HttpUtils.getPageData(new BaseEntityOb<List<MatchingBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<MatchingBean> data, String msg) {
                if (isSuccess && data != null) {
                    headlist.clear();
                    headlist.addAll(data);
                    viewTagsAdapter.notifyDataSetChanged();
                }
            }
        });
    }


}
