/*
 * Builds a settings dialog with three pickers: grade rows through MyCourseSetGradeAdapter, a grid
 * of anchor levels, and a grid of teaching models, each grid three columns wide. onCreate inflates
 * the layout, sets section visibility, wires cancel and confirm, merges every edu entry's levels
 * into the first entry, and then binds the three lists. A grid tap calls select on the matching
 * CommonList, redraws the grid, and reports the tapped item's id to the listener as a string. The
 * listener must be set before onCreate, because the grade adapter receives the field's value at
 * that moment.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.CenterDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.MyCourseSetGradeAdapter;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.popmenu.AnchorLevel;
import com.ixvinex.douyingyin.popmenu.CommonItem;
import com.ixvinex.douyingyin.popmenu.CommonList;
import com.ixvinex.douyingyin.popmenu.TeachModel;

public class MyCourseGrageDialog extends CenterDialog {
    private ClickListener onClickListener;
    private GradeConfigBean gradeConfigBean;
    /**
     * Used for layout managers, drawables, colours and dp2px.
     */
    private Context context;

    protected RecyclerView     productView;
    private   BaseAdapter<CommonItem, BaseHolder> adapterHot;
    private   BaseAdapter<CommonItem, BaseHolder> adapterModel;
    private   RecyclerView                        recycler_anchor;
    private   RecyclerView                        recycler_model;
    /**
     * Supplies the anchor level cells. Every item must be an AnchorLevel, because both convert and
     * the click handler cast to it.
     */
    private   CommonList anchorLevelList;
    /**
     * Supplies the teaching model cells. Every item must be a TeachModel, because both convert and
     * the click handler cast to it.
     */
    private   CommonList modelList;


    /**
     * The bean and both lists are held by reference. This dialog changes the bean's edu lists in
     * place and passes taps to the lists' select.
     */
    public MyCourseGrageDialog(Context context, GradeConfigBean gradeConfigBean,CommonList anchorLevelList,CommonList modelList) {
        super(context);
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
        this.anchorLevelList=anchorLevelList;
        this.modelList=modelList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popwindow_mycourse_setgrade);

        // Whether cusType is 3 or any other value, the model section is visible and the level
        // section is gone, so recycler_anchor is still filled but not shown.
        if (UserInfo.getUserInfo().cusType==3){
            findViewById(R.id.ll_model).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_level).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_model).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_level).setVisibility(View.GONE);
        }

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries no data; grid choices were already reported through enterLevel and
                // enterModel when they were tapped.
                onClickListener.dialogConfirm();
            }
        });
        productView = findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(context));
        productView.setNestedScrollingEnabled(false);


        // 将其余学段的等级全部并入第一个学段
        for (int i = 0; i < gradeConfigBean.edu.size(); i++) {
            // Example: edu lists of sizes 2, 3 and 1 leave the first with 6 levels and the other
            // two empty. Because the later lists are cleared, running this again adds nothing
            // more.
            if (i != 0) {
                gradeConfigBean.edu.get(0).anchorServiceLabelLevelList.addAll(gradeConfigBean.edu.get(i).anchorServiceLabelLevelList);
                gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.clear();
            }
        }
        // Receives the current onClickListener value, so a listener set after this point does not
        // reach the adapter.
        productView.setAdapter(new MyCourseSetGradeAdapter(context, gradeConfigBean, onClickListener));


        recycler_anchor=(RecyclerView)findViewById(R.id.recycler_anchor);
        GridLayoutManager gridLayoutManager_anchor = new GridLayoutManager(context, 3);
        recycler_anchor.setLayoutManager(gridLayoutManager_anchor);
        // Ten dp, converted to pixels by dp2px below.
        recycler_anchor.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        initAnchorLevel();

        recycler_model = findViewById(R.id.recycler_model);
        GridLayoutManager gridLayoutManager_model = new GridLayoutManager(context, 3);
        recycler_model.setLayoutManager(gridLayoutManager_model);
        recycler_model.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        initModel();
    }

    public MyCourseGrageDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * enter is not called from this class; it reaches MyCourseSetGradeAdapter with the rest of the
     * listener.
     */
    public interface ClickListener {
        void dialogConfirm();
        void enter(String grade);
        void enterLevel(String level);
        void enterModel(String model);
    }

    private void initAnchorLevel() {
        if (adapterHot == null) {
            // Binds directly to anchorLevelList.allList, so convert reads the same list by
            // position.
            adapterHot = new BaseAdapter<CommonItem, BaseHolder>(R.layout.item_layout_teach_anchor, anchorLevelList.allList) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    CommonItem item = anchorLevelList.allList.get(position);
                    String keyname = ((AnchorLevel) item).itemTitle;

                    TextView tvName = (TextView) helper.getView(R.id.flow_text);
                    tvName.setText(keyname);
                    if (item.isSelected) {
                        tvName.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_red_ffeeee));
                        tvName.setTextColor(context.getResources().getColor(R.color.common_colorRed));
                    } else {
                        tvName.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_gray_grade));
                        tvName.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
                    }
                }
            };
            recycler_anchor.setAdapter(adapterHot);
            adapterHot.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Hands the tapped item to CommonList.select, then redraws the whole grid from
                    // each item's isSelected flag.
                    anchorLevelList.select(anchorLevelList.allList.get(position));

                    adapterHot.notifyDataSetChanged();
                    // Example: an AnchorLevel with itemId 7 is reported as "7".
                    onClickListener.enterLevel(String.valueOf(((AnchorLevel)anchorLevelList.allList.get(position)).itemId));
                }
            });
        }
        // Runs on every call, so a later call refreshes the grid without rebuilding the adapter.
        adapterHot.notifyDataSetChanged();
    }

    private void initModel() {
        if (adapterModel == null) {
            // Mirrors initAnchorLevel, but over modelList and with each item cast to TeachModel.
            adapterModel = new BaseAdapter<CommonItem, BaseHolder>(R.layout.item_layout_teach_anchor, modelList.allList) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    CommonItem item = modelList.allList.get(position);
                    String keyname = ((TeachModel) item).itemTitle;

                    TextView tvName = (TextView) helper.getView(R.id.flow_text);
                    tvName.setText(keyname);
                    if (item.isSelected) {
                        tvName.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_red_ffeeee));
                        tvName.setTextColor(context.getResources().getColor(R.color.common_colorRed));
                    } else {
                        tvName.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_gray_grade));
                        tvName.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
                    }
                }
            };
            recycler_model.setAdapter(adapterModel);
            adapterModel.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    modelList.select(modelList.allList.get(position));
                    adapterModel.notifyDataSetChanged();
                    // Reports the tapped model's id as a string through enterModel, after select
                    // and the redraw.
                    onClickListener.enterModel(String.valueOf(((TeachModel)modelList.allList.get(position)).itemId));
                }
            });
        }
        adapterModel.notifyDataSetChanged();
    }


    /**
     * Converts dp to pixels using the display density, and the int cast truncates: 10 dp at
     * density 2.75 gives 27.5, which is returned as 27.
     */
    private int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }
}
