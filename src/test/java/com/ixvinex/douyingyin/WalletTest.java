/*
 * Exercises the wallet screens for teacher user 42 under Robolectric: balances and income records,
 * the cash-out form with its SMS code, and the withdrawal records reached through wallet
 * management. Each test starts a TestServer with canned answers keyed by endpoint and reads back
 * the requests the screens sent. Helpers here start screens, type text and find views by class.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.CardRecordActivity;
import com.ixvinex.douyingyin.activity.WalletActivity;
import com.ralviria.common.view.HeadBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Wallet, cash out and withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * A bank account answer whose 19-digit number the cash-out screen shows masked.
     */
    static final String ACCOUNT = "{\"code\":10000,\"obj\":{\"uid\":42,\"bank\":1,\"accountName\":\"张三\","
            + "\"accountNum\":\"6222020200001234567\",\"accountBank\":\"北京分行\"}}";
    /**
     * The asserts trace these three fields. Diamond 120 shows as "120.00" in tv_profit and on the
     * cash-out screen, profit 300.5 as "300.50" in tv_weekProfit, and lastMonthProfit 80 as
     * "80.00" in tv_diamond.
     */
    private static final String WALLET = "{\"code\":10000,\"obj\":{\"diamond\":120,\"profit\":300.5,\"lastMonthProfit\":80}}";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        Screen.login(42, ",\"cusType\":3");
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    static Activity start(Class<?> cls) throws Exception {
        return Launch.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The first view of that class under root. */
    static <T extends View> T find(View root, Class<T> cls) {
        // The search is depth-first and pre-order: root is tested before its children, which are
        // walked in index order, and the first match wins. It returns null when nothing matches,
        // including when root is neither of that class nor a ViewGroup.
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view on the right of the screen's head bar. */
    static View headBarRight(Activity a) {
        // Searches the whole decor view, so the head bar is found wherever the layout places it.
        return find(a.getWindow().getDecorView(), HeadBar.class).getLl_rightContainer().getChildAt(0);
    }

    /**
     * Waits until the wallet shows the 120.00 balance, then takes the screen that the cash-out tap
     * starts.
     */
    static Activity cashout(TestServer server) throws Exception {
        server.answers.put("service/wallet", WALLET);
        server.answers.put("service/account", ACCOUNT);
        Activity wallet = start(WalletActivity.class);
        TestServer.waitFor(() -> text(wallet, R.id.tv_profit).equals("120.00"));
        click(wallet.findViewById(R.id.ll_cash_out));
        TestServer.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        return Launch.next(wallet);
    }

    @Test
    public void walletShowsBalancesAndRecordsThenCashesOut() throws Exception {
        // Two records. Balance 1 with income 20 shows as "+20.00钻石", with a remark built from the
        // nickname and course. Balance 2 with type 3 and income 50 shows as "-50钻石".
        server.answers.put("service/consume_record", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"balance\":1,"
                + "\"conNickname\":\"小明\",\"courseName\":\"数学\",\"income\":20,\"createtime\":\"2024-05-01\"},"
                + "{\"balance\":2,\"type\":3,\"income\":50}]}}");
        server.answers.put("service/wallet", WALLET);
        Activity wallet = start(WalletActivity.class);
        RecyclerView list = wallet.findViewById(R.id.recycler);
        TestServer.waitFor(() -> text(wallet, R.id.tv_profit).equals("120.00") && list.getAdapter() != null);
        assertEquals("300.50", text(wallet, R.id.tv_weekProfit));
        assertEquals("80.00", text(wallet, R.id.tv_diamond));
        assertEquals("小明完成【数学】1节", text(row(list, 0), R.id.tv_remark));
        assertEquals("+20.00钻石", text(row(list, 0), R.id.tv_diamond));
        assertEquals("-50钻石", text(row(list, 1), R.id.tv_diamond));
        String sent = requests(server);
        assertSent(sent, "service/wallet", "uid=42");
        // The screen asks for three lists: one with no balance filter, one with balance=1 and one
        // with balance=2, each for page 1 of 18.
        for (String tab : new String[]{"", "balance=1&", "balance=2&"}) {
            assertTrue(sent, sent.contains("/service/consume_record?uid=42&" + tab + "maxresult=18&currentpage=1 "));
        }

        Activity cash = cashout(server);
        assertEquals("120.00", text(cash, R.id.tv_diamond));
        // The expected text keeps the first six and last four digits of 6222020200001234567, masks
        // the nine between them, and groups the result in fours.
        assertEquals("6222 02** **** ***4 567", text(cash, R.id.tv_accountCode));
        // Reads off the requests so far, so the next read holds only what the form sends.
        requests(server);
        type(cash, R.id.et_mount, "50");
        // tv_code asks for the SMS code. Submitting then sends both the verify and the withdraw
        // request, and the screen finishes with RESULT_OK.
        click(cash.findViewById(R.id.tv_code));
        type(cash, R.id.et_code, "1234");
        click(cash.findViewById(R.id.vEnter));
        TestServer.waitFor(cash::isFinishing);
        sent = requests(server);
        assertSent(sent, "service/user/sendsms", "uid=42", "phone=13800000000", "state=4");
        assertSent(sent, "service/withdraw/verify", "phone=13800000000", "code=1234");
        assertSent(sent, "service/withdraw", "uid=42", "money=50");
        assertEquals(Activity.RESULT_OK, shadowOf(cash).getResultCode());
    }

    @Test
    public void cashOutRejectsAnAmountOverTheBalanceAndAWrongCode() throws Exception {
        Activity cash = cashout(server);
        requests(server);
        // 500 is over the 120.00 balance, so the form stops with a toast.
        type(cash, R.id.et_mount, "500");
        type(cash, R.id.et_code, "1234");
        click(cash.findViewById(R.id.vEnter));
        assertEquals("超出可提现余额", toast());
        type(cash, R.id.et_mount, "50");
        type(cash, R.id.et_code, "");
        click(cash.findViewById(R.id.vEnter));
        assertEquals("请输入验证码", toast());
        // Both refusals happen on the device, and nothing reaches the server.
        assertEquals("", requests(server));

        // A verify answer with code 3 shows its msg as a toast, and no withdraw request follows.
        server.answers.put("service/withdraw/verify", "{\"code\":3,\"msg\":\"验证码错误\"}");
        type(cash, R.id.et_code, "9999");
        click(cash.findViewById(R.id.vEnter));
        TestServer.waitFor(() -> "验证码错误".equals(toast()));
        String sent = requests(server);
        // The space after the path keeps service/withdraw/verify from matching.
        assertFalse(sent, sent.contains("POST /service/withdraw "));
        assertFalse(cash.isFinishing());
    }

    @Test
    public void theWithdrawalsAreListedFromWalletManagement() throws Exception {
        // One month group with two entries, so the list holds three rows: the month header, then
        // one row per entry.
        server.answers.put("service/withdraw", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"time\":\"2024-05\","
                + "\"data\":[{\"money\":50,\"status\":0},{\"money\":30,\"status\":1}]}]}}");
        Activity wallet = start(WalletActivity.class);
        // The wallet's first head-bar view opens wallet management, whose own first head-bar view
        // opens the records.
        click(headBarRight(wallet));
        Activity manage = Launch.next(wallet);
        click(headBarRight(manage));
        Activity records = Launch.next(manage);
        RecyclerView rows = records.findViewById(R.id.recycler);
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertSent(requests(server), "service/withdraw", "uid=42", "maxresult=15", "currentpage=1");
        assertEquals("2024-05", text(row(rows, 0), R.id.tv_createtime));
        assertEquals("50.0", text(row(rows, 1), R.id.tv_money));
        assertEquals("处理中", text(row(rows, 1), R.id.tv_status));
        assertEquals("已处理", text(row(rows, 2), R.id.tv_status));
        // Started directly with a userId extra, the records screen asks for that user instead of
        // the logged-in user 42.
        Launch.start(new Intent(RuntimeEnvironment.getApplication(), CardRecordActivity.class).putExtra("userId", "7"));
        assertSent(requests(server), "service/withdraw", "uid=7");
    }
}
