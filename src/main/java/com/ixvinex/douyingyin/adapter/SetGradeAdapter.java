/*
 * Shows every category in gradeConfigBean.edu as a titled row with a three-column grid of its
 * tags, and allows a single selected tag across all the categories. A tap clears every tag's
 * isSelect through setAllSelectFalse and marks only the tapped one. It then stores that tag in
 * gradeConfigBean.selectedDes, redraws the affected grids and passes the tag to
 * onClickListener.enter. The outer adapter and each nested FlowAdapter share the same bean
 * objects, and productHolders keeps the bound rows so that any grid can refresh the others.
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
import com.ixvinex.douyingyin.dialog.GrageDialog;
import com.ixvinex.douyingyin.model.GradeConfigBean;

import java.util.ArrayList;
import java.util.List;

public class SetGradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GradeConfigBean.EduBean> classifies;
    private GradeConfigBean gradeConfigBean;
    /**
     * Each bind appends its holder here. The click handler redraws every listed grid, and it reads
     * entry 0 directly.
     */
    private List<ProductHolder> productHolders = new ArrayList();
    private GrageDialog.ClickListener onClickListener;

    public SetGradeAdapter(Context context, GradeConfigBean gradeConfigBean, GrageDialog.ClickListener onClickListener) {
        this.context = context;
        // classifies and gradeConfigBean.edu are the same list, so setAllSelectFalse and the outer
        // rows see the same flags.
        this.classifies = gradeConfigBean.edu;
        this.gradeConfigBean = gradeConfigBean;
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
        GradeConfigBean.EduBean classify = classifies.get(position);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        productHolder.title.setText(classify.name);
        // The tag records that this holder's grid already has its spacing decoration, so a
        // recycled holder does not get a second one.
        if (productHolder.itemView.getTag() == null) {
            productHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
            productHolder.itemView.setTag("item");
        }
        productHolder.des.setLayoutManager(gridLayoutManager);
        // The grid is bound to the category's own tag list, so flags set in the click handler show
        // up on the next redraw.
        productHolder.des.setAdapter(new FlowAdapter(classify.anchorServiceLabelLevelList));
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
        private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> list;
        /**
         * Kept per grid, this holds the tag last tapped in that grid. setAllSelectFalse has
         * already cleared every flag, so resetting it below has no further effect on the flags.
         */
        private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean selectDes;

        public FlowAdapter(List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(context, R.layout.pop_flow_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TextView textView = ((MyHolder) holder).text;
            final GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean des = list.get(position);
            // A selected tag gets the red shape with red text, and any other tag gets the gray
            // shape with black text. The choice is made on every bind, so a redraw always reflects
            // the current flags.
            if (des.isSelect) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_red_ffeeee));
                textView.setTextColor(context.getResources().getColor(R.color.common_colorRed));
            } else {
                textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner25_gray_grade));
                textView.setTextColor(context.getResources().getColor(R.color.common_colorBlackNew));
            }
            textView.setText(des.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All the flags are cleared before the tapped tag is set. Example: with a tag
                    // in category A selected, a tap on a tag in category B leaves only the B tag
                    // true.
                    setAllSelectFalse();
                    if (des != selectDes && selectDes != null) {
                        selectDes.isSelect = false;
                    }
                    des.isSelect = true;
                    selectDes = des;
                    // The chosen tag is also written into the shared config bean, where code
                    // holding gradeConfigBean can read it after the dialog closes.
                    gradeConfigBean.selectedDes = des;
                    productHolders.get(0).des.getAdapter().notifyDataSetChanged();
                    // Inside this anonymous listener, the unqualified call resolves to the
                    // enclosing FlowAdapter, so it redraws only the grid that was tapped.
                    notifyDataSetChanged();
                    for (ProductHolder productHolder : productHolders) {
                        productHolder.des.getAdapter().notifyDataSetChanged();
                    }
                    if (onClickListener != null) {
                        // The listener is told only after the flags and the redraws are done, so
                        // the callback sees the final selection.
                        onClickListener.enter(des);
                    }
                }
            });
        }

        /**
         * Walks the outer adapter's categories rather than just this grid's list. This is what
         * keeps the selection single across all the rows.
         */
        private void setAllSelectFalse() {
            for (int i=0;i<classifies.size();i++){
                for (int j=0;j<classifies.get(i).anchorServiceLabelLevelList.size();j++) {
                    classifies.get(i).anchorServiceLabelLevelList.get(j).isSelect = false;
                }
            }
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
     * Density-based conversion, truncated to an int. For example, 10dp at density 2.0 gives 20px.
     */
    private int dp2px(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }
}
