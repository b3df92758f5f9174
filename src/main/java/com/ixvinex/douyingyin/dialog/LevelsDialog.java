/*
 * Lets the user toggle any number of service levels, gathered from every entry of
 * gradeConfigBean.edu and shown in a three-column grid. onCreate inflates the layout, initview
 * wires the grid and buttons, and initData flattens the levels and binds them. A tap flips
 * isSelect on the level object itself and redraws the grid. Confirm hands the whole flattened list
 * to the listener. Because the objects are shared with the bean, toggles remain after the dialog
 * closes.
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

public class LevelsDialog extends CenterDialog {
    private ClickListener onClickListener;
    private GradeConfigBean gradeConfigBean;
    private Context context;
    private RecyclerView recycler;
    private BaseAdapter<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean, BaseHolder> adapter;
    /**
     * Flattened levels of all edu entries, kept in their original order.
     */
    private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> allList = new ArrayList<>();//全部列表

    public LevelsDialog(Context context, GradeConfigBean gradeConfigBean) {
        super(context);
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popwindow_select_levels);
        initview();
        // Must follow initview, which looks up recycler.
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
                // Sends all levels, selected or not, so callers pick out the ones with isSelect
                // set. setOnClickListener must have been called first, and the dialog stays open.
                onClickListener.enter(allList);
            }
        });
    }

    private void initData() {
        // Example: edu entries with 3 and 4 levels give 7 cells, with the first entry's levels
        // first. Clearing first keeps a repeat call from duplicating them.
        allList.clear();
        for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
            allList.addAll(eduBean.anchorServiceLabelLevelList);
        }
        initAdapter();
    }

    private void initAdapter() {
        // Creates and attaches the adapter once; later calls only refresh it.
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

                            // There is no cap on how many levels can be selected, unlike the
                            // two-item limit in LabelsDialog.
                            item.isSelect = !item.isSelect;
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    public LevelsDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> allLists);
    }
}
