/*
 * Lets the user confirm and pay for lessons with a teacher, either a fixed course passed in as a
 * TeacherClazzBean or a number of class units priced from a DisBean fetched from the server. The
 * student count lives in the tvStudent text and the class count in the tvClazz text. allList holds
 * one UserBean per student and is also the adapter's data, and the add and remove helpers change
 * the count and the list together, then call showPrice. showPrice has nothing to work with until
 * getDis has stored disBean. It turns the base price, the class count and the group-size discount
 * tiers into a per-person price and a total, and enables the buy button only for a nonzero total.
 * Buying first checks that every row has a uid and compares the diamond balance with the total.
 * Then ordercourse posts a fixed or a flexible order, refreshes the user's info and hands control
 * back to MainActivity.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ToastManager;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.DisBean;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.model.UserBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class BuyClazzActivity extends BaseActivity {


    @BindView(R.id.recycler)
    RecyclerView recycler;

    /**
     * Intent extra keys written by both comeIn overloads and read back in onCreate. STUDENT_ADD is
     * the request code for StudentManagerActivity and is matched in onActivityResult.
     */
    public static String TEACHER_SERVICE_BEAN = "teacherServiceBean";
    public static String PRO_UID = "proUid";
    public static String LEVEL_ID = "levelId";
    public static String LABEL_ID = "labelId";
    public static int STUDENT_ADD = 100;

    /**
     * When this is null there is no fixed course, and the base price becomes disBean.price times
     * the class count in tvClazz.
     */
    private TeacherClazzBean teacherServiceBean;
    private long proUid;
    private int levelId;

    @BindView(R.id.tv_clazz)
    TextView tvClazz;
    @BindView(R.id.tv_student)
    TextView tvStudent;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.iv_add_clazz)
    AppCompatImageView ivAddClazz;
    @BindView(R.id.iv_minus_clazz)
    AppCompatImageView ivMinusClazz;
    @BindView(R.id.iv_add_student)
    AppCompatImageView ivAddStudent;
    @BindView(R.id.iv_minus_student)
    AppCompatImageView ivMinusStudent;


    /**
     * Stays null until getDis succeeds. Until then showPrice only shows a toast and returns 0, and
     * ordercourse sends nothing unless teacherServiceBean is set.
     */
    private DisBean disBean;
    private BaseAdapter<UserBean, BaseHolder> adapter;
    /**
     * Passed straight to the adapter as its data. Row 0 is the buyer for non-isJiGou accounts, and
     * a uid of 0 marks a row whose id has not been filled in yet.
     */
    private List<UserBean> allList = new ArrayList<>();
    /**
     * The floor for the minus actions. onCreate drops it to 0 for isJiGou accounts, which start
     * with no students. maxStudent caps both addStudent overloads at 15.
     */
    private int minStudent = 1;
    private int maxStudent = 15;
    private int labelId;

    /**
     * Starts the screen without waiting for a result. The overload below uses
     * startActivityForResult with the caller's request code.
     */
    public static void comeIn(Context context, TeacherClazzBean teacherServiceBean, long proUid,
                              int levelId, int labelId) {
        Intent intent = new Intent(context, BuyClazzActivity.class);
        intent.putExtra(TEACHER_SERVICE_BEAN, teacherServiceBean);
        intent.putExtra(PRO_UID, proUid);
        intent.putExtra(LEVEL_ID, levelId);
        intent.putExtra(LABEL_ID, labelId);
        context.startActivity(intent);
    }

    public static void comeIn(Activity context, TeacherClazzBean teacherServiceBean, long proUid,
                              int levelId, int labelId, int requestCode) {
        Intent intent = new Intent(context, BuyClazzActivity.class);
        intent.putExtra(TEACHER_SERVICE_BEAN, teacherServiceBean);
        intent.putExtra(PRO_UID, proUid);
        intent.putExtra(LEVEL_ID, levelId);
        intent.putExtra(LABEL_ID, labelId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("确认购买");
        // Missing extras become 0, and teacherServiceBean may be null, which switches every later
        // branch to the DisBean pricing path.
        teacherServiceBean = (TeacherClazzBean) getIntent().getSerializableExtra(TEACHER_SERVICE_BEAN);
        proUid = getIntent().getLongExtra(PRO_UID, 0);
        levelId = getIntent().getIntExtra(LEVEL_ID, 0);
        labelId = getIntent().getIntExtra(LABEL_ID, 0);
        // The content view has to be set before ButterKnife.bind, and bind has to run before
        // initView, because initView uses the bound tvClazz and the click buttons.
        setContentView(R.layout.activity_buy_clazz);
        ButterKnife.bind(this);
        initView();
        // An isJiGou account starts at 0 students with an empty list. Any other account gets
        // itself as student 1, and tvStudent keeps the value from the layout.
        if (UserInfo.getUserInfo().isJiGou()) {
            tvStudent.setText("0");
            minStudent = 0;
        } else {
            allList.add(new UserBean(UserInfo.getUserInfo().uid, UserInfo.getUserInfo().nickname));
            tvBuy.setEnabled(true);
        }
        // The request is asynchronous, so the adapter is built before any price can be shown.
        // showPrice runs only once the DisBean arrives.
        getDis(proUid, levelId);
        initAdapter();
    }


    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // A fixed course has a set class count, so both class buttons are disabled and the count
        // comes from the bean.
        if (teacherServiceBean != null) {
            tvClazz.setText(String.valueOf(teacherServiceBean.clazz));
            ivAddClazz.setEnabled(false);
            ivMinusClazz.setEnabled(false);
        }

    }

    /**
     * Builds the adapter only on the first call. Later calls just refresh the rows from allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<UserBean, BaseHolder>(R.layout.item_layout_student_add, allList) {


                @Override
                protected void convert(BaseHolder helper, int position) {
                    // position is captured by the watcher and the long-press handler below, and
                    // both write back into allList at that index.
                    UserBean item = allList.get(position);
                    TextView tv_xh = helper.getView(R.id.tv_xh);
                    EditText et_uid = helper.getView(R.id.et_uid);
                    TextView tv_nickname = helper.getView(R.id.tv_nickname);
                    tv_xh.setText("学生" + (position + 1));
                    // A uid of 0 is shown as an empty field, which asks the user to type an id.
                    et_uid.setText(item.uid == 0 ? "" : String.valueOf(item.uid));
                    tv_nickname.setText(item.realname);
                    // Row 0 is locked because for non-isJiGou accounts it is the buyer. For
                    // isJiGou accounts every row is locked, because students come from
                    // StudentManagerActivity.
                    if (position == 0) {
                        et_uid.setEnabled(false);
                    } else {
                        et_uid.setEnabled(true);
                    }
                    if (UserInfo.getUserInfo().isJiGou()) {
                        et_uid.setEnabled(false);
                    }
                    et_uid.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // setText in convert also fires this watcher. The focus check skips
                            // those programmatic changes so that only typing by the user triggers
                            // a lookup.
                            if (!et_uid.isFocused()) {
                                return;
                            }
                            if (UserInfo.getUserInfo().isJiGou()) {
                                return;
                            }
                            // a complete uid has 8 digits
                            if (editable.toString().trim().length() == 8) {
                                // A full-length id that matches a uid already in allList is
                                // rejected with a toast, and no request is sent.
                                for (UserBean item : allList) {
                                    if (editable.toString().trim().equals(String.valueOf(item.uid))) {
                                        showToast("学生已存在");
                                        return;
                                    }
                                }
                                // Looks up the typed id. On success the row's uid and realname are
                                // filled in; on failure only the server's message is shown, and
                                // the row stays as it was.
                                HttpUtils.getUserInfo(Long.parseLong(editable.toString().trim()), new BaseEntityOb<UserInfo>() {
                                    @Override
                                    public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                                        if (isSuccess && data != null) {
                                            allList.get(position).uid = data.uid;
                                            allList.get(position).realname = data.nickname;
                                            tv_nickname.setText(data.nickname);
                                        } else {
                                            showToast(msg);
                                        }
                                    }
                                });
                            } else {
                                // Any length other than 8 clears the row to uid 0 with no name, so
                                // the buy check blocks the purchase until a full valid id is
                                // entered.
                                allList.get(position).uid = 0;
                                allList.get(position).realname = "";
                                tv_nickname.setText("");
                            }
                        }
                    });

                    // Long-pressing a row offers deletion. This position is the listener's own
                    // argument, not the one captured from convert.
                    adapter.setOnItemLongClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"删除"}, new ItemsDialog.ItemChooseListener() {
                                @Override
                                public void choose(ItemsDialog dialog, int pos) {
                                    dialog.dismiss();
                                    // The buyer's own row cannot be deleted. Other deletions still
                                    // go through minusStudent(pos), so they stop at minStudent.
                                    if (!UserInfo.getUserInfo().isJiGou() && position == 0) {
                                        showToast("本人不可删除");
                                        return;
                                    }
                                    minusStudent(position);
                                }
                            });
                            itemsDialog.show();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On success the tiers are stored and the price is rendered at once; on failure only the
     * server message is shown.
     */
    private void getDis(long proUid, int levelId) {
        HttpUtils.getDis(proUid, levelId, new BaseEntityOb<DisBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, DisBean data, String msg) {
                if (isSuccess && data != null) {
                    disBean = data;
                    showPrice();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Renders the price line and returns the total. Callers such as the buy handler reuse that
     * return value as the amount to charge.
     */
    private double showPrice() {
        if (disBean == null) {
            showToast("获取收费计算方式错误");
            return 0;
        }
        // tvStudent holds the student count as text, and it is 0 for a new isJiGou account.
        int student = Integer.parseInt(tvStudent.getText().toString());
        double price = 0;
        // A fixed course uses activityPrice when it is nonzero, and its normal price otherwise.
        // With no course, disBean.price is multiplied by the class count; for example, 50 × 3
        // classes gives 150.
        if (teacherServiceBean != null) {
            price = teacherServiceBean.activityPrice == 0 ? teacherServiceBean.price : teacherServiceBean.activityPrice;
        } else {
            price = disBean.price * Integer.parseInt(tvClazz.getText().toString());
        }
        // per-person price is a percentage of the base price depending on group size
        double paiPrice = 0;
        double allPrice = 0;
        // One student pays the full price, and zero students give a total of 0. Two or three
        // students use the _$3 percentage, four or five use _$5, and six or more use _$6. For
        // example, with price 150, three students and _$3 = 80, each pays 120 and the total is
        // 360.
        if (student < 2) {
            paiPrice = 1 * price;
            allPrice = paiPrice * student;
        } else if (student < 4) {
            paiPrice = (disBean._$3 * price) / 100;
            allPrice = paiPrice * student;
        } else if (student < 6) {
            paiPrice = (disBean._$5 * price) / 100;
            allPrice = paiPrice * student;
        } else {
            paiPrice = (disBean._$6 * price) / 100;
            allPrice = paiPrice * student;
        }
        // The price line is made of five styled pieces: a grey label, the total in red at 1.5
        // times the size, then the per-person price in grey parentheses.
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        SpannableStringBuilder priceStr = new SpannableStringBuilder("");

        SpannableString sb1 = new SpannableString("总价:");
        sb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_333333)),
                0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString sb2 = new SpannableString(StringUtils.format(allPrice));
        sb2.setSpan(new ForegroundColorSpan(Color.RED),
                0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb2.setSpan(new RelativeSizeSpan(1.5f), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sb3 = new SpannableString("钻（");
        sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_666666)),
                0, sb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sb4 = new SpannableString(StringUtils.format(paiPrice));
        sb4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_666666)),
                0, sb4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sb5 = new SpannableString("钻/人）");
        sb5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_666666)),
                0, sb5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv_price.setText(priceStr.append(sb1).append(sb2).append(sb3).append(sb4).append(sb5));
        // A total of 0 disables buying. This happens when there are no students yet or when the
        // price is 0.
        tvBuy.setEnabled(allPrice != 0);
        return allPrice;
    }


    /**
     * Appends an empty row with uid 0 that the user must fill in, and updates the count and the
     * price together. It refuses at maxStudent or when the count text is blank.
     */
    private boolean addStudent() {
        if (TextUtils.isEmpty(tvStudent.getText()) || (Integer.parseInt(tvStudent.getText().toString()) >= maxStudent)) {
            showToast("最多" + maxStudent + "学生");
            return false;
        }
        int now = Integer.parseInt(tvStudent.getText().toString());
        tvStudent.setText(String.valueOf(now + 1));
        adapter.addData(new UserBean(0, ""));
        showPrice();
        return true;
    }

    /**
     * Used for students picked in StudentManagerActivity. Besides the cap, it rejects a bean that
     * allList already contains, as judged by List.contains and UserBean's equals.
     */
    private boolean addStudent(UserBean userBean) {
        if (TextUtils.isEmpty(tvStudent.getText()) || (Integer.parseInt(tvStudent.getText().toString()) >= maxStudent)) {
            showToast("最多" + maxStudent + "学生");
            return false;
        }
        if (allList.contains(userBean)) {
            showToast("用户已存在");
            return false;
        }
        int now = Integer.parseInt(tvStudent.getText().toString());
        tvStudent.setText(String.valueOf(now + 1));
        adapter.addData(userBean);
        showPrice();
        return true;
    }

    /**
     * Lowers the count and calls adapter.removeData() to drop a row, then reprices. It returns
     * false at minStudent or when the count text is blank.
     */
    private boolean minusStudent() {
        if (TextUtils.isEmpty(tvStudent.getText()) || (Integer.parseInt(tvStudent.getText().toString()) <= minStudent)) {
            return false;
        }
        int now = Integer.parseInt(tvStudent.getText().toString());
        tvStudent.setText(String.valueOf(now - 1));
        adapter.removeData();
        showPrice();
        return true;
    }

    /**
     * Like minusStudent() but removes the row at pos, for the long-press delete.
     */
    private boolean minusStudent(int pos) {
        if (TextUtils.isEmpty(tvStudent.getText()) || (Integer.parseInt(tvStudent.getText().toString()) <= minStudent)) {
            return false;
        }
        int now = Integer.parseInt(tvStudent.getText().toString());
        tvStudent.setText(String.valueOf(now - 1));
        adapter.removeData(pos);
        showPrice();
        return true;
    }

    @OnClick({R.id.iv_add_clazz, R.id.iv_minus_clazz, R.id.iv_add_student,
            R.id.iv_minus_student, R.id.tv_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The class count has no upper bound, and the minus branch stops at 1. Both reprice
            // right away.
            case R.id.iv_add_clazz:
                if (!TextUtils.isEmpty(tvClazz.getText())) {
                    int now = Integer.parseInt(tvClazz.getText().toString());
                    tvClazz.setText(String.valueOf(now + 1));
                    showPrice();
                }
                break;
            case R.id.iv_minus_clazz:
                if (!TextUtils.isEmpty(tvClazz.getText()) && (Integer.parseInt(tvClazz.getText().toString()) > 1)) {
                    int now = Integer.parseInt(tvClazz.getText().toString());
                    tvClazz.setText(String.valueOf(now - 1));
                    showPrice();
                }
                break;
            // isJiGou accounts pick students in StudentManagerActivity, which gets the current
            // list, and the picks come back through onActivityResult. Other accounts get a blank
            // row.
            case R.id.iv_add_student:
                if (UserInfo.getUserInfo().isJiGou()) {
                    StudentManagerActivity.comeIn(activity, true, STUDENT_ADD, allList);
                } else {
                    addStudent();
                }
                break;
            case R.id.iv_minus_student:
                minusStudent();
                break;
            case R.id.tv_buy:
                // Any row still at uid 0 stops the purchase, and the toast names the row counting
                // from 1.
                for (int i = 0; i < allList.size(); i++) {
                    UserBean studentBean = allList.get(i);
                    if (studentBean.uid == 0) {
                        showToast("学生" + (i + 1) + "的ID不正确");
                        return;
                    }
                }
                // Despite its name, this holds the total cost returned by showPrice, which is also
                // what the balance is compared with and what the dialog shows as the charge.
                double student = showPrice();
                final SelectDialog selectDialog = new SelectDialog(activity);
                SpannableStringBuilder builder = new SpannableStringBuilder("");
                builder.append("您的可用余额(钻石)还剩");
                SpannableString tv1 = new SpannableString(StringUtils.formatf2i(UserInfo.getUserInfo().diamond));
                tv1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed)), 0, tv1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(tv1);
                if (teacherServiceBean != null) {
                    builder.append(",【").append(teacherServiceBean.name).append("】");
                } else {
                    builder.append(",【").append("课时").append("】");
                }
                builder.append("需要扣除");
                SpannableString tv2 = new SpannableString(StringUtils.formatf2i(student));
                tv2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed)), 0, tv2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(tv2);

                // With a balance at least equal to the total, confirming places the order.
                // Otherwise the confirm button goes to ChargeListActivity to top up.
                if (UserInfo.getUserInfo().diamond >= student) {
                    builder.append("钻石,确定购买?");
                    selectDialog.setMsg("购买课时", builder, "再考虑一下", "确定购买");
                    selectDialog.show();
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            selectDialog.dismiss();
                            ordercourse();
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            selectDialog.dismiss();
                        }
                    });
                } else {
                    builder.append("钻石,余额不足?");
                    selectDialog.setMsg("购买课时", builder, "再考虑一下", "去充值");
                    selectDialog.show();
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            selectDialog.dismiss();
                            jump2Activity(ChargeListActivity.class,169);
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            selectDialog.dismiss();
                        }
                    });

                }


                break;
        }

    }


    /**
     * Collects every row's uid in list order. The ids go into the request only when it carries
     * more than the buyer alone.
     */
    private void ordercourse() {
        List<Long> ids = new ArrayList<>();
        for (UserBean userBean : allList) {
            ids.add(userBean.uid);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("conUid", UserInfo.getUserInfo().uid);
        // buyType is 2 for isJiGou accounts, 0 for a single student and 1 for a group. Types 1 and
        // 2 also send the uids comma-joined; for example, ids 11 and 22 become "11,22".
        if (UserInfo.getUserInfo().isJiGou()) {
            map.put("buyType", 2);
            map.put("uids", org.apache.commons.lang3.StringUtils.join(ids, ","));
        } else {
            if (Integer.parseInt(tvStudent.getText().toString()) == 1) {
                map.put("buyType", 0);
            } else if ((Integer.parseInt(tvStudent.getText().toString()) > 1)) {
                map.put("buyType", 1);
                map.put("uids", org.apache.commons.lang3.StringUtils.join(ids, ","));
            }
        }
        // A fixed course orders by cid. Otherwise the flexible order needs disBean, and if neither
        // is present nothing is sent.
        if (teacherServiceBean != null) {
            map.put("cid", teacherServiceBean.id);
            HttpUtils.orderfixed(map, new BaseEntityOb<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, String data, String msg) {
                    hideDialog();
                    if (isSuccess) {
                        ToastManager.showShort("课程购买成功，请与老师确定上课时间");
                        // After a successful order, the user info is refreshed so the diamond
                        // balance is current. Then the screen looks for MainActivity on the stack,
                        // selects tab 2, sets RESULT_OK and closes. If MainActivity is not found,
                        // this screen stays open.
                        HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>() {
                            @Override
                            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                                UserInfo.getUserInfo().setInfo(data);
                                Stack<Activity> stack = AppManager.getInstance().getAllStack();
                                if (stack == null) return;
                                for (Activity activity : stack) {
                                    if (activity instanceof MainActivity) {
                                        ((MainActivity) activity).selectTab(2);
                                        setResult(BaseActivity.RESULT_OK);
                                        destroyActivity();
                                        return;
                                    }
                                }
                            }
                        });
                    } else {
                        ToastManager.showShort(msg);
                    }
                }
            });
        } else if (disBean != null) {
            map.put("proUid", proUid);
            map.put("levelId", levelId);
            map.put("labelId", labelId);
            // The class count is read from tvClazz, and 0 is sent if it is blank.
            map.put("num", !TextUtils.isEmpty(tvClazz.getText()) ? Integer.parseInt(tvClazz.getText().toString()) : 0);
            HttpUtils.ordernimble(map, new BaseEntityOb<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, String data, String msg) {
                    hideDialog();
                    if (isSuccess) {
                        ToastManager.showShort("课程购买成功，请与老师确定上课时间");
                        // Same post-order steps as the fixed branch: refresh the user, switch
                        // MainActivity to tab 2, set RESULT_OK and close.
                        HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>() {
                            @Override
                            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                                UserInfo.getUserInfo().setInfo(data);
                                Stack<Activity> stack = AppManager.getInstance().getAllStack();
                                if (stack == null) return;
                                for (Activity activity : stack) {
                                    if (activity instanceof MainActivity) {
                                        ((MainActivity) activity).selectTab(2);
                                        setResult(BaseActivity.RESULT_OK);
                                        destroyActivity();
                                        return;
                                    }
                                }
                            }
                        });
                    } else {
                        ToastManager.showShort(msg);
                    }
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == STUDENT_ADD) {
                // Students chosen in StudentManagerActivity come back under the "student" extra.
                List<UserBean> list = (List<UserBean>) data.getSerializableExtra("student");
                if (list != null && list.size() > 0) {
                    // Adds each student in order and stops at the first one rejected for the cap
                    // or as a duplicate, so the remaining students are dropped. The price is then
                    // recomputed once more.
                    for (UserBean userBean : list) {
                        if (!addStudent(userBean)) {
                            break;
                        }
                    }
                    showPrice();
                }
            }

        }
    }
}
