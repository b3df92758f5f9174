/*
 * Shows a list of level beans, each as a titled row with a three-column grid of its
 * anchorServiceLabelLevelRelList entries. Each entry is drawn by labelName and highlighted
 * according to its isSelected flag. Taps on entries change nothing, so the grids only mirror the
 * flags as they stood when they were bound. productHolders collects each bound row in the same way
 * as the other grade adapters.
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
import com.ixvinex.douyingyin.dialog.GrageLabelsDialog;
import com.ixvinex.douyingyin.model.GradeConfigBean;

import java.util.ArrayList;
import java.util.List;

public class SetGradeLabelsdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> classifies;
    private List<ProductHolder> productHolders = new ArrayList();
    private GrageLabelsDialog.ClickListener onClickListener;

    /**
     * The raw List is stored in the typed field without a check. Its elements must be
     * AnchorServiceLabelLevelListBean, or the get in onBindViewHolder fails with a
     * ClassCastException.
     */
    public SetGradeLabelsdapter(Context context, List anchorServiceLabelLevelListBeans, GrageLabelsDialog.ClickListener onClickListener) {
        this.context = context;
        this.classifies = anchorServiceLabelLevelListBeans;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductHolder productHolder = new ProductHolder(View.inflate(context, R.layout.pop_product_item, null));
        return productHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean classify = classifies.get(position);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        productHolder.title.setText(classify.name);
        // The tag stops a recycled holder's grid from getting its spacing decoration twice.
        if (productHolder.itemView.getTag() == null) {
            productHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
            productHolder.itemView.setTag("item");
        }
        productHolder.des.setLayoutManager(gridLayoutManager);
        // The inner grid lists the related label entries of this level, not the levels themselves.
        productHolder.des.setAdapter(new FlowAdapter(classify.anchorServiceLabelLevelRelList));
        productHolders.add(productHolder);
    }

    public String getTitle(int position) {
        return classifies.get(position).name;
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RecyclerView des;

        public ProductHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.des = itemView.findViewById(R.id.des);
            this.des.setFocusableInTouchMode(false);
            this.des.requestFocus();
        }
    }

    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean> list;
        private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean selectDes;

        public FlowAdapter(List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(context, R.layout.pop_flow_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TextView textView = ((MyHolder) holder).text;
            final GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean.AnchorServiceLabelLevelRelListBean des = list.get(position);
            // This type uses the isSelected flag, not isSelect. A set flag gives the red shape
            // with white text, and an unset flag gives the gray shape with black text.
            if (des.isSelected) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner5_red));
                textView.setTextColor(context.getResources().getColor(R.color.common_colorWhite));
            } else {
                textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner5_gray_grade));
                textView.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
            }
            // The entry is labelled by labelName. The level rows above use name instead.
            textView.setText(des.labelName);
            // The handler has an empty body, so a tap changes no flag and triggers no redraw.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView text;

            public MyHolder(View itemView) {
                super(itemView);
                this.text = itemView.findViewById(R.id.flow_text);
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates. For example, 10dp at density
     * 2.75 gives 27px.
     */
    private int dp2px(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }
}
