/*
 * Lets the user pick at most two labels from gradeConfigBean.labels, shown in a three-column grid,
 * and returns the whole list on confirm. onCreate inflates the layout, initview wires the grid and
 * the two buttons, and then initAdapter copies the labels into allList and binds it. A cell tap
 * flips isSelected on the label object itself, with getSelectedHotMount guarding the limit, and
 * then redraws the grid. Because allList holds the same objects as gradeConfigBean.labels,
 * selections made here stay on the bean after the dialog closes.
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

public class LabelsDialog extends CenterDialog {
    private ClickListener onClickListener;
    private GradeConfigBean gradeConfigBean;
    private Context context;
    private RecyclerView recycler;
    private BaseAdapter<GradeConfigBean.LabelsBean, BaseHolder> adapter;
    /**
     * Backs the adapter. It holds references to the bean's label objects, not copies, so selection
     * flags are written straight into them.
     */
    private List<GradeConfigBean.LabelsBean> allList = new ArrayList<>();//全部列表

    public LabelsDialog(Context context, GradeConfigBean gradeConfigBean) {
        super(context);
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popwindow_select_labels);
        // initview must run first, because initAdapter attaches to recycler and recycler is only
        // looked up there.
        initview();
        initAdapter(gradeConfigBean.labels);
    }

    private void initview() {
        recycler = findViewById(R.id.recycler);
        // Three cells per row, with a spacing of ten dp converted to pixels.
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
                // Passes every label, selected or not, so the receiver has to read isSelected to
                // find the picks. The dialog is not dismissed here, and setOnClickListener must
                // have been called before confirm is tapped.
                onClickListener.enter(allList);
            }
        });
    }

    /**
     * Clears before copying, so a repeat call replaces the list instead of appending to it; an
     * empty list gives an empty grid.
     */
    private void initAdapter(List<GradeConfigBean.LabelsBean> list) {
        allList.clear();
        allList.addAll(list);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built and attached only once; later calls only refresh it.
        if (adapter == null) {
            adapter = new BaseAdapter<GradeConfigBean.LabelsBean, BaseHolder>(R.layout.item_layout_label, allList) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    final GradeConfigBean.LabelsBean item = allList.get(position);
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    tv_name.setText(item.name);
                    if (item.isSelected) {
                        tv_name.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_red_ffeeee));
                        tv_name.setTextColor(context.getResources().getColor(R.color.common_colorRed));
                    } else {
                        tv_name.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_gray_grade));
                        tv_name.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
                    }
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Example: with A and B selected, tapping A clears it. Tapping C
                            // instead finds two selections, shows the toast and leaves C
                            // unselected.
                            if (item.isSelected) {
                                item.isSelected = false;
                            } else {
                                if (getSelectedHotMount(allList) >= 2) {
                                    showToast("最多选择两个科目");
                                    return;
                                }
                                item.isSelected = true;
                            }
                            // Redraws every cell so the changed background and text colour appear.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    public LabelsDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(List<GradeConfigBean.LabelsBean> allLists);
    }

    /**
     * Counts the labels whose isSelected is true; a null list gives 0.
     */
    private int getSelectedHotMount(List<GradeConfigBean.LabelsBean> labels) {
        int mount = 0;
        if (labels == null) {
            return mount;
        }
        for (GradeConfigBean.LabelsBean label : labels) {
            if (label.isSelected) {
                mount++;
            }
        }
        return mount;
    }

}
