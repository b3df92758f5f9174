/*
 * Single-choice picker over the same flattened levels taken from every gradeConfigBean.edu entry.
 * onCreate inflates the layout, initview wires the grid and buttons, and initData flattens the
 * levels and binds them. A tap clears isSelect on every level, flags the tapped one, and records
 * it both in selectDes and in gradeConfigBean.selectedDes before redrawing. Confirm passes only
 * that one level to the listener.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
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
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LevelsDialogSingle extends CenterDialog {
    private ClickListener onClickListener;
    private GradeConfigBean gradeConfigBean;
    private Context context;
    private RecyclerView recycler;
    private BaseAdapter<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean, BaseHolder> adapter;
    private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> allList = new ArrayList<>();//全部列表
    /**
     * The level chosen by a tap in this dialog instance. It starts null, so flags already set on
     * the bean's objects do not count for confirm until the user taps a cell.
     */
    private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean selectDes;

    public LevelsDialogSingle(Context context, GradeConfigBean gradeConfigBean) {
        super(context);
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popwindow_select_single_levels);
        initview();
        // Must follow initview, which finds recycler inside this layout.
        initData();
    }

    private void initview() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(context, 3));
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10)));
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a cell is chosen.
                if (selectDes != null) onClickListener.enter(selectDes);
            }
        });
    }

    private void initData() {
        allList.clear();
        // Example: edu entries with 2 and 5 levels give 7 cells. Clearing first stops duplicates
        // if this runs again.
        for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
            allList.addAll(eduBean.anchorServiceLabelLevelList);
        }
        initAdapter();
    }

    private void initAdapter() {
        // Built and attached once; later calls only refresh it.
        if (adapter == null) {
            adapter = new BaseAdapter<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean, BaseHolder>(R.layout.item_layout_label, allList) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    final GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean item = allList.get(position);
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    tv_name.setText(item.name);
                    if (item.isSelect) {
                        tv_name.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_red_ffeeee));
                        tv_name.setTextColor(context.getResources().getColor(R.color.common_colorRed));
                    } else {
                        tv_name.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_gray_grade));
                        tv_name.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Wipes every flag first, so at most one level is ever marked. Tapping
                            // the current choice leaves it selected instead of toggling it off.
                            setAllSelectFalse();
                            if (item != selectDes && selectDes != null) {
                                selectDes.isSelect = false;
                            }
                            item.isSelect = true;
                            selectDes = item;
                            // Writes the choice into the shared bean, so it stays there after the
                            // dialog closes even without confirm.
                            gradeConfigBean.selectedDes = selectDes;
                            // Redraws so the previous choice loses its red style and the new one
                            // gains it.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets isSelect to false on every level in allList; on an empty list it does nothing.
     */
    private void setAllSelectFalse() {
        for (int i = 0; i < allList.size(); i++) {
            for (int j = 0; j < allList.size(); j++) {
                GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean levelListBean = allList.get(i);
                levelListBean.isSelect = false;
            }
        }
    }

    /**
     * Must be called before confirm is tapped with a choice made; returns this so calls can be
     * chained.
     */
    public LevelsDialogSingle setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        /**
         * Receives only the chosen level, and when called from this dialog that value is never
         * null.
         */
        void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean allLists);
    }
}
