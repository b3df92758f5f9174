/*
 * A centered dialog for grade settings. onCreate first merges the label-level lists of every group
 * in gradeConfigBean.edu into the first group, then hands the bean to SetGradeAdapter for a
 * vertical list. It also fills two three-column grids from anchorLevelList and modelList. Tapping
 * a grid cell selects it, redraws that grid and reports the item's id to the ClickListener, and
 * the confirm button calls dialogConfirm. onCreate reads the listener, so setOnClickListener must
 * be called before the dialog is first shown.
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
import com.ixvinex.douyingyin.adapter.SetGradeAdapter;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.popmenu.AnchorLevel;
import com.ixvinex.douyingyin.popmenu.CommonItem;
import com.ixvinex.douyingyin.popmenu.CommonList;
import com.ixvinex.douyingyin.popmenu.TeachModel;

/**
 * 等级设置的弹窗
 */
public class GrageDialog extends CenterDialog {


    private Context context;
    private GradeConfigBean gradeConfigBean;
    private ClickListener onClickListener;
    protected RecyclerView productView;

    /**
     * Source of the anchor grid. Every item in its allList must be an AnchorLevel, because the
     * cell binder and the tap handler cast to it.
     */
    private CommonList anchorLevelList;
    /**
     * Source of the model grid. Its allList items are cast to TeachModel.
     */
    private CommonList modelList;

    private BaseAdapter<CommonItem, BaseHolder> adapterHot;
    private BaseAdapter<CommonItem, BaseHolder> adapterModel;

    private RecyclerView recycler_anchor;
    private RecyclerView recycler_model;

    public GrageDialog(Context context, GradeConfigBean gradeConfigBean, CommonList anchorLevelList, CommonList modelList) {
        super(context);
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
        this.anchorLevelList = anchorLevelList;
        this.modelList = modelList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_setgrade);

        // Both sections that hold the grids are hidden, yet the grids below are still filled and
        // wired.
        findViewById(R.id.ll_model).setVisibility(View.GONE);
        findViewById(R.id.ll_level).setVisibility(View.GONE);

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the dialog; the listener decides what happens next.
                onClickListener.dialogConfirm();
            }
        });

        productView = (RecyclerView) findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(context));
        productView.setNestedScrollingEnabled(false);
        //把所有分组的标签等级合并到第一组
        for (int i = 0; i < gradeConfigBean.edu.size(); i++) {
            // This moves entries rather than copying them: group i's entries are appended to group
            // 0 and then cleared from group i, so the caller's bean changes. For example, groups
            // with 2, 3 and 1 entries end up with 6, 0 and 0. An empty edu is left untouched, and
            // group 0 itself is skipped.
            if (i != 0) {
                gradeConfigBean.edu.get(0).anchorServiceLabelLevelList.addAll(gradeConfigBean.edu.get(i).anchorServiceLabelLevelList);
                gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.clear();
            }
        }

        // The adapter gets the listener held at this moment, so a listener set later does not
        // reach it.
        productView.setAdapter(new SetGradeAdapter(context, gradeConfigBean, onClickListener));


        recycler_anchor = (RecyclerView) findViewById(R.id.recycler_anchor);
        // Three columns, with 10dp gaps between cells.
        GridLayoutManager gridLayoutManager_anchor = new GridLayoutManager(context, 3);
        recycler_anchor.setLayoutManager(gridLayoutManager_anchor);
        recycler_anchor.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        initAnchorLevel();

        recycler_model = (RecyclerView) findViewById(R.id.recycler_model);
        GridLayoutManager gridLayoutManager_model = new GridLayoutManager(context, 3);
        recycler_model.setLayoutManager(gridLayoutManager_model);
        recycler_model.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        initModel();

    }

    /**
     * Returns this so the call can be chained before show(). It must run before the dialog is
     * first shown.
     */
    public GrageDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private void initAnchorLevel() {
        // The adapter is built once, and later calls only refresh it. It wraps
        // anchorLevelList.allList directly, so changes to that list appear after
        // notifyDataSetChanged.
        if (adapterHot == null) {
            adapterHot = new BaseAdapter<CommonItem, BaseHolder>(R.layout.item_layout_teach_anchor, anchorLevelList.allList) {

                @Override
                protected void convert(BaseHolder helper, int position) {
                    CommonItem anchorLevel = anchorLevelList.allList.get(position);
                    String keyname = ((AnchorLevel) anchorLevel).itemTitle;
                    TextView tvName = (TextView) helper.getView(R.id.flow_text);
                    tvName.setText(keyname);


                    // Selected cells get the red rounded background and red text, others the gray
                    // background and dark text. Cells are rebound on each refresh, so both
                    // branches set both properties.
                    if (anchorLevel.isSelected) {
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
                public void onItemClick(View view, int position) {
                    // select is applied to the tapped item, then the whole grid is rebound so each
                    // cell's colours follow the current isSelected flags. The id is passed on as a
                    // string, e.g. itemId 3 becomes "3".
                    anchorLevelList.select(anchorLevelList.allList.get(position));
                    adapterHot.notifyDataSetChanged();
                    onClickListener.enterLevel(String.valueOf(((AnchorLevel) anchorLevelList.allList.get(position)).itemId));
                }
            });
        }
        adapterHot.notifyDataSetChanged();
    }

    private void initModel() {
        // Same pattern as initAnchorLevel, but over modelList with a TeachModel cast, and taps
        // report through enterModel instead of enterLevel.
        if (adapterModel == null) {
            adapterModel = new BaseAdapter<CommonItem, BaseHolder>(R.layout.item_layout_teach_anchor, modelList.allList) {

                @Override
                protected void convert(BaseHolder helper, int position) {
                    CommonItem teachModel = modelList.allList.get(position);
                    String keyname = ((TeachModel) teachModel).itemTitle;
                    TextView tvName = (TextView) helper.getView(R.id.flow_text);
                    tvName.setText(keyname);


                    if (teachModel.isSelected) {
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
                public void onItemClick(View view, int position) {
                    modelList.select(modelList.allList.get(position));
                    adapterModel.notifyDataSetChanged();
                    onClickListener.enterModel(String.valueOf(((TeachModel) modelList.allList.get(position)).itemId));
                }
            });
        }
        adapterModel.notifyDataSetChanged();
    }

    private int dp2px(float dp) {
        // applyDimension multiplies by the screen density and the cast truncates: 10dp at density
        // 2.75 gives 27.5, so 27px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * This class itself calls dialogConfirm, enterLevel and enterModel. The same listener is also
     * handed to SetGradeAdapter.
     */
    public interface ClickListener {
        void dialogConfirm();

        void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean);

        void enterLevel(String id);

        void enterModel(String id);
    }
}
