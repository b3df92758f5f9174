/*
 * Runs a one-to-one chat screen with a single peer on top of the EM chat SDK. Messages are paged
 * from the local conversation store into allList, which the inner Adapter draws as sent or
 * received text, image, voice and location rows. Each outgoing message is stamped with the user's
 * own id, nick and avatar as message attributes, appended to allList, saved and sent, and its
 * status callback later refreshes that row. Incoming messages reach messageListener and are kept
 * only when their "receiverId" attribute equals the peer id. The input bar switches between
 * keyboard, emoji panel, an extra-actions panel and a voice recorder, and the extra panel leads to
 * image, camera, location and paid voice or video call flows. The SDK listener is added in
 * onCreate and removed in onDestroy, which also clears pending handler posts.
 */
package com.ixvinex.douyingyin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ForceDialog;
import com.ralviria.common.emoji.EmoJiItem;
import com.ralviria.common.emoji.EmoJiLayout;
import com.ralviria.common.emoji.EmoJiPage;
import com.ralviria.common.emoji.EmoJiUtils;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImageOptions;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.PermissionUtils;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ralviria.hx.utils.EaseCommonUtils;
import com.ralviria.map.LocationChooseActivity;
import com.ralviria.map.LocationShowActivity;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.database.ChatMsgDao;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.view.ChatPullHeader;
import com.ixvinex.douyingyin.view.audio.FrameAnimImageView;
import com.ixvinex.douyingyin.view.audio.RecordListener;
import com.ixvinex.douyingyin.view.audio.RecordView;
import com.ixvinex.douyingyin.view.audio.VoiceMessagePlayListener;
import com.ixvinex.douyingyin.view.audio.VoiceMessagePlayUtils;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All chat state lives in instance fields; chatWithId is both the peer's user id and the SDK
 * conversation id passed to every send call.
 */
@SuppressWarnings("ConstantConditions")
public class ChatWithUserActivity extends BaseActivity {
    private String chatWithNick;
    /**
     * Peer id from the launch intent; used as the conversation id and as the value incoming
     * messages must carry in "receiverId".
     */
    private String chatWithId;
    private String selfNickName;
    /**
     * Own uid as a string, so it can be compared with chatWithId and with the string "receiverId"
     * attribute on messages.
     */
    private String selfId;
    private String selfImageUrl;
    private String chatWithImage;
    private RecyclerView listView;
    private LinearLayout layout_select;
    private ImageView layout_choose;
    private EmoJiLayout layout_emoji;
    /**
     * Toggle icons for the emoji panel and the voice recorder; their images are swapped to show
     * which mode a tap will switch to.
     */
    private ImageView emojiOrInput, audioOrInput;
    /**
     * Peer profile returned by the server; it stays null until initUserInfoData or
     * loadUserInfoData succeeds, and its friendStatus picks the block or unblock action.
     */
    private UserInfo userInfo;
    //右上角
    BottomSheetDialog mShareBottonDialog;
    /**
     * Bottom sheets for buying voice or video call minutes; each is rebuilt every time the
     * matching button is tapped.
     */
    BottomSheetDialog mVoiceChargeDialog ,mVideoChargeDialog;
    /**
     * Minutes chosen in the voice sheet. The minus button and the text watcher keep it at 5 or
     * more; it is multiplied by the unit price for the cost and by 60 for "mid".
     */
    int mount_voice;
    EditText et_mount_voice;
    TextView tv_mount_voice;
    ImageView iv_jian_voice,iv_jia_voice;
    /**
     * Minutes chosen in the video sheet, held to the same minimum of 5 as the voice count.
     */
    int mount_video;
    EditText et_mount_video;
    TextView tv_mount_video;
    ImageView iv_jian_video,iv_jia_video;
    private ChatMsgDao chatMsgDao;
    /**
     * Camera output file created by toTake; onActivityResult reads the photo from this file
     * instead of from the returned intent.
     */
    private File tempImageFile;
    /**
     * Cached result of the storage and audio permission check, read by the recorder through its
     * PermissionListener and updated by checkAudio.
     */
    private boolean isPermission;
    /**
     * Request codes: the permission codes go to showPermissionDialog, and the activity codes are
     * matched in onActivityResult.
     */
    private final int Code_take_Image_Permission = 991;
    private final int Code_location_Permission = 990;
    private final int Code_audio_Permission = 992;
    private final int Code_take_Image = 881;
    private final int Code_choose_Location = 880;
    private final int Code_choose_Image = 889;
    /**
     * Pull container around the message list; dragging it loads an older page and initAdapter ends
     * its refresh state.
     */
    private PullToRefreshLayout pull;
    /**
     * Conversation fetched once in onCreate. If it is null, loadData skips the store and only
     * refreshes the empty list.
     */
    private EMConversation conversation;
    /**
     * Number of messages read per page from the local store by loadMoreMsgFromDB.
     */
    private int pageSize = 20;
    private Adapter adapter;
    /**
     * Backing list shared by reference with Adapter. Index 0 is the oldest loaded message: older
     * pages are inserted at the front and new messages are appended at the end.
     */
    private List<EMMessage> allList = new ArrayList<>();
    private EmoJiUtils faceUtils = EmoJiUtils.getInstance(DouYingApp.getInstance().getApplication());
    /**
     * Adapter position of the voice message now playing, or -1 when none. onBindViewHolder uses it
     * to decide which bubble animates.
     */
    private int mCurPlayVoicePosition = -1;
    private VoiceMessagePlayUtils mVoiceMessagePlayUtils;
    /**
     * Frame timing passed to FrameAnimImageView.start together with one of the frame arrays below.
     */
    private final int ANIM_DURATION = 350;
    /**
     * Animation frames for received bubbles (left); the next array holds the frames for sent
     * bubbles (right). The third frame of each is also the still image shown when a bubble is not
     * playing.
     */
    private final Integer[] mAnimLeft = new Integer[]{R.drawable.ic_voice_left01_gray, R.drawable.ic_voice_left02_gray, R.drawable.ic_voice_left03_gray};
    private final Integer[] mAnimRight = new Integer[]{R.drawable.ic_voice_right01_gray, R.drawable.ic_voice_right02_gray, R.drawable.ic_voice_right03_gray};
    //两条消息时间相隔阈值
    protected final int MIN_SHOW_TIME = 15 * 60 * 1000;

    /**
     * Starts the chat from a fragment with request code 956; onCreate calls setResult(RESULT_OK),
     * so the fragment receives OK whenever the screen closes after setup.
     */
    public static void chatWithUser(Fragment context, String chatWithId, String chatWithNick, String imageUrl) {
        Intent intent = new Intent(context.getContext(), ChatWithUserActivity.class);
        intent.putExtra("chatWithNick", chatWithNick);
        intent.putExtra("chatWithId", chatWithId);
        intent.putExtra("chatWithImage", imageUrl);
        context.startActivityForResult(intent, 956);
    }

    /**
     * Starts the chat from any Context without waiting for a result; the extras use the same keys
     * that onCreate reads.
     */
    public static void chatWithUser(Context context, String chatWithId, String chatWithNick, String imageUrl) {
        Intent intent = new Intent(context, ChatWithUserActivity.class);
        intent.putExtra("chatWithNick", chatWithNick);
        intent.putExtra("chatWithId", chatWithId);
        intent.putExtra("chatWithImage", imageUrl);
        context.startActivity(intent);
    }

