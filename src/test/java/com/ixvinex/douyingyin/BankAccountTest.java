/*
 * Tests the withdrawal-account screens with user 42 (cusType 3) logged in. The flows run from the
 * wallet, when no account exists, to adding a bank card; from the cash-out screen to picking,
 * editing and removing an account; and through the older account add and edit screens. Wallet
 * helpers from WalletTest open the screens, type text and URL-encode expected values, and each
 * flow ends by checking the parameters sent to the server.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.Screen.assertSent;
import static com.ixvinex.douyingyin.Screen.click;
import static com.ixvinex.douyingyin.Screen.nextForResult;
import static com.ixvinex.douyingyin.Screen.requests;
import static com.ixvinex.douyingyin.Screen.row;
import static com.ixvinex.douyingyin.Screen.text;
import static com.ixvinex.douyingyin.Screen.toast;
import static com.ixvinex.douyingyin.WalletTest.ACCOUNT;
import static com.ixvinex.douyingyin.WalletTest.cashout;
import static com.ixvinex.douyingyin.WalletTest.enc;
import static com.ixvinex.douyingyin.WalletTest.start;
import static com.ixvinex.douyingyin.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvinex.douyingyin.activity.AccountAddActivity;
import com.ixvinex.douyingyin.activity.AccountEditActivity;
import com.ixvinex.douyingyin.activity.WalletActivity;
import com.ixvinex.douyingyin.model.AccountBean;
import com.ralviria.common.pick.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawal accounts: the bank card screens and the older Alipay/WeChat ones. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {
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

    @Test
    public void withoutAnAccountCashOutLeadsToAddingABankCard() throws Exception {
        Activity wallet = start(WalletActivity.class);
        // Cash-out first asks the server for the account, then offers to add one when none comes
        // back.
        click(wallet.findViewById(R.id.ll_cash_out));
        // the "add an account" dialog, not the progress dialog of the account request
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter));
        Activity manage = Launch.next(wallet);
        // The list request has come back empty once the empty view shows and the add button is
        // enabled.
        TestServer.waitFor(() -> manage.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE
                && manage.findViewById(R.id.ll_account_add).isEnabled());
        click(manage.findViewById(R.id.ll_account_add));
        Activity bank = Launch.next(manage);
        type(bank, R.id.et_name, "张三");
        // Checks run in order: name, then card number, then bank, each rejecting with its own
        // toast.
        click(bank.findViewById(R.id.vEnter));
        assertEquals("请输入卡号", toast());
        type(bank, R.id.et_bankCode, "6222020200001234567");
        // The number is displayed in groups of four, but the request carries it without spaces.
        assertEquals("6222 0202 0000 1234 567", text(bank, R.id.et_bankCode));
        click(bank.findViewById(R.id.vEnter));
        assertEquals("请选择银行", toast());
        click(bank.findViewById(R.id.tv_bankType));
        Dialog banks = ShadowDialog.getLatestDialog();
        ((WheelView) banks.findViewById(R.id.wheelFirst)).setCurrentItem(6);
        click(banks.findViewById(R.id.dialog_enter));
        assertEquals("招商银行", text(bank, R.id.tv_bankType));
        type(bank, R.id.et_bankName, "北京分行");
        // The text returned here is discarded; the assertion below uses only the call made after
        // the save click.
        requests(server);
        click(bank.findViewById(R.id.vEnter));
        TestServer.waitFor(bank::isFinishing);
        assertSent(requests(server), "service/account/add", "uid=42", "accountNum=6222020200001234567",
                "accountName=" + enc("张三"), "accountBank=" + enc("北京分行"), "bank=7");
    }

    @Test
    public void theAccountIsPickedEditedAndRemoved() throws Exception {
        // cashout opens the cash-out screen with ACCOUNT already loaded.
        Activity cash = cashout(server);
        // The list the picker loads now names a different branch, so the row picked back can be
        // told apart from the account first shown.
        server.answers.put("service/account", ACCOUNT.replace("北京", "上海"));
        click(cash.findViewById(R.id.ll_account));
        // The manage screen is started for a result with request code 0xb1, and the test launches
        // that same intent itself.
        Intent pick = nextForResult(cash, 0xb1);
        Activity manage = Launch.start(pick);
        RecyclerView list = manage.findViewById(R.id.recycler);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View account = row(list, 0);
        assertEquals("张三", text(account, R.id.tv_name));
        // The masked number keeps the first six and the last four digits of 6222020200001234567
        // and stars the rest, still grouped in fours.
        assertEquals("6222 02** **** ***4 567", text(account, R.id.tv_accountCode));

        click(account.findViewById(R.id.tv_edit));
        Activity bank = Launch.next(manage);
        // The edit screen prefills the bank, which is sent as bank=1.
        assertEquals("中国工商银行", text(bank, R.id.tv_bankType));
        type(bank, R.id.et_bankName, "广州分行");
        requests(server);
        click(bank.findViewById(R.id.vEnter));
        TestServer.waitFor(bank::isFinishing);
        assertSent(requests(server), "service/account/update", "uid=42", "accountNum=6222020200001234567", "bank=1",
                "accountBank=" + enc("广州分行"));

        // Removal needs the dialog's confirmation; the success toast comes from the server's
        // answer.
        click(account.findViewById(R.id.tv_remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter));
        TestServer.waitFor(() -> "请求成功".equals(toast()));
        assertSent(requests(server), "service/account/remove", "uid=42");

        // In pick mode a tap on the row finishes the manage screen with its result intent. The
        // test passes that intent back by hand with receiveResult.
        click(account);
        assertTrue(manage.isFinishing());
        shadowOf(cash).receiveResult(pick, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        // The cash-out screen shows the branch, then the name.
        assertEquals("上海分行 张三", text(cash, R.id.tv_name));
    }

    @Test
    public void olderScreensAddAndEditAnAlipayOrWeChatAccount() throws Exception {
        Activity add = start(AccountAddActivity.class);
        // An empty form is stopped at the real-name check before any request.
        click(add.findViewById(R.id.vEnter));
        assertEquals("请输入真实姓名", toast());
        type(add, R.id.etRealName, "张三");
        type(add, R.id.etAccount, "wx_zs");
        // This option sends type=2; the edit screen below, given aType 1, sends type=1.
        click(add.findViewById(R.id.rb_weixin));
        click(add.findViewById(R.id.vEnter));
        TestServer.waitFor(add::isFinishing);
        assertSent(requests(server), "service/account/add", "uid=42", "type=2", "code=wx_zs", "realname=" + enc("张三"));

        AccountBean bean = new Gson().fromJson("{\"id\":7,\"uid\":\"42\",\"aType\":1,"
                + "\"realname\":\"张三\",\"accountCode\":\"zs@a.com\"}", AccountBean.class);
        Activity edit = Launch.start(new Intent(RuntimeEnvironment.getApplication(), AccountEditActivity.class)
                .putExtra(AccountEditActivity.ACCOUNT, bean));
        assertEquals("zs@a.com", text(edit, R.id.etAccount));
        type(edit, R.id.etAccount, "zs2@a.com");
        click(edit.findViewById(R.id.vEnter));
        TestServer.waitFor(edit::isFinishing);
        // The @ in the account is URL-encoded as %40.
        assertSent(requests(server), "service/account/update", "id=7", "type=1", "code=zs2%40a.com");
    }
}
