/*
 * Tests the one-to-one chat, the conversation list, background notifications and the kick on
 * sign-in elsewhere. The chat SDK is driven through EMClient's test hooks, and a TestServer serves
 * user lookups. Its static helpers are shared with CallTest and ChargeTest. start() prepares the
 * server, signs in user 100 and deletes every stored conversation, so each test begins with none.
 * peerText builds incoming messages, and text, toast, request and find read views, toasts and
 * server requests. openChat opens the chat screen for any given id through Launch.start.
 */
package com.ixvinex.douyingyin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hyphenate.chat.*;
import com.ixvinex.douyingyin.activity.*;
import com.ixvinex.douyingyin.hx.listener.HxConnectListener;
import com.ixvinex.douyingyin.model.UserInfo;
import com.jauker.widget.BadgeView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The server (the peer 200 is "peer"), a signed-in user and no conversations. */
    static TestServer start() throws Exception {
        TestServer server = new TestServer().start();
        // Every lookup of a target user answers uid 200 named "peer", the name the conversation
        // list shows.
        server.answers.put("service/user/target", "{\"code\":10000,\"obj\":{\"uid\":200,\"nickname\":\"peer\"}}");
        UserInfo.getUserInfo().setInfoByLogin(new Gson().fromJson(
                "{\"uid\":100,\"phone\":\"13800000000\",\"type\":1,\"nickname\":\"me\",\"diamond\":1000}", UserInfo.class));
        // Deleting every stored conversation, with its messages, keeps messages and unread counts
        // from earlier tests out.
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        return server;
    }

    /** A peer's text, with the sender attributes the app puts on every message. */
    static EMMessage peerText(String from, String text) {
        // Built as a received message so it counts as unread; the attributes carry the sender's id
        // and a nickname of "peer" followed by that id.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(from);
        m.addBody(new EMTextMessageBody(text));
        m.setAttribute("receiverId", from);
        m.setAttribute("receiverNick", "peer" + from);
        m.setAttribute("receiverAvatar", "");
        return m;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        // Reads the app's custom toast layout, whose text sits in txt_toast, from the newest
        // toast.
        return text(ShadowToast.getLatestToast().getView(), R.id.txt_toast);
    }

    static Activity openChat(String id) throws Exception {
        return Launch.start(new Intent(RuntimeEnvironment.getApplication(), ChatWithUserActivity.class)
                .putExtra("chatWithId", id).putExtra("chatWithNick", "peer").putExtra("chatWithImage", ""));
    }

    static String request(TestServer server, String path) throws Exception {
        okhttp3.mockwebserver.RecordedRequest r;
        // Takes requests in arrival order, skipping any whose path does not start with the given
        // path, and returns the first match as its path, a space and its body.
        while (!(r = server.take()).getPath().startsWith("/" + path)) {
        }
        return r.getPath() + " " + r.getBody().readUtf8();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked first, then each child in order, stopping at the
        // first match; null if none matches.
        T found = type.isInstance(view) ? type.cast(view) : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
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

        Activity chats = Launch.start(new Intent(app, ChatListActivity.class));
        RecyclerView rows = chats.findViewById(R.id.recycler);
        // The row's name comes from the target user lookup, so waiting for "peer" also waits for
        // that request.
        TestServer.waitFor(() -> rows.getChildCount() == 1 && "peer".equals(text(rows.getChildAt(0), R.id.name)));
        assertEquals("hi there", text(rows.getChildAt(0), R.id.content));
        rows.getChildAt(0).performClick();
        TestServer.waitFor(() -> shadowOf(chats).peekNextStartedActivity() != null);
        assertEquals("200", shadowOf(chats).getNextStartedActivity().getStringExtra("chatWithId"));
        // uid and tuid travel in the query and the body is empty, hence nothing after the space.
        assertEquals("/service/user/target?uid=100&tuid=200 ", request(server, "service/user/target"));
    }

    @Test
    public void anEmptyMessageAndAChatWithOneselfAreRefused() throws Exception {
        Activity chat = openChat("200");
        ((EditText) chat.findViewById(R.id.layout_content)).setText("   ");
        // Whitespace-only text is refused: a toast asks for content and no message is stored.
        chat.findViewById(R.id.layout_send).performClick();
        assertEquals("请输入内容", toast());
        assertTrue(conversation("200") == null || conversation("200").getAllMsgCount() == 0);

        // A chat with one's own uid 100 closes at once with a toast.
        assertTrue(openChat("100").isFinishing());
        assertEquals("不能和自己聊天", toast());
    }

    @Test
    public void aPeerMessageShowsInItsOpenChatOnlyAndIsUnreadUntilTheChatIsLeft() throws Exception {
        Activity chat = openChat("200");
        RecyclerView list = chat.findViewById(R.id.listView);
        EMClient.deliverForTest(peerText("200", "yo"));
        // The message from 201 lands in another conversation and must not show in the chat with
        // 200.
        EMClient.deliverForTest(peerText("201", "other"));
        TestServer.waitFor(() -> list.getChildCount() == 1);
        // Waits a further 200 ms so that a late row for 201 would have shown.
        Launch.settle(200);
        assertEquals(1, list.getChildCount());
        assertEquals("yo", text(list.getChildAt(0), R.id.msg));

        RecyclerView rows = Launch.start(new Intent(app, ChatListActivity.class)).findViewById(R.id.recycler);
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        // The first row shows one unread message.
        assertEquals("1", text(rows.getChildAt(0), R.id.num));
        // Leaving the chat marks conversation 200 read; the 201 message keeps the total unread
        // count at 1.
        chat.onBackPressed();
        assertEquals(0, conversation("200").getUnreadMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Test
    public void whileMainIsOpenItsChatServiceNotifiesInTheBackgroundAndTakesCalls() throws Exception {
        // Set only while MainActivity is built, so its real chat service is bound; it is cleared
        // right after.
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        System.clearProperty("robolectric.bindRealServices");
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        background.processName = app.getPackageName();
        // Reporting the app's process as cached puts it in the background, and the incoming
        // message then becomes a notification.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        EMClient.deliverForTest(peerText("200", "yo"));
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        // Tapping the notification opens the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        // An empty answer for service/order is served before tab 2 is selected; that tab's badge
        // then shows the 1 unread message.
        server.answers.put("service/order", "{\"code\":10000,\"obj\":{\"resultlist\":[]}}");
        main.get().selectTab(2);
        assertEquals("1", find(main.get().getWindow().getDecorView(), BadgeView.class).getText().toString());

        EMClient.ringForTest(app, "300", false, "{\"receiverId\":\"300\",\"receiverNick\":\"caller\"}");
        Launch.settle(100);
        // While main is open its service also takes calls, starting the voice call screen.
        assertEquals(HxVoiceCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Rejecting ends the ringing call before main is closed.
        EMClient.rejectForTest();

        main.pause().stop().destroy();
        Launch.settle(100);
        EMClient.deliverForTest(peerText("200", "again"));
        // With main destroyed its service no longer notifies, so the count stays at 1.
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
    }

    @Test
    public void aKickCodeSignsTheUserOutAndShowsTheKickDialog() throws Exception {
        Activity top = Launch.start(new Intent(app, ChatListActivity.class));
        // Disconnect code 2 keeps the user signed in.
        new HxConnectListener().onDisconnected(2);
        assertTrue(UserInfo.getUserInfo().isLogin());

        // Code 206 signs the user out and shows the kick dialog on the top activity.
        new HxConnectListener().onDisconnected(206);
        assertFalse(UserInfo.getUserInfo().isLogin());
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        assertEquals("您的账号已在其他设备登录，请重新登录", text(kick.getWindow().getDecorView(), R.id.dialog_tip));
        kick.findViewById(R.id.dialog_enter).performClick();
        // The dialog's confirm button opens the login screen.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }
}
