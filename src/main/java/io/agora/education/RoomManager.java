/*
 * Starts classroom sessions for the current user from an order or a public class record. Each join
 * entry point passes the same gates in turn: the shared isJoining flag, a permission check, and
 * non-empty room name, user name and room type. It then makes sure the real-time messaging client
 * is logged in, builds a launch Intent with createIntent and hands it to checkChannelEnterable.
 * That method asks a class context whether the channel can be entered before starting the class
 * screen. A failed check is reported as a chat text message plus a log upload, and while a check
 * is pending the flag makes further join calls return at once.
 */
package io.agora.education;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.ToastManager;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.activity.MainActivity;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.PublicClassBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.LogUtils;

import io.agora.base.Callback;
import io.agora.education.classroom.LargeClassActivity;
import io.agora.education.classroom.OneToOneClassActivity;
import io.agora.education.classroom.SmallClassActivity;
import io.agora.education.classroom.bean.channel.ChannelInfo;
import io.agora.education.classroom.bean.user.Student;
import io.agora.education.classroom.strategy.context.ClassContext;
import io.agora.education.classroom.strategy.context.ClassContextFactory;
import io.agora.education.service.bean.response.AppConfig;
import io.agora.education.util.AppUtil;
import io.agora.education.util.CryptoUtil;
import io.agora.sdk.manager.RtmManager;

import java.util.Stack;

public class RoomManager {
    private static RoomManager instance;

    /**
     * Lazily creates the single instance with double-checked locking on the class object, so
     * concurrent first callers get the same object.
     */
    public static RoomManager instance() {
        if (instance == null) {
            synchronized (RoomManager.class) {
                if (instance == null) {
                    instance = new RoomManager();
                    // Runs only once, when the instance is first built, so the student limits (1
                    // for one-to-one, 16 for small class) are set before any class context is
                    // created through this manager.
                    ChannelInfo.CONFIG = new AppConfig() {{
                        one2OneStudentLimit = 1;
                        smallClassStudentLimit = 16;
                    }};
                }
            }
        }
        return instance;
    }

    /**
     * Set when a channel check starts and cleared in both of its callbacks; every join entry point
     * returns immediately while it is true.
     */
    private boolean isJoining;


    /**
     * Activity-based join; when the permission check does not return true, the method simply ends,
     * and requestCode is passed to that check.
     */
    public void joinRoom(Activity context, final OrderBean orderBean, int requestCode) {
        if (isJoining) {
            return;
        }

        if (AppUtil.checkAndRequestAppPermission(context, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode)) {
            String roomName = orderBean.roomName;
            if (TextUtils.isEmpty(roomName)) {
                ToastManager.showShort(R.string.room_name_should_not_be_empty);

                return;
            }
            // Falls back to the numeric uid as text when the nickname is empty, e.g. uid 42 gives
            // the name "42".
            String yourName = TextUtils.isEmpty(UserInfo.getUserInfo().nickname) ? String.valueOf(UserInfo.getUserInfo().uid) : UserInfo.getUserInfo().nickname;
            if (TextUtils.isEmpty(yourName)) {
                ToastManager.showShort(R.string.your_name_should_not_be_empty);
                return;
            }
            String roomType = "";
            String target = orderBean.roomType;
            if (TextUtils.isEmpty(target)) {
                ToastManager.showShort(R.string.room_type_should_not_be_empty);

                return;
            }
            // Maps the order's type code to a localized label that createIntent later compares
            // against; this switch has no default, so a code other than "0", "1" or "2" leaves
            // roomType as "", which createIntent sends to the large class branch.
            switch (target) {
                case "0":
                    roomType = context.getString(R.string.one2one_class);
                    break;
                case "1":
                    roomType = context.getString(R.string.small_class);
                    break;
                case "2":
                    roomType = context.getString(R.string.large_class);
                    break;
            }
            // When not connected, this variant only starts a login with no callback and returns,
            // so the caller has to invoke joinRoom again once login completes.
            if (!RtmManager.instance().isConnected()) {
                ToastManager.showShort(R.string.rtm_not_login);

                RtmManager.instance().login(context.getString(R.string.agora_rtm_token), (int) UserInfo.getUserInfo().uid, null);
                return;
            }
            Intent intent = createIntent(context, roomName, yourName, roomType, null);
            checkChannelEnterable(intent, context);
        }
    }