    /**
     * Back first closes whichever panel is open by clicking its own toggle, so the icons reset
     * too. Only when both panels are closed does it mark the conversation read and leave.
     */
    @Override
    public void onBackPressed() {
        if (this.layout_select.getVisibility() == View.VISIBLE) {
            this.layout_choose.performClick();
            return;
        }
        if (this.layout_emoji.getVisibility() == View.VISIBLE) {
            this.emojiOrInput.performClick();
            return;
        }
        // Looked up again by peer id rather than using the field, so a conversation created after
        // onCreate is still marked read.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(this.chatWithId);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        // When this is the only activity left in the task, it opens MainActivity before closing,
        // so leaving the chat does not exit the app.
        if (EasyUtils.isSingleActivity(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            jump2Activity(intent);
            destroyActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the chat screen: reads both identities, refuses a chat with oneself, adds the
        // header menu, wires the views, registers for messages, then loads the newest page.
        super.onCreate(savedInstanceState);
        //初始化聊天记录
        chatMsgDao = new ChatMsgDao(activity);
        setContentView(R.layout.activity_chatwithuser);
        // Marks the result OK up front, so a caller started through the fragment launcher gets
        // RESULT_OK whenever the screen closes.
        setResult(RESULT_OK);
        //处理ui
        Intent intent = getIntent();
        chatWithNick = intent.getStringExtra("chatWithNick");
        chatWithId = intent.getStringExtra("chatWithId");
        chatWithImage = intent.getStringExtra("chatWithImage");
        // Own id, nick and avatar come from the UserInfo singleton; they are stamped on every
        // outgoing message by obtainMessageExtra.
        selfId = String.valueOf(UserInfo.getUserInfo().uid);
        selfNickName = UserInfo.getUserInfo().nickname;
        selfImageUrl = UserInfo.getUserInfo().imgPath;
        showLog("chatWithNick" + chatWithNick + "   chatWithId  " + this.chatWithId);
        showLog("selfNickName" + selfNickName + "   selfId  " + this.selfId);

        // A chat with one's own id shows a toast and closes before any view or listener is set up;
        // onDestroy copes because mVoiceMessagePlayUtils is still null.
        if (isSame(chatWithId, selfId)) {
            showToast("不能和自己聊天");
            destroyActivity();
            return;
        }

        // The menu icon is added to the header's right container as GONE; a click fetches the peer
        // profile and then opens the report and block sheet.
        ImageView iv_more = new ImageView(activity);
        iv_more.setVisibility(View.GONE);
        iv_more.setImageResource(R.drawable.icon_chat_menu);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserInfoData();
            }
        });
        // 40dp square icon with a 10dp end margin, converted to pixels for the current density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtil.dip2px(40), AndroidUtil.dip2px(40));
        params.setMarginEnd(AndroidUtil.dip2px(10));
        iv_more.setLayoutParams(params);
        getHeadBar().getLl_rightContainer().addView(iv_more);
        getHeadBar().setTitle(chatWithNick);
        //播放声音
        mVoiceMessagePlayUtils = new VoiceMessagePlayUtils(activity);
        initView();
        //聊天
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        conversation = EMClient.getInstance().chatManager().getConversation(chatWithId);
        // isNew true with an empty list appends the newest page, and isAutoBottom scrolls to the
        // latest message.
        loadData(true, true);
        // Fetches the peer profile in the background so the report and block actions have userInfo
        // ready.
        initUserInfoData();
    }

    //向输入框里添加表情
    private void insertEmotion(EditText editText, Spannable insertEmotion) {
        // Inserts at the cursor when it sits inside the text and appends otherwise. With text "ab"
        // and the cursor at 1 the emoji lands between a and b; with the cursor at 2, equal to the
        // length, it is appended at the end.
        int index = editText.getSelectionStart();
        Editable edit_text = editText.getEditableText();
        if (index >= 0 && index < edit_text.length()) {
            edit_text.insert(index, insertEmotion);
        } else {
            edit_text.append(insertEmotion);
        }
    }

    /**
     * Shows the voice-minute purchase sheet. The count starts from the number preset in the
     * layout's et_mount, and the cost shown is consumableBeanVoice.value × minutes; with a value
     * of 10 and 5 minutes it shows 50.
     */
    private void bottomChargevoiceSheetDialog() {
        mVoiceChargeDialog = new BaseBottomSheetDialog(activity);
        // Dim amount 0 keeps the screen behind the sheet undimmed.
        mVoiceChargeDialog.getWindow().setDimAmount(0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_chat_buy, null);

        et_mount_voice = contentView.findViewById(R.id.et_mount);
        tv_mount_voice = contentView.findViewById(R.id.tv_mount);
        iv_jian_voice = contentView.findViewById(R.id.iv_jian);
        iv_jia_voice = contentView.findViewById(R.id.iv_jia);

        // The layout's preset text must parse as an integer, or Integer.parseInt throws here.
        mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
        tv_mount_voice.setText(String.valueOf(MainActivity.consumableBeanVoice.value*mount_voice));

        iv_jian_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Re-reads the field because the user may have typed into it; the count goes down
               // only while it is above 5, so 5 is the floor.
               mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                if(mount_voice > 5){
                    mount_voice--;
                    et_mount_voice.setText(String.valueOf(mount_voice));
                    tv_mount_voice.setText(String.valueOf(MainActivity.consumableBeanVoice.value*mount_voice));
                }
            }
        });
        iv_jia_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button has no upper limit; each tap adds one minute and recomputes the
                // cost.
                mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                mount_voice++;
                et_mount_voice.setText(String.valueOf(mount_voice));
                tv_mount_voice.setText(String.valueOf(MainActivity.consumableBeanVoice.value*mount_voice));
            }
        });
        // Enforces the minimum of 5 as the user types. Setting "5" inside afterTextChanged fires
        // this watcher once more with "5", which passes the check, so there is no loop. Typing "3"
        // turns into "5" and the cost is recalculated.
        et_mount_voice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s)){
                    et_mount_voice.setText("5");
                    mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                    tv_mount_voice.setText(String.valueOf(MainActivity.consumableBeanVoice.value*mount_voice));
                }else {
                    mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                    if(mount_voice < 5){
                        et_mount_voice.setText("5");
                        mount_voice = Integer.parseInt(et_mount_voice.getText().toString());
                    }
                    tv_mount_voice.setText(String.valueOf(MainActivity.consumableBeanVoice.value*mount_voice));
                }
            }
        });
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceChargeDialog.dismiss();
            }
        });

        // Closes the sheet, then compares the diamond balance with price × minutes. When the
        // balance covers it, it builds the call payload and starts the voice call; otherwise it
        // offers recharge.
        contentView.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceChargeDialog.dismiss();
                //计算用户余额
                if(UserInfo.getUserInfo().diamond >= MainActivity.consumableBeanVoice.value*mount_voice){
                    String extJson = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The payload carries the caller's own id, nick and avatar under the
                        // receiver* keys, the same convention obtainMessageExtra uses on chat
                        // messages.
                        jsonObject.put("receiverId", selfId);
                        jsonObject.put("receiverNick", selfNickName);
                        jsonObject.put("receiverAvatar", selfImageUrl);
                        jsonObject.put("uid",String.valueOf(selfId));
                        jsonObject.put("ruid",""+ chatWithId);
                        // Duration in seconds as a string: 5 minutes becomes "300".
                        jsonObject.put("mid",""+ mount_voice * 60);
                        // Call type "2" marks voice; the video sheet sends "1".
                        jsonObject.put("type",""+ "2");
                        jsonObject.put("orderNo","无订单");
                        extJson = jsonObject.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HxVoiceCallActivity.start(activity,chatWithId,extJson,mount_voice);
                }else {
                    showChargeDg();
                }
            }
        });
        mVoiceChargeDialog.setContentView(contentView);
        // Makes the sheet's outer container transparent so only the inflated layout's own
        // background shows.
        mVoiceChargeDialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        mVoiceChargeDialog.show();
    }

    /**
     * Shows the video-minute purchase sheet. It works like the voice sheet but uses
     * consumableBeanVideo's price and its own mount_video fields.
     */
    private void bottomChargevideoSheetDialog() {
        mVideoChargeDialog = new BaseBottomSheetDialog(activity);
        mVideoChargeDialog.getWindow().setDimAmount(0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_chat_buy, null);
        et_mount_video = contentView.findViewById(R.id.et_mount);
        tv_mount_video = contentView.findViewById(R.id.tv_mount);
        iv_jian_video = contentView.findViewById(R.id.iv_jian);
        iv_jia_video = contentView.findViewById(R.id.iv_jia);
        // The same preset-integer rule applies as in the voice sheet.
        mount_video = Integer.parseInt(et_mount_video.getText().toString());
        tv_mount_video.setText(String.valueOf(MainActivity.consumableBeanVideo.value*mount_video));
        iv_jian_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mount_video = Integer.parseInt(et_mount_video.getText().toString());
                // The floor of 5 minutes applies here too; plus has no upper limit.
                if(mount_video > 5){
                    mount_video--;
                    et_mount_video.setText(String.valueOf(mount_video));
                    tv_mount_video.setText(String.valueOf(MainActivity.consumableBeanVideo.value*mount_video));
                }
            }
        });
        iv_jia_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mount_video = Integer.parseInt(et_mount_video.getText().toString());
                mount_video++;
                et_mount_video.setText(String.valueOf(mount_video));
                tv_mount_video.setText(String.valueOf(MainActivity.consumableBeanVideo.value*mount_video));
            }
        });
        et_mount_video.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a value below 5 is replaced with "5"; the nested watcher call that
                // follows sees "5" and stops.
                if(TextUtils.isEmpty(s)){
                    et_mount_video.setText("5");
                    mount_video = Integer.parseInt(et_mount_video.getText().toString());
                    tv_mount_video.setText(String.valueOf(MainActivity.consumableBeanVideo.value*mount_video));
                }else {
                    mount_video = Integer.parseInt(et_mount_video.getText().toString());
                    if(mount_video < 5){
                        et_mount_video.setText("5");
                        mount_video = Integer.parseInt(et_mount_video.getText().toString());
                    }
                    tv_mount_video.setText(String.valueOf(MainActivity.consumableBeanVideo.value*mount_video));
                }
            }
        });
        contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoChargeDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the balance covers price × minutes it builds a payload with type "1" and
                // mid = minutes × 60; otherwise it shows the recharge prompt.
                mVideoChargeDialog.dismiss();
                if(UserInfo.getUserInfo().diamond >= MainActivity.consumableBeanVideo.value*mount_video){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("receiverId", selfId);
                        jsonObject.put("receiverNick", selfNickName);
                        jsonObject.put("receiverAvatar", selfImageUrl);
                        jsonObject.put("uid",""+ selfId);
                        jsonObject.put("ruid",""+ chatWithId);
                        jsonObject.put("mid",""+ mount_video * 60);
                        jsonObject.put("type",""+ "1");
                        jsonObject.put("orderNo","无订单");
                        jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    showChargeDg();
                }
            }
        });
        mVideoChargeDialog.setContentView(contentView);
        mVideoChargeDialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        mVideoChargeDialog.show();
    }

    /**
     * Shows a low-balance dialog whose confirm button closes it and opens ChargeListActivity.
     */
    private void showChargeDg() {
        ForceDialog forceDialog = new ForceDialog(activity);
        forceDialog.setMsg("账户余额不足，请充值");
        forceDialog.setOnClickListener(new ForceDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                // 充值页面
                Intent intent = new Intent(activity, ChargeListActivity.class);
                startActivity(intent);
            }
        });
        forceDialog.show();
    }

    private void initView() {
        // Permission state is cached once here; later grants come in through checkAudio.
        isPermission = PermissionUtils.
                isPermissionPass(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});

        audioOrInput = findViewById(R.id.audioOrInput);
        RecordView audioRecorder = findViewById(R.id.audioRecorder);
        // The recorder asks isPermissionPass before recording and calls requestPermission when it
        // returns false; the answer then arrives asynchronously through checkAudio.
        audioRecorder.setPermissionListener(new RecordView.PermissionListener() {
            @Override
            public boolean isPermissionPass() {
                return isPermission;
            }

            @Override
            public void requestPermission() {
                checkAudio(Code_audio_Permission);
            }
        });
        // Recordings are written under the app's temporary voice folder.
        audioRecorder.setCachePath(AndroidUtil.getTempVoiceFolder(activity).getAbsolutePath());
        audioRecorder.setOnRecordListener(new RecordListener() {
            @Override
            public void startRecord() {
                // Starting a recording stops any voice message that is playing.
                mVoiceMessagePlayUtils.stopVoice();
            }

            @Override
            public void recordFinish(float seconds, String filePath) {
                // A recording is sent only when its file exists, is a regular file and is not
                // empty. Seconds are cut to an int, so 3.8 s is sent as 3.
                if (isEmpty(filePath)) {
                    showToast("录音文件出错");
                    return;
                }
                File file = new File(filePath);
                if (file.isFile() && file.exists() && file.length() != 0) {
                    //发送音频
                    sendVoiceMessage(chatWithId, file.getAbsolutePath(), (int) seconds);
                } else {
                    showToast("录音文件出错");
                }
            }
        });

        EditText layout_content = findViewById(R.id.layout_content);
        emojiOrInput = findViewById(R.id.emojiOrInput);
        layout_choose = findViewById(R.id.layout_choose);
        layout_select = findViewById(R.id.layout_select);

        layout_emoji = findViewById(R.id.layout_emoji);
        // A null item stands for the panel's delete key. It sends a KEYCODE_DEL down event to the
        // input, which deletes at the cursor as a soft-keyboard backspace would.
        final EmoJiPage.EmoJiItemClickListener emoJiItemClickListener = new EmoJiPage.EmoJiItemClickListener() {
            @Override
            public void onItemClick(EmoJiItem emoJiItem) {
                if (emoJiItem != null) {
                    // The emoji description is turned into a span and inserted at the cursor by
                    // insertEmotion.
                    Spannable smiledText = faceUtils.getSmiledText(activity, emoJiItem.des);
                    insertEmotion(layout_content, smiledText);
                } else {
                    KeyEvent deleteEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    layout_content.dispatchKeyEvent(deleteEvent);
                }
            }
        };
        layout_emoji.setOnEmoJiItemClickListener(emoJiItemClickListener);

        final View layout_send = findViewById(R.id.layout_send);
        View pic = findViewById(R.id.pic);
        View take = findViewById(R.id.take);
        View location = findViewById(R.id.location);
        View voice = findViewById(R.id.voice);
        View video = findViewById(R.id.video);
        final LinearLayout layout_input = findViewById(R.id.layout_input);

        // Always closes the extra panel. Opening the emoji panel hides the keyboard and shows the
        // panel 200 ms later, giving the keyboard time to close first; closing it just hides the
        // panel and restores the emoji icon.
        emojiOrInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_select.setVisibility(View.GONE);
                int visibility = layout_emoji.getVisibility();
                if (visibility == View.GONE) {
                    hideSoftInput();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiOrInput.setImageResource(R.drawable.icon_send_input);
                            audioOrInput.setImageResource(R.drawable.icon_send_audio);
                            layout_emoji.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    emojiOrInput.setImageResource(R.drawable.icon_send_emoji);
                    layout_emoji.setVisibility(View.GONE);
                }
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for a single image; the chosen path returns under
                // Code_choose_Image.
                ImagePickActivity.comeIn(activity, false, Code_choose_Image);
            }
        });
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only once storage and camera permissions are granted.
                checkTakeImagePermission(Code_take_Image_Permission);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChooseLocationPermission(Code_location_Permission);
            }
        });
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call sheets open only when BaseActivity's isPermissionOK returns true.
                if(isPermissionOK()){
                    bottomChargevoiceSheetDialog();
                }
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPermissionOK()){
                    bottomChargevideoSheetDialog();
                }
            }
        });

        // A touch on the input closes the emoji and extra panels. Returning false lets the
        // EditText handle the touch as usual, so the keyboard still opens.
        layout_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    int visibility = layout_emoji.getVisibility();
                    int visibilityS = layout_select.getVisibility();
                    if (visibility == View.VISIBLE) {
                        layout_emoji.setVisibility(View.GONE);
                        emojiOrInput.setImageResource(R.drawable.icon_send_emoji);
                    }
                    if (visibilityS == View.VISIBLE) {
                        layout_select.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        // Hides the keyboard and the emoji panel, then toggles the extra panel, opening it 200 ms
        // later, the same as the emoji toggle.
        layout_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                layout_emoji.setVisibility(View.GONE);
                emojiOrInput.setImageResource(R.drawable.icon_send_emoji);
                int visibility = layout_select.getVisibility();
                if (visibility == View.GONE) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout_select.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                } else {
                    layout_select.setVisibility(View.GONE);
                }
            }
        });

        // Swaps the hold-to-record control with the text input row and closes both panels and the
        // keyboard first.
        audioOrInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                layout_select.setVisibility(View.GONE);
                layout_emoji.setVisibility(View.GONE);
                emojiOrInput.setImageResource(R.drawable.icon_send_emoji);

                if (audioRecorder.getVisibility() == View.GONE) {
                    audioRecorder.setVisibility(View.VISIBLE);
                    layout_input.setVisibility(View.GONE);
                    audioOrInput.setImageResource(R.drawable.icon_send_input);
                } else {
                    audioRecorder.setVisibility(View.GONE);
                    layout_input.setVisibility(View.VISIBLE);
                    audioOrInput.setImageResource(R.drawable.icon_send_audio);
                }
            }
        });

        // Shows the send button when the trimmed text is not empty and the extra-actions button
        // otherwise, so exactly one of the two is visible.
        layout_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = s.toString().trim();
                if (isEmpty(msg)) {
                    layout_choose.setVisibility(View.VISIBLE);
                    layout_send.setVisibility(View.GONE);
                } else {
                    layout_choose.setVisibility(View.GONE);
                    layout_send.setVisibility(View.VISIBLE);
                }
            }
        });
        // Clearing the text after the watcher is attached runs afterTextChanged once, so the
        // buttons start in the empty-input state.
        layout_content.setText("");
        // Sends the trimmed text and clears the field; clearing fires the watcher, which brings
        // the extra-actions button back.
        layout_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = layout_content.getText().toString().trim();
                if (isEmpty(msg)) {
                    showToast("请输入内容");
                } else {
                    sendTextMessage(chatWithId, msg);
                    layout_content.setText("");
                }
            }
        });
        //pull
        pull = findViewById(R.id.pull);
        // Refresh is on and bounce is off; a drag in either direction loads the next older page.
        pull.setCanRefresh(true);
        pull.setEnableOverScrollBounce(false);
        pull.setEnableOverScrollDrag(false);
        listView = findViewById(R.id.listView);
        PullToRefreshLayout.DragListener dragListener = new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // isNew false puts the older page at the front of allList; isAutoBottom false
                // keeps the scroll position instead of jumping to the end.
                loadData(false, false);
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                loadData(false, false);
            }
        };
        pull.setDragListener(dragListener);
        ChatPullHeader chatPullHeader = new ChatPullHeader(activity);
        pull.setRefreshHeader(chatPullHeader);
        // A vertical list that is not reversed: index 0, the oldest message, sits at the top.
        listView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    /**
     * Updates the cached isPermission flag. When the permissions are already granted it just sets
     * it; otherwise it requests them and, on denial, shows the permission dialog tagged with
     * requestCode.
     */
    private void checkAudio(final int requestCode) {
        boolean isPass = PermissionUtils.
                isPermissionPass(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
        if (isPass) {
            isPermission = true;
        } else {
            PermissionUtils.requestPermission(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean isAllPass, PermissionUtils.PermissionState... permissions) {
                    isPermission = isAllPass;
                    if (!isAllPass) {
                        showPermissionDialog(requestCode, "需要开启外部存储，录音权限");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Opens the location chooser once storage and fine location are granted. On denial it shows
     * the permission dialog instead.
     */
    private void checkChooseLocationPermission(final int requestCode) {
        boolean isPass = PermissionUtils.
                isPermissionPass(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION});
        if (isPass) {
            toChoose();
        } else {
            PermissionUtils.requestPermission(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean isAllPass, PermissionUtils.PermissionState... permissions) {
                    if (isAllPass) {
                        toChoose();
                    } else {
                        showPermissionDialog(requestCode, "需要开启外部存储，定位权限");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * The chosen place returns to onActivityResult under Code_choose_Location.
     */
    private void toChoose() {
        jump2Activity(LocationChooseActivity.class, Code_choose_Location);
    }

    /**
     * Creates a temporary file, turns it into a Uri, and starts the camera with it as the output
     * target; the result is read from tempImageFile.
     */
    private void toTake() {
        tempImageFile = AndroidUtil.getTempImageFile(activity);
        Uri fileUri = AndroidUtil.getFileUri(activity, tempImageFile);
        Intent captureImageIntent = AndroidUtil.getCaptureImageIntent(fileUri);
        jump2Activity(captureImageIntent, Code_take_Image);
    }

    /**
     * Same flow as the location check, but it needs camera permission and then runs toTake.
     */
    private void checkTakeImagePermission(final int requestCode) {
        if (PermissionUtils.
                isPermissionPass(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
            toTake();
        } else {
            PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean isAllPass, PermissionUtils.PermissionState... permissions) {
                    if (isAllPass) {
                        toTake();
                    } else {
                        showPermissionDialog(requestCode, "需要外部存储，摄像头权限");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * Shows the peer action sheet with close, report and block or unblock. It opens only after
     * loadUserInfoData has stored a non-null userInfo.
     */
    private void bottomPopUpSheetDialog() {
        mShareBottonDialog = new BaseBottomSheetDialog(activity);
        mShareBottonDialog.getWindow().setDimAmount(0);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop_up_chat, null);
        TextView mChoose_photo_cancle = contentView.findViewById(R.id.tv_close);
        mChoose_photo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareBottonDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_jubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting asks for confirmation first. The sheet is dismissed right after the
                // alert is shown, while the alert stays up.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("是否确认举报?")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // userInfo has been set before this sheet opens, so its nickname
                                // can be passed to the report screen.
                                ReportActivity.comeIn(activity, chatWithId, userInfo.nickname);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                mShareBottonDialog.dismiss();
            }
        });

        // friendStatus 0 labels the action as block; any other value, or a null userInfo, labels
        // it as unblock.
        TextView tv_pb = (TextView) contentView.findViewById(R.id.tv_pb);
        if(userInfo != null){
            if(userInfo.friendStatus == 0){
                tv_pb.setText("屏蔽TA");
            }else {
                tv_pb.setText("解除屏蔽");
            }
        }else {
            tv_pb.setText("解除屏蔽");
        }
        tv_pb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as the label chooses between blackUser and removeBlackUser, so the
                // action always matches the text shown.
                if(userInfo != null && userInfo.friendStatus == 0){
                    blackUser();
                    mShareBottonDialog.dismiss();
                }else {
                    removeBlackUser();
                    mShareBottonDialog.dismiss();
                }
            }
        });
        mShareBottonDialog.setContentView(contentView);
        mShareBottonDialog.getDelegate().findViewById(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        mShareBottonDialog.show();
    }

    /**
     * Merges a page into allList and then refreshes. isNew appends new messages at the end, and
     * otherwise the page, being older, goes in front. A null page skips the merge but still
     * refreshes.
     */
    private void initAdapter(boolean isNew, boolean isAutoBottom, List<EMMessage> allMessages) {
        if (allMessages != null) {
            if (isNew) {
                allList.addAll(allMessages);
            } else {
                allList.addAll(0, allMessages);
            }
        }
        initAdapter(isAutoBottom);
    }

    /**
     * Creates the adapter and its click handlers on the first call only. Every call ends the pull
     * refresh and posts a full notifyDataSetChanged; when asked, it scrolls to the last row 100 ms
     * later so the new rows are laid out first.
     */
    private void initAdapter(boolean isAutoBottom) {
        if (adapter == null) {
            adapter = new Adapter(allList);
            adapter.setHeadClickListener(new ChatItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // "receiverId" holds the sender's own id by the obtainMessageExtra convention.
                    // The profile opens only for someone other than the user; when the attribute
                    // is missing the exception leaves userid empty and nothing opens.
                    EMMessage emMessage = allList.get(position);
                    String userid = "";
                    try {
                        String head = emMessage.getStringAttribute("receiverAvatar");
                        String nick = emMessage.getStringAttribute("receiverNick");
                        userid = emMessage.getStringAttribute("receiverId");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    if(isNotEmpty(userid) && isNotSame(userid, selfId)){
                        UserInfoActivity.comeIn(activity, userid);
                    }
                }
            });
            adapter.setLocationClickListener(new ChatItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Opens the map screen only when the row really has a location body, passing
                    // its latitude, longitude and address.
                    Intent intent = new Intent(activity, LocationShowActivity.class);
                    EMMessage emMessage = allList.get(position);
                    if (emMessage != null && emMessage.getBody() != null && emMessage.getBody() instanceof EMLocationMessageBody) {
                        double latitude = ((EMLocationMessageBody) emMessage.getBody()).getLatitude();
                        double longitude = ((EMLocationMessageBody) emMessage.getBody()).getLongitude();
                        String locationAddress = ((EMLocationMessageBody) emMessage.getBody()).getAddress();
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("locationAddress", locationAddress);
                        jump2Activity(intent);
                    }
                }
            });
            // Marks an unheard voice as listened both locally and in the SDK. Tapping the row that
            // is playing stops it; otherwise the previous playback stops, every row refreshes to
            // reset its animation, and the new row animates and plays.
            adapter.setVoiceClickListener(new ChatItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    EMMessage emMessage = allList.get(position);
                    if (emMessage != null && emMessage.getBody() != null && emMessage.getBody() instanceof EMVoiceMessageBody) {
                        if (!emMessage.isListened()) {
                            emMessage.setListened(true);
                            EMClient.getInstance().chatManager().setVoiceMessageListened(emMessage);
                        }
                        //在播放，停止播放即可
                        if (position == mCurPlayVoicePosition) {
                            mVoiceMessagePlayUtils.stopVoice();
                            mCurPlayVoicePosition = -1;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        //停止播放上一个，记录播放的位置
                        mVoiceMessagePlayUtils.stopVoice();
                        mCurPlayVoicePosition = -1;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        //开始播放
                        mCurPlayVoicePosition = position;
                        // The cast holds because the adapter passes holder.audio, a
                        // FrameAnimImageView, as the clicked view for voice rows.
                        FrameAnimImageView imageView = (FrameAnimImageView) view;
                        if (emMessage.direct() == EMMessage.Direct.SEND) {
                            imageView.start(mAnimRight, true, ANIM_DURATION);
                        } else {
                            imageView.start(mAnimLeft, true, ANIM_DURATION);
                        }
                        //本地或者网络
                        EMVoiceMessageBody emMessageBody = (EMVoiceMessageBody) emMessage.getBody();
                        // A local file is preferred when it still exists; otherwise playback
                        // streams the remote URL.
                        String localUrl = emMessageBody.getLocalUrl();
                        if (!isEmpty(localUrl) && new File(localUrl).exists()) {
                            //本地
                            clickVoiceMessage(localUrl);
                        } else {
                            //网络
                            clickVoiceMessage(emMessageBody.getRemoteUrl());
                        }
                    }
                }
            });
            // Collects all image messages in the conversation, reading up to Integer.MAX_VALUE
            // from the store on the calling thread. A worker then builds the remote URL list, and
            // the viewer opens on the main thread.
            adapter.setImageClickListener(new ChatItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    EMMessage emMessage = allList.get(position);
                    List<EMMessage> imageList = new ArrayList<>();
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatWithId, EMConversation.EMConversationType.Chat, false);
                    if (conversation != null) {
                        List<EMMessage> emMessages = conversation.searchMsgFromDB(EMMessage.Type.IMAGE, 0, Integer.MAX_VALUE, null, null);
                        if (emMessages != null) {
                            imageList.addAll(emMessages);
                        }
                    }
                    ThreadManager.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            int startPosition = 0;
                            ArrayList<String> strings = new ArrayList<>();
                            // startPosition is the index of the tapped message among the searched
                            // messages; with three images and the second one tapped, it is 1.
                            for (int i = 0; i < imageList.size(); i++) {
                                EMMessage emMessageIndex = imageList.get(i);
                                EMMessageBody body = emMessageIndex.getBody();
                                if (body instanceof EMImageMessageBody) {
                                    strings.add(((EMImageMessageBody) body).getRemoteUrl());
                                }
                                if (isSame(emMessage.getMsgId(), emMessageIndex.getMsgId())) {
                                    startPosition = i;
                                }
                            }
                            final int finalStartPosition = startPosition;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageShowActivity.showImages(activity, strings, finalStartPosition);
                                }
                            });
                        }
                    });
                }
            });
            listView.setAdapter(adapter);
        }
        // Every path through loadData ends here, so the pull refresh indicator is finished even
        // when nothing was loaded.
        pull.dragFinish();
        listView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        if (isAutoBottom) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the last index, which is getItemCount() - 1.
                    listView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }, 100);
        }
    }

    /**
     * Plays a voice file or URL. startPlay refreshes the rows; endPlay stops the player, clears
     * mCurPlayVoicePosition and refreshes so the bubble stops animating; errors only show a toast.
     */
    public void clickVoiceMessage(String filePath) {
        mVoiceMessagePlayUtils.playVoice(filePath, true, new VoiceMessagePlayListener() {
            @Override
            public void startPlay(boolean isHandFree) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void endPlay(boolean isHandFree) {
                mVoiceMessagePlayUtils.stopVoice();
                mCurPlayVoicePosition = -1;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errMsg) {
                showToast("录音文件出错");
            }
        });
    }

    /**
     * Pages back from the oldest loaded message: topId is the msgId of allList's first entry, or
     * empty for the first load. Any exception, a null conversation or a null result leaves the
     * list unchanged and only refreshes it.
     */
    private void loadData(boolean isNew, boolean isAutoBottom) {
        try {
            if (conversation != null) {
                String topId = "";
                if (!allList.isEmpty()) {
                    topId = allList.get(0).getMsgId();
                }
                List<EMMessage> messages = conversation.loadMoreMsgFromDB(topId, pageSize);
                if (messages != null) {
                    showLog("messages   " + messages.size());
                    initAdapter(isNew, isAutoBottom, messages);
                    return;
                }
            }
        } catch (Exception ignore) {
        }
        initAdapter(isAutoBottom);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the screen is no longer visible.
        if (this.mVoiceMessagePlayUtils != null) {
            this.mVoiceMessagePlayUtils.stopVoice();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps the SDK from calling a destroyed screen. Clearing the handler drops
        // the pending 200 ms panel posts and image viewer posts; the player is then released.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.mVoiceMessagePlayUtils != null) {
            this.mVoiceMessagePlayUtils.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. A location is sent from its returned extras, a camera photo
        // from tempImageFile when it is a readable non-empty file, and a picked image from the
        // first entry of "Data_selectImages".
        if (resultCode == RESULT_OK) {
            if (requestCode == Code_choose_Location) {
                if (data != null) {
                    layout_select.setVisibility(View.GONE);
                    // Missing coordinates fall back to 0.0.
                    double latitude = data.getDoubleExtra("latitude", 0.0);
                    double longitude = data.getDoubleExtra("longitude", 0.0);
                    String locationAddress = data.getStringExtra("locationAddress");
                    //发送位置
                    sendLocationMessage(chatWithId, latitude, longitude, locationAddress);
                }
            } else if (requestCode == Code_take_Image) {
                if (tempImageFile != null && tempImageFile.exists()
                        && tempImageFile.isFile() && tempImageFile.canRead()
                        && tempImageFile.length() > 0) {
                    //发图片
                    sendImageMessage(chatWithId, tempImageFile.getAbsolutePath(), false);
                }
            } else if (requestCode == Code_choose_Image) {
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("Data_selectImages");
                    if (paths != null && !paths.isEmpty()) {
                        //发图片
                        sendImageMessage(chatWithId, paths.get(0), false);
                    }
                }
            }
        }
    }

    /**
     * Only onMessageReceived acts; the other callbacks only log.
     */
    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            showLog("onMessageReceived");
            showLog("onMessageReceived  " + messages);
            List<EMMessage> emMessages = new ArrayList<>();
            for (EMMessage message : messages) {
                EMMessage.ChatType chatType = message.getChatType();
                //单聊会话
                if (chatType == EMMessage.ChatType.Chat) {
                    try {
                        String senderImgUrl = message.getStringAttribute("receiverAvatar");
                        String senderName = message.getStringAttribute("receiverNick");
                        String senderId = message.getStringAttribute("receiverId");
                        if (isSame(senderId, chatWithId)) {
                            emMessages.add(message);
                        }
                    } catch (HyphenateException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            if (!emMessages.isEmpty()) {
                initAdapter(true, true, emMessages);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            showLog("onCmdMessageReceived  " + messages);
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            showLog("onMessageRead  " + messages);
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            showLog("onMessageDelivered  " + message);
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            showLog("onMessageRecalled  " + messages);
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            showLog("onMessageChanged  " + change);
        }
    };

    /**
     * Attached to one outgoing message. Success and error both post a refresh of that message's
     * row to the handler's thread, and progress is ignored.
     */
    private class MessageStatusCallBack implements EMCallBack {

        private EMMessage message;

        public MessageStatusCallBack(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onSuccess() {
            showLog("message onSuccess" + message);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMessageStatusChanged(message);
                }
            });
        }

        @Override
        public void onError(int code, String error) {
            showLog("message onError" + message);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMessageStatusChanged(message);
                }
            });
        }

        @Override
        public void onProgress(int progress, String status) {

        }
    }

    /**
     * Finds the row with indexOf on allList, which is the same list the adapter draws, and redraws
     * just that item so its spinner or resend icon matches the new status.
     */
    public void onMessageStatusChanged(EMMessage message) {
        int position = allList.indexOf(message);
        showLog("onMessageStatusChanged     " + position);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Stamps the user's own avatar, nick and id on an outgoing message. Receivers filter on
     * "receiverId", and rows read these attributes for the avatar and for head clicks.
     */
    private EMMessage obtainMessageExtra(EMMessage message) {
        message.setAttribute("receiverAvatar", selfImageUrl);
        message.setAttribute("receiverNick", selfNickName);
        message.setAttribute("receiverId", selfId);
        return message;
    }

    private void add2Black(String userId) {
    }

    /**
     * Removes the failed message from the conversation store and from allList, then builds a new
     * message of the same type with the same content. sendMessage appends it, so the retry appears
     * at the bottom.
     */
    public void resendMessage(EMMessage message, int position) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(this.chatWithId, EMConversation.EMConversationType.Chat, false);
        if (conversation != null) {
            conversation.removeMessage(message.getMsgId());
        }
        allList.remove(message);
        switch (message.getType()) {
            case TXT:
                EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                sendTextMessage(this.chatWithId, textMessageBody.getMessage());
                break;
            case VOICE:
                EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
                sendVoiceMessage(this.chatWithId, voiceMessageBody.getLocalUrl(), voiceMessageBody.getLength());
                break;
            case IMAGE:
                EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
                sendImageMessage(this.chatWithId, imageMessageBody.getLocalUrl(), imageMessageBody.isSendOriginalImage());
                break;
            case LOCATION:
                EMLocationMessageBody locationMessageBody = (EMLocationMessageBody) message.getBody();
                sendLocationMessage(this.chatWithId, locationMessageBody.getLatitude(), locationMessageBody.getLongitude(), locationMessageBody.getAddress());
                break;
        }
    }

    private void sendTextMessage(String conversationId, String msg) {
        EMMessage message = EMMessage.createTxtSendMessage(msg, conversationId);
        sendMessage(message);
    }

    private void sendVoiceMessage(String conversationId, String filePath, int seconds) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, seconds, conversationId);
        sendMessage(message);
    }

    /**
     * Builds the image message with sendOriginalImage set to false.
     */
    private void sendImageMessage(String conversationId, String url, boolean isFull) {
        EMMessage message = EMMessage.createImageSendMessage(url, false, conversationId);
        sendMessage(message);
    }

    /**
     * Same as the private overload but takes the image path first and the conversation id second.
     */
    protected void sendImageMessage(String imagePath, String conversationId) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, conversationId);
        sendMessage(message);
    }

    private void sendLocationMessage(String conversationId, double latitude, double longitude, String locationAddress) {
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, conversationId);
        sendMessage(message);
    }

    /**
     * Order matters: the attributes, chat type and status callback are set before sending, so
     * every status change reaches the row. The message is shown first with status CREATE, which
     * draws a spinner, then saved locally, then sent.
     */
    private void sendMessage(EMMessage message) {
        message = obtainMessageExtra(message);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setMessageStatusCallback(new MessageStatusCallBack(message));
        List<EMMessage> emMessages = new ArrayList<>();
        emMessages.add(message);
        initAdapter(true, true, emMessages);
        EMClient.getInstance().chatManager().saveMessage(message);
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * Row view types: positive values are sent rows and negative values are received rows, with 11
     * text, 12 image, 13 voice and 14 location. Any other message type falls back to the text
     * layout for its direction.
     */
    private class Adapter extends RecyclerView.Adapter<ChatBaseHolder> {
        private ChatItemClickListener voiceClickListener, imageClickListener, locationClickListener, headClickListener;
        /**
         * Images are fitted into at most a quarter of the screen width and at least 80dp on each
         * side.
         */
        private final int MAX_IMAGE_SIZE = AndroidUtil.getScreenWidth(activity) / 4;
        private final int MIN_IMAGE_SIZE = AndroidUtil.dip2px(80);
        private final int PADDING_TOP = AndroidUtil.dip2px(6);
        private final int PADDING_BOTTOM = AndroidUtil.dip2px(6);
        private final int PADDING_LEFT = AndroidUtil.dip2px(6);
        private final int PADDING_RIGHT = AndroidUtil.dip2px(6);

        /**
         * The same list object as the activity's allList, so changes there show up after a notify
         * call.
         */
        private final List<EMMessage> allList;

        public Adapter(List<EMMessage> allList) {
            this.allList = allList;
        }

        @Override
        public ChatBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type maps to a left (received) or right (sent) layout and its holder type.
            if (viewType == -11) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_left_text, parent, false);
                TextHolder holder = new TextHolder(inflate);
                return holder;
            } else if (viewType == -12) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_left_image, parent, false);
                ImageHolder holder = new ImageHolder(inflate);
                return holder;
            } else if (viewType == -13) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_left_voice, parent, false);
                VoiceHolder holder = new VoiceHolder(inflate);
                return holder;
            } else if (viewType == -14) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_left_location, parent, false);
                LocationHolder holder = new LocationHolder(inflate);
                return holder;
            } else if (viewType == 11) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_right_text, parent, false);
                TextHolder holder = new TextHolder(inflate);
                return holder;
            } else if (viewType == 12) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_right_image, parent, false);
                ImageHolder holder = new ImageHolder(inflate);
                return holder;
            } else if (viewType == 13) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_right_voice, parent, false);
                VoiceHolder holder = new VoiceHolder(inflate);
                return holder;
            } else if (viewType == 14) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_chatwithuser_right_location, parent, false);
                LocationHolder holder = new LocationHolder(inflate);
                return holder;
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage emMessage = allList.get(position);
            EMMessage.Type type = emMessage.getType();
            if (emMessage.direct() == EMMessage.Direct.SEND) {
                if (type == EMMessage.Type.TXT) {
                    return 11;
                } else if (type == EMMessage.Type.IMAGE) {
                    return 12;
                } else if (type == EMMessage.Type.VOICE) {
                    return 13;
                } else if (type == EMMessage.Type.LOCATION) {
                    return 14;
                }
            } else {
                if (type == EMMessage.Type.TXT) {
                    return -11;
                } else if (type == EMMessage.Type.IMAGE) {
                    return -12;
                } else if (type == EMMessage.Type.VOICE) {
                    return -13;
                } else if (type == EMMessage.Type.LOCATION) {
                    return -14;
                }
            }
            // Unknown message types are drawn as text and show the SDK message digest.
            return emMessage.direct() == EMMessage.Direct.SEND ? 11 : -11;
        }

        @Override
        public void onBindViewHolder(ChatBaseHolder baseHolder, final int position) {
            // Binds timestamp, avatar, send status and the content for this holder's type. Click
            // handlers capture this position and forward it to the activity's listeners.
            final EMMessage emMessage = allList.get(position);
            final String messageDigest = EaseCommonUtils.getMessageDigest(emMessage);
            //时间
            long curTimeStamp = emMessage.getMsgTime();
            // The first row always shows its time. Others show it only when they are at least 15
            // minutes from the row above: 10:00 then 10:10 is 600000 ms, so the time is hidden;
            // 10:00 then 10:20 is 1200000 ms, so it is shown.
            if (position != 0 && Math.abs(curTimeStamp - allList.get(position - 1).getMsgTime()) < MIN_SHOW_TIME) {
                baseHolder.time.setVisibility(View.GONE);
            } else {
                baseHolder.time.setVisibility(View.VISIBLE);
                baseHolder.time.setText(DateUtil.getTimeDescribe(true, new Date(curTimeStamp)));
            }
            String senderImgUrl = "";
            String senderName = "";
            String senderId = "";
            // When an attribute is missing the exception stops the reads, and the later ones keep
            // their empty defaults.
            try {
                senderImgUrl = emMessage.getStringAttribute("receiverAvatar");
                senderName = emMessage.getStringAttribute("receiverNick");
                senderId = emMessage.getStringAttribute("receiverId");
            } catch (HyphenateException e1) {
                e1.printStackTrace();
            }

            // Rows sent by the user show the current own avatar rather than the one stamped on the
            // message.
            if(isSame(senderId, selfId)){
                ImageLoader.getInstance().loadHead(activity, selfImageUrl, baseHolder.head);
            }else {
                ImageLoader.getInstance().loadHead(activity, senderImgUrl, baseHolder.head);
            }
            baseHolder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headClickListener != null) {
                        headClickListener.onClick(v, position);
                    }
                }
            });
            // Sent rows show a spinner while CREATE or INPROGRESS, nothing on SUCCESS, and a
            // resend button on FAIL. Received rows hide both.
            if (emMessage.direct() == EMMessage.Direct.SEND) {
                EMMessage.Status status = emMessage.status();
                if (status == EMMessage.Status.CREATE || status == EMMessage.Status.INPROGRESS) {
                    baseHolder.chat_sending.setVisibility(View.VISIBLE);
                    baseHolder.chat_resend.setVisibility(View.GONE);
                } else if (status == EMMessage.Status.SUCCESS) {
                    baseHolder.chat_sending.setVisibility(View.GONE);
                    baseHolder.chat_resend.setVisibility(View.GONE);
                } else if (status == EMMessage.Status.FAIL) {
                    baseHolder.chat_sending.setVisibility(View.GONE);
                    baseHolder.chat_resend.setVisibility(View.VISIBLE);
                    baseHolder.chat_resend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resendMessage(emMessage, position);
                        }
                    });
                }
            } else {
                baseHolder.chat_sending.setVisibility(View.GONE);
                baseHolder.chat_resend.setVisibility(View.GONE);
            }
            if (baseHolder instanceof TextHolder) {
                TextHolder holder = (TextHolder) baseHolder;
                // The digest is turned into emoji spans for display.
                holder.msg.setText(faceUtils.getSmiledText(activity, messageDigest));
            } else if (baseHolder instanceof ImageHolder) {
                EMMessageBody body = emMessage.getBody();
                final ImageHolder holder = (ImageHolder) baseHolder;
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onClick(v, position);
                        }
                    }
                });
                if (body instanceof EMImageMessageBody) {
                    EMImageMessageBody messageBody = (EMImageMessageBody) body;

                    // A width at or above MAX fixes the width and scales the height; otherwise a
                    // height at or above MAX fixes the height; otherwise each side is raised to at
                    // least MIN. With MAX 270: 1080×720 becomes 270×180, and 100×400 becomes
                    // 67×270.
                    int imgWidth = messageBody.getWidth();
                    int imgHeight = messageBody.getHeight();
                    int mLayoutWidth;
                    int mLayoutHeight;
                    if (imgWidth >= MAX_IMAGE_SIZE) {
                        mLayoutWidth = MAX_IMAGE_SIZE;
                        mLayoutHeight = mLayoutWidth * imgHeight / imgWidth;
                    } else if (imgHeight >= MAX_IMAGE_SIZE) {
                        mLayoutHeight = MAX_IMAGE_SIZE;
                        mLayoutWidth = mLayoutHeight * imgWidth / imgHeight;
                    } else {
                        mLayoutWidth = imgWidth >= MIN_IMAGE_SIZE ? imgWidth : MIN_IMAGE_SIZE;
                        mLayoutHeight = imgHeight >= MIN_IMAGE_SIZE ? imgHeight : MIN_IMAGE_SIZE;
                    }
                    ImageView imageView = holder.image;
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // 6dp of padding is added on each side of the scaled size, so the frame is
                    // 12dp larger than the image in each direction.
                    layoutParams.width = PADDING_LEFT + mLayoutWidth + PADDING_RIGHT;
                    layoutParams.height = PADDING_TOP + mLayoutHeight + PADDING_BOTTOM;
                    imageView.setLayoutParams(layoutParams);

                    //本地或者网络
                    String localUrl = messageBody.getLocalUrl();
                    String remoteUrl = messageBody.getRemoteUrl();
                    // The local file is used only for sent messages whose file still exists;
                    // received or missing files load from the remote URL, sized to the computed
                    // layout.
                    if (emMessage.direct() == EMMessage.Direct.SEND && !isEmpty(localUrl) && new File(localUrl).exists()) {
                        //本地
                        ImageLoader.getInstance().load(activity, localUrl, imageView, new ImageOptions().override(mLayoutWidth, mLayoutHeight));
                    } else {
                        ImageLoader.getInstance().load(activity, remoteUrl, imageView, new ImageOptions().override(mLayoutWidth, mLayoutHeight));
                    }
                }
            } else if (baseHolder instanceof VoiceHolder) {
                EMMessageBody body = emMessage.getBody();
                final VoiceHolder holder = (VoiceHolder) baseHolder;
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceClickListener != null) {
                            // Passes holder.audio rather than the tapped container, so the voice
                            // click handler can start the animation on it.
                            voiceClickListener.onClick(holder.audio, position);
                        }
                    }
                });
                if (body != null && body instanceof EMVoiceMessageBody) {
                    EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) body;
                    // Length in seconds followed by a double quote, so 7 shows as 7".
                    holder.audioTime.setText(String.valueOf(voiceMessageBody.getLength()) + "\"");
                    // The unread dot appears only on received voice messages not yet listened to.
                    if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                        if (emMessage.isListened()) {
                            holder.dot.setVisibility(View.GONE);
                        } else {
                            holder.dot.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.dot.setVisibility(View.GONE);
                    }
                    // Only the playing position animates. Every other row stops its animation and
                    // shows the last frame for its direction as a still image.
                    if (mCurPlayVoicePosition == position) {
                        if (emMessage.direct() == EMMessage.Direct.SEND) {
                            holder.audio.start(mAnimRight, true, ANIM_DURATION);
                        } else {
                            holder.audio.start(mAnimLeft, true, ANIM_DURATION);
                        }
                    } else {
                        holder.audio.stop();
                        if (emMessage.direct() == EMMessage.Direct.SEND) {
                            holder.audio.setImageResource(R.drawable.ic_voice_right03_gray);
                        } else {
                            holder.audio.setImageResource(R.drawable.ic_voice_left03_gray);
                        }
                    }
                }
            } else if (baseHolder instanceof LocationHolder) {
                EMMessageBody body = emMessage.getBody();
                final LocationHolder holder = (LocationHolder) baseHolder;
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (locationClickListener != null) {
                            locationClickListener.onClick(v, position);
                        }
                    }
                });
                if (body != null && body instanceof EMLocationMessageBody) {
                    holder.address.setText(((EMLocationMessageBody) body).getAddress());
                }
            }
        }

        @Override
        public int getItemCount() {
            return allList.size();
        }

        public void setLocationClickListener(ChatItemClickListener locationClickListener) {
            this.locationClickListener = locationClickListener;
        }

        public void setVoiceClickListener(ChatItemClickListener voiceClickListener) {
            this.voiceClickListener = voiceClickListener;
        }

        public void setImageClickListener(ChatItemClickListener imageClickListener) {
            this.imageClickListener = imageClickListener;
        }

        public void setHeadClickListener(ChatItemClickListener headClickListener) {
            this.headClickListener = headClickListener;
        }
    }

    interface ChatItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Views every row layout shares; each layout must provide head, time, chat_state, chat_sending
     * and chat_resend ids.
     */
    private class ChatBaseHolder extends RecyclerView.ViewHolder {
        private final TextView time;
        private final ImageView head;
        private final View chat_state;
        private final ProgressBar chat_sending;
        private final ImageView chat_resend;

        public ChatBaseHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            time = itemView.findViewById(R.id.time);
            chat_state = itemView.findViewById(R.id.chat_state);
            chat_sending = itemView.findViewById(R.id.chat_sending);
            chat_resend = itemView.findViewById(R.id.chat_resend);
        }
    }

    private class TextHolder extends ChatBaseHolder {
        private final TextView msg;

        public TextHolder(View itemView) {
            super(itemView);
            msg = itemView.findViewById(R.id.msg);
        }
    }

    private class LocationHolder extends ChatBaseHolder {
        private final TextView address;
        private final View content;

        public LocationHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            content = itemView.findViewById(R.id.content);
        }
    }

    private class ImageHolder extends ChatBaseHolder {
        private final ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * The voice row: content takes the tap, dot marks unheard messages, audio runs the frame
     * animation, and audioTime shows the length.
     */
    private class VoiceHolder extends ChatBaseHolder {
        private final LinearLayout content;
        private final View dot;
        private final FrameAnimImageView audio;
        private final TextView audioTime;

        public VoiceHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            dot = itemView.findViewById(R.id.dot);
            audio = itemView.findViewById(R.id.audio);
            audioTime = itemView.findViewById(R.id.audioTime);
        }
    }


    /**
     * Requests the peer profile with the user's uid and the peer as tuid. On success it stores
     * userInfo and opens the action sheet; a failure shows nothing.
     */
    private void loadUserInfoData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", chatWithId);
        KsyHttp.targetUserInfo(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if(isSuccess && data != null){
                    userInfo = data;
                    bottomPopUpSheetDialog();
                }
            }
        });
    }

    /**
     * The same request as loadUserInfoData, but on success it only stores userInfo and opens no
     * sheet.
     */
    private void initUserInfoData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", chatWithId);
        KsyHttp.targetUserInfo(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                if(isSuccess && data != null){
                    userInfo = data;
                }
            }
        });
    }

    /**
     * Asks the server to block the peer (duid = self, dfuid = peer) while a progress dialog shows,
     * and toasts the server message. On success it also adds the peer to the SDK blacklist.
     */
    private void blackUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("duid", UserInfo.getUserInfo().uid);
        map.put("dfuid", chatWithId);
        KsyHttp.blackUser(map, new BaseEntityOb<Map<String,String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                showToast(msg);
                if(isSuccess){
                    try {
                        EMClient.getInstance().contactManager().addUserToBlackList(""+ chatWithId,true);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The reverse of blackUser: server unblock first, then on success removal from the SDK
     * blacklist, with the same progress dialog and toast.
     */
    private void removeBlackUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("duid", UserInfo.getUserInfo().uid);
        map.put("dfuid", chatWithId);
        KsyHttp.removeBlackUser(map, new BaseEntityOb<Map<String,String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                showToast(msg);
                if(isSuccess){
                    try {
                        EMClient.getInstance().contactManager().removeUserFromBlackList(""+ chatWithId);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
