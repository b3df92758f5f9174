/*
 * Covers the diamond recharge page, the recharge records list, the earnings page and the Alipay
 * form page, each opened under Robolectric against a TestServer with canned answers. setUp serves
 * two packages (60 diamonds for 6, 300 for 30), a user info whose balance is 160, and one order
 * answer for both package and custom-amount payments. It then signs in user 42 with a balance of
 * 10. charge() opens the recharge page and waits until the fetched balance replaces the local one.
 * Payments finish through the Alipay and WeChat test hooks, whose results decide the page's result
 * code; tearDown clears the Alipay result before stopping the server.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.WalletTest.start;
import static com.ixvinex.douyingyin.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.ChargeRecorderActivity;
import com.ixvinex.douyingyin.activity.EarnDetailActivity;
import com.ixvinex.douyingyin.activity.ViewAlipayActivity;
import com.ralviria.common.view.EmptyView;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Recharge, recharge records, earnings and the Alipay page. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * Answered for both the package and the custom-amount payment requests.
     */
    private static final String ORDER = "{\"code\":10000,\"obj\":{\"tradeNO\":\"T1\",\"amount\":\"30\","
            + "\"productName\":\"300钻石\",\"partnerappid\":\"app1\",\"prepayid\":\"wx1\",\"partnerid\":\"p1\"}}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        server.answers.put("service/pack/list", "{\"code\":10000,\"obj\":[{\"id\":1,\"diamond\":60,\"amount\":6,"
                + "\"packCode\":\"P6\"},{\"id\":2,\"diamond\":300,\"amount\":30,\"packCode\":\"P30\"}]}");
        server.answers.put("service/user/info", "{\"code\":10000,\"obj\":{\"uid\":42,\"phone\":\"13800000000\","
                + "\"type\":1,\"diamond\":160}}");
        server.answers.put("service/pay/recharge", ORDER);
        server.answers.put("service/pay/custom", ORDER);
        // The 10 diamonds given at sign-in differ from the 160 the server reports, so seeing
        // 160.00 proves the balance was fetched.
        Screen.login(42, ",\"diamond\":10");
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Reset to null, under which Alipay does not report paid, so no later test starts with a
        // paid result.
        PayTask.setResultForTest(null);
        server.stop();
    }

    private Activity charge() throws Exception {
        Activity charge = start(ChargeListActivity.class);
        RecyclerView list = charge.findViewById(R.id.recycler);
        // Both the package list and the fetched balance of 160.00 must be in before any row is
        // read.
        TestServer.waitFor(() -> list.getAdapter() != null && text(charge, R.id.tvDiamond).equals("160.00"));
        return charge;
    }

    @Test
    public void aPackagePaidWithAlipayEndsUnpaidUnlessAlipayAnswersPaid() throws Exception {
        Activity charge = charge();
        RecyclerView list = charge.findViewById(R.id.recycler);
        // Rows keep the server's order: 60 diamonds first, ¥30.0 second.
        assertEquals("60钻石", text(row(list, 0), R.id.tvDiamond));
        assertEquals("¥30.0元", text(row(list, 1), R.id.tvMoney));
        String sent = requests(server);
        // The package list is asked for with type=2 and the balance with uid 42.
        assertSent(sent, "service/pack/list", "type=2");
        assertSent(sent, "service/user/info", "uid=42");

        // Selecting the second row picks package P30, which the recharge request carries as
        // packcode.
        click(row(list, 1));
        click(charge.findViewById(R.id.tv_buy));
        // With no Alipay result set, the payment ends as unpaid: a toast says so and the page
        // result stays RESULT_CANCELED.
        TestServer.waitFor(() -> "未支付".equals(toast()));
        assertSent(requests(server), "service/pay/recharge", "uid=42", "packcode=P30", "payWayCode=ALIPAY",
                "system=ANDROID");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());

        // With resultStatus 9000 the same purchase counts as paid, toasts success and sets
        // RESULT_OK.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        click(charge.findViewById(R.id.tv_buy));
        TestServer.waitFor(() -> "支付成功".equals(toast()));
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
    }

    @Test
    public void aCustomAmountPaidWithWeChatNeedsAnAmountAndTheWeChatApp() throws Exception {
        Activity charge = charge();
        // After rbR the payment goes as WEIXIN; tapping a package then only toasts to install
        // WeChat first.
        click(charge.findViewById(R.id.rbR));
        click(row(charge.findViewById(R.id.recycler), 0));
        assertEquals("请先安装微信", toast());
        // With the custom amount field focused and empty, buying asks for an amount instead of
        // sending a request.
        charge.findViewById(R.id.et_diamond).requestFocus();
        click(charge.findViewById(R.id.tv_buy));
        assertEquals("请选择或输入充值金额", toast());
        type(charge, R.id.et_diamond, "30");
        // Typing 30 updates the amount line to 30 yuan, the money sent in the custom request.
        assertEquals("金额: 30元", text(charge, R.id.tv_diamond));
        requests(server);
        click(charge.findViewById(R.id.tv_buy));
        // Gives the background request time to reach the server before the requests are read.
        Launch.settle(300);
        assertSent(requests(server), "service/pay/custom", "uid=42", "money=30", "payWayCode=WEIXIN");

        // The WeChat payment callback screen is created directly and handed a success response
        // with errCode 0.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        wx.onResp(paid);
        Launch.settle(300);
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        // A paid WeChat order fetches the balance again from user info.
        assertSent(requests(server), "service/user/info", "uid=42");
    }

    @Test
    public void rechargeRecordsAreListedPageByPageOrShownEmpty() throws Exception {
        String record = "{\"createtime\":\"2020-01-02 10:00:00\",\"amount\":30,\"diamond\":300}";
        // Fifteen identical records fill exactly one page of maxresult 15.
        server.answers.put("service/pack", "{\"code\":10000,\"obj\":{\"resultlist\":["
                + String.join(",", Collections.nCopies(15, record)) + "]}}");
        Activity records = start(ChargeRecorderActivity.class);
        RecyclerView list = Screen.list(records, R.id.recycler, 15);
        View first = row(list, 0);
        assertEquals("2020-01-02 10:00:00 ¥30元 300钻石", text(first, R.id.tv_createtime) + " "
                + text(first, R.id.tv_money) + " " + text(first, R.id.tv_diamond));
        assertSent(requests(server), "service/pack", "uid=42", "maxresult=15", "currentpage=1");

        // a full page: pulled up at its end, the next page is added below it
        server.answers.put("service/pack", "{\"code\":10000,\"obj\":{\"resultlist\":[" + record + "]}}");
        // Reaching row 14 takes the list to its last row, so the pull below happens at the end of
        // the list.
        row(list, 14);
        ProxyLayout<?> pull = ChatTest.find(records.getWindow().getDecorView(), ProxyLayout.class);
        // A press at y=1000 released at y=100 drags up 900 pixels across the pull layout, which
        // asks for the next page.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        // The single record of page 2 is appended, giving 16 rows.
        Screen.list(records, R.id.recycler, 16);
        assertSent(requests(server), "service/pack", "currentpage=2");

        // A new records page whose first answer is empty shows the empty view.
        server.answers.put("service/pack", "{\"code\":10000,\"obj\":{\"resultlist\":[]}}");
        Activity none = start(ChargeRecorderActivity.class);
        EmptyView empty = ChatTest.find(none.getWindow().getDecorView(), EmptyView.class);
        TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void earningsAreShown() throws Exception {
        server.answers.put("service/user/earnings", "{\"code\":10000,\"obj\":{\"integral\":\"100\",\"mediaValue\":\"10\","
                + "\"shareValue\":\"20\",\"giftValue\":\"30\",\"money\":\"5.5\"}}");
        Activity earn = start(EarnDetailActivity.class);
        TestServer.waitFor(() -> text(earn, R.id.tvScore).equals("100"));
        // tv1 shows mediaValue and tv3 giftValue, each with the 积分 unit; tv4 shows the money with
        // 元.
        assertEquals("10积分", text(earn, R.id.tv1));
        assertEquals("30积分", text(earn, R.id.tv3));
        assertEquals("5.5元", text(earn, R.id.tv4));
        assertSent(requests(server), "service/user/earnings", "uid=42");
    }

    @Test
    public void theAlipayFormIsShownAsGiven() throws Exception {
        String html = "<form action=\"https://pay.example\"></form>";
        Activity page = Launch.start(new Intent(RuntimeEnvironment.getApplication(), ViewAlipayActivity.class)
                .putExtra("html", html));
        // The html extra reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals(html, shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadDataWithBaseURL().data);
    }
}