    /**
     * Scans the activity stack from AppManager and selects tab index 2 on the first MainActivity
     * found; nothing happens if the stack is null or holds no MainActivity.
     */
    public void jump2orderlist() {
        Stack<Activity> activityStack;
        activityStack = AppManager.getInstance().getAllStack();
        if (activityStack != null) {
            for (Activity tempActivity : activityStack) {
                if (tempActivity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) tempActivity;
                    mainActivity.selectTab(2);
                    break;
                }
            }
        }
    }

    //1对1，小班课
    public void joinRoom(Fragment fragment, final BaseActivity context, final OrderBean orderBean, int requestCode, final boolean isClose) {
        // Fragment-based variant; unlike the Activity one, it rejects unknown type codes via the
        // default branch and can close the calling screen when isClose is true.
        if (isJoining) {
            return;
        }
        if (AppUtil.checkAndRequestAppPermission(fragment, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode)) {
            final String roomName = orderBean.roomName;
            if (TextUtils.isEmpty(roomName)) {
                ToastManager.showShort(R.string.room_name_should_not_be_empty);

                return;
            }
            final String yourName = TextUtils.isEmpty(UserInfo.getUserInfo().nickname) ? String.valueOf(UserInfo.getUserInfo().uid) : UserInfo.getUserInfo().nickname;
            if (TextUtils.isEmpty(yourName)) {
                ToastManager.showShort(R.string.your_name_should_not_be_empty);

                return;
            }
            if (TextUtils.isEmpty(orderBean.roomType)) {
                ToastManager.showShort(R.string.room_type_should_not_be_empty);

                return;
            }
            String roomTypeTemp = "";
            String target = orderBean.roomType;
            switch (target) {
                case "0":
                    roomTypeTemp = context.getString(R.string.one2one_class);
                    break;
                case "1":
                    roomTypeTemp = context.getString(R.string.small_class);
                    break;
                case "2":
                    roomTypeTemp = context.getString(R.string.large_class);
                    break;
                default:
                    ToastManager.showShort(R.string.room_type_should_not_be_empty);

                    return;
            }

            final String roomType = roomTypeTemp;
            // With isClose, the order list tab is selected before the login check, so in the
            // not-connected path the callback below only needs to destroy the calling activity.
            if (isClose) {
                jump2orderlist();
            }

            if (!RtmManager.instance().isConnected()) {
                // The join continues inside onSuccess, so the Intent is built and the channel
                // checked only after login succeeds; on failure the user just sees the
                // not-logged-in toast.
                RtmManager.instance().login(context.getString(R.string.agora_rtm_token), (int) UserInfo.getUserInfo().uid, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void res) {
                        System.out.println("onSuccess");

                        Intent intent = createIntent(context, roomName, yourName, roomType, null);
                        checkChannelEnterable(intent, context);
                        if (isClose) {
                            context.destroyActivity();
                        }
                    }

                    @Override
                    public void onFailure(Throwable errorInfo) {
                        System.out.println("onFailure");
                        ToastManager.showShort(R.string.rtm_not_login);

                    }
                });
                return;
            }
            Intent intent = createIntent(context, roomName, yourName, roomType, null);

            checkChannelEnterable(intent, context);
            if (isClose) {
                jump2orderlist();
                context.destroyActivity();
            }
        }
    }


    //大班课
    public void joinRoomLargeClass(Fragment fragment, final BaseActivity context, final PublicClassBean orderBean, int requestCode, final boolean isClose) {
        // Same flow as the fragment joinRoom, but takes a public class record and passes it on so
        // the large class screen receives it as an extra.
        if (isJoining) {
            return;
        }

        if (AppUtil.checkAndRequestAppPermission(fragment, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode)) {
            final String roomName = orderBean.roomName;
            if (TextUtils.isEmpty(roomName)) {
                ToastManager.showShort(R.string.room_name_should_not_be_empty);

                return;
            }
            final String yourName = TextUtils.isEmpty(UserInfo.getUserInfo().nickname) ? String.valueOf(UserInfo.getUserInfo().uid) : UserInfo.getUserInfo().nickname;
            if (TextUtils.isEmpty(yourName)) {
                ToastManager.showShort(R.string.your_name_should_not_be_empty);

                return;
            }

            // roomType is converted with String.valueOf before checking and switching, so codes
            // are compared as text, e.g. a value of 2 becomes "2" and selects the large class
            // label.
            if (TextUtils.isEmpty(String.valueOf(orderBean.roomType))) {
                ToastManager.showShort(R.string.room_type_should_not_be_empty);

                return;
            }
            String target = String.valueOf(orderBean.roomType);
            String roomTypeTemp = "";
            switch (target) {
                case "0":
                    roomTypeTemp = context.getString(R.string.one2one_class);
                    break;
                case "1":
                    roomTypeTemp = context.getString(R.string.small_class);
                    break;
                case "2":
                    roomTypeTemp = context.getString(R.string.large_class);
                    break;
                default:
                    ToastManager.showShort(R.string.room_type_should_not_be_empty);

                    return;
            }
            final String roomType = roomTypeTemp;

            if (!RtmManager.instance().isConnected()) {
                RtmManager.instance().login(context.getString(R.string.agora_rtm_token), (int) UserInfo.getUserInfo().uid, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void res) {
                        System.out.println("onSuccess");

                        // The record is handed to createIntent here, but createIntent attaches it
                        // only in its large class branch.
                        Intent intent = createIntent(context, roomName, yourName, roomType, orderBean);
                        checkChannelEnterable(intent, context);

                        if (isClose) {
                            jump2orderlist();
                            context.destroyActivity();
                        }

                    }

                    @Override
                    public void onFailure(Throwable errorInfo) {
                        System.out.println("onFailure");
                        ToastManager.showShort(R.string.rtm_not_login);

                    }
                });

                return;
            }

            Intent intent = createIntent(context, roomName, yourName, roomType, orderBean);
            checkChannelEnterable(intent, context);
            if (isClose) {
                jump2orderlist();
                context.destroyActivity();
            }

        }
    }


    /**
     * Chooses the class screen and a numeric class type by comparing roomType with the localized
     * labels (one-to-one gives 0, small gives 1, anything else gives 2) and fills the extras that
     * checkChannelEnterable and the class screen read.
     */
    private Intent createIntent(Context context, String roomName, String yourName,
                                String roomType, PublicClassBean publicClassBean) {
        Intent intent = new Intent();
        int classType;
        if (roomType.equals(context.getString(R.string.one2one_class))) {
            intent.setClass(context, OneToOneClassActivity.class);
            classType = 0;
        } else if (roomType.equals(context.getString(R.string.small_class))) {
            intent.setClass(context, SmallClassActivity.class);
            classType = 1;
        } else {
            intent.setClass(context, LargeClassActivity.class);
            classType = 2;

            if (publicClassBean != null) {
                intent.putExtra("PublicClassBean", publicClassBean);
            }
        }
        // The channel id is the class type digit followed by the MD5 of the room name, so the same
        // room name yields different channels per class type, e.g. "1" plus the hash for a small
        // class.
        intent.putExtra("roomName", roomName)
                .putExtra("channelId", classType + CryptoUtil.md5(roomName))
                .putExtra("userName", yourName)
                .putExtra("userId", (int) UserInfo.getUserInfo().uid)
                .putExtra("classType", classType)
                .putExtra("rtcToken", context.getString(R.string.agora_rtc_token))
                .putExtra("whiteboardSdkToken", context.getString(R.string.whiteboard_sdk_token));

        return intent;
    }

    /**
     * Marks a join as in progress, rebuilds the class context from the Intent extras, and waits
     * for the asynchronous enterability answer before launching anything.
     */
    private void checkChannelEnterable(Intent intent, final Context context) {
        isJoining = true;
        int classType = intent.getIntExtra("classType", 0);
        final String channelId = intent.getStringExtra("channelId");
        String userName = intent.getStringExtra("userName");
        int userId = intent.getIntExtra("userId", 0);
        // The user joins as a Student with role value 2; the context is created only for this
        // check and released in both callbacks.
        final ClassContext classContext = new ClassContextFactory(context).
                getClassContext(classType, channelId, new Student(userId, userName, 2));
        classContext.checkChannelEnterable(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The context is released before acting on the answer; a false answer means the
                // channel cannot be entered and shows the room-full toast instead of starting the
                // screen.
                classContext.release();
                if (aBoolean) {
                    context.startActivity(intent);
                } else {
                    ToastManager.showShort(R.string.the_room_is_full);
                }
                // Cleared after the outcome is handled, so a new join becomes possible only once
                // this check has finished.
                isJoining = false;
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure, the user sees the attribute-error toast, the error message is sent
                // as chat text, the flag is cleared and logs are uploaded.
                classContext.release();
                ToastManager.showShort(R.string.get_channel_attr_failed);

                // report the failure to a fixed chat account
                sendTextMessage("10000001", throwable.getMessage());
                isJoining = false;
                LogUtils.uploadLog();
            }
        });
    }

    /**
     * Resets the shared real-time messaging manager; nothing else in this class is cleared here.
     */
    public void close() {
        RtmManager.instance().reset();

    }

    /**
     * Builds a text message addressed to the given conversation id and passes it to sendMessage,
     * which decorates and sends it.
     */
    private void sendTextMessage(String conversationId, String msg) {
        EMMessage msgText = EMMessage.createTxtSendMessage(msg, conversationId);
        sendMessage(msgText);
    }

    /**
     * Attributes are added first, then the message is set to one-to-one chat, stored in the local
     * conversation and sent.
     */
    private void sendMessage(EMMessage message) {
        EMMessage messageExtra = obtainMessageExtra(message);
        messageExtra.setChatType(EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().saveMessage(messageExtra);
        //发送
        EMClient.getInstance().chatManager().sendMessage(messageExtra);
    }

    /**
     * Attaches the current user's avatar path, nickname and uid under the receiver keys, then
     * returns the same message object it was given.
     */
    private EMMessage obtainMessageExtra(EMMessage message) {
        message.setAttribute("receiverAvatar", UserInfo.getUserInfo().imgPath);
        message.setAttribute("receiverNick", UserInfo.getUserInfo().nickname);
        message.setAttribute("receiverId", UserInfo.getUserInfo().uid);

        return message;
    }
}
