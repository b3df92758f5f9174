/*
 * Two-level single-choice grade picker. The outer list has one row per education stage in
 * gradeConfigBean.edu, each with a title and a three-column grid of that stage's grades. A tap on
 * any grade does the following in order: it clears isSelect on every grade of every stage, marks
 * the tapped grade, stores it in gradeConfigBean.selectedDes, redraws the whole list, and passes
 * the grade's id as a string to the listener. All selection state lives in the shared bean, so the
 * inner adapters, which are rebuilt on each bind, always show it.
 */
package com.ixvinex.douyingyin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.dialog.MyCourseGrageDialog;
import com.ixvinex.douyingyin.model.GradeConfigBean;

import java.util.List;

/**
 * 已购课程的年级单选：每个学段一行标题加三列年级，全体只能选中一个，选中后把年级 id 交给回调。
 */
public class MyCourseSetGradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the stages, their grades and the current selection; taps change it in place.
     */
    private GradeConfigBean gradeConfigBean;
    /**
     * May be null; taps still select, they just report to no one.
     */
    private MyCourseGrageDialog.ClickListener onClickListener;

    public MyCourseSetGradeAdapter(Context context, GradeConfigBean gradeConfigBean, MyCourseGrageDialog.ClickListener onClickListener) {
        this.context = context;
        this.gradeConfigBean = gradeConfigBean;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductHolder(View.inflate(context, R.layout.pop_product_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        GradeConfigBean.EduBean classify = gradeConfigBean.edu.get(position);
        productHolder.title.setText(classify.name);
        // A fresh inner adapter on each bind, so a recycled row shows this stage's grades and
        // their current selection.
        productHolder.des.setAdapter(new FlowAdapter(classify.anchorServiceLabelLevelList));
    }

    @Override
    public int getItemCount() {
        // One outer row per stage.
        return gradeConfigBean.edu.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RecyclerView des;

        ProductHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            des = itemView.findViewById(R.id.des);
            des.setFocusableInTouchMode(false);
            des.setLayoutManager(new GridLayoutManager(context, 3));
            // 10 dp converted to pixels with the screen density, for example 30 px at density 3.0.
            int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            des.addItemDecoration(new SpaceItemDecoration(space));
        }
    }

    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> list;

        FlowAdapter(List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(View.inflate(context, R.layout.pop_flow_item, null)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = holder.itemView.findViewById(R.id.flow_text);
            final GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean des = list.get(position);
            // Colours come from isSelect in the bean, so every rebind redraws the selection from
            // data.
            if (des.isSelect) {
                textView.setBackgroundResource(R.drawable.common_shape_corner25_red_ffeeee);
                textView.setTextColor(context.getResources().getColor(R.color.common_colorRed));
            } else {
                textView.setBackgroundResource(R.drawable.common_shape_corner25_gray_grade);
                textView.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
            }
            textView.setText(des.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing runs over every stage, not only this grid, which makes the choice
                    // single across the whole list.
                    for (GradeConfigBean.EduBean edu : gradeConfigBean.edu) {
                        for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean : edu.anchorServiceLabelLevelList) {
                            bean.isSelect = false;
                        }
                    }
                    des.isSelect = true;
                    gradeConfigBean.selectedDes = des;
                    // The outer adapter is refreshed because the grade that was just cleared may
                    // sit in another stage's grid.
                    MyCourseSetGradeAdapter.this.notifyDataSetChanged();
                    if (onClickListener != null) {
                        // The tapped grade's numeric id is passed on as a string.
                        onClickListener.enter(String.valueOf(des.id));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
