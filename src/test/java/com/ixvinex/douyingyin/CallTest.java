/*
 * Exercises voice and video calls under Robolectric, with the chat server from ChatTest.start and
 * the EMClient test hooks playing the peer's side (ringing, answering, ending, rejecting). setUp
 * signs user 100 into the chat SDK and ends any call left open. It also sets the voice price to 2
 * diamonds a minute and grants camera, audio and storage permissions. Outgoing calls start from
 * the chat's voice sheet and incoming ones through ring(). Either way the call screen is built by
 * open(), which keeps its controller so tearDown can take it down before stopping the server.
 * closedWithRecord checks that the screen closes and reads the call record left in the
 * conversation.
 */
package com.ixvinex.douyingyin;

import static com.ixvinex.douyingyin.ChatTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.ixvinex.douyingyin.activity.*;
import com.ixvinex.douyingyin.hx.HxSdkHelper;
import com.ixvinex.douyingyin.hx.listener.HxCallReceiver;
import com.ixvinex.douyingyin.model.UserInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Caller attributes carried by the ring: peer 300 named "caller", the name the incoming
     * screen's title shows.
     */
    private static final String CALLER = "{\"receiverId\":\"300\",\"receiverNick\":\"caller\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    /**
     * Controller of the call screen opened in the current test, or null if none was opened; kept
     * so tearDown can pause, stop and destroy it.
     */
    private ActivityController<? extends Activity> call;

    @Before
    public void setUp() throws Exception {
        server = ChatTest.start();
        // The login outcome is ignored by the empty callback.
        HxSdkHelper.getInstance().login("100", "", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        // endForTest throws EMNoActiveCallException when no call is open, so that exception is
        // swallowed.
        try {
            EMClient.endForTest(); // a call another test left open
        } catch (EMNoActiveCallException none) {
        }
        // Voice calls cost 2 diamonds a minute: 6 minutes show as 12.0, 5 minutes as 10.0, and
        // answering a 6-minute call takes 12 of the 1000 diamonds.
        MainActivity.consumableBeanVoice.value = 2;
        // The call screens use camera and audio; granting them here keeps permission prompts out
        // of the tests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        if (call != null) {
            // Runs the screen through its full teardown in lifecycle order, before the server it
            // talks to is stopped.
            call.pause().stop().destroy();
        }
        server.stop();
    }

    private static Dialog voiceSheet(Activity chat) {
        chat.findViewById(R.id.voice).performClick();
        // Idling the main looper lets the sheet opened by the click be shown before it is fetched
        // as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The peer rings (the receiver registered as MainService does); the screen the call opens. */
    private Activity ring(boolean video) throws Exception {
        // The receiver is registered only around this one ring, so later rings in the same process
        // do not reach it.
        HxCallReceiver receiver = HxCallReceiver.regist(app);
        EMClient.ringForTest(app, "300", video, CALLER);
        shadowOf(Looper.getMainLooper()).idle();
        HxCallReceiver.unregist(app, receiver);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // IsComing marks the intent as an incoming call, unlike the intent a call from the chat
        // starts with.
        assertTrue(intent.getBooleanExtra("IsComing", false));
        return open(intent);
    }

    /** Opens a call screen; it is closed after the test, so its call listener goes too. */
    private Activity open(Intent intent) throws Exception {
        // The screen class is resolved from the intent's component name, so the same helper opens
        // voice or video screens; setup() takes the screen to resumed.
        call = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        return call.get();
    }

    /** The screen closes a second after the call ends, leaving a record in the conversation. */
    private static String closedWithRecord(Activity screen, String peer) {
        // 1100 ms is just past the one-second delay before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(screen.isFinishing());
        // The record is the text body of the newest message in the conversation with the peer.
        return ((EMTextMessageBody) EMClient.getInstance().chatManager().getConversation(peer).getLastMessage().getBody()).getMessage();
    }

    private static String title(Activity a) {
        // The title is the first child of the centre container, here the peer's nickname.
        return ((TextView) ((ViewGroup) a.findViewById(R.id.ll_centerContainer)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aVoiceCallFromTheChatIsChargedOnceAnsweredAndRecordedWhenEnded() throws Exception {
        Activity chat = ChatTest.openChat("200");
        Dialog sheet = voiceSheet(chat);
        sheet.findViewById(R.id.iv_jia).performClick();
        // One press on plus from the starting 5 minutes gives 6, and at 2 diamonds a minute that
        // is 12.0.
        assertEquals("12.0", text(sheet.getWindow().getDecorView(), R.id.tv_mount));
        sheet.findViewById(R.id.tv_buy).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(HxVoiceCallActivity.class.getName(), intent.getComponent().getClassName());
        // The minutes chosen in the sheet reach the call screen as the Duration extra.
        assertEquals(6, intent.getIntExtra("Duration", 0));

        Activity screen = open(intent);
        // Waits until the screen has its calling panel, after which the title and status can be
        // read.
        TestServer.waitFor(() -> screen.findViewById(R.id.btn_call_calling_panel_endcall) != null);
        assertEquals("peer", title(screen));
        assertEquals("正在呼叫…", text(screen, R.id.tv_call_desc));
        // Charging follows the answer: the pay request is looked for only after answerForTest.
        EMClient.answerForTest();
        shadowOf(Looper.getMainLooper()).idle();
        String pay = ChatTest.request(server, "service/befriend/pay/video");
        // The body's &-separated pairs are compared as a set, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("uid=100", "min=6", "ruid=200", "type=2", "key=9")),
                new HashSet<>(Arrays.asList(pay.split(" ")[1].split("&"))));
        // The balance drops by the 12 charged, from 1000 to 988.
        TestServer.waitFor(() -> UserInfo.getUserInfo().diamond == 1000 - 12);

        screen.findViewById(R.id.btn_call_calling_panel_endcall).performClick();
        // Ending from this side also leaves a record ending in two digits, a colon and two digits.
        assertTrue(closedWithRecord(screen, "200").matches(".*\\d\\d:\\d\\d"));
    }

    @Test
    public void aVoiceCallWhosePeerCannotBeFetchedClosesItsScreen() throws Exception {
        Activity chat = ChatTest.openChat("200");
        Dialog sheet = voiceSheet(chat);
        // The peer lookup now fails with code -1; the call screen started next finishes on it.
        server.answers.put("service/user/target", "{\"code\":-1,\"msg\":\"无此用户\"}");
        sheet.findViewById(R.id.tv_buy).performClick();
        Activity screen = open(shadowOf(chat).getNextStartedActivity());
        TestServer.waitFor(screen::isFinishing);
    }

    @Test
    public void aVoiceCallNeedsFiveMinutesAndEnoughDiamonds() throws Exception {
        // 9 diamonds is one short of the 10 that the minimum 5 minutes cost.
        UserInfo.getUserInfo().diamond = 9;
        Activity chat = ChatTest.openChat("200");
        Dialog sheet = voiceSheet(chat);
        // Minus at 5 minutes stays at 5, while plus from there gives 6, so 5 is the floor.
        sheet.findViewById(R.id.iv_jian).performClick();
        assertEquals("5", text(sheet.getWindow().getDecorView(), R.id.et_mount));
        assertEquals("10.0", text(sheet.getWindow().getDecorView(), R.id.tv_mount));
        sheet.findViewById(R.id.tv_buy).performClick();
        // No call screen is started; a refusal dialog is shown instead, and its confirm leads to
        // the recharge list.
        assertNull(shadowOf(chat).getNextStartedActivity());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("账户余额不足，请充值", text(refused.getWindow().getDecorView(), R.id.dialog_tip));
        refused.findViewById(R.id.dialog_enter).performClick();
        assertEquals(ChargeListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIncomingVoiceCallRingsAndIsRecordedWhenThePeerHangsUp() throws Exception {
        // A proximity sensor with range 5 lets the test send a near reading (0) and a far one (5).
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
        Activity screen = ring(false);
        assertTrue(screen instanceof HxVoiceCallActivity);
        assertEquals("caller", title(screen));
        // Answering switches the status from calling to in call.
        screen.findViewById(R.id.btn_call_receiver_panel_answercall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话中", text(screen, R.id.tv_call_desc));
        // the phone at the ear turns the screen off, away again turns it on
        ((SensorEventListener) screen).onSensorChanged(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        // A reading of 0, below the range, holds the newest wake lock; 5, the full range, releases
        // it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ((SensorEventListener) screen).onSensorChanged(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // the peer's gift of 37 shows as the digits 3 and 7
        ((HxVoiceCallActivity) screen).onTextMessage(null, "{\"cmd\":\"10000\",\"giftNum\":\"37\",\"gifImgPath\":\"g.gif\",\"imgPath\":\"h.png\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_3, shadowOf(((ImageView) screen.findViewById(R.id.iv_num1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_7, shadowOf(((ImageView) screen.findViewById(R.id.iv_num0)).getDrawable()).getCreatedFromResId());
        // endForTest plays the peer hanging up.
        EMClient.endForTest();
        assertTrue(closedWithRecord(screen, "300").matches(".*\\d\\d:\\d\\d"));
        okhttp3.mockwebserver.RecordedRequest r;
        // Drains every request left on the server, each poll waiting up to 100 ms, and checks that
        // none was a pay request.
        while ((r = server.server.takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS)) != null) {
            assertFalse("the callee is not charged", r.getPath().contains("befriend/pay"));
        }
    }

    @Test
    public void anIncomingVideoCallOpensItsScreenAndCanBeRejected() throws Exception {
        Activity screen = ring(true);
        assertTrue(screen instanceof HxVideoCallActivity);
        // Rejecting closes the screen and records the call with the call_record_incoming_rejected
        // text.
        screen.findViewById(R.id.btn_call_receiver_panel_rejectcall).performClick();
        assertEquals(app.getString(R.string.call_record_incoming_rejected), closedWithRecord(screen, "300"));
    }
}
