/*
 * Short-lived activity that hands its launching intent to the WeChat SDK, which calls back onResp.
 * A successful pay response is announced through a local broadcast, and a failed one shows a
 * toast. The activity finishes after any response, and also straight away when the SDK does not
 * handle the intent. It never sets a content view.
 */
package com.ralviria.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信以 <applicationId>.wxapi.WXPayEntryActivity 打开它，
 * 支付成功时本地广播 Pay_Success_By_WX（ChargeListActivity 接收），随即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String Pay_Success_By_WX = "com.ralviria.common.wxapi.Pay_Success_By_WX";

    // 与 ChargeListActivity 注册的 appId 相同
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // handleIntent returns false when the SDK does not take the intent. Finishing then keeps
        // the empty activity from staying open.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the running instance is
        // reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Pay_Success_By_WX));
            } else {
                Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
            }
        }
        // Finishes after every response type, not only payment responses.
        finish();
    }
}
