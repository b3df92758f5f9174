/*
 * Lets the user pick one class package for the service passed in under "ITEM" and pay for it from
 * their diamond balance. onCreate builds the tip text and the button handlers, then requests the
 * package list; its callback fills allList and creates the adapter. The index mposition ties the
 * list to the buy button: early binds pick a default row, a row tap moves it, and the buy button
 * reads it. A price above the cached balance offers a top-up screen under request 996, and an OK
 * result from it refreshes the user info and may buy automatically.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.ClassPacakgeNormalBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyServicelowersActivity extends BaseActivity {

    /**
     * Backing list for the adapter, which mposition indexes into; initAdapter(List) only appends
     * to it and nothing here clears it.
     */
    private List<ClassPacakgeNormalBean> allList = new ArrayList<>();
    private BaseAdapter<ClassPacakgeNormalBean, BaseHolder> adapter;


    private RecyclerView recycler;

    /**
     * Read from the launching intent before any view work; classpacakgelist and convert
     * dereference it without a null check, so the activity expects the extra to be present.
     */
    private AnchorServiceBean anchorServiceBean;

    private TextView tv_diamond;
    private TextView tv_charge;
    private TextView tv_buy;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anchorServiceBean = (AnchorServiceBean) getIntent().getSerializableExtra("ITEM");
        setContentView(R.layout.activity_buy_service_lowers);
        getHeadBar().setTitle("购买课时");

        initView();
        classpacakgelist();

    }

    /**
     * Builds the tip text, shows the cached balance and wires the buy and top-up buttons; the list
     * adapter is only attached later, when the package list arrives.
     */
    private void initView() {
        TextView tv_tip = findViewById(R.id.tv_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        SpannableString spanableInfo1 = new SpannableString(" * ");
        builder.append(spanableInfo1);
        int l1 = spanableInfo1.length();
        SpannableString spanableInfo2 = new SpannableString("请仔细购买您所需要的相关课程套餐，购买成功后，可在");
        builder.append(spanableInfo2);
        int l2 = spanableInfo2.length();
        SpannableString spanableInfo3 = new SpannableString("【更多-我的课时】");
        builder.append(spanableInfo3);
        int l3 = spanableInfo3.length();
        SpannableString spanableInfo4 = new SpannableString("中查看");
        builder.append(spanableInfo4);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed));
        builder.setSpan(foregroundColorSpan1, 0, spanableInfo1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second red span must cover exactly the bracketed menu path: it starts after the
        // three-character star prefix plus the sentence (l1 + l2) and runs l3 characters, so these
        // offsets depend on the append order above.
        builder.setSpan(foregroundColorSpan2, l1 + l2, l1 + l2 + l3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(builder);

        tv_diamond = findViewById(R.id.tv_diamond);
        // The balance comes from the cached UserInfo rather than a fresh request; only autoConsume
        // refreshes it from the server.
        tv_diamond.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
        tv_charge = findViewById(R.id.tv_charge);
        tv_buy = findViewById(R.id.tv_buy);

        recycler = findViewById(R.id.recycler);

        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());


        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mposition is still -1 if the list failed to load, or if no default rule in
                // convert matched and no row was tapped.
                if (mposition == -1) {
                    showToast("请选择购买的套餐");
                    return;
                }
                ClassPacakgeNormalBean classPacakgeNormalBean = allList.get(mposition);
                // Compared against the locally cached balance, e.g. a price of 300 with a balance
                // of 200 opens the top-up prompt and no request is sent.
                if (classPacakgeNormalBean.totalPrice >UserInfo.getUserInfo().diamond){
                    SelectDialog selectDialog = new SelectDialog(activity);
                    selectDialog.setMsg("当前可用钻石余额不足，确认充值吗？", "取消", "去充值");
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, ChargeListActivity.class);
                            // Request code 996 is matched in onActivityResult, which retries the
                            // purchase once the top-up returns OK.
                            jump2Activity(intent, 996);
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.show();
                }else {
                    userpackageadd(allList.get(mposition));
                }

            }
        });

        // Top-up is offered whether or not a package is selected; the 996 result path then does
        // nothing when mposition is -1.
        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDialog selectDialog = new SelectDialog(activity);
                selectDialog.setMsg("确认充值吗？", "取消", "去充值");
                selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, ChargeListActivity.class);
                        jump2Activity(intent, 996);
                    }

                    @Override
                    public void cancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                });
                selectDialog.show();
            }
        });

    }

    /**
     * Sends the user id and package id; on success it subtracts the price from the cached balance
     * locally instead of refetching it, reports the class total and closes the screen.
     */
    private void userpackageadd(ClassPacakgeNormalBean item) {
        Map tmpMap = new HashMap<>();
        tmpMap.put("uid", UserInfo.getUserInfo().uid);
        tmpMap.put("classPackageId", item.id);

        HttpUtils.userpackageadd(tmpMap, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden at the start of onDataDeal, which runs
                // for both success and failure.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                hideDialog();
                if (isSuccess) {
                    // e.g. a cached balance of 500 and a price of 300 leave 200.
                    UserInfo.getUserInfo().diamond = UserInfo.getUserInfo().diamond - item.totalPrice;
                    // The reported count is paid plus free classes, e.g. clazz 10 and freeClazz 2
                    // give 12.
                    showToastAPP("您已成功购买" + (item.clazz + item.freeClazz) + "节课，选择单次听课，即刻听课");
                    destroyActivity();
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void classpacakgelist() {
        // Requests packages for the service's model; a failed or null response leaves allList
        // empty and no adapter set, so the buy button keeps asking for a selection.
        HttpUtils.classpacakgelist(0, UserInfo.getUserInfo().uid, anchorServiceBean.model, new BaseEntityOb<List<ClassPacakgeNormalBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<ClassPacakgeNormalBean> data, String msg) {
                if (isSuccess && data != null) {
                    initAdapter(data);
                }
            }
        });
    }

    private void initAdapter(List<ClassPacakgeNormalBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    /**
     * Creates the adapter only on the first call; every call ends with a full refresh from
     * allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ClassPacakgeNormalBean, BaseHolder>(R.layout.item_layout_buy_service_lowers, allList) {
                @Override
                public void onBindViewHolder(BaseHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    LinearLayout ll_root = holder.getView(R.id.ll_root);
                    if (allList.get(position).type == 2) {
                        if (mposition == position) {
                            ll_root.setBackgroundResource(R.drawable.bg_buy_audition_selected);
                        } else {
                            ll_root.setBackgroundResource(R.drawable.bg_buy_audition_normal);
                        }
                    } else {
                        if (mposition == position) {
                            ll_root.setBackgroundResource(R.drawable.bg_buy_service_selected);
                        } else {
                            ll_root.setBackgroundResource(R.drawable.bg_buy_service_normal);
                        }
                    }
                }

                @Override
                protected void convert(BaseHolder helper, int position) {
                    ClassPacakgeNormalBean item = allList.get(position);
                    LinearLayout ll_root = helper.getView(R.id.ll_root);
                    TextView tv_levelId = helper.getView(R.id.tv_levelId);
                    TextView tv_totalClass = helper.getView(R.id.tv_totalClass);
                    TextView tv_clazz = helper.getView(R.id.tv_clazz);
                    TextView tv_freeClazz = helper.getView(R.id.tv_freeClazz);
                    TextView tv_totalPrice = helper.getView(R.id.tv_totalPrice);


                    // Type 2 rows are the trial offer with a fixed label, no paid-class breakdown
                    // and a one-purchase note; other rows show the level name and the paid and
                    // free split.
                    if (item.type == 2) {
                        tv_levelId.setText("优惠");
                        tv_totalClass.setText(String.valueOf(item.clazz + item.freeClazz));
                        tv_clazz.setText("");
                        tv_freeClazz.setText("注:试听课时可用于任意年级老师,每位用户仅限购买一次.");
                        tv_totalPrice.setText(StringUtils.format(item.totalPrice));
                        ll_root.setBackgroundResource(R.drawable.bg_buy_audition_normal);
                    } else {
                        tv_levelId.setText(item.levelName);
                        tv_totalClass.setText(String.valueOf(item.clazz + item.freeClazz));
                        tv_clazz.setText("实际" + item.clazz + "课时");
                        tv_freeClazz.setText("+赠送" + item.freeClazz + "课时");
                        tv_totalPrice.setText(StringUtils.format(item.totalPrice));
                        ll_root.setBackgroundResource(R.drawable.bg_buy_service_selected);
                    }

                    // The three default rules apply only while nothing is selected, in this order:
                    // the first row when the service has no parent level id, then a row whose
                    // levelId matches it, then a type 2 row. Because they run during binding, the
                    // earliest bound row that satisfies a rule becomes the selection.
                    if (mposition == -1 && anchorServiceBean.productLabelParentLevelId == 0 && position == 0) {
                        mposition = position;
                        ll_root.setBackgroundResource(R.drawable.bg_buy_service_selected);
                    }

                    if (mposition == -1 && (anchorServiceBean.productLabelParentLevelId == item.levelId)) {
                        mposition = position;
                        ll_root.setBackgroundResource(R.drawable.bg_buy_service_selected);
                    }

                    if (mposition == -1 && item.type == 2) {
                        mposition = position;
                        ll_root.setBackgroundResource(R.drawable.bg_buy_audition_selected);
                    }


                    ll_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the index captured when this row was bound; the full
                            // refresh lets onBindViewHolder move the selected background here.
                            mposition = position;
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs after an OK top-up: refetches and stores the user info, redisplays the balance, and for
     * a type 2 package buys at once if the new balance covers the price; other package types wait
     * for the user to press buy again.
     */
    private void autoConsume(ClassPacakgeNormalBean classPacakgeNormalBean) {
        HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if (isSuccess) {

                    UserInfo.getUserInfo().setInfo(data);
                    tv_diamond.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
                    if (classPacakgeNormalBean.type == 2) {
                        if (UserInfo.getUserInfo().diamond >= classPacakgeNormalBean.totalPrice) {
                            userpackageadd(allList.get(mposition));
                        }
                    }
                }
            }

        });
    }

    /**
     * Index into allList of the selected package, or -1 for none; shared by the adapter, the buy
     * button and the top-up result.
     */
    int mposition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed top-ups fall through here and leave the selection and balance
        // display unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 996:
                    // charging is possible without a selected package
                    if (mposition == -1) {
                        break;
                    }
                    ClassPacakgeNormalBean classPacakgeNormalBean = allList.get(mposition);
                    autoConsume(classPacakgeNormalBean);
                    break;
            }
        }
    }
}
