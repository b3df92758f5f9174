/*
 * Shows one row per category in gradeConfigBean.edu, each holding a three-column grid of that
 * category's tags, but fills only the rows whose id is in eduids. Tapping a tag flips its isSelect
 * flag, doSelect clears the flags in every other category, and every grid recorded in
 * productHolders is then redrawn. The selection lives only in the isSelect fields of the shared
 * bean objects, which both the outer adapter and the nested FlowAdapter read and write. Because of
 * this, the user can pick several tags within one category but only from one category at a time.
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

public class PublishGradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GradeConfigBean.EduBean> classifies;
    private GradeConfigBean gradeConfigBean;
    /**
     * Every holder bound so far is added here, so a tap in one grid can redraw the grids of the
     * other rows, whose tags doSelect may have cleared.
     */
    private List<ProductHolder> productHolders = new ArrayList();
    private GrageDialog.ClickListener onClickListener;
    /**
     * Ids of the categories to fill in. onBindViewHolder checks each row with contains.
     */
    private List<Integer> eduids;

    public PublishGradeAdapter(Context context, GradeConfigBean gradeConfigBean, List<Integer> eduIds, GrageDialog.ClickListener onClickListener) {
        this.context = context;
        this.eduids=eduIds;
        // classifies is the same list object as gradeConfigBean.edu, so the flags that doSelect
        // clears through gradeConfigBean are the ones these rows draw.
        this.classifies = gradeConfigBean.edu;
        this.gradeConfigBean = gradeConfigBean;
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductHolder productHolder = new ProductHolder(View.inflate(context, R.layout.publish_grade_item, null));
        return productHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        GradeConfigBean.EduBean classify = classifies.get(position);

        // Rows whose id is not in eduids get an empty title and an empty inner adapter, so a
        // recycled holder shows nothing from the row it last had.
        if(!eduids.contains(classify.id)){
            productHolder.title.setText("");
            productHolder.des.setAdapter(null);
            return;
        }

        // A new three-column manager is made on each bind and replaces the one a recycled grid
        // had.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

        productHolder.title.setText(classify.name);
        // The tag marks a holder whose grid already has the spacing decoration. Without this
        // check, each rebind would add another decoration and the spacing would keep growing.
        if (productHolder.itemView.getTag() == null) {
            productHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
            productHolder.itemView.setTag("item");
        }
        productHolder.des.setLayoutManager(gridLayoutManager);
        // The nested adapter wraps the category's own tag list, so a tap changes the bean itself
        // and not a copy.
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
        private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean selectDes;

        public FlowAdapter(List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(context, R.layout.publish_grade_flow_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TextView textView = ((MyHolder) holder).text;
            final GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean des = list.get(position);
            // The background comes only from isSelect on each bind, so after notifyDataSetChanged
            // the look always matches the bean flags.
            if (des.isSelect) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner5_publish_blank2));
            } else {
                textView.setBackground(context.getResources().getDrawable(R.drawable.common_shape_corner5_publish_blank1));
            }
            textView.setText(des.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap first toggles the flag and then clears the other categories.
                    // Example: with a tag of category 1 selected, a tap on an unselected tag whose
                    // parentId is 2 sets that tag to true and clears category 1, and then both
                    // rows redraw through the loop below.
                    des.isSelect = !des.isSelect;
                    doSelect(des);
                    for (int i=0;i<productHolders.size();i++){
                        productHolders.get(i).des.getAdapter().notifyDataSetChanged();
                    }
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

    //取消其他分类下的选中状态，只保留当前分类内的多选
    private void doSelect(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean grade){
        // A category is kept only when its id equals the tapped tag's parentId, so parentId has to
        // carry the id of the category the tag belongs to. Tags in the kept category, including
        // the one just toggled, keep their flags.
        for (int i=0;i<gradeConfigBean.edu.size();i++){
            if(gradeConfigBean.edu.get(i).id!=grade.parentId){
                for (int j=0;j<gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.size();j++) {
                    gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.get(j).isSelect=false;
                }
            }
        }
    }

    /**
     * Converts with the screen density and truncates the result. For example, 10dp at density 3.0
     * gives 30px, and at density 1.5 gives 15px.
     */
    private int dp2px(float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px;
    }
}
