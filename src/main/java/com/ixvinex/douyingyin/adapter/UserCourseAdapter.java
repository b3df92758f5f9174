/*
 * Binds courses into cards from user_course_item, each with name, list price, type, lesson count,
 * label and level text and a nested list of lesson rows from the inner FlowAdapter. A course with
 * more than showCount lessons starts collapsed, with an expand/collapse toggle. Tapping buy calls
 * ordercourse, which posts the order through HttpUtils, wraps the request in the hosting
 * activity's dialog, and on success reloads the user's info and returns control to MainActivity.
 * The dialog calls and the closing step cast the context, so it must be a BaseActivity.
 */
package com.ixvinex.douyingyin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.ToastManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class UserCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TeacherClazzBean> teacherServiceBeanList;
    private List<ProductHolder> productHolders = new ArrayList<>();
    /**
     * Shared by every instance; a course with more lessons than this starts collapsed, e.g. 4
     * lessons with showCount 3 shows three rows and the toggle.
     */
    public static int showCount = 3;

    public UserCourseAdapter(Context context, List<TeacherClazzBean> teacherServiceBeanList
    ) {

        this.context = context;
        this.teacherServiceBeanList = teacherServiceBeanList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_course_item, parent, false);
        return new ProductHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        TeacherClazzBean teacherServiceBean = teacherServiceBeanList.get(position);

        productHolder.name.setText(teacherServiceBeanList.get(position).name);

        // Only the list price is shown, formatted by StringUtils.formatf2i; this card has no
        // sale-price branch.
        productHolder.tv_price_old.setText(StringUtils.formatf2i(teacherServiceBeanList.get(position).price));
        String model = "";
        // Types 0, 1 and 2 pick the one-to-one, small or large class string; any other value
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
        // The buy button is looked up on every bind rather than cached in the holder; the lambda
        // captures this position's course, so a recycled view orders the course it currently
        // shows.
        productHolder.itemView.findViewById(R.id.tv_buy).setOnClickListener(v -> ordercourse(teacherServiceBean));


        // The toggle is shown only when rows can be hidden, which also keeps its collapse branch
        // from indexing past a short list.
        productHolder.ll_expand.setVisibility(teacherServiceBean.teacherClazzList.size() > showCount ? View.VISIBLE : View.GONE);


        // The tag guards the one-time 5dp spacing decoration on a recycled holder; without it each
        // rebind would add another decoration and the gaps would keep growing.
        if (productHolder.itemView.getTag() == null) {
            productHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(5)));
            productHolder.itemView.setTag("item");
        }
        // A new layout manager and adapter are set on each bind, so nothing from the holder's
        // previous course remains.
        productHolder.des.setLayoutManager(new LinearLayoutManager(context));
        // Starts collapsed with the first showCount lessons copied out, or shows the full list
        // with the collapse label when nothing is hidden.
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
        productHolder.ll_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Expand state lives only in the label text, so this comparison relies on the
                // exact strings set on bind; expanding wraps the course's own list and collapsing
                // copies the first showCount entries.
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
    }


    @Override
    public int getItemCount() {
        return teacherServiceBeanList.size();
    }


    /**
     * Converts dp to pixels for this screen and truncates; e.g. 5dp at density 3 gives 15.
     */
    private int dp2px(float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics());
    }


    /**
     * Looks up child views once per inflated card; the buy button is not among them and is looked
     * up on each bind.
     */
    class ProductHolder extends RecyclerView.ViewHolder {


        private TextView tv_levelDesc;
        private TextView tv_labelDesc;
        private TextView name;
        private TextView tv_clazz;
        private TextView tv_type;
        private TextView tv_price_old;
        private LinearLayout ll_expand;
        private TextView tv_expand;
        private ImageView iv_arrow;
        private RecyclerView des;


        public ProductHolder(@NonNull View itemView) {
            super(itemView);
            tv_levelDesc = itemView.findViewById(R.id.tv_levelDesc);
            tv_labelDesc = itemView.findViewById(R.id.tv_labelDesc);
            name = itemView.findViewById(R.id.name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_clazz = itemView.findViewById(R.id.tv_clazz);
            ll_expand = itemView.findViewById(R.id.ll_expand);
            tv_expand = itemView.findViewById(R.id.tv_expand);
            tv_price_old = itemView.findViewById(R.id.tv_price_old);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            des = itemView.findViewById(R.id.des);
            des.setFocusableInTouchMode(false);
            des.requestFocus();
        }

    }

    /**
     * Lesson-row adapter for one card; it keeps the list it is given rather than copying it.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<TeacherClazzBean.TeacherClazzListBean> list;

        public FlowAdapter(List<TeacherClazzBean.TeacherClazzListBean> list) {
            this.list = list;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.user_class_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            TextView tv_xh = ((MyHolder) holder).tv_xh;
            TextView tv_title = ((MyHolder) holder).tv_title;

            TeacherClazzBean.TeacherClazzListBean des = list.get(position);
            // Shows the lesson number inside the label, e.g. clazzNo 2 gives 第2课.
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

        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tv_xh, tv_title;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                tv_xh = itemView.findViewById(R.id.tv_xh);
                tv_title = itemView.findViewById(R.id.tv_title);

            }
        }
    }

    //购买
    private void ordercourse(TeacherClazzBean teacherServiceBean) {
        // Order request body: the buyer is the logged-in user's uid, and the course is identified
        // by its id.
        Map<String, Object> map = new HashMap<>();
        map.put("conUid", UserInfo.getUserInfo().uid);
        map.put("cid", teacherServiceBean.id);
        HttpUtils.ordercourse(map, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                // The progress dialog opens when the request starts and is hidden first thing in
                // onDataDeal, whatever the outcome.
                super.onStart();
                ((BaseActivity)context).showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                ((BaseActivity)context).hideDialog();
                if (isSuccess) {
                    ToastManager.showShort("课程购买成功，请与老师确定上课时间");
                    // After a successful order, the user's info is fetched again and written into
                    // the UserInfo singleton before navigating.
                    HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                            UserInfo.getUserInfo().setInfo(data);
                            // Walks the app's activity stack from the bottom to the first
                            // MainActivity, switches it to tab index 2 and closes the current
                            // activity; if the stack is null or holds no MainActivity, the current
                            // screen stays open.
                            Stack<Activity> activityStack = AppManager.getInstance().getAllStack();
                            if (activityStack == null) return;
                            Iterator<Activity> iterator = activityStack.iterator();
                            while (iterator.hasNext()) {
                                Activity activity = iterator.next();
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).selectTab(2);
                                    ((BaseActivity)context).destroyActivity();
                                    return;
                                }
                            }
                        }
                    });
                } else {
                    // On failure, only the server message is shown; no state changes.
                    ToastManager.showShort(msg);
                }
            }
        });

    }

}
