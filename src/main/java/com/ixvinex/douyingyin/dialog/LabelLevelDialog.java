/*
 * A centered dialog with two three-column grids, one for levels and one for labels, each drawn
 * from a CommonList of SelectItemBean items. A tap selects the item through the list's select,
 * redraws that grid and passes the item object itself to the ClickListener via enterLevel or
 * enterLabel. Confirm calls dialogConfirm and cancel dismisses. The listener is looked up when a
 * tap happens, so it only has to be set before the first tap.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.CenterDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.popmenu.CommonItem;
import com.ixvinex.douyingyin.popmenu.CommonList;
import com.ixvinex.douyingyin.popmenu.SelectItemBean;

/**
 * 等级和标签选择的弹窗
 */
public class LabelLevelDialog extends CenterDialog {


    private Context context;
    private ClickListener onClickListener;

    /**
     * Source of the first grid. Every item in allList must be a SelectItemBean, because binding
     * and tap handling cast to it.
     */
    private CommonList levelList;
    /**
     * Source of the second grid, with the same SelectItemBean requirement.
     */
    private CommonList labelList;

    private BaseAdapter<CommonItem, BaseHolder> adapterHot;
    private BaseAdapter<CommonItem, BaseHolder> adapterModel;

    private RecyclerView recycler_anchor;
    private RecyclerView recycler_model;

    /**
     * The lists are kept by reference, not copied, so whatever select changes on them is also seen
     * by the caller.
     */
    public LabelLevelDialog(Context context, CommonList LevelList, CommonList labelList) {
        super(context);
        this.context = context;
        this.levelList = LevelList;
        this.labelList = labelList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_set_label_level);

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the dialog; closing after confirm is up to the
                // listener.
                onClickListener.dialogConfirm();
            }
        });


        // recycler_anchor shows levelList and recycler_model shows labelList.
        recycler_anchor = (RecyclerView) findViewById(R.id.recycler_anchor);
        GridLayoutManager gridLayoutManager_anchor = new GridLayoutManager(context, 3);
        recycler_anchor.setLayoutManager(gridLayoutManager_anchor);
        // 10dp spacing, converted to pixels for the current screen.
        recycler_anchor.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        initAnchorLevel();

        recycler_model = (RecyclerView) findViewById(R.id.recycler_model);
        GridLayoutManager gridLayoutManager_model = new GridLayoutManager(context, 3);
        recycler_model.setLayoutManager(gridLayoutManager_model);
        recycler_model.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        initModel();

    }

    public LabelLevelDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private void initAnchorLevel() {
        // The adapter is built once, and a repeat call only refreshes it. It shares
        // levelList.allList, so the positions passed to convert and to the tap handler index that
        // same list.
        if (adapterHot == null) {
            adapterHot = new BaseAdapter<CommonItem, BaseHolder>(R.layout.item_layout_teach_anchor, levelList.allList) {

                @Override
                protected void convert(BaseHolder helper, int position) {
                    CommonItem anchorLevel = levelList.allList.get(position);
                    String keyname = ((SelectItemBean) anchorLevel).itemTitle;
                    TextView tvName = (TextView) helper.getView(R.id.flow_text);
                    tvName.setText(keyname);


                    // Both branches set the background and the text colour, because a recycled
                    // cell keeps whatever its previous binding left.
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
                    // Order matters: select comes first, then notifyDataSetChanged rebinds every
                    // cell with the new flags, then the callback runs and sees the list already
                    // updated.
                    levelList.select(levelList.allList.get(position));
                    adapterHot.notifyDataSetChanged();
                    onClickListener.enterLevel((SelectItemBean)levelList.allList.get(position));
                }
            });
        }
        adapterHot.notifyDataSetChanged();
    }

    private void initModel() {
        if (adapterModel == null) {
            // Mirror of initAnchorLevel for labelList, with taps reported through enterLabel.
            adapterModel = new BaseAdapter<CommonItem, BaseHolder>(R.layout.item_layout_teach_anchor, labelList.allList) {

                @Override
                protected void convert(BaseHolder helper, int position) {
                    CommonItem teachModel = labelList.allList.get(position);
                    String keyname = ((SelectItemBean) teachModel).itemTitle;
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
                    labelList.select(labelList.allList.get(position));
                    adapterModel.notifyDataSetChanged();
                    onClickListener.enterLabel((SelectItemBean)labelList.allList.get(position));
                }
            });
        }
        adapterModel.notifyDataSetChanged();
    }

    private int dp2px(float dp) {
        // Scales by display density and truncates: 10dp is 30px at density 3 and 15px at density
        // 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * enterLevel and enterLabel receive the tapped SelectItemBean itself, not an id string as in
     * GrageDialog.
     */
    public interface ClickListener {
        void dialogConfirm();

        void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean);

        void enterLevel(SelectItemBean bean);

        void enterLabel(SelectItemBean bean);
    }
}
