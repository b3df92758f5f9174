package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixvinex.douyingyin.activity.ChargeListActivity;
import com.ixvinex.douyingyin.activity.HxVideoCallActivity;
import com.ixvinex.douyingyin.activity.HxVoiceCallActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.hx.HxSdkHelper;
import com.ixvinex.douyingyin.hx.listener.HxCallReceiver;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        server.answers.put("service/user/target", "{\"code\":10000,\"obj\":{\"uid\":200,\"nickname\":\"peer\"}}");
        UserInfo.getUserInfo().setInfoByLogin(new Gson().fromJson(
                "{\"uid\":100,\"phone\":\"13800000000\",\"type\":1,\"nickname\":\"me\",\"diamond\":1000}", UserInfo.class));
        HxSdkHelper.getInstance().login("100", "", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        MainActivity.consumableBeanVoice.value = 2;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Opens the chat with 200 and its voice-call sheet. */
    private Dialog voiceSheet(Activity chat) {
        chat.findViewById(R.id.voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void closeAfterDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String lastRecord(String peer) {
        EMMessage last = EMClient.getInstance().chatManager().getConversation(peer).getLastMessage();
        return ((EMTextMessageBody) last.getBody()).getMessage();
    }

    private static String title(Activity a) {
        return ((android.widget.TextView) ((ViewGroup) a.findViewById(R.id.ll_centerContainer)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aVoiceCallFromTheChatIsChargedOnceAnsweredAndRecordedWhenEnded() throws Exception {
        Activity chat = ChatTest.openChat("200");
        Dialog sheet = voiceSheet(chat);
        sheet.findViewById(R.id.iv_jia).performClick();
        assertEquals("12.0", text(sheet.getWindow().getDecorView(), R.id.tv_mount));
        sheet.findViewById(R.id.tv_buy).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(HxVoiceCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("Duration", 0));

        ActivityController<HxVoiceCallActivity> call = Robolectric.buildActivity(HxVoiceCallActivity.class, intent).setup();
        HxVoiceCallActivity screen = call.get();
        TestServer.waitFor(() -> screen.findViewById(R.id.btn_call_calling_panel_endcall) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("peer", title(screen));
        assertEquals("正在呼叫…", text(screen.getWindow().getDecorView(), R.id.tv_call_desc));

        EMClient.answerForTest();
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest pay;
        while (!(pay = server.take()).getPath().equals("/service/befriend/pay/video")) {
        }
        assertEquals(new HashSet<>(Arrays.asList("uid=100", "min=6", "ruid=200", "type=2", "key=9")),
                new HashSet<>(Arrays.asList(pay.getBody().readUtf8().split("&"))));
        TestServer.waitFor(() -> UserInfo.getUserInfo().diamond == 1000 - 12);

        screen.findViewById(R.id.btn_call_calling_panel_endcall).performClick();
        closeAfterDelay();
        assertTrue(screen.isFinishing());
        assertTrue(lastRecord("200").startsWith("通话时长"));
        call.pause().stop().destroy();
    }

    @Test
    public void aVoiceCallNeedsFiveMinutesAndEnoughDiamonds() throws Exception {
        UserInfo.getUserInfo().diamond = 9;
        Activity chat = ChatTest.openChat("200");
        Dialog sheet = voiceSheet(chat);
        sheet.findViewById(R.id.iv_jian).performClick();
        assertEquals("5", text(sheet.getWindow().getDecorView(), R.id.et_mount));
        assertEquals("10.0", text(sheet.getWindow().getDecorView(), R.id.tv_mount));
        sheet.findViewById(R.id.tv_buy).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("账户余额不足，请充值", text(refused.getWindow().getDecorView(), R.id.dialog_tip));
        refused.findViewById(R.id.dialog_enter).performClick();
        assertEquals(ChargeListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIncomingVoiceCallRingsAndIsRecordedWhenThePeerHangsUp() throws Exception {
        HxCallReceiver receiver = HxCallReceiver.regist(app);
        EMClient.ringForTest(app, "300", false, "{\"receiverId\":\"300\",\"receiverNick\":\"caller\"}");
        shadowOf(Looper.getMainLooper()).idle();
        HxCallReceiver.unregist(app, receiver);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HxVoiceCallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HxVoiceCallActivity> call = Robolectric.buildActivity(HxVoiceCallActivity.class, intent).setup();
        HxVoiceCallActivity screen = call.get();
        assertEquals("caller", title(screen));
        screen.findViewById(R.id.btn_call_receiver_panel_answercall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话中", text(screen.getWindow().getDecorView(), R.id.tv_call_desc));

        EMClient.endForTest();
        closeAfterDelay();
        assertTrue(screen.isFinishing());
        assertTrue(lastRecord("300").startsWith("通话时长"));
        RecordedRequest r;
        while ((r = server.take()) != null) {
            assertFalse("the callee is not charged", r.getPath().contains("befriend/pay"));
        }
        call.pause().stop().destroy();
    }

    @Test
    public void anIncomingVideoCallOpensItsScreenAndCanBeRejected() throws Exception {
        HxCallReceiver receiver = HxCallReceiver.regist(app);
        EMClient.ringForTest(app, "300", true, "{\"receiverId\":\"300\",\"receiverNick\":\"caller\"}");
        shadowOf(Looper.getMainLooper()).idle();
        HxCallReceiver.unregist(app, receiver);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HxVideoCallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HxVideoCallActivity> call = Robolectric.buildActivity(HxVideoCallActivity.class, intent).setup();
        HxVideoCallActivity screen = call.get();
        screen.findViewById(R.id.btn_call_receiver_panel_rejectcall).performClick();
        closeAfterDelay();
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.call_record_incoming_rejected), lastRecord("300"));
        call.pause().stop().destroy();
    }
}
