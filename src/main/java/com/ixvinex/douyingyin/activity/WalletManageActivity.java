/*
 * Shows the user's withdrawal account, fetched from the server as a single BankBean, and lets the
 * user add, edit or remove it, or pick it when the screen is opened for a result. onCreate reads
 * the request code, sets up the header and views and calls loadData; onResume calls loadData
 * again, so a first launch makes two requests and a return from BankInfoActivity refreshes the
 * list. loadData toggles the empty view and the add button, then passes the bean to initAdapter,
 * which refills the shared allList and creates the adapter only once. With a non-zero code,
 * tapping the row returns the account as the "data" extra with RESULT_OK and closes the screen.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.BankBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.BankCodeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletManageActivity extends BaseActivity {
    private RecyclerView recycler;
    private BaseAdapter<BankBean, BaseHolder> adapter;
    /**
     * Backing list handed to the adapter. It holds zero or one account and is cleared and refilled
     * in place, so the adapter keeps reading the same list object.
     */
    private List<BankBean> allList = new ArrayList<>();
    private LinearLayout ll_account_add;
    /**
     * 0 when opened through comeIn(Context), because that is the getIntExtra default; otherwise
     * the caller's request code. Any non-zero value turns on selection mode.
     */
    private int code;
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    public static void comeIn(Context context) {
        Intent intent = new Intent(context, WalletManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The same value goes in as the "code" extra and as the request code, so the caller's
     * onActivityResult sees the code it passed. Passing 0 leaves selection mode off.
     */
    public static void comeIn(Activity context, int code) {
        Intent intent = new Intent(context, WalletManageActivity.class);
        intent.putExtra("code", code);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_manage);
        code = getIntent().getIntExtra("code", 0);
        getHeadBar().setTitle("钱包管理");
        getHeadBar().setRightText("提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardRecordActivity.comeIn(activity, String.valueOf(UserInfo.getUserInfo().uid));
            }
        });
        getHeadBar().setRightTextColor(R.color.gray_666666);
        initView();
        loadData();
    }

    protected void initView() {
        recycler = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        ll_account_add = findViewById(R.id.ll_account_add);
        // Starts disabled. loadData enables it only when no account comes back, so a new account
        // can be added only when none exists.
        ll_account_add.setEnabled(false);
        ll_account_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(BankInfoActivity.class);
            }
        });
    }

    private void loadData() {
        HttpUtils.account(UserInfo.getUserInfo().uid, new BaseEntityOb<BankBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, BankBean data, String msg) {
                // A failed request and a missing account take the same path: the empty view shows
                // and adding is enabled. INVISIBLE hides the empty view but keeps its space in the
                // layout.
                if (isSuccess && data != null) {
                    findViewById(R.id.ll_empty).setVisibility(View.INVISIBLE);
                    ll_account_add.setEnabled(false);
                } else {
                    findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                    ll_account_add.setEnabled(true);
                }
                // Called in both branches, so a null bean empties the list and the removed account
                // disappears from view.
                initAdapter(data);
            }
        });
    }

    private void initAdapter(BankBean data) {
        allList.clear();
        if (data != null) {
            allList.add(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built and attached on the first call only. Later calls skip to
        // notifyDataSetChanged, which works because allList is the same object the adapter was
        // given.
        if (adapter == null) {
            adapter = new BaseAdapter<BankBean, BaseHolder>(R.layout.item_layout_wallet_account, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    BankBean item = allList.get(position);
                    LinearLayout rootLayout = (LinearLayout) helper.getView(R.id.rootLayout);
                    ImageView iv_type = (ImageView) helper.getView(R.id.iv_type);
                    TextView tv_title = (TextView) helper.getView(R.id.tv_title);
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    TextView tv_uid = (TextView) helper.getView(R.id.tv_uid);
                    TextView tv_accountCode = (TextView) helper.getView(R.id.tv_accountCode);
                    RadioButton rb_status = (RadioButton) helper.getView(R.id.rb_status);
                    // setCompoundDrawables draws the drawable with whatever bounds it already has,
                    // so the bounds are set to a 15dp square first.
                    Drawable drawable_left = getResources().getDrawable(R.drawable.select_icon_radio_white);
                    drawable_left.setBounds(0, 0, AndroidUtil.dip2px(15), AndroidUtil.dip2px(15));
                    rb_status.setCompoundDrawables(drawable_left, null, null, null);
                    tv_name.setText(item.accountName);
                    tv_uid.setText(String.valueOf(item.uid));
                    // The account number goes through BankCodeUtils.formatPass with 6 and 4, then
                    // through formatSpace, before it is shown.
                    tv_accountCode.setText(BankCodeUtils.formatSpace(BankCodeUtils.formatPass(item.accountNum, 6, 4)));
                    // The radio is always checked, because the list shows at most the one account.
                    rb_status.setChecked(true);
                    helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(activity, BankInfoActivity.class);
                            // The account is passed whole as the "ACCOUNT" extra, so
                            // BankInfoActivity opens with it for editing.
                            intent.putExtra("ACCOUNT", item);
                            jump2Activity(intent);
                        }
                    });
                    helper.getView(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectDialog selectDialog = new SelectDialog(activity);
                            selectDialog.setMsg("提示", "确定要删除吗", "取消", "确定");
                            selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                                @Override
                                public void enter(final BaseDialog dialog) {
                                    dialog.dismiss();
                                    // Removal is keyed by the account's uid. The server message is
                                    // toasted in every case; on success loadData runs, finds no
                                    // account and re-enables the add button.
                                    HttpUtils.accountRemove(item.uid, new BaseEntityOb<String>(activity) {
                                        @Override
                                        public void onDataDeal(boolean isSuccess, String data, String msg) {
                                            showToast(msg);
                                            if (isSuccess) {
                                                loadData();
                                            }
                                        }
                                    });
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
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Code 0 means plain viewing, so row taps are ignored.
                    if (code == 0) {
                        return;
                    }

                    Intent intent = new Intent();
                    // Returns the tapped account to the caller under the "data" key.
                    intent.putExtra("data", (Serializable) allList.get(position));
                    setResult(RESULT_OK, intent);
                    destroyActivity();
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so edits made in BankInfoActivity show when the user comes
        // back.
        loadData();
    }
}
