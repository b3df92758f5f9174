/*
 * Covers partner flows for user 42 signed in with cusType 5: the application form, the partner
 * wallet with its filter, invite link and cash-out, the income and expense tabs, and the team
 * list. setUp starts a new TestServer each time with answers for the wallet, consume records and
 * team list, which several tests read. Single tests replace one path's answer before opening a
 * screen. Checks go through screen texts, toasts, the latest dialog, the clipboard, and the
 * requests read back with requests and assertSent.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.nextForResult;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.WalletTest.enc;
import static com.ixvinex.douyingyin.WalletTest.find;
import static com.ixvinex.douyingyin.WalletTest.start;
import static com.ixvinex.douyingyin.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.activity.AgentActivity;
import com.ixvinex.douyingyin.activity.WalletAgentActivity;
import com.ixvinex.douyingyin.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Applying as partner, the partner wallet, its income tabs and the team. */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        // Wallet figures read back later: diamond 120 shows as "120.00" and is the cash-out
        // amount, profit 300.5 shows as "300.50", and team 8 is what the screens wait for.
        server.answers.put("service/wallet", "{\"code\":10000,\"obj\":{\"diamond\":120,\"profit\":300.5,"
                + "\"weekProfit\":20,\"team\":8,\"type\":2}}");
        server.answers.put("service/consume_record", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"createtime\":"
                + "\"2024-05-01 10:00\",\"conNickName\":\"小明\",\"proName\":\"视频聊天\",\"money\":12.5}]}}");
        // One team member, uid 77 of type 3, shown as 普通合伙人 and sent as lowerUid when given a
        // level.
        server.answers.put("service/proxy/list", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"uid\":77,\"nickname\":"
                + "\"小李\",\"type\":3,\"teamNum\":3,\"teamProfit\":40}]}}");
        Screen.login(42, ",\"cusType\":5");
        Screen.fresh();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A tap on a view that ignores a second tap within 2 s. */
    private static void tap(View view) throws Exception {
        // lastClickTime is a static field of CommonUtil, hence the null target; zeroing it makes
        // the next tap count as more than 2 s after the last, so taps in quick succession are not
        // dropped.
        java.lang.reflect.Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(view);
    }

    @Test
    public void aPartnerApplicationIsSentWithItsIdPhotos() throws Exception {
        // Application state 1 leads to the agreement step, ll_read, being shown first.
        server.answers.put("service/applyrecord/state", "{\"code\":10000,\"obj\":{\"state\":1}}");
        server.answers.put("service/applyrecord/verty", "{\"code\":10000,\"msg\":\"提交成功\"}");
        Activity agent = start(AgentActivity.class);
        TestServer.waitFor(() -> agent.findViewById(R.id.ll_read).getVisibility() == View.VISIBLE);
        ((CheckBox) agent.findViewById(R.id.cb_approve)).setChecked(true);
        // The form appears once the agreement box is ticked and vRead tapped.
        tap(agent.findViewById(R.id.vRead));
        assertEquals(View.VISIBLE, agent.findViewById(R.id.ll_shop_ver0).getVisibility());

        type(agent, R.id.et_iphone, "1390000");
        click(agent.findViewById(R.id.tv_code));
        // A 7-digit number is refused for the code request; the 11-digit one below passes.
        assertEquals("请填写正确的手机号", toast());
        type(agent, R.id.et_iphone, "13900000000");
        click(agent.findViewById(R.id.tv_code));
        type(agent, R.id.et_shopurl, "张三");
        type(agent, R.id.et_code, "1234");
        tap(agent.findViewById(R.id.vEnter));
        // Name, phone and code alone are not enough; the first missing item reported is the ID
        // front photo.
        assertEquals("请选择身份证正面照片", toast());

        File png = new File(agent.getCacheDir(), "id.png");
        // One 8×8 PNG in the cache dir is returned for all three photo pickers.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        for (int id : new int[]{R.id.iv_upload_product, R.id.iv_idcardback, R.id.iv_idcardhandle}) {
            click(agent.findViewById(id));
            // Each picker is started for result with request code 200, and the file's URI is
            // delivered back to agent as RESULT_OK.
            shadowOf(agent).receiveResult(nextForResult(agent, 200), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
        // The result is dropped, so sent below holds only what the submit tap sends.
        requests(server);
        tap(agent.findViewById(R.id.vEnter));
        TestServer.waitFor(() -> "提交成功".equals(toast()));
        // After success the form is hidden again.
        assertEquals(View.GONE, agent.findViewById(R.id.ll_shop_ver0).getVisibility());
        String sent = requests(server);
        assertTrue(sent, sent.startsWith("POST /service/applyrecord/verty "));
        // Entries ending in a quote match part names such as realname and the three photo fields;
        // phone and code are matched as values.
        for (String part : new String[]{"realname\"", "13900000000", "1234", "idcardface\"", "idcardback\"", "idcardhandle\""}) {
            assertTrue(part, sent.contains(part));
        }
    }

    @Test
    public void thePartnerWalletShowsFiltersAndSharesTheInviteLink() throws Exception {
        Activity wallet = start(WalletAgentActivity.class);
        RecyclerView list = wallet.findViewById(R.id.recycler);
        // Waits for team "8" and for the list adapter, both set from the setUp answers.
        TestServer.waitFor(() -> text(wallet, R.id.tv_team).equals("8") && list.getAdapter() != null);
        assertEquals("120.00", text(wallet, R.id.tv_diamond));
        assertEquals("300.50", text(wallet, R.id.tv_money));
        View income = row(list, 0);
        // createtime "2024-05-01 10:00" is cut to its date, and money 12.5 gets two decimals.
        assertEquals("2024-05-01", text(income, R.id.tv_createtime));
        assertEquals("12.50", text(income, R.id.tv_money));
        // The income list asks for uid 42, balance=1, page 1.
        assertSent(requests(server), "service/consume_record", "uid=42", "balance=1", "currentpage=1");

        click(wallet.findViewById(R.id.ll_filter));
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.et_nickName)).setText("小明");
        click(filter.findViewById(R.id.rb3));
        click(filter.findViewById(R.id.tv_enter));
        Launch.settle(300);
        // The nickname 小明 and rb3 become nickname and type=3, the nickname in WalletTest.enc's
        // form, and the list restarts at page 1.
        assertSent(requests(server), "service/consume_record", "balance=1", "nickname=" + enc("小明"), "type=3", "currentpage=1");

        click(wallet.findViewById(R.id.iv_invite));
        // The copy toast shows after tapping iv_invite, before v3 in the share dialog is tapped.
        assertEquals("复制链接成功", toast());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.v3));
        ClipboardManager clip = (ClipboardManager) wallet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().contains("service/share/myinfo?appid="));
        // The copied link carries appid and ends with uid 42 and system=ANDROID.
        assertTrue(clip.getText().toString().endsWith("&uid=42&system=ANDROID"));

        // The account answer is needed before cash-out moves on to the next screen.
        server.answers.put("service/account", WalletTest.ACCOUNT);
        click(wallet.findViewById(R.id.ll_cash_out));
        TestServer.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        // The cash extra is the diamond count 120, not the profit 300.5.
        assertEquals(120f, shadowOf(wallet).getNextStartedActivity().getFloatExtra("cash", 0), 0);
    }

    @Test
    public void incomeAndExpenseTabsListTheirRecords() throws Exception {
        server.answers.put("service/consume_record", "{\"code\":10000,\"obj\":{\"resultlist\":[{\"balance\":1,"
                + "\"type\":4,\"courseName\":\"推广奖励\",\"income\":8,\"createtime\":\"2024-05-02 08:00\"}]}}");
        Activity wallet = start(WalletAgentActivity.class);
        click(wallet.findViewById(R.id.tv_in_out));
        Activity io = Launch.next(wallet);
        RecyclerView list = io.findViewById(R.id.recycler);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals("推广奖励", text(row(list, 0), R.id.tv_remark));
        // income 8 shows as "+8.00钻石", with courseName as the remark.
        assertEquals("+8.00钻石", text(row(list, 0), R.id.tv_diamond));
        String sent = requests(server);
        // Three lists are requested, one by uid 42 and one each for balance 1 and 2; the trailing
        // space shows maxresult=18&currentpage=1 ends each query string.
        for (String tab : new String[]{"uid=42&", "balance=1&", "balance=2&"}) {
            assertTrue(sent, sent.contains(tab + "maxresult=18&currentpage=1 "));
        }
    }

    /**
     * Serves proxy as service/proxy's obj, opens the wallet, taps ll_lower and returns the team
     * screen once its list has an adapter and teamNum reads 8.
     */
    private Activity team(String proxy) throws Exception {
        server.answers.put("service/proxy", "{\"code\":10000,\"obj\":" + proxy + "}");
        Activity wallet = start(WalletAgentActivity.class);
        click(wallet.findViewById(R.id.ll_lower));
        Activity team = Launch.next(wallet);
        RecyclerView list = find(team.findViewById(R.id.recycler), RecyclerView.class);
        TestServer.waitFor(() -> list.getAdapter() != null && text(team, R.id.tv_teamNum).equals("8"));
        return team;
    }

    @Test
    public void theTeamIsFilteredSortedAndAMemberGivenALevel() throws Exception {
        Activity team = team("{\"type\":2,\"teamNum\":8,\"teamNewNum\":2,\"teamNewProfit\":15.5,\"shareDir\":\"10\",\"shareGap\":\"5\"}");
        // Type 2 with shareDir 10 and shareGap 5 gives the 金牌合伙人 line with both rates; type 3 in
        // the next test gets no indirect rate.
        assertEquals("您是金牌合伙人，可享受直接收益10%，间接收益5%", text(team, R.id.tv_subtitle));
        View member = row(find(team.findViewById(R.id.recycler), RecyclerView.class), 0);
        assertEquals("小李", text(member, R.id.tv_0));
        assertEquals("普通合伙人", text(member, R.id.tv_1));
        // teamProfit 40 shows as "40.0", with one decimal, unlike the wallet's two.
        assertEquals("40.0", text(member, R.id.tv_4));
        String sent = requests(server);
        assertSent(sent, "service/proxy", "uid=42");
        // Team pages hold 15 rows.
        assertSent(sent, "service/proxy/list", "uid=42", "maxresult=15", "currentpage=1");

        click(WalletTest.headBarRight(team));
        Dialog filter = ShadowDialog.getLatestDialog();
        click(filter.findViewById(R.id.rb02));
        click(filter.findViewById(R.id.rb2));
        click(filter.findViewById(R.id.tv_enter));
        Launch.settle(300);
        // The two radio choices add type=3 and order=P_TEAMNUM, and the list restarts at page 1.
        assertSent(requests(server), "service/proxy/list", "uid=42", "type=3", "order=P_TEAMNUM", "currentpage=1");

        click(member);
        Dialog level = ShadowDialog.getLatestDialog();
        // For this type 2 partner the level dialog hides rb_2.
        assertEquals(View.GONE, level.findViewById(R.id.rb_2).getVisibility());
        click(level.findViewById(R.id.rb_1));
        click(level.findViewById(R.id.dialog_enter));
        Launch.settle(300);
        // Choosing rb_1 sends type=3 for lowerUid 77 under uid 42.
        assertSent(requests(server), "service/proxy/update", "uid=42", "lowerUid=77", "type=3");
    }

    @Test
    public void anOrdinaryPartnerCannotSetLevels() throws Exception {
        Activity team = team("{\"type\":3,\"teamNum\":8,\"shareDir\":\"10\"}");
        assertEquals("您是普通合伙人，可享受直接收益10%", text(team, R.id.tv_subtitle));
        Dialog before = ShadowDialog.getLatestDialog();
        click(row(find(team.findViewById(R.id.recycler), RecyclerView.class), 0));
        assertEquals("普通合伙人无法设置更多级别", toast());
        // Same dialog object as before the tap: an ordinary partner gets only the toast, no level
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }
}
