package com.ixvinex.douyingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixvinex.douyingyin.activity.ChatListActivity;
import com.ixvinex.douyingyin.activity.ChatWithUserActivity;
import com.ixvinex.douyingyin.activity.HxVoiceCallActivity;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.activity.SplashActivity;
import com.ixvinex.douyingyin.hx.listener.HxConnectListener;
import com.ixvinex.douyingyin.model.UserInfo;
import com.jauker.widget.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer().start();
        server.answers.put("service/user/target", "{\"code\":10000,\"obj\":{\"uid\":200,\"nickname\":\"peer\"}}");
        UserInfo.getUserInfo().setInfoByLogin(new Gson().fromJson(
                "{\"uid\":100,\"phone\":\"13800000000\",\"type\":1,\"nickname\":\"me\"}", UserInfo.class));
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A text from a peer, with the sender attributes the app attaches to every message. */
    static EMMessage peerText(String from, String text) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(from);
        m.addBody(new EMTextMessageBody(text));
        m.setAttribute("receiverId", from);
        m.setAttribute("receiverNick", "peer" + from);
        m.setAttribute("receiverAvatar", "");
        return m;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.txt_toast);
    }

    static Activity openChat(String id) throws Exception {
        return Launch.start(new Intent(RuntimeEnvironment.getApplication(), ChatWithUserActivity.class)
                .putExtra("chatWithId", id).putExtra("chatWithNick", "peer").putExtra("chatWithImage", ""));
    }

    private RecordedRequest request(String path) throws Exception {
        RecordedRequest r;
        while ((r = server.take()) != null && !r.getPath().startsWith("/" + path)) {
        }
        assertNotNull(path + " was requested", r);
        return r;
    }

    private static EMConversation conversation(String id) {
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    @Test
    public void aSentMessageIsListedInTheChatAndInTheConversationList() throws Exception {
        Activity chat = openChat("200");
        ((EditText) chat.findViewById(R.id.layout_content)).setText(" hi there ");
        chat.findViewById(R.id.layout_send).performClick();
        RecyclerView list = chat.findViewById(R.id.listView);
        TestServer.waitFor(() -> list.getChildCount() == 1);
        assertEquals("hi there", text(list.getChildAt(0), R.id.msg));
        assertEquals(1, conversation("200").getAllMsgCount());
        assertEquals("100", conversation("200").getLastMessage().getStringAttribute("receiverId"));

        Activity chats = Launch.start(new Intent(app, ChatListActivity.class));
        RecyclerView rows = chats.findViewById(R.id.recycler);
        TestServer.waitFor(() -> rows.getChildCount() == 1 && "peer".equals(text(rows.getChildAt(0), R.id.name)));
        View row = rows.getChildAt(0);
        assertEquals("hi there", text(row, R.id.content));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.num).getVisibility());
        row.performClick();
        TestServer.waitFor(() -> shadowOf(chats).peekNextStartedActivity() != null);
        Intent next = shadowOf(chats).getNextStartedActivity();
        assertEquals(ChatWithUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("200", next.getStringExtra("chatWithId"));
        assertEquals("peer", next.getStringExtra("chatWithNick"));
        assertEquals("/service/user/target?uid=100&tuid=200", request("service/user/target").getPath());
    }

    @Test
    public void anEmptyMessageAndAChatWithOneselfAreRefused() throws Exception {
        Activity chat = openChat("200");
        ((EditText) chat.findViewById(R.id.layout_content)).setText("   ");
        chat.findViewById(R.id.layout_send).performClick();
        assertEquals("请输入内容", toast());
        assertTrue(conversation("200") == null || conversation("200").getAllMsgCount() == 0);

        Activity self = openChat("100");
        assertEquals("不能和自己聊天", toast());
        assertTrue(self.isFinishing());
    }

    @Test
    public void aPeerMessageShowsInItsOpenChatOnlyAndCountsAsUnreadUntilRead() throws Exception {
        Activity chat = openChat("200");
        RecyclerView list = chat.findViewById(R.id.listView);
        EMClient.deliverForTest(peerText("200", "yo"));
        EMClient.deliverForTest(peerText("201", "other"));
        TestServer.waitFor(() -> list.getChildCount() == 1);
        Launch.settle(200);
        assertEquals(1, list.getChildCount());
        assertEquals("yo", text(list.getChildAt(0), R.id.msg));

        Activity chats = Launch.start(new Intent(app, ChatListActivity.class));
        RecyclerView rows = chats.findViewById(R.id.recycler);
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("1", text(rows.getChildAt(0), R.id.num));
        assertEquals(2, EMClient.getInstance().chatManager().getUnreadMessageCount());

        chat.onBackPressed();
        assertEquals(0, conversation("200").getUnreadMsgCount());
        assertEquals(1, conversation("201").getUnreadMsgCount());
    }

    @Test
    public void whileMainIsOpenItsChatServiceNotifiesInTheBackgroundAndTakesCalls() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityController<MainActivity> main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            Launch.settle(300);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        server.answers.put("service/order", "{\"code\":10000,\"obj\":{\"resultlist\":[]}}");
        EMClient.deliverForTest(peerText("200", "yo"));
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        Intent open = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        main.get().selectTab(2);
        BadgeView badge = find(main.get().getWindow().getDecorView(), BadgeView.class);
        assertEquals("1", badge.getText().toString());

        EMClient.ringForTest(app, "300", false, "{\"receiverId\":\"300\",\"receiverNick\":\"caller\"}");
        Launch.settle(100);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(HxVoiceCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("IsComing", false));
        assertEquals("300", call.getStringExtra("ChatWithId"));
        EMClient.rejectForTest();

        main.pause().stop().destroy();
        Launch.settle(100);
        EMClient.deliverForTest(peerText("200", "again"));
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
    }

    @Test
    public void aKickCodeSignsTheUserOutAndShowsTheKickDialog() throws Exception {
        Activity top = Launch.start(new Intent(app, ChatListActivity.class));
        Dialog before = ShadowDialog.getLatestDialog();
        new HxConnectListener().onDisconnected(2);
        assertTrue(UserInfo.getUserInfo().isLogin());
        assertSame(before, ShadowDialog.getLatestDialog());

        new HxConnectListener().onDisconnected(206);
        assertFalse(UserInfo.getUserInfo().isLogin());
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        assertEquals("您的账号已在其他设备登录，请重新登录", text(kick.getWindow().getDecorView(), R.id.dialog_tip));
        kick.findViewById(R.id.dialog_enter).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
