/*
 * Shows a recharge screen where the user buys diamonds by picking a package from a server-supplied
 * grid or by typing a custom amount, then pays through Alipay or WeChat depending on the radio
 * group. onCreate wires the views, registers a local receiver for the WeChat success broadcast,
 * shows the cached diamond balance, then refreshes user info and loads the package list. The
 * chosen package lives in the item field and its isSelected flag, and the buy button reads both to
 * pick loadCharge or loadChargecustom. Each of those signs a request, posts it, and hands the
 * server's reply to genPayReq or aliPay, and a confirmed payment sets RESULT_OK and reloads the
 * balance.
 */
package com.ixvinex.douyingyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ralviria.common.utils.AliPayResult;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.MD5Util;
import com.ralviria.common.utils.OrderInfoUtil2_0;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.wxapi.WXPayEntryActivity;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.ItemCharge;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChargeListActivity extends BaseActivity {
    /**
     * tv_diamond is the amount label under the custom input field, while tvDiamond shows the
     * user's current diamond balance.
     */
    private TextView tv_diamond, tvDiamond;
    private EditText et_diamond;
    private RadioGroup rg;
    private RecyclerView recycler;
    private BaseAdapter<ItemCharge, BaseHolder> adapter;
    /**
     * Backing list handed to the adapter; initAdapter clears and refills it in place, so the
     * adapter keeps the same reference across reloads.
     */
    private List<ItemCharge> allList = new ArrayList<>();

    /**
     * Last package tapped or preselected; it can stay non-null with isSelected false after the
     * custom field takes focus, so callers check both.
     */
    private ItemCharge item;
    private IWXAPI api;//微信支付对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargelist);
        // The WeChat API object must be created and registered here, before any payment callback
        // calls sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        getHeadBar().setTitle("充值");
        initView();
        // The receiver is registered before any payment can start, so a WeChat success broadcast
        // is not missed; onDestroy unregisters it.
        registerPushReceiver();
        // The cached balance is shown at once, and loadUserInfoData redraws it when fresh data
        // arrives.
        initData();
        loadUserInfoData();
        loadData();
    }

    private void initData() {
        tvDiamond.setText(StringUtils.format(UserInfo.getUserInfo().diamond));
    }


    private void loadUserInfoData() {
        // Both outcomes call initData, so on failure the screen keeps showing the cached balance.
        HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if (isSuccess) {
                    UserInfo.getUserInfo().setInfo(data);
                }
                initData();
            }
        });
    }

    private void loadData() {
        // The reply is passed to initAdapter whatever the success flag, and initAdapter handles a
        // null list as empty.
        KsyHttp.chargeList("2",new BaseEntityOb<List<ItemCharge>>(activity) {

            @Override
            public void onDataDeal(boolean isSuccess, List<ItemCharge> data, String msg) {
                initAdapter(data);
            }
        });
    }


    private void initView() {
        tv_diamond = findViewById(R.id.tv_diamond);
        tvDiamond = findViewById(R.id.tvDiamond);
        et_diamond = findViewById(R.id.et_diamond);
        rg = findViewById(R.id.rg);
        recycler = findViewById(R.id.recycler);

        // Packages are laid out three per row with 2dp spacing between cells.
        recycler.setLayoutManager(new GridLayoutManager(activity, 3));
        recycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 2)));

        et_diamond.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the custom field deselects the package, so the buy button falls through
                // to the custom-amount path; the adapter and item may still be null if the list
                // has not loaded.
                if (hasFocus) {
                    // 列表可能尚未加载
                    if (item != null) {
                        item.isSelected = false;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    tv_diamond.setVisibility(View.VISIBLE);
                }
            }
        });

        et_diamond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears the label instead of parsing, since Integer.parseInt throws on
                // an empty string; typing "50" shows "金额: 50元".
                if (s.length() == 0) {
                    tv_diamond.setText("");
                } else {
                    int money = Integer.parseInt(s.toString().trim());
                    tv_diamond.setText(String.format("金额: %d元", money));
                }
            }
        });
        findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected package wins over typed text; otherwise the typed amount must be
                // non-empty and above zero, so "0" shows a toast while "30" goes to
                // loadChargecustom.
                if (item != null && item.isSelected) {
                    loadCharge(item);
                } else if (TextUtils.isEmpty(et_diamond.getText().toString().trim()) || Integer.parseInt(et_diamond.getText().toString().trim()) <= 0) {
                    showToast("请选择或输入充值金额");
                } else {
                    loadChargecustom(item);
                }
            }
        });
    }

    /**
     * Replaces the list contents, preselects the first package so the buy button works without a
     * tap, and creates the adapter only on the first call; later calls just refresh it.
     */
    private void initAdapter(List<ItemCharge> data) {
        allList.clear();
        if (data != null) {
            allList.addAll(data);
            if (!allList.isEmpty()) {
                allList.get(0).isSelected = true;
                item = allList.get(0);
            }
        }
        if (adapter == null) {
            (adapter = new BaseAdapter<ItemCharge, BaseHolder>(R.layout.item_layout_charge_list, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ConstraintLayout cl_root = (ConstraintLayout) helper.getView(R.id.cl_root);
                    ItemCharge itemCharge = allList.get(position);
                    TextView tip = (TextView) helper.getView(R.id.tv_tip);
                    TextView tvMoney = (TextView) helper.getView(R.id.tvMoney);
                    TextView tvDiamond = (TextView) helper.getView(R.id.tvDiamond);
                    tvDiamond.setText(itemCharge.diamond + "钻石");
                    tvMoney.setText("¥" + itemCharge.amount+"元");
                    if (itemCharge.isSelected) {
                        cl_root.setBackgroundResource(R.drawable.common_shape_corner5_red_ffeeee_with_stroke_red);
                        tvDiamond.setTextColor(getResources().getColor(R.color.common_colorRed));
                        tip.setTextColor(getResources().getColor(R.color.common_colorRed));
                        tvMoney.setTextColor(getResources().getColor(R.color.common_colorRed));
                    } else {
                        cl_root.setBackgroundResource(R.drawable.common_shape_corner5_translate_with_stroke_gray_eeeeee);
                        tvDiamond.setTextColor(getResources().getColor(R.color.common_colorBlackNew));
                        tip.setTextColor(getResources().getColor(R.color.common_colorTextHint));
                        tvMoney.setTextColor(getResources().getColor(R.color.common_colorTextHint));
                    }
                }
            }).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tap clears and unfocuses the custom field, hides its label and the
                    // keyboard, then marks selected every entry whose id matches the tapped one,
                    // so entries sharing an id are highlighted together.
                    item = allList.get(position);
                    et_diamond.setText("");
                    et_diamond.clearFocus();
                    tv_diamond.setVisibility(View.INVISIBLE);
                    hideSoftInput();
                    for (ItemCharge itemCharge : allList) {
                        if (itemCharge.id == item.id){
                            itemCharge.isSelected = true;
                        } else {
                            itemCharge.isSelected = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // These login and WeChat-installed checks only redirect or show a toast; no
                    // payment starts from a tap, only from the buy button.
                    if (isNotLogin()) {
                        toLogin(996);
                        return;
                    }

                    if (rg.getCheckedRadioButtonId() == R.id.rbR && !ShareSdkUtils.isWXClientValid()) {
                        showToast("请先安装微信");
                        return;
                    }
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 加载充值
     */
    private void loadCharge(ItemCharge item) {
        // rbL means Alipay; any other state, including no button checked, sends WEIXIN.
        final String mode;
        if (rg.getCheckedRadioButtonId() == R.id.rbL) {
            mode = "ALIPAY";
        } else {
            mode = "WEIXIN";
        }



        Map<String, Object> map = new HashMap<>();
        // appid falls back to "30000" when Constant.appid is null, and the signature string below
        // uses the same expression, so the sent and signed values match.
        map.put("appid", Constant.appid == null ? "30000" : Constant.appid);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("system", "ANDROID");
        map.put("payWayCode", mode);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("packcode", item.packCode);

        // The signed string has a fixed key order and leaves out imei, for example
        // "appid=A&packcode=P&payWayCode=ALIPAY&system=ANDROID&uid=U&paySecret=…", which is then
        // MD5-hashed into the sign field.
        StringBuilder builder = new StringBuilder();
        builder.append("appid=").append(Constant.appid == null ? "30000" : Constant.appid).append("&")
                .append("packcode=").append(item.packCode).append("&")
                .append("payWayCode=").append(mode).append("&")
                .append("system=").append("ANDROID").append("&")
                .append("uid=").append(UserInfo.getUserInfo().uid).append("&")
                .append("paySecret=").append("YOUR_PAY_SECRET");
        String sign = MD5Util.encrypt2MD5String(builder.toString());

        showLog("sign   " + sign);

        map.put("sign", sign);
        // onStart shows the progress dialog and onDataDeal hides it first on every outcome; a
        // successful non-null reply is dispatched on the final mode captured above, and anything
        // else shows the server message.
        KsyHttp.charge(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                if (isSuccess && data != null) {
                    if (isSame("WEIXIN", mode)) {
                        PayReq req = genPayReq(data);
                        api.sendReq(req);
                    } else if (isSame("ALIPAY", mode)) {
                        aliPay(data);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 加载自定义金额充值
     */
    private void loadChargecustom(ItemCharge item) {
        // Picks the payment channel exactly as loadCharge does, from the same radio group.
        final String mode;
        if (rg.getCheckedRadioButtonId() == R.id.rbL) {
            mode = "ALIPAY";
        } else {
            mode = "WEIXIN";
        }



        // Unlike loadCharge, this request sends the trimmed text as money and no packcode.
        Map<String, Object> map = new HashMap<>();
        map.put("appid", Constant.appid == null ? "30000" : Constant.appid);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("system", "ANDROID");
        map.put("money", et_diamond.getText().toString().trim());
        map.put("payWayCode", mode);
        map.put("uid", UserInfo.getUserInfo().uid);

        // The signed string covers only appid, payWayCode, system and uid, in this order, followed
        // by paySecret.
        StringBuilder builder = new StringBuilder();
        builder.append("appid=").append(Constant.appid == null ? "30000" : Constant.appid).append("&")
                .append("payWayCode=").append(mode).append("&")
                .append("system=").append("ANDROID").append("&")
                .append("uid=").append(UserInfo.getUserInfo().uid).append("&")
                .append("paySecret=").append("YOUR_PAY_SECRET");
        String sign = MD5Util.encrypt2MD5String(builder.toString());

        showLog("sign   " + sign);

        map.put("sign", sign);
        // The custom-amount endpoint's reply is handled the same way as in loadCharge.
        KsyHttp.paycustom(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                if (isSuccess && data != null) {
                    if (isSame("WEIXIN", mode)) {
                        PayReq req = genPayReq(data);
                        api.sendReq(req);
                    } else if (isSame("ALIPAY", mode)) {
                        aliPay(data);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
    }


    /**
     * Builds an Alipay app-pay order from the server reply: business fields become a JSON
     * biz_content, which is wrapped with the common request fields and signed with RSA2 using the
     * key taken from the reply.
     */
    private void aliPay(Map<String, String> data) {
        String partnerappid = data.get("partnerappid");
        final String tradeNO = data.get("tradeNO");//订单号
        final String partnerId = data.get("partnerid");
        String seller = data.get("seller");
        String amount = data.get("amount");//购买价格
        String privatekey = data.get("privatekey");
        String productName = data.get("productName");//商品简单介绍
        String notifyURL = data.get("notifyURL");

        //业务参数
        Map<String, String> mapChild = new HashMap<>();
        mapChild.put("timeout_express", "30m");
        mapChild.put("product_code", "QUICK_MSECURITY_PAY");
        mapChild.put("total_amount", amount);
        mapChild.put("subject", productName);
        mapChild.put("body", "随拍购物：" + productName);
        mapChild.put("out_trade_no", tradeNO);
        String biz_content = JsonUtil.toJSON(mapChild);
        LogTool.e("biz_content  " + biz_content);
        Map<String, String> mapParent = new HashMap<>();
        mapParent.put("app_id", partnerappid);
        mapParent.put("method", "alipay.trade.app.pay");
        mapParent.put("format", "JSON");
        mapParent.put("charset", "utf-8");
        mapParent.put("sign_type", "RSA2");
        // The timestamp is the current time formatted with the yyyyMMddHHmmss pattern constant.
        mapParent.put("timestamp", DateUtil.getCurrentDate(DateUtil.Format_yyyyMMddHHmmss));
        mapParent.put("version", "1.0");
        mapParent.put("notify_url", notifyURL);
        mapParent.put("biz_content", biz_content);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(mapParent);
        String privateKey = privatekey;
        String sign = OrderInfoUtil2_0.getSign(mapParent, privateKey, true);
        // The final order string is the encoded parameters, an ampersand, then the signature part
        // returned by getSign.
        final String orderInfo = orderParam + "&" + sign;
        // payV2 blocks until the user finishes in the Alipay flow, so it runs on a pool thread and
        // the result is handled back on the UI thread, which shows toasts and updates views.
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AliPayResult payResult = new AliPayResult(result);
                        payResult.getResult();

                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功


                        if (TextUtils.equals(resultStatus, "9000")) {
                            showToast("支付成功");
                            mySetResult();
                            loadUserInfoData();
                        } else {
                            showToast("未支付");
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the reply fields into a PayReq, reading the reply keys "nonecstr" and "timeStart" as
     * they are spelled, and sets packageValue to the fixed "Sign=WXPay".
     */
    private PayReq genPayReq(Map<String, String> data) {
        String partnerappid = data.get("partnerappid");
        String partnerid = data.get("partnerid");
        String apikey = data.get("apikey");
        String prepayid = data.get("prepayid");
        String nonecstr = data.get("nonecstr");
        String timeStart = data.get("timeStart");
        String amount = data.get("amount");
        String productName = data.get("productName");
        PayReq req = new PayReq();
        req.appId = partnerappid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonecstr;
        req.timeStamp = timeStart;
        // Keys are added in alphabetical order, and genPackageSign keeps list order, so any new
        // key must be inserted in sorted position to keep the same string.
        List<ParamsUtil.ParamsTwo<String, String>> signParams = new LinkedList<>();
        signParams.add(ParamsUtil.getInstance().create("appid", req.appId));
        signParams.add(ParamsUtil.getInstance().create("noncestr", req.nonceStr));
        signParams.add(ParamsUtil.getInstance().create("package", req.packageValue));
        signParams.add(ParamsUtil.getInstance().create("partnerid", req.partnerId));
        signParams.add(ParamsUtil.getInstance().create("prepayid", req.prepayId));
        signParams.add(ParamsUtil.getInstance().create("timestamp", req.timeStamp));
        req.sign = genPackageSign(apikey, signParams);
        return req;
    }

    /**
     * Joins each pair as key=value&, appends key=apiKey, hashes with MD5 and uppercases the
     * result; for example
     * "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Y&timestamp=T&key=K".
     */
    private String genPackageSign(String apiKey, List<ParamsUtil.ParamsTwo<String, String>> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            ParamsUtil.ParamsTwo<String, String> paramsTwo = params.get(i);
            sb.append(paramsTwo.first);
            sb.append('=');
            sb.append(paramsTwo.second);
            sb.append('&');
        }
        sb.append("key=");
        sb.append(apiKey);

        String packageSign = MD5Util.encrypt2MD5String(sb.toString());
        // An empty hash is returned unchanged rather than uppercased.
        if (!TextUtils.isEmpty(packageSign)) {
            packageSign = packageSign.toUpperCase();
        }

        LogTool.e(packageSign);
        return packageSign;
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before super.onDestroy, while the activity context used to look
        // up the manager is still valid.
        unregisterPushReceiver();
        super.onDestroy();
    }

    /**
     * Both payment paths call this method, so a caller started for a result sees RESULT_OK after
     * either a confirmed Alipay status or the WeChat broadcast.
     */
    private void mySetResult() {
        setResult(RESULT_OK);
    }

    /**
     * payReceiver stays null until registerPushReceiver runs, which is why unregisterPushReceiver
     * checks it first.
     */
    private MessageReceiver payReceiver;

    private void unregisterPushReceiver() {
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(payReceiver);
        }
    }

    public void registerPushReceiver() {
        payReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        // The filter accepts only the WeChat success action, sent through LocalBroadcastManager
        // rather than the system broadcast.
        intentFilter.addAction(WXPayEntryActivity.Pay_Success_By_WX);
        LocalBroadcastManager.getInstance(activity).registerReceiver(payReceiver, intentFilter);
    }

    /**
     * 接收微信支付成功广播
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here, so any other intent delivered to this receiver is
            // ignored.
            if (TextUtils.equals(WXPayEntryActivity.Pay_Success_By_WX, intent.getAction())) {
                mySetResult();
                loadUserInfoData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }
}
