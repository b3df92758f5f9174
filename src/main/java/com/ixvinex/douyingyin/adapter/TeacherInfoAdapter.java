/*
 * Binds a list of TeacherClazzBean courses into cards from teacher_course_item, each showing name,
 * price, class type, lesson count, label and level text, plus a nested list of lesson rows built
 * by the inner FlowAdapter. When a course has more than showCount lessons, its card starts
 * collapsed to the first showCount rows, and an expand/collapse toggle swaps in a new FlowAdapter
 * holding either those rows or the whole list. The buy button checks the current user and the
 * hosting activity's TeacherBean before opening BuyClazzActivity. Those click paths cast the
 * context to both BaseActivity and TeacherinfoActivity, so it must be both.
 */
package com.ixvinex.douyingyin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.activity.BuyClazzActivity;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.model.TeacherBean;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list of courses; the constructor keeps the caller's reference, so the caller's later
     * changes show up only once this adapter is notified.
     */
    private List<TeacherClazzBean> teacherServiceBeanList;
    private List<ProductHolder> productHolders = new ArrayList<>();
    /**
     * Shared by every instance and by the expand toggle: a course with more lessons than this
     * starts collapsed to this many rows, e.g. 5 lessons with showCount 3 shows rows 1 to 3 and
     * the toggle.
     */
    public static int showCount = 3;

    public TeacherInfoAdapter(Context context, List<TeacherClazzBean> teacherServiceBeanList
    ) {

        this.context = context;
        this.teacherServiceBeanList = teacherServiceBeanList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_course_item, parent, false);
        return new ProductHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        TeacherClazzBean teacherServiceBean = teacherServiceBeanList.get(position);

        productHolder.name.setText(teacherServiceBeanList.get(position).name);
        // The sale price wins only when it is set (non-zero) and differs from the list price; e.g.
        // price 100 with activityPrice 80 shows 80 and a struck-out 100, while activityPrice 0 or
        // 100 shows just 100 and hides the old price.
        if (teacherServiceBean.activityPrice != 0 && teacherServiceBean.activityPrice != teacherServiceBean.price) {
            productHolder.tv_price.setText(StringUtils.formatf2i(teacherServiceBeanList.get(position).activityPrice));
            productHolder.tv_price_old.setVisibility(View.VISIBLE);
            productHolder.tv_price_old.setText("原价" + StringUtils.formatf2i(teacherServiceBeanList.get(position).price) + "钻");
        } else {
            productHolder.tv_price.setText(StringUtils.formatf2i(teacherServiceBeanList.get(position).price));
            productHolder.tv_price_old.setVisibility(View.GONE);
        }
        String model = "";
        // Types 0, 1 and 2 map to the one-to-one, small and large class strings; any other value
        // leaves the type label empty.
        switch (teacherServiceBean.type) {
            case 0:
                model = context.getString(R.string.one2one_class);
                break;
            case 1:
                model = context.getString(R.string.small_class);
                break;
            case 2:
                model = context.getString(R.string.large_class);
                break;
        }
        productHolder.tv_clazz.setText(teacherServiceBeanList.get(position).clazz + "节课");
        productHolder.tv_type.setText(model);
        productHolder.tv_labelDesc.setText(teacherServiceBean.labelDesc);
        productHolder.tv_levelDesc.setText(teacherServiceBean.levelDesc);
        // Gives the old price its strike-through; setPaintFlags replaces the view's flags with
        // this one flag.
        productHolder.tv_price_old.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // The toggle row is shown only for courses that can be collapsed, which also keeps the
        // collapse branch of its listener from reading past a short list.
        productHolder.ll_expand.setVisibility(teacherServiceBean.teacherClazzList.size() > showCount ? View.VISIBLE : View.GONE);


        // Holders are recycled across positions, so the tag marks a view whose inner list already
        // has its 5dp spacing decoration; without it each rebind would stack another decoration
        // and widen the gaps.
        if (productHolder.itemView.getTag() == null) {
            productHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(5)));
            productHolder.itemView.setTag("item");
        }
        // A fresh layout manager and adapter are set on every bind, so no inner list state carries
        // over from the course this holder showed before.
        productHolder.des.setLayoutManager(new LinearLayoutManager(context));
        // Lets the inner list scroll along with the outer one instead of handling nested scrolling
        // itself.
        productHolder.des.setNestedScrollingEnabled(false);
        // State after each bind: collapsed, with the first showCount lessons copied into a new
        // list, or the full list with the collapse label when nothing is hidden.
        if (teacherServiceBean.teacherClazzList.size() > showCount) {
            List<TeacherClazzBean.TeacherClazzListBean> listBeans = new ArrayList<>();
            for (int i = 0; i < showCount; i++) {
                listBeans.add(teacherServiceBean.teacherClazzList.get(i));
            }
            productHolder.des.setAdapter(new FlowAdapter(listBeans));
            productHolder.tv_expand.setText("展开");
            productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_down);
        } else {
            productHolder.des.setAdapter(new FlowAdapter(teacherServiceBean.teacherClazzList));
            productHolder.tv_expand.setText("收起");
            productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_up);
        }
        // The label text is the only record of whether a card is expanded, so the check below must
        // match the exact string set here; the listener captures this bind's course and is
        // replaced on the next bind.
        productHolder.ll_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Expanding hands the course's own lesson list to FlowAdapter, while collapsing
                // copies the first showCount entries into a new list.
                if (productHolder.tv_expand.getText().equals("展开")) {
                    productHolder.des.setAdapter(new FlowAdapter(teacherServiceBean.teacherClazzList));
                    productHolder.tv_expand.setText("收起");
                    productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_up);
                } else {
                    List<TeacherClazzBean.TeacherClazzListBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < showCount; i++) {
                        listBeans.add(teacherServiceBean.teacherClazzList.get(i));
                    }
                    productHolder.des.setAdapter(new FlowAdapter(listBeans));
                    productHolder.tv_expand.setText("展开");
                    productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_down);
                }

            }
        });
        productHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying is refused when the logged-in user's uid equals the course owner's uid.
                if (UserInfo.getUserInfo().uid == teacherServiceBean.uid) {
                    ((BaseActivity) context).showToast("不能购买自己的课程");
                    return;
                }
                // Reads the teacher from the hosting activity; a missing teacher, or one whose
                // display flag is false, blocks the purchase.
                TeacherBean teacherBean = ((TeacherinfoActivity) context).getTeacherBean();
                if (teacherBean == null || !teacherBean.display) {
                    ((BaseActivity) context).showToast("该老师课程已满");
                    return;
                }
                // Passes the course together with its owner, level and label ids and a fixed
                // request code to BuyClazzActivity.
                BuyClazzActivity.comeIn((BaseActivity) context, teacherServiceBean, teacherServiceBean.uid, teacherServiceBean.levelId, teacherServiceBean.labelId, 996);
            }
        });
    }


    @Override
    public int getItemCount() {
        return teacherServiceBeanList.size();
    }


    /**
     * Converts density-independent pixels to whole pixels for the current screen and truncates the
     * fraction; e.g. 5dp at density 2.75 gives 13.75 and returns 13.
     */
    private int dp2px(float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }


    /**
     * Looks up the card's child views once per inflation, so binding reuses these fields instead
     * of searching the view tree.
     */
    class ProductHolder extends RecyclerView.ViewHolder {


        private TextView name;
        private TextView tv_clazz;
        private TextView tv_type;
        private TextView tv_price;
        private TextView tv_labelDesc;
        private TextView tv_levelDesc;
        private TextView tv_price_old;
        private LinearLayout ll_expand;
        private TextView tv_expand;
        private ImageView iv_arrow;
        private RecyclerView des;
        private TextView tv_buy;


        public ProductHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            tv_labelDesc = itemView.findViewById(R.id.tv_labelDesc);
            tv_levelDesc = itemView.findViewById(R.id.tv_levelDesc);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_clazz = itemView.findViewById(R.id.tv_clazz);
            tv_price = itemView.findViewById(R.id.tv_price);
            ll_expand = itemView.findViewById(R.id.ll_expand);
            tv_expand = itemView.findViewById(R.id.tv_expand);
            tv_buy = itemView.findViewById(R.id.tv_buy);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            des = itemView.findViewById(R.id.des);
            des.setFocusableInTouchMode(false);
            des.requestFocus();
        }

    }

    /**
     * Adapter for the lesson rows inside one card; it keeps the list it is given, so in the
     * expanded state it works directly on the course's own teacherClazzList.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<TeacherClazzBean.TeacherClazzListBean> list;

        public FlowAdapter(List<TeacherClazzBean.TeacherClazzListBean> list) {
            this.list = list;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.teacher_class_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            TextView tv_xh = ((MyHolder) holder).tv_xh;
            TextView tv_title = ((MyHolder) holder).tv_title;

            TeacherClazzBean.TeacherClazzListBean des = list.get(position);
            // The row label wraps the lesson number, e.g. clazzNo 4 gives 第4课.
            tv_xh.setText("第" + des.clazzNo + "课");
            tv_title.setText(des.clazzTitle);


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

        /**
         * Inserts into the wrapped list and notifies only that row, so position must lie between 0
         * and the current size.
         */
        public void addData(int position, TeacherClazzBean.TeacherClazzListBean data) {
            this.list.add(position, data);
            notifyItemInserted(position);
        }

        public void addData(TeacherClazzBean.TeacherClazzListBean data) {
            this.list.add(data);
            notifyItemInserted(getItemCount());
        }

        /**
         * Removes the row at position and notifies its removal; position must be an existing
         * index.
         */
        public void removeData(int position) {
            list.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Drops the last row; after removal getItemCount equals the removed index, which is the
         * value notifyItemRemoved receives; an empty list throws.
         */
        public void removeData() {
            list.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());
        }

        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tv_xh, tv_title;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                tv_xh = itemView.findViewById(R.id.tv_xh);
                tv_title = itemView.findViewById(R.id.tv_title);

            }
        }
    }
}
