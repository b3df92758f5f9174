/*
 * Binds a list of course orders into RecyclerView cards that show course details, the teacher's
 * avatar, a chat icon and an action button. The button's label is chosen from the viewer's role
 * and the order's status, and its click handler reads that label back to pick an action: joining a
 * class through the owning fragment, opening a bottom sheet to rate the teacher, or opening a
 * read-only sheet with the saved rating. Each card nests two child lists, lessons through
 * FlowAdapter and team members through StudentsAdapter, and each can collapse to a fixed count
 * with a toggle that keeps its state in a label or a view tag. The rating sheet loads
 * quick-comment tags from the server and keeps the chosen ones as a comma-prefixed string of
 * 1-based indices. After a successful submit it marks the order as commented and rebinds that row.
 * Dialogs, tag lists and tag adapters are adapter fields, so only the most recently opened sheet
 * of each kind is tracked.
 */
package com.ixvinex.douyingyin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.activity.ChatWithUserActivity;
import com.ixvinex.douyingyin.activity.MainTabServiceOrderActivity;
import com.ixvinex.douyingyin.activity.PlayHomeVideoActivity;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.fragment.ServiceOrderListFragmentNew;
import com.ixvinex.douyingyin.model.OrderCommentBean;
import com.ixvinex.douyingyin.model.OrderCourseBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import io.agora.education.classroom.ReplayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One card per OrderCourseBean; the viewer's identity comes from UserInfo.getUserInfo() on every
 * bind and click, not from constructor state.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set from the first element of the comment list fetched in showCommentSheetDialog; its star
     * count, text and fastComment fill the read-only sheet.
     */
    private OrderCommentBean orderCommentBeanStudent;

    /**
     * The fragment that owns this list; its orderjoin is the single path used for both "start
     * class" and "continue class".
     */
    private ServiceOrderListFragmentNew mFragment;

    /**
     * The list is stored as given, not copied, so the rating callback's write to an element's
     * comment flag is visible to the caller as well.
     */
    public OrderAdapter(ServiceOrderListFragmentNew fragmentNew, Context context, List<OrderCourseBean> orderCourseBeanList) {
        this.context = context;
        this.orderCourseBeanList = orderCourseBeanList;
        this.mFragment = fragmentNew;
    }

    private Context context;
    private List<OrderCourseBean> orderCourseBeanList;
    private List<ProductHolder> productHolders = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the card the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.order_info_item, viewGroup, false);
        return new ProductHolder(view);
    }

    /**
     * Number of lessons shown while a card is collapsed. It is public and static, so a change
     * affects every OrderAdapter instance.
     */
    public static int showCount = 3;
    /**
     * Number of team members shown while the member list is collapsed; shared across instances in
     * the same way as showCount.
     */
    public static int showStudent = 1;
    private final int REQUEST_CODE_RTC = 0x65;

    /**
     * Rebinds every view on each call because holders are recycled: each branch sets visibility
     * and text explicitly, and click listeners are replaced so they capture this row's order and
     * holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ProductHolder productHolder = (ProductHolder) viewHolder;
        final OrderCourseBean classify = orderCourseBeanList.get(i);
        productHolder.title.setText(classify.courseName);
        productHolder.tv_leiji.setText(classify.levelDesc);
        productHolder.tv_labelDesc.setText(classify.labelDesc);
        // courseType 0, 1 and 2 map to one-to-one, small and large class labels. Any other value
        // clears the text so a recycled holder does not keep an earlier order's label.
        switch (classify.courseType) {
            case 0:
                productHolder.tv_courseType.setText(context.getString(R.string.one2one_class));
                break;
            case 1:
                productHolder.tv_courseType.setText(context.getString(R.string.small_class));
                break;
            case 2:
                productHolder.tv_courseType.setText(context.getString(R.string.large_class));
                break;
            default:
                productHolder.tv_courseType.setText("");
                break;
        }

        productHolder.tv_price.setText(StringUtils.formatf2i(classify.totalPrice));
        // String.valueOf is needed because setText(int) would treat a bare count as a string
        // resource id.
        productHolder.tv_clazz.setText(String.valueOf(classify.clazz));
        productHolder.tv_lastClazz.setText(String.valueOf(classify.lastClazz));
        productHolder.tvNickName.setText(classify.proNickname);

        ImageLoader.getInstance().loadHead(context, classify.proImgPath, productHolder.iv_head);

        productHolder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewers with cusType 3 get no reaction on the avatar; everyone else opens the
                // teacher's profile with this order's label and level.
                if (UserInfo.getUserInfo().cusType == 3) {
                    return;
                }
                TeacherinfoActivity.comeIn((BaseActivity) context, classify.proUid, "", String.valueOf(classify.labelId), classify.labelDesc, String.valueOf(classify.levelId), classify.levelDesc, classify.proNickname, classify.proImgPath, false);
            }
        });


        // There are three viewer cases. The teacher of this order (proUid equals the own uid) sees
        // chat and a status label but no action button. cusType 4 sees chat only. Everyone else
        // gets the action button, whose label drives the click handler below.
        if (classify.proUid == UserInfo.getUserInfo().uid) {
            productHolder.iv_chat.setVisibility(View.VISIBLE);
            productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
            productHolder.tv_study.setVisibility(View.GONE);

            // For the teacher, only two states show a label: a finished order with returnMark 2
            // shows "已退款", and an ongoing order with clazzStatus 2 shows "上课中"; everything else
            // hides it.
            if (classify.courseStatus == 1) {//已完成
                if (classify.returnMark == 2) {//已退款
                    productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
                    productHolder.tv_clazzStatus.setText("已退款");
                } else {
                    productHolder.tv_clazzStatus.setVisibility(View.GONE);
                }
            } else if (classify.courseStatus == 0) {//进行中
                if (classify.clazzStatus == 2) {//直播中
                    productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
                    productHolder.tv_clazzStatus.setText("上课中");
                } else {
                    productHolder.tv_clazzStatus.setVisibility(View.GONE);
                }
            }


        } else if (UserInfo.getUserInfo().cusType == 4) {

            // cusType 4 viewers get neither status label nor action button, only the chat icon.
            productHolder.iv_chat.setVisibility(View.VISIBLE);
            productHolder.tv_clazzStatus.setVisibility(View.GONE);
            productHolder.tv_study.setVisibility(View.GONE);

        } else {
            productHolder.iv_chat.setVisibility(View.VISIBLE);
            productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
            productHolder.tv_study.setVisibility(View.VISIBLE);

            // Finished order: the button offers "评价老师" while comment is 0 and "查看评价" once it is 1.
            // These strings must match the cases in the tv_study click switch exactly.
            if (classify.courseStatus == 1) {//已完成
                productHolder.tv_clazzStatus.setVisibility(View.GONE);
                productHolder.tv_study.setVisibility(View.VISIBLE);

                if (classify.comment == 0) {
                    productHolder.tv_study.setText("评价老师");
                } else if (classify.comment == 1) {
                    productHolder.tv_study.setText("查看评价");
                }
                if (classify.returnMark == 2) {//已退款
                    productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
                    productHolder.tv_clazzStatus.setText("已退款");
                } else {
                    productHolder.tv_clazzStatus.setVisibility(View.GONE);
                }
            } else if (classify.courseStatus == 0) {//进行中
                // Ongoing order: clazzStatus 2 (live) gives "继续上课" and 1 (room created) gives
                // "开始上课" with a status label; any other value gives "开始上课" with no label. Both
                // button texts lead to the same join call.
                if (classify.clazzStatus == 2) {//直播中
                    productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
                    productHolder.tv_clazzStatus.setText("上课中");
                    productHolder.tv_study.setText("继续上课");
                } else if (classify.clazzStatus == 1) {//直播间已创建
                    productHolder.tv_clazzStatus.setVisibility(View.VISIBLE);
                    productHolder.tv_clazzStatus.setText("直播间已创建");
                    productHolder.tv_study.setText("开始上课");
                } else {
                    productHolder.tv_clazzStatus.setVisibility(View.GONE);
                    productHolder.tv_study.setText("开始上课");
                }
            }


        }

        // The expand bar appears only when there are more lessons than showCount; with exactly 3
        // lessons and showCount 3 it stays hidden.
        if (classify.orderCourseInfoList.size() > showCount) {
            productHolder.ll_expand.setVisibility(View.VISIBLE);
        } else {
            productHolder.ll_expand.setVisibility(View.GONE);
        }

        // The view tag marks a holder that already has its spacing decoration. addItemDecoration
        // stacks, so without this guard each rebind of a recycled holder would widen the gaps
        // again.
        if (productHolder.itemView.getTag() == null) {// 第一次画线
            productHolder.des.addItemDecoration(new SpaceItemDecoration(dp2px(5)));
            productHolder.itemView.setTag("item");
        }
        // A new layout manager is set on every bind, replacing the one from the holder's previous
        // order.
        productHolder.des.setLayoutManager(new LinearLayoutManager(context));

        // Collapsed start: with 5 lessons and showCount 3, entries 0–2 are copied into a new list,
        // the label reads "展开" and the arrow points down. With 3 or fewer lessons the full list is
        // shown with the "收起" state, though the bar is hidden.
        if (classify.orderCourseInfoList.size() > showCount) {

            List<OrderCourseBean.OrderCourseInfoListBean> list = new ArrayList<>();
            for (int k = 0; k < showCount; k++) {
                list.add(classify.orderCourseInfoList.get(k));
            }

            productHolder.des.setAdapter(new FlowAdapter(list));
            productHolder.tv_expand.setText("展开");
            productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_down);
        } else {
            productHolder.des.setAdapter(new FlowAdapter(classify.orderCourseInfoList));
            productHolder.tv_expand.setText("收起");
            productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_up);
        }


        // The toggle reads its state from the label text, not a field. Expanding shows the full
        // lesson list; collapsing rebuilds the first showCount entries, which exist because the
        // bar is only visible when the list is longer than showCount.
        productHolder.ll_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productHolder.tv_expand.getText().equals("展开")) {//点击展开
                    productHolder.des.setAdapter(new FlowAdapter(classify.orderCourseInfoList));
                    productHolder.tv_expand.setText("收起");
                    productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_up);
                } else {//点击收起
                    List<OrderCourseBean.OrderCourseInfoListBean> list = new ArrayList<>();
                    for (int k = 0; k < showCount; k++) {
                        list.add(classify.orderCourseInfoList.get(k));
                    }
                    productHolder.des.setAdapter(new FlowAdapter(list));
                    productHolder.tv_expand.setText("展开");
                    productHolder.iv_arrow.setImageResource(R.mipmap.icon_arrow_down);
                }

            }
        });


        // When orderTeamVos is null the toggle is hidden and the adapter cleared, so a recycled
        // holder does not show another order's members.
        if (classify.orderTeamVos != null) {
            if (classify.orderTeamVos.size() > showStudent) {
                productHolder.iv_zhankai.setVisibility(View.VISIBLE);
            } else {
                productHolder.iv_zhankai.setVisibility(View.GONE);
            }

            if (productHolder.itemView.getTag() == null) {
                productHolder.itemView.setTag("item");
            }

            productHolder.recycler_student.setLayoutManager(new LinearLayoutManager(context));

            // Members use the same scheme with showStudent, but keep their state in the iv_zhankai
            // tag: "zhankai" means collapsed, "shouqi" means expanded. With 3 members and
            // showStudent 1, only the first is shown and the tag is "zhankai".
            if (classify.orderTeamVos.size() > showStudent) {

                List<OrderCourseBean.OrderTeamVosBean> list = new ArrayList<>();
                for (int k = 0; k < showStudent; k++) {
                    list.add(classify.orderTeamVos.get(k));
                }

                productHolder.recycler_student.setAdapter(new StudentsAdapter(list));
                productHolder.iv_zhankai.setImageResource(R.mipmap.icon_zhankai);
                productHolder.iv_zhankai.setTag("zhankai");

            } else {
                productHolder.recycler_student.setAdapter(new StudentsAdapter(classify.orderTeamVos));
                productHolder.iv_zhankai.setImageResource(R.mipmap.icon_shouqi);
                productHolder.iv_zhankai.setTag("shouqi");
            }


            // Reads the tag set just above or by the previous click, then swaps in the full or the
            // trimmed member list and flips the icon and the tag together.
            productHolder.iv_zhankai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (productHolder.iv_zhankai.getTag().equals("zhankai")) {//点击展开
                        productHolder.recycler_student.setAdapter(new StudentsAdapter(classify.orderTeamVos));
                        productHolder.iv_zhankai.setImageResource(R.mipmap.icon_shouqi);
                        productHolder.iv_zhankai.setTag("shouqi");
                    } else {//点击收起
                        List<OrderCourseBean.OrderTeamVosBean> list = new ArrayList<>();
                        for (int k = 0; k < showStudent; k++) {
                            list.add(classify.orderTeamVos.get(k));
                        }
                        productHolder.recycler_student.setAdapter(new StudentsAdapter(list));
                        productHolder.iv_zhankai.setImageResource(R.mipmap.icon_zhankai);
                        productHolder.iv_zhankai.setTag("zhankai");
                    }
                }
            });
        } else {
            productHolder.iv_zhankai.setVisibility(View.GONE);
            productHolder.recycler_student.setAdapter(null);
        }
        //跳转到聊天页面
        productHolder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The teacher chats with the customer of the order (conUid and con* fields); every
                // other viewer chats with the teacher. Uids are turned into strings by
                // concatenation with "".
                if (classify.proUid == UserInfo.getUserInfo().uid) {
                    ChatWithUserActivity.chatWithUser(context, classify.conUid + "", classify.conNickname, classify.conImgPath);
                } else if (UserInfo.getUserInfo().cusType == 4) {
                    ChatWithUserActivity.chatWithUser(context, classify.proUid + "", classify.proNickname, classify.proImgPath);
                } else {
                    ChatWithUserActivity.chatWithUser(context, classify.proUid + "", classify.proNickname, classify.proImgPath);
                }
            }
        });

        //按按钮文字上课或评价
        productHolder.tv_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The visible label is turned into an action code: start and continue give 0 and
                // 1, "评价老师" 2, "评价学生" 3, "查看评价" 4. Any other text leaves -1 and the click does
                // nothing.
                TextView view = (TextView) v;
                int i1 = -1;

                switch (view.getText().toString().trim()) {
                    case "开始上课":
                        i1 = 0;
                        break;

                    case "继续上课":
                        i1 = 1;
                        break;

                    case "评价老师":
                        i1 = 2;
                        break;

                    case "评价学生":
                        i1 = 3;
                        break;

                    case "查看评价":
                        i1 = 4;
                        break;
                }

                switch (i1) {
                    case 0:
                    case 1:
                        // iv_chat is passed to the fragment together with the order for the join.
                        mFragment.orderjoin(classify, productHolder.iv_chat);
                        break;
                    case 2://评价老师
                        // The bound position i is captured so that a successful submit can update
                        // and rebind this row.
                        bottomCommentStudentSheetDialog(classify, i);
                        break;
                    case 3://评价学生
                        bottomCommentTeacherSheetDialog(classify);
                        break;
                    case 4://查看评价
                        showCommentSheetDialog(classify, i);
                        break;
                }
            }
        });

        // 在 MainTabServiceOrderActivity 中不显示上课按钮
        if (context instanceof MainTabServiceOrderActivity) {
            // Runs last in the bind, so inside MainTabServiceOrderActivity the action button is
            // hidden whatever the role branches above chose.
            productHolder.tv_study.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // One card per order; nested lesson and member counts do not affect this.
        return orderCourseBeanList.size();
    }


    /**
     * Caches the card's views once per holder so binds avoid repeated findViewById calls.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tvNickName;
        private TextView tv_leiji;
        private TextView tv_labelDesc;
        private TextView tv_courseType;
        private LinearLayout ll_expand;
        private TextView tv_expand;
        private TextView tv_study;
        private TextView tv_price;
        private TextView tv_clazz;
        private TextView tv_lastClazz;
        private TextView tv_clazzStatus;
        private ImageView iv_arrow;
        private ImageView iv_zhankai;
        private ImageView iv_head;
        private ImageView iv_chat;
        private RecyclerView des;
        private RecyclerView recycler_student;

        public ProductHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            tvNickName = (TextView) itemView.findViewById(R.id.tvNickName);
            tv_leiji = (TextView) itemView.findViewById(R.id.tv_leiji);
            tv_labelDesc = (TextView) itemView.findViewById(R.id.tv_labelDesc);
            tv_courseType = (TextView) itemView.findViewById(R.id.tv_courseType);
            ll_expand = (LinearLayout) itemView.findViewById(R.id.ll_expand);
            tv_expand = (TextView) itemView.findViewById(R.id.tv_expand);
            tv_study = (TextView) itemView.findViewById(R.id.tv_study);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_clazz = (TextView) itemView.findViewById(R.id.tv_clazz);
            tv_lastClazz = (TextView) itemView.findViewById(R.id.tv_lastClazz);
            tv_clazzStatus = (TextView) itemView.findViewById(R.id.tv_clazzStatus);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            iv_zhankai = (ImageView) itemView.findViewById(R.id.iv_zhankai);
            iv_head = (ImageView) itemView.findViewById(R.id.ivHead);
            iv_chat = (ImageView) itemView.findViewById(R.id.iv_chat);
            des = (RecyclerView) itemView.findViewById(R.id.des);
            recycler_student = (RecyclerView) itemView.findViewById(R.id.recycler_student);

            des.setFocusableInTouchMode(false); //强制不获取焦点
            des.requestFocus();
        }
    }

    /**
     * Kept as a field so the submit listener, created before the dialog is shown, can hide it.
     */
    BottomSheetDialog mCommentTeacherDialog;

    /**
     * Builds a sheet with four five-star groups, each with its own label, and a text box. Submit
     * counts the checked stars in each group into star1–star4 along with the trimmed text.
     */
    public void bottomCommentTeacherSheetDialog(final OrderCourseBean orderBean) {
        //创建BottomSheetDialog
        mCommentTeacherDialog = new BaseBottomSheetDialog(context);
        //不变暗
        mCommentTeacherDialog.getWindow().setDimAmount(0.0f);

        //setContentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_comment_teacher, null);
        final EditText et_content = contentView.findViewById(R.id.et_content);

        TextView tv_ck1 = contentView.findViewById(R.id.tv_ck1);
        TextView tv_ck2 = contentView.findViewById(R.id.tv_ck2);
        TextView tv_ck3 = contentView.findViewById(R.id.tv_ck3);
        TextView tv_ck4 = contentView.findViewById(R.id.tv_ck4);

        final List<CheckBox> checkBoxes1 = new ArrayList<>();
        checkBoxes1.add((CheckBox) contentView.findViewById(R.id.ck1_star1));
        checkBoxes1.add((CheckBox) contentView.findViewById(R.id.ck1_star2));
        checkBoxes1.add((CheckBox) contentView.findViewById(R.id.ck1_star3));
        checkBoxes1.add((CheckBox) contentView.findViewById(R.id.ck1_star4));
        checkBoxes1.add((CheckBox) contentView.findViewById(R.id.ck1_star5));


        final List<CheckBox> checkBoxes2 = new ArrayList<>();
        checkBoxes2.add((CheckBox) contentView.findViewById(R.id.ck2_star1));
        checkBoxes2.add((CheckBox) contentView.findViewById(R.id.ck2_star2));
        checkBoxes2.add((CheckBox) contentView.findViewById(R.id.ck2_star3));
        checkBoxes2.add((CheckBox) contentView.findViewById(R.id.ck2_star4));
        checkBoxes2.add((CheckBox) contentView.findViewById(R.id.ck2_star5));


        final List<CheckBox> checkBoxes3 = new ArrayList<>();
        checkBoxes3.add((CheckBox) contentView.findViewById(R.id.ck3_star1));
        checkBoxes3.add((CheckBox) contentView.findViewById(R.id.ck3_star2));
        checkBoxes3.add((CheckBox) contentView.findViewById(R.id.ck3_star3));
        checkBoxes3.add((CheckBox) contentView.findViewById(R.id.ck3_star4));
        checkBoxes3.add((CheckBox) contentView.findViewById(R.id.ck3_star5));


        final List<CheckBox> checkBoxes4 = new ArrayList<>();
        checkBoxes4.add((CheckBox) contentView.findViewById(R.id.ck4_star1));
        checkBoxes4.add((CheckBox) contentView.findViewById(R.id.ck4_star2));
        checkBoxes4.add((CheckBox) contentView.findViewById(R.id.ck4_star3));
        checkBoxes4.add((CheckBox) contentView.findViewById(R.id.ck4_star4));
        checkBoxes4.add((CheckBox) contentView.findViewById(R.id.ck4_star5));

        // lists and textViews are parallel: group m's rating label is textViews.get(m), which the
        // star listener relies on through finalGroupNo.
        List<List<CheckBox>> lists = new ArrayList<>();
        lists.add(checkBoxes1);
        lists.add(checkBoxes2);
        lists.add(checkBoxes3);
        lists.add(checkBoxes4);

        List<TextView> textViews = new ArrayList<>();
        textViews.add(tv_ck1);
        textViews.add(tv_ck2);
        textViews.add(tv_ck3);
        textViews.add(tv_ck4);


        // Stars fill like a rating bar. Checking star i also checks every star before it;
        // unchecking star i clears it and every star after it. Nested setChecked calls fire this
        // listener again, but setChecked with an unchanged value fires nothing, so the cascade
        // stops. Example: tapping the third star (i = 2) checks stars 1–3, giving a count of 3 and
        // the label "良好".
        for (int m = 0; m < lists.size(); m++) {
            final List<CheckBox> group = lists.get(m);
            final int finalGroupNo = m;
            final List<TextView> finalTextViews = textViews;
            for (int i = 0; i < group.size(); i++) {
                final int finalI = i;

                group.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (int n = 0; n < finalI; n++) {
                                group.get(n).setChecked(true);
                            }
                        } else {
                            for (int n = finalI; n < group.size(); n++) {
                                group.get(n).setChecked(false);
                            }
                        }

                        int starQty = 0;
                        for (int k = 0; k < group.size(); k++) {
                            if (group.get(k).isChecked()) {
                                starQty++;
                            }
                        }
                        // The label comes from the recounted total, not from i. Full-width spaces
                        // pad the shorter labels to three characters so the label's width stays
                        // the same.
                        switch (starQty) {
                            case 0:
                                finalTextViews.get(finalGroupNo).setText("　　　");
                                break;
                            case 1:
                                finalTextViews.get(finalGroupNo).setText("不满意");
                                break;
                            case 2:
                                finalTextViews.get(finalGroupNo).setText("　一般");
                                break;
                            case 3:
                                finalTextViews.get(finalGroupNo).setText("　良好");
                                break;
                            case 4:
                                finalTextViews.get(finalGroupNo).setText("　优秀");
                                break;
                            case 5:
                                finalTextViews.get(finalGroupNo).setText("非常好");
                                break;
                        }

                    }
                });
            }

        }

        // The dialog is hidden first, then each group's checked boxes are counted; a group with
        // nothing checked gives 0.
        contentView.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCommentTeacherDialog.hide();

                int studyStar = 0;
                for (int k = 0; k < checkBoxes1.size(); k++) {
                    if (checkBoxes1.get(k).isChecked()) {
                        studyStar++;
                    }
                }
                int interactionStar = 0;
                for (int k = 0; k < checkBoxes2.size(); k++) {
                    if (checkBoxes2.get(k).isChecked()) {
                        interactionStar++;
                    }
                }
                int attendClassStar = 0;
                for (int k = 0; k < checkBoxes3.size(); k++) {
                    if (checkBoxes3.get(k).isChecked()) {
                        attendClassStar++;
                    }
                }
                int teacherPatienceStar = 0;
                for (int k = 0; k < checkBoxes4.size(); k++) {
                    if (checkBoxes4.get(k).isChecked()) {
                        teacherPatienceStar++;
                    }
                }

                // star1 to star4 follow the group order of checkBoxes1 to checkBoxes4 (study,
                // interaction, attendance, patience).
                Map<String, Object> param = new HashMap<>();
                param.put("uid", UserInfo.getUserInfo().uid);
                param.put("orderNo", orderBean.orderNo);
                param.put("content", et_content.getText().toString().trim());
                param.put("star1", studyStar);
                param.put("star2", interactionStar);
                param.put("star3", attendClassStar);
                param.put("star4", teacherPatienceStar);

            }
        });

        // The sheet container with id design_bottom_sheet exists only after content is set, so the
        // transparent-background lookup must come after setContentView.
        mCommentTeacherDialog.setContentView(contentView);
        //底部背景设为透明
        mCommentTeacherDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        mCommentTeacherDialog.show();

    }

    /**
     * The rating dialog currently open; the close icon cancels it and submit hides it.
     */
    private BottomSheetDialog mCommentStudentDialog;
    /**
     * Chosen quick tags as a comma-prefixed string of 1-based indices, for example ",2,5" after
     * picking the second and fifth tags; it is empty when none are chosen.
     */
    private String selectedHot = "";

    /**
     * Rates the order's teacher with one five-star group, optional quick tags and free text, then
     * posts the result through orderCommentadd.
     */
    private void bottomCommentStudentSheetDialog(final OrderCourseBean orderBean, final int position) {
        //创建BottomSheetDialog
        selectedHot = "";
        // Resetting adapterHot, together with selectedHot above, makes initAdapterHot build a new
        // tag adapter for this dialog's recycler instead of only notifying one attached to an
        // earlier dialog.
        adapterHot = null;
        mCommentStudentDialog = new BaseBottomSheetDialog(context);

        //setContentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_comment_student, null);
        TextView tv_buy = contentView.findViewById(R.id.tv_buy);
        TextView tv_nickname = contentView.findViewById(R.id.tv_nickname);
        TextView tv_date = contentView.findViewById(R.id.tv_date);
        final EditText et_content = contentView.findViewById(R.id.et_content);
        ImageView ivHead = contentView.findViewById(R.id.ivHead);

        ImageView tv_close = contentView.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentStudentDialog.cancel();
            }
        });


        // The header shows the teacher's nickname and avatar and the course name.
        tv_nickname.setText(orderBean.proNickname);

        ImageLoader.getInstance().loadHead(context, orderBean.proImgPath, ivHead);
        tv_date.setText(orderBean.courseName);

        final List<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star1));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star2));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star3));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star4));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star5));

        final TextView tv_star = contentView.findViewById(R.id.tv_star);

        // Same fill rule as the four-group sheet, but with one group and an empty label at zero
        // stars.
        for (int i = 0; i < checkBoxes.size(); i++) {
            final int finalI = i;

            checkBoxes.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (int k = 0; k < finalI; k++) {
                            checkBoxes.get(k).setChecked(true);
                        }
                    } else {
                        for (int k = finalI; k < checkBoxes.size(); k++) {
                            checkBoxes.get(k).setChecked(false);
                        }
                    }

                    int starQty = 0;
                    for (int k = 0; k < checkBoxes.size(); k++) {
                        if (checkBoxes.get(k).isChecked()) {
                            starQty++;
                        }
                    }
                    switch (starQty) {
                        case 0:
                            tv_star.setText("");
                            break;
                        case 1:
                            tv_star.setText("不满意");
                            break;
                        case 2:
                            tv_star.setText("一般");
                            break;
                        case 3:
                            tv_star.setText("良好");
                            break;
                        case 4:
                            tv_star.setText("优秀");
                            break;
                        case 5:
                            tv_star.setText("非常好");
                            break;
                    }
                }
            });
        }

        // Stored in a field because initAdapterHot attaches to it later, when the asynchronous tag
        // response arrives. Tags are laid out three per row with 10dp spacing.
        recycler_hot = (RecyclerView) contentView.findViewById(R.id.recycler_hot);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recycler_hot.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10)));
        recycler_hot.setLayoutManager(gridLayoutManager);


        // Strips the leading comma from selectedHot: ",2,5" becomes "2,5", and an empty selection
        // stays "".
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fastComment;
                if (selectedHot.length() == 0) {
                    fastComment = "";
                } else {
                    fastComment = selectedHot.substring(1);
                }

                // Hidden, not dismissed, before the request; the progress dialog shown in onStart
                // covers the wait.
                mCommentStudentDialog.hide();

                int starQty = 0;
                for (int k = 0; k < checkBoxes.size(); k++) {
                    if (checkBoxes.get(k).isChecked()) {
                        starQty++;
                    }
                }

                Map<String, Object> param = new HashMap<>();
                param.put("uid", UserInfo.getUserInfo().uid);
                param.put("orderNo", orderBean.orderNo);
                param.put("fastComment", fastComment);
                param.put("content", et_content.getText().toString().trim());
                param.put("star", starQty);

                // The context must be a BaseActivity for the progress dialog and toast. The
                // progress dialog is hidden and the server message is toasted whether the request
                // succeeds or fails.
                HttpUtils.orderCommentadd(param, new BaseEntityOb<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ((BaseActivity) context).showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        if (isSuccess) {
                            // Setting comment to 1 and rebinding the row switches its button from
                            // "评价老师" to "查看评价".
                            orderCourseBeanList.get(position).comment = 1;
                            notifyItemChanged(position);
                        }
                        ((BaseActivity) context).hideDialog();
                        ((BaseActivity) context).showToast(msg);
                    }
                });

            }
        });

        mCommentStudentDialog.setContentView(contentView);
        //底部背景设为透明
        mCommentStudentDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // A peek height of the full screen height opens the sheet fully expanded instead of at a
        // partial peek.
        BottomSheetBehavior<FrameLayout> behavior = mCommentStudentDialog.getBehavior();
        behavior.setPeekHeight(DensityUtils.getScreenHeight(context));
        mCommentStudentDialog.show();

        // Called after show, so the tags appear when the response arrives. tv_buy is passed in so
        // tag toggles can enable or disable submit.
        loadHot(tv_buy);
    }


    /**
     * Only a successful response with non-null data fills the tag list; on failure the list keeps
     * whatever it held before.
     */
    private void loadHot(final View v) {
        HttpUtils.fastcomment(new BaseEntityOb<List<String>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<String> data, String msg) {
                if (isSuccess && data != null) {
                    initAdapterHot(data, v);
                }
            }
        });
    }

    /**
     * Backing list for adapterHot; it is cleared and refilled in place so the adapter keeps seeing
     * the same list object.
     */
    private List<String> allListHot = new ArrayList<>();

    /**
     * Replaces the tag contents, then creates or refreshes the adapter through the single-argument
     * overload.
     */
    private void initAdapterHot(List<String> data, View v) {
        allListHot.clear();
        if (data != null) {
            allListHot.addAll(data);
        }
        initAdapterHot(v);
    }

    /**
     * Null until the first tag response for the current rating dialog; it is reset to null each
     * time that dialog opens.
     */
    private BaseAdapter<String, BaseHolder> adapterHot;

    /**
     * Creates the adapter once per dialog and attaches it to recycler_hot; later calls only notify
     * it, so the new contents of allListHot are shown.
     */
    private void initAdapterHot(final View v) {
        if (adapterHot == null) {
            adapterHot = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_hot, allListHot) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    // A tag is stored as position + 1, so the first tag is recorded as ",1".
                    String keyname = allListHot.get(position);
                    CheckBox ck_hot = helper.getView(R.id.ck_hot);
                    ck_hot.setText(keyname);

                    // A new listener is set on every bind, so a recycled checkbox always reports
                    // the position it now shows.
                    ck_hot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                // Appends ",N"; picking the second and then the fifth tag gives
                                // ",2,5".
                                selectedHot += "," + (position + 1);
                            } else {
                                // This removes the whole ",N" token only. A trailing comma is
                                // matched as well, so ",1" inside ",12" is left alone.
                                String withEnd = (selectedHot + ",").replace("," + (position + 1) + ",", ",");
                                // Drops the comma added for matching: removing 2 from ",2,12"
                                // turns ",2,12," into ",12," and then ",12".
                                selectedHot = withEnd.substring(0, withEnd.length() - 1);
                            }
                            // v is the submit view, enabled only while at least one tag is
                            // selected.
                            if (TextUtils.isEmpty(selectedHot)) {
                                v.setEnabled(false);
                            } else {
                                v.setEnabled(true);
                            }
                        }
                    });

                }
            };
            recycler_hot.setAdapter(adapterHot);
        }

        adapterHot.notifyDataSetChanged();
    }

    /**
     * Tag list of the rating dialog; initAdapterHot needs it after the asynchronous tag load.
     */
    private RecyclerView recycler_hot;
    /**
     * Tag list of the read-only comment sheet, filled once the saved comment has been fetched.
     */
    private RecyclerView recycler_hot2;
    private BottomSheetDialog mShowCommentDialog;

    /**
     * Shows a saved rating read-only. It loads the full tag list first, then the order's comments,
     * so the stored tag indices can be resolved to text.
     */
    private void showCommentSheetDialog(final OrderCourseBean orderBean, int position) {
        //创建BottomSheetDialog
        mShowCommentDialog = new BaseBottomSheetDialog(context);

        //setContentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_comment, null);

        LinearLayout ll_student = contentView.findViewById(R.id.ll_student);
        ImageView tv_close = contentView.findViewById(R.id.tv_close);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowCommentDialog.cancel();
            }
        });
        TextView tv_nickname = contentView.findViewById(R.id.tv_nickname);
        TextView tv_content_student = contentView.findViewById(R.id.tv_content_student);
        tv_nickname.setText(orderBean.proNickname);
        TextView tv_date = contentView.findViewById(R.id.tv_date);
        tv_date.setText(orderBean.courseName);
        ImageView ivHead = contentView.findViewById(R.id.ivHead);
        ImageLoader.getInstance().loadHead(context, orderBean.proImgPath, ivHead);

        final List<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star1));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star2));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star3));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star4));
        checkBoxes.add((CheckBox) contentView.findViewById(R.id.ck_star5));

        // Disabling the stars makes the sheet display-only; the code can still check them, and
        // this dialog attaches no listeners to them.
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            checkBox.setEnabled(false);
        }


        // Same three-column grid and 10dp spacing as the rating dialog's tag list.
        recycler_hot2 = (RecyclerView) contentView.findViewById(R.id.recycler_hot);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recycler_hot2.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10)));
        recycler_hot2.setLayoutManager(gridLayoutManager);

        mShowCommentDialog.setContentView(contentView);
        //底部背景设为透明
        mShowCommentDialog.getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        mShowCommentDialog.show();


        // The two requests are nested: the comment list is fetched only after a successful tag
        // response, because fastComment holds indices into that tag list.
        HttpUtils.fastcomment(new BaseEntityOb<List<String>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<String> data, String msg) {
                if (isSuccess && data != null) {

                    allListHot2.clear();
                    allListHot2.addAll(data);

                    // Cleared before each load so reopening the sheet does not append tags to
                    // those from an earlier opening.
                    listHot2.clear();

                    HttpUtils.orderCommentlist(orderBean.orderNo, new BaseEntityOb<List<OrderCommentBean>>() {
                        @Override
                        public void onDataDeal(boolean isSuccess, List<OrderCommentBean> data, String msg) {
                            if (isSuccess && data != null) {
                                // Uses the first returned comment: a star value of 3 checks boxes
                                // 0–2. Its text fills the student section, which is made visible
                                // here.
                                ll_student.setVisibility(View.VISIBLE);
                                orderCommentBeanStudent = data.get(0);
                                for (int i = 0; i < orderCommentBeanStudent.star; i++) {
                                    checkBoxes.get(i).setChecked(true);
                                }
                                tv_content_student.setText(orderCommentBeanStudent.content);

                                if (!TextUtils.isEmpty(orderCommentBeanStudent.fastComment)) {
                                    // fastComment "2,5" splits into 1-based indices 2 and 5, which
                                    // map to allListHot2 entries 1 and 4. An index outside the
                                    // list ends the callback before any tag adapter is set, so no
                                    // tags are shown.
                                    String[] indexs = orderCommentBeanStudent.fastComment.split(",");
                                    for (int n = 0; n < indexs.length; n++) {
                                        int position = (Integer.parseInt(indexs[n]) - 1);

                                        if (position < 0 || position > allListHot2.size() - 1) {
                                            return;
                                        }
                                        listHot2.add(allListHot2.get(Integer.parseInt(indexs[n]) - 1));
                                    }


                                    // A new display-only adapter over listHot2 is built for each
                                    // opening; tags show as plain text with no checkbox state.
                                    adapterHot2 = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_comment_hot_show, listHot2) {
                                        @Override
                                        protected void convert(BaseHolder helper, final int position) {
                                            String keyname = listHot2.get(position);
                                            TextView ck_hot = helper.getView(R.id.ck_hot);
                                            ck_hot.setText(keyname);
                                        }
                                    };
                                    recycler_hot2.setAdapter(adapterHot2);
                                    adapterHot2.notifyDataSetChanged();

                                }

                            }
                        }
                    });


                }
            }
        });


    }

    /**
     * Adapter for the read-only tag list; it is replaced each time a comment with tags is shown.
     */
    private BaseAdapter<String, BaseHolder> adapterHot2;
    /**
     * Tag texts picked by the saved comment's indices; this is what the read-only sheet shows.
     */
    private List<String> listHot2 = new ArrayList<>();
    /**
     * Full quick-tag list for the read-only sheet, kept separate from allListHot so the two sheets
     * do not overwrite each other's data.
     */
    private List<String> allListHot2 = new ArrayList<>();

    /**
     * Converts dp to pixels with the display density and truncates; 5dp at density 2.0 gives 10px.
     */
    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }


    /**
     * Lists an order's lessons with number, title, start time and a replay button. The list it
     * receives is either the full lesson list or a trimmed copy.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OrderCourseBean.OrderCourseInfoListBean> list;

        public FlowAdapter(List<OrderCourseBean.OrderCourseInfoListBean> list) {

            this.list = list;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.student_class_item, viewGroup, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final OrderCourseBean.OrderCourseInfoListBean des = list.get(i);
            // Status 0 hides both date and replay. Status 1 shows the date only when startTime is
            // non-zero and the replay button only when a URL exists and isRecodeShow is 1.
            // startTime is in seconds and multiplied by 1000L, so the product is computed as a
            // long.
            if (des.status == 0) {
                ((MyHolder) viewHolder).tv_date.setVisibility(View.GONE);
                ((MyHolder) viewHolder).tv_play.setVisibility(View.GONE);
            } else if (des.status == 1) {
                String date1 = DateUtil.format2(des.startTime * 1000L, DateUtil.Format_yyyyMMddHHmm);
                ((MyHolder) viewHolder).tv_date.setText(date1);
                if (des.startTime == 0) {
                    ((MyHolder) viewHolder).tv_date.setVisibility(View.GONE);
                } else {
                    ((MyHolder) viewHolder).tv_date.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(des.playBackUrl) && des.isRecodeShow == 1) {
                    ((MyHolder) viewHolder).tv_play.setVisibility(View.VISIBLE);
                } else {
                    ((MyHolder) viewHolder).tv_play.setVisibility(View.GONE);
                }
            }


            ((MyHolder) viewHolder).tv_xh.setText("第" + des.clazzNo + "课");
            ((MyHolder) viewHolder).tv_title.setText(des.clazzTitle);

            ((MyHolder) viewHolder).tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL containing ".m3u8" opens ReplayActivity with the lesson's uuid, a
                    // token from string resources, and start time and duration converted from
                    // seconds to milliseconds. Any other URL plays in PlayHomeVideoActivity.
                    if (!TextUtils.isEmpty(des.playBackUrl) && des.playBackUrl.contains(".m3u8")) {//直播回放

                        Intent intent = new Intent(context, ReplayActivity.class);
                        intent.putExtra("whiteboardUid", des.uuid);
                        intent.putExtra("whiteboardSdkToken", context.getString(R.string.whiteboard_sdk_token));
                        intent.putExtra("whiteboardStartTime", des.startTime * 1000L);
                        intent.putExtra("whiteboarduration", des.duration * 1000L);
                        intent.putExtra("whiteboardEndTime", "");
                        intent.putExtra("whiteboardUrl", des.playBackUrl);
                        intent.putExtra("videoID", des.id);
                        context.startActivity(intent);
                    } else {//回放视频
                        Intent intent = new Intent(context, PlayHomeVideoActivity.class);
                        intent.putExtra("url", des.playBackUrl);
                        intent.putExtra("title", des.clazzTitle);
                        intent.putExtra("isLive", false);
                        context.startActivity(intent);

                        // Reports the view by lesson id after the player starts; the response is
                        // ignored.
                        HttpUtils.recordwatch(des.id, new BaseEntityOb<String>() {
                            @Override
                            public void onDataDeal(boolean isSuccess, String data, String msg) {

                            }
                        });

                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the four views of one lesson row.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tv_xh;
            private TextView tv_title;
            private TextView tv_play;
            private TextView tv_date;

            public MyHolder(View itemView) {
                super(itemView);
                tv_xh = (TextView) itemView.findViewById(R.id.tv_xh);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_play = (TextView) itemView.findViewById(R.id.tv_play);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            }
        }

    }


    /**
     * Lists an order's team members with nickname, "ID" plus uid and avatar. The list is either
     * all members or the first showStudent of them.
     */
    class StudentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<OrderCourseBean.OrderTeamVosBean> list;

        public StudentsAdapter(List<OrderCourseBean.OrderTeamVosBean> list) {

            this.list = list;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.student_info_item, viewGroup, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            final OrderCourseBean.OrderTeamVosBean des = list.get(i);
            ((MyHolder) viewHolder).tv_nickname.setText(des.nickname);
            ((MyHolder) viewHolder).tv_id.setText("ID" + des.uid);

            final ImageView iv_head = ((MyHolder) viewHolder).iv_head;
            // The per-member chat icon is always hidden after the avatar loads, so members cannot
            // be messaged from this row.
            ImageLoader.getInstance().loadHead(context, des.imgPath, iv_head);

            ((MyHolder) viewHolder).iv_chat_to_student.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the four views of one member row; the chat icon stays in the layout but is kept
         * hidden.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tv_nickname;
            private TextView tv_id;
            private ImageView iv_head;
            private ImageView iv_chat_to_student;

            public MyHolder(View itemView) {
                super(itemView);
                tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tv_id = (TextView) itemView.findViewById(R.id.tv_id);
                iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
                iv_chat_to_student = (ImageView) itemView.findViewById(R.id.iv_chat_to_student);
            }
        }

    }


}
