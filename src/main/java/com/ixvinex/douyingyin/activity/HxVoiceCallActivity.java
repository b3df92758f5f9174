/*
 * Runs a one-to-one voice call screen for both directions. start() opens it for an outgoing call
 * and receive() for an incoming one, and getIntentData reads the peer id, pass-through JSON and
 * minute limit before initData branches. Outgoing calls fetch the peer profile, play a waiting
 * tone and dial through HxCallHelper; incoming calls show an answer/reject panel with ringtone and
 * vibration. HxCallStateChangeListener posts state changes to the UI thread: ACCEPTED starts the
 * chronometer, charging, the websocket and the proximity sensor, and every end state stores the
 * error and calls finishWithDelay, which saves a local call record before finishing. Headset and
 * Bluetooth broadcasts reroute audio through mHandle, and a bottom-sheet gift panel sends gifts
 * over HTTP while gifts arriving as websocket text are animated the same way.
 */
package com.ixvinex.douyingyin.activity;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ForceDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.LogTool;
import com.neovisionaries.ws.client.WebSocket;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.hx.HxCallHelper;
import com.ixvinex.douyingyin.model.GiftBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.BroadcastReceiverMgr;
import com.ixvinex.douyingyin.view.QXPopupWindow;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;
import com.ixvinex.douyingyin.websocket.WsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the websocket listener (set in onCreate), the click listener for the
 * answer, reject, end-call and gift buttons, and the proximity-sensor listener registered in
 * doAfterAccepted.
 */
public class HxVoiceCallActivity extends BaseActivity implements WsManager.WebSocketListener, View.OnClickListener, SensorEventListener {
    public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
    //通话时长(分钟)，去电时由启动参数传入
    protected int duration = 0;
    /**
     * Values for Message.what on mHandle; handleMessage acts on MESSAGE_onMessage,
     * MESSAGE_STOP_PLAY_GIFT and the two Bluetooth codes, and any other code falls through to its
     * default branch.
     */
    private static final int MESSAGE_PLAY_GIFT = 100;
    private static final int MESSAGE_GET_LAST_GIFT = 101;
    private static final int MESSAGE_STOP_PLAY_GIFT = 102;
    //收礼物消息
    public static final int MESSAGE_onMessage = 104;
    public static final int MESSAGE_onPauseTransfer = 105;
    /**
     * HeadSetReceiver posts these instead of calling the Bluetooth routing methods directly, so
     * the routing runs inside mHandle.
     */
    public static final int MESSAGE_onbluetooth_open = 106;
    public static final int MESSAGE_onbluetooth_close = 107;

    //音频对象
    protected AudioManager mAudioMgr;
    //接通后计时器
    protected Chronometer mChronometer;
    //振动器对象
    protected Vibrator mVibratorMgr;
    //报错信息
    protected EMCallStateChangeListener.CallError mCallError;
    //是否是来电
    protected boolean mIsComingCall;
    //是否接通了
    protected boolean mHasAnswer = false;
    //是否发起并接通了
    protected boolean mHasAccept = false;
    //是否拒绝通话
    protected boolean mHasReject = false;
    //通话类型
    protected int mCallType;
    //环信对方对象
    protected String chatId;
    //Intent的key
    protected static final String INTENT_KEY_CallType = "CallType";
    protected static final String INTENT_KEY_ChatWithId = "ChatWithId";
    protected static final String INTENT_KEY_IsComing = "IsComing";
    protected static final String INTENT_KEY_ExtJson = "ExtJson";
    /**
     * Only start() puts this extra; receive() leaves it out, so an incoming call reads the default
     * 0, and the chronometer limit in initUI is checked only for outgoing calls anyway.
     */
    protected static final String INTENT_KEY_Duration = "Duration";

    /**
     * 页面启动器
     *
     */

    public static void start(Context context, String chatId, String extJson, int Duration) {
        // Opens the screen as the caller: IsComing is false, the call type is fixed at 30001, and
        // Duration is the minute limit later used by the chronometer and sent to befriendPay.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(context, HxVoiceCallActivity.class);
        intent.putExtra(INTENT_KEY_ChatWithId, chatId);
        intent.putExtra(INTENT_KEY_ExtJson, extJson);
        intent.putExtra(INTENT_KEY_IsComing, false);
        intent.putExtra(INTENT_KEY_CallType, 30001);
        intent.putExtra(INTENT_KEY_Duration, Duration);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the screen as the callee with the same fixed call type; no Duration is passed, so
     * duration stays 0 on this side.
     */
    public static void receive(Context context, String chatId, String extJson) {
        Intent intent = new Intent(context, HxVoiceCallActivity.class);
        intent.putExtra(INTENT_KEY_ChatWithId, chatId);
        intent.putExtra(INTENT_KEY_ExtJson, extJson);
        intent.putExtra(INTENT_KEY_IsComing, true);
        intent.putExtra(INTENT_KEY_CallType, 30001);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接电话后，监听耳机信息
     */
    private BroadcastReceiverMgr mBroadcastReceiver;

    /**
     * Registered in registInActivity for wired-headset plugs and Bluetooth A2DP connection
     * changes; the wired path calls onHeadSetStateChanged directly unless Bluetooth is still on,
     * while every Bluetooth decision goes through mHandle.
     */
    public class HeadSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println(action + ",,,");
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // ACTION_HEADSET_PLUG carries state 1 for plugged and 0 for unplugged; a
                    // missing extra reads as 0 and is treated as an unplug, and any other value is
                    // ignored.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        onHeadSetStateChanged(true);
                    } else if (state == 0) {
                        //有线耳机拔出，还要判断蓝牙耳机
                        if (isBlueToothIsOpen()) {
                            // Unplugging a wired headset while Bluetooth is reported open keeps
                            // audio on Bluetooth by re-running onbluetooth_open instead of marking
                            // the headset as out.
                            mHandle.obtainMessage(MESSAGE_onbluetooth_open).sendToTarget();
                        } else {
                            onHeadSetStateChanged(false);
                        }
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    // The -1 default and the connecting or disconnecting states match no case, so
                    // only fully connected and fully disconnected transitions reroute audio.
                    int blueState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    switch (blueState) {
                        case BluetoothProfile.STATE_CONNECTED://已连接
                            mHandle.obtainMessage(MESSAGE_onbluetooth_open).sendToTarget();
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED://未连接
                            //蓝牙断开的时候，应该判断，是否有线耳机断开
                            mHandle.obtainMessage(MESSAGE_onbluetooth_close).sendToTarget();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 所有广播在此注册
     */
    public void registInActivity() {
        //监听耳机
        mHeadSetReceiver = new HeadSetReceiver();
        // The filter must list both actions the receiver switches on; an action left out here
        // would never reach onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mHeadSetReceiver, intentFilter);
    }

    /**
     * Pairs with registInActivity, which initData calls on every launch, and is called once from
     * onDestroy.
     */
    public void unregistFromActivity() {
        //取消监听 耳机
        unregisterReceiver(mHeadSetReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are added before super.onCreate and setContentView so an incoming call can
        // appear over the lock screen, wake the display and keep it on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Only the listener is set here; WsManager.getInstance().init() is called later, in the
        // ACCEPTED branch.
        WsManager.getInstance().setmWebSocketListener(this);
        getHeadBar().setTitle("实时语音通话").setIv_LeftVisible(false);
        // Must run before initData, which reads mIsComingCall, chatId and the sender fields it
        // fills; when it calls finish() for an empty chatId, onCreate still continues to the end.
        getIntentData();
        mAudioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Without a wired headset the mode starts as MODE_RINGTONE while ringing or dialling; with
        // one plugged in it goes straight to MODE_IN_COMMUNICATION. ACCEPTED later switches to
        // MODE_IN_COMMUNICATION in both cases.
        mAudioMgr.setSpeakerphoneOn(false);
        //如果没有插有线耳机，走正常路线
        if (!isHeadsetOn(mAudioMgr)) {
            mAudioMgr.setMode(AudioManager.MODE_RINGTONE);
        } else {
            mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        /**
         * 如果进入页面的时候，手机已经连接了蓝牙，打开页面，则直接播放蓝牙
         */
        if (isBlueToothIsOpen()) {
            onbluetooth_open();
        }
        mVibratorMgr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // setContentView must precede initUI, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_voice_call);
        initUI();
        initData();
    }

    private LinearLayout layoutGift;
    private ImageView imgGif, imgGift;
    private ImageView iv_num1, iv_num0;
    //礼物展示相关
    protected ImageView senderHead;
    protected TextView senderName;

    /**
     * Also builds the gift bottom sheet up front, so tv_gold and mGiftBottomDialog exist before
     * the gift button can be pressed.
     */
    private void initUI() {
        imgGif = findViewById(R.id.img_gif);
        layoutGift = findViewById(R.id.layout_gift);
        imgGift = findViewById(R.id.iv_gift);
        iv_num1 = findViewById(R.id.iv_num1);
        iv_num0 = findViewById(R.id.iv_num0);
        senderHead = findViewById(R.id.img_head);
        senderName = findViewById(R.id.tv_sender);

        showBottomGiftWindow();
        mImgHead = findViewById(R.id.img_call_avatar);
        mTvDesc = findViewById(R.id.tv_call_desc);
        mTvNetworkUnstable = findViewById(R.id.tv_call_network_unstable);
        mChronometer = (Chronometer) findViewById(R.id.chm_call_time);
        // Only the caller enforces the limit: once elapsed time since the chronometer base exceeds
        // duration minutes, endCall is called. With duration 5 the limit is 5 * 60 * 1000 = 300000
        // ms, so the first tick after 5:00 ends the call. The base is set in the ACCEPTED branch,
        // so dialling time does not count.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                if (!mIsComingCall) {
                    if (SystemClock.elapsedRealtime() - ch.getBase() > ((duration * 60) * (1000))) {
                        //结束对方
                        endCall();
                    }
                }
            }
        });
    }

    /**
     * Added to HxCallHelper in initData and removed in onDestroy; the same instance must be kept
     * so the removal matches.
     */
    protected HxCallStateChangeListener mStateChangeListener;
    /**
     * Created in a field initializer, so it binds to the thread that constructs the activity, the
     * main thread; websocket text and Bluetooth events are funnelled here to reach the views.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_onMessage:
                    // msg.obj is the raw websocket text forwarded by onTextMessage.
                    handleMsg(msg.obj.toString());
                    break;
                // Posted 2800 ms after a gift is shown; clearing the drawables as well as hiding
                // the views drops the last animation. A new gift calls
                // removeCallbacksAndMessages(null) first, so an older pending stop cannot cut the
                // new one short.
                case MESSAGE_STOP_PLAY_GIFT:
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);
                    imgGift.setImageDrawable(null);
                    imgGif.setImageDrawable(null);
                    imgGif.setBackground(null);
                    break;
                case MESSAGE_onbluetooth_open:
                    onbluetooth_open();
                    break;
                case MESSAGE_onbluetooth_close:
                    onbluetooth_close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 对方id
     */
    private String senderId;
    /**
     * 环信中的额外透传的数据
     */
    private String extJson;
    /**
     * Filled by getIntentData from the receiverAvatar, receiverNick and receiverId keys of
     * extJson, and written back under those same keys by obtainMessageExtra.
     */
    private String senderAvatar;
    private String senderNick;
    private String receiverAvatar;
    private String receiverId;
    private String receiverNick;

    /**
     * The receiver and call-state listener are registered before either branch so no headset
     * change or call state is missed once ringing or dialling begins. An incoming call only sets
     * up the answer panel and alerts here; an outgoing call waits for the profile request in
     * toChatWithUser before dialling.
     */
    protected void initData() {
        registInActivity();
        mStateChangeListener = new HxCallStateChangeListener();
        HxCallHelper.getInstance().addCallStateChangeListener(mStateChangeListener);
        //开始呼叫，或者是接听电话 分情况
        if (mIsComingCall) {
            getHeadBar().setTitle(senderNick);
            ImageLoader.getInstance().loadHead(activity, senderAvatar, mImgHead);
            showComingCallPanel();
            playInComingRingtong(R.raw.yspingthua);
            vibrateWithRingtong();
        } else {
            toChatWithUser(chatId);
        }
    }

    /**
     * If the call service is not ready, the user sees an error and finishWithDelay closes the
     * screen, which still saves a call record; mCallError has not been set at that point, so the
     * record gets the default text.
     */
    private void doOutgoingCall() {
        try {
            HxCallHelper.getInstance().startVoiceCall(chatId, extJson);
        } catch (EMServiceNotReadyException e) {
            e.printStackTrace();
            showToast(getString(R.string.call_state_unknow_error));
            finishWithDelay();
        }
    }


    /**
     * Checks for null because mCkMute exists only after showCallingPanel; muting is disabled while
     * dialling and enabled again by the ACCEPTED branch.
     */
    protected void setMuteEnable(boolean enable) {
        if (mCkMute != null) {
            mCkMute.setEnabled(enable);
        }
    }

    /**
     * 0 means no stream is playing; SoundPool.play returns a non-zero stream id on success and 0
     * on failure, and stopWaittingRingtong skips stop() for 0.
     */
    protected int mWaitStreamId;
    protected SoundPool mSoundPool;

    /**
     * Only the first call does anything while mSoundPool exists. The pool holds one stream on
     * STREAM_RING; load() is asynchronous, so playback starts in the completion listener at volume
     * 0.3 on both channels with loop -1, repeating until stopWaittingRingtong stops it.
     */
    protected void playWaittingRingtong(int rawResId) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            final int waitSoundId = mSoundPool.load(this, rawResId, 1);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mWaitStreamId = mSoundPool.play(waitSoundId, 0.3f, 0.3f, 1, -1, 1.0f);
                }
            });
        }
    }

    /**
     * Nothing happens on connect; only text messages are used.
     */
    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
    }

    /**
     * Forwarded to mHandle instead of parsed here, so handleMsg updates the gift views from the
     * handler.
     */
    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        System.out.println(text + ",,,");
        //收礼物
        mHandle.obtainMessage(MESSAGE_onMessage, text).sendToTarget();
    }

    /**
     * Releases the pool and clears both fields, so a second call does nothing and a later
     * playWaittingRingtong builds a new pool; called on ACCEPTED for the caller and again in
     * onDestroy.
     */
    protected void stopWaittingRingtong() {
        if (mSoundPool != null) {
            if (mWaitStreamId != 0) {
                mSoundPool.stop(mWaitStreamId);
            }
            mSoundPool.release();
            mSoundPool = null;
            mWaitStreamId = 0;
        }
    }

    /**
     * Returns early after onDestroy has cleared mAudioMgr; only the speakerphone flag changes, not
     * the audio mode.
     */
    protected void switchHandsFreeMode(boolean isHandsFree) {
        if (mAudioMgr == null) {
            return;
        }
        mAudioMgr.setSpeakerphoneOn(isHandsFree);
    }

    /**
     * 通话中的静音
     */
    protected void switchMuteMode(boolean isMute) {
        // A HyphenateException is only logged; the checkbox keeps the state the user chose.
        try {
            if (isMute) {
                HxCallHelper.getInstance().pauseVoiceTransfer();
            } else {
                HxCallHelper.getInstance().resumeVoiceTransfer();
            }
        } catch (HyphenateException e) {
            LogTool.e("HxCallBaseActivity switchMuteMode fail:" + e.toString());
        }
    }

    /**
     * Pattern {0, 500}: no delay, then one 500 ms buzz; repeat index -1 plays it once, as feedback
     * when the call is accepted.
     */
    protected void vibrateByPickUpPhone() {
        long pattern[] = {0, 500};
        mVibratorMgr.vibrate(pattern, -1);
    }

    /**
     * Waits 1500 ms, buzzes 1200 ms, waits 1500 ms, buzzes 1200 ms; repeat index 0 loops the whole
     * pattern until cancel() in the ACCEPTED branch or onDestroy.
     */
    protected void vibrateWithRingtong() {
        long pattern[] = {1500, 1200, 1500, 1200};
        mVibratorMgr.vibrate(pattern, 0);
    }

    /**
     * Reuses an existing player instead of creating a second; looping keeps the ringtone going
     * until stopInComingRingtong.
     */
    protected void playInComingRingtong(int rawResId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, rawResId);
        }
        // MediaPlayer.create returns null when the sound cannot be prepared
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    protected boolean isInComingCallRingtongPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    /**
     * Stops and releases only while playing, then clears the field so a later playInComingRingtong
     * would create a fresh player; called on ACCEPTED for the callee and in onDestroy.
     */
    protected void stopInComingRingtong() {
        if (isInComingCallRingtongPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //对方头像
    protected ImageView mImgHead;
    //通话状态部分
    protected TextView mTvDesc;
    //通话是否稳定
    protected TextView mTvNetworkUnstable;
    //接听的响铃
    protected MediaPlayer mMediaPlayer;
    //接听类容界面
    protected View mViewReceiverPanel;

    /**
     * A ViewStub can be inflated only once, so this runs once, from the incoming branch of
     * initData; both buttons route back to onClick.
     */
    protected void showComingCallPanel() {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_voicecall_receiver_panel);
        mViewReceiverPanel = vs.inflate();
        findViewById(R.id.btn_call_receiver_panel_rejectcall).setOnClickListener(this);
        findViewById(R.id.btn_call_receiver_panel_answercall).setOnClickListener(this);
    }

    protected View mViewCallingPanel;
    protected CheckBox mCkHandsFree;
    protected CheckBox mCkMute;

    /**
     * Reached once per call, from toChatWithUser for the caller and from pickUpComingCall for the
     * callee, since the stub cannot be inflated twice. It wires the hands-free and mute checkboxes
     * and the end-call and gift buttons.
     */
    protected void showCallingPanel() {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_voicecall_calling_panel);
        mViewCallingPanel = vs.inflate();
        mCkHandsFree = (CheckBox) findViewById(R.id.ck_call_calling_panel_handsfree);
        mCkMute = (CheckBox) findViewById(R.id.ck_call_calling_panel_mute);
        mCkHandsFree.setOnCheckedChangeListener(mHandsFreeListener);
        mCkMute.setOnCheckedChangeListener(mMuteListener);
        findViewById(R.id.btn_call_calling_panel_endcall).setOnClickListener(this);
        findViewById(R.id.btn_call_calling_panel_gift).setOnClickListener(this);
    }

    /**
     * Checked means muted; unchecking resumes sending voice.
     */
    private CheckBox.OnCheckedChangeListener mMuteListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switchMuteMode(isChecked);
        }
    };
    /**
     * Checked turns the speakerphone on; onHeadSetStateChanged unchecks and disables this box
     * while a headset is in.
     */
    private CheckBox.OnCheckedChangeListener mHandsFreeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switchHandsFreeMode(isChecked);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // mHasReject is set before rejectCall so that saveCallRecord can pick the rejected
            // text for an unanswered incoming call.
            case R.id.btn_call_receiver_panel_rejectcall:
                mHasReject = true;
                rejectCall();
                break;
            case R.id.btn_call_receiver_panel_answercall:
                // isPermissionOK comes from the base class; when it returns false the tap does
                // nothing here.
                if (isPermissionOK()) {
                    pickUpComingCall();
                }
                break;
            case R.id.btn_call_calling_panel_endcall:
                endCall();
                break;
            case R.id.btn_call_calling_panel_gift:
                // The cached balance is written into the sheet each time it opens, so it reflects
                // the last charge or gift.
                tv_gold.setText( String.valueOf(UserInfo.getUserInfo().diamond));
                mGiftBottomDialog.show();
                break;
        }
    }

    /**
     * Shown every time the screen leaves the foreground while this activity lives.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showToastLong("通话进行中,如有电话接通,若影响电话进行，须手动挂断");
    }

    /**
     * On success nothing else happens here; the screen closes when the DISCONNECTED branch of
     * HxCallStateChangeListener calls finishWithDelay. With no active call the screen is closed
     * directly.
     */
    public void endCall() {
        try {
            HxCallHelper.getInstance().endCall();
        } catch (EMNoActiveCallException e) {
            LogTool.e("HxCallPresenter can not endCall:" + e.toString());
            finishWithDelay();
        }
    }

    /**
     * Same pattern as endCall: success waits for the state listener, and a missing call closes the
     * screen.
     */
    public void rejectCall() {
        try {
            HxCallHelper.getInstance().rejectCall();
        } catch (EMNoActiveCallException e) {
            LogTool.e("HxCallPresenter can not rejectCall:" + e.toString());
            finishWithDelay();
        }
    }

    /**
     * mHasAnswer is set right after the answer request so saveCallRecord and onHeadSetStateChanged
     * treat the call as answered; the answer panel is hidden and the calling panel takes its
     * place.
     */
    protected void pickUpComingCall() {
        answerCall();
        mHasAnswer = true;
        if (mViewReceiverPanel != null) {
            mViewReceiverPanel.setVisibility(View.GONE);
        }
        showCallingPanel();
    }

    /**
     * If there is no call to answer, the user is told and the screen closes after the delay.
     */
    public void answerCall() {
        try {
            HxCallHelper.getInstance().answerCall();
        } catch (EMNoActiveCallException e) {
            LogTool.e("HxCallPresenter can not answerCall:" + e.toString());
            showToast(getString(R.string.call_state_cannot_answer));
            finishWithDelay();
        }
    }

    /**
     * One second, long enough for the final status text set before finishWithDelay to be read.
     */
    protected static final long sDELAY_TIME = 1000;

    /**
     * Every end path funnels through here, so the call record is written just before finish(),
     * after mCallError and the flags have their final values.
     */
    protected void finishWithDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveCallRecord();
                finish();
            }
        }, sDELAY_TIME);
    }

    /**
     * 保存通话记录的时候，存入必要的主播信息
     *
     * @param message
     * @return
     */
    private EMMessage obtainMessageExtra(EMMessage message) {
        // Copies the peer's avatar, nickname and id parsed from extJson onto the record under
        // receiver* keys; the same message object is changed and returned.
        message.setAttribute("receiverAvatar", senderAvatar);
        message.setAttribute("receiverNick", senderNick);
        message.setAttribute("receiverId", senderId);
        return message;
    }

    /**
     * Writes a local text message into the chat history with chatId: an incoming call is stored as
     * a received message from the peer, an outgoing one as a sent message to the peer, both
     * already read and marked SUCCESS. The body text follows mCallError and the answer flags, and
     * anything unmatched falls back to call_record_default.
     */
    protected void saveCallRecord() {
        EMMessage message = null;
        EMTextMessageBody body = null;
        if (mIsComingCall) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setUnread(false);
            message.setChatType(EMMessage.ChatType.Chat);
            message.setFrom(chatId);
            obtainMessageExtra(message);
            // Worked cases: an answered call with ERROR_NONE stores the chronometer text;
            // unanswered with mHasReject stores the rejected text; unanswered otherwise stores the
            // no-action text; any other error, or a null mCallError, leaves body null and gets the
            // default.
            if (mCallError == EMCallStateChangeListener.CallError.ERROR_NONE) {
                if (!mHasAnswer) {
                    if (mHasReject) {
                        body = new EMTextMessageBody(getResources().getString(R.string.call_record_incoming_rejected));
                    } else {
                        body = new EMTextMessageBody(getResources().getString(R.string.call_record_incoming_donothing));
                    }
                } else {
                    // This is whatever the chronometer last showed in the chrm_call_ex format;
                    // onDisconnect stops it, so the text stays at the final duration.
                    body = new EMTextMessageBody(mChronometer.getText().toString());
                }
            }
        } else {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setUnread(false);
            message.setChatType(EMMessage.ChatType.Chat);
            message.setTo(chatId);
            obtainMessageExtra(message);
            // For the caller, ERROR_NONE without mHasAccept means the call ended before acceptance
            // and is stored as cancelled, while an accepted call stores the elapsed time.
            // REJECTED, ERROR_BUSY, ERROR_NORESPONSE and ERROR_UNAVAILABLE/ERROR_TRANSPORT map to
            // their own texts, matching the DISCONNECTED branch.
            if (mCallError == EMCallStateChangeListener.CallError.ERROR_NONE) {
                if (!mHasAccept) {
                    body = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_cancel));
                } else {
                    body = new EMTextMessageBody(mChronometer.getText().toString());
                }
            } else if (mCallError == EMCallStateChangeListener.CallError.REJECTED) {
                body = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_berejected));
            } else if (mCallError == EMCallStateChangeListener.CallError.ERROR_BUSY) {
                body = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_busy));
            } else if (mCallError == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
                body = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_no_response));
            } else if (mCallError == EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE || mCallError == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
                body = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_offline));
            }
        }

        if (body == null) {
            body = new EMTextMessageBody(getResources().getString(R.string.call_record_default));
        }
        message.addBody(body);
        // A random UUID makes each saved record a distinct message; mCallType is stored under
        // txt_msg_attr.
        message.setMsgId(UUID.randomUUID().toString());
        message.setAttribute("txt_msg_attr", mCallType);
        message.setStatus(EMMessage.Status.SUCCESS);
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData();
    }

    /**
     * Missing extras give duration 0, a null chatId and mCallType 30001. extJson is read with
     * optString, so absent keys become empty strings, while malformed JSON is only printed and
     * leaves the sender fields null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        duration = getIntent().getIntExtra(INTENT_KEY_Duration, 0);
        chatId = intent.getStringExtra(INTENT_KEY_ChatWithId);
        extJson = intent.getStringExtra(INTENT_KEY_ExtJson);
        //环信中的额外透传的数据
        if (!isEmpty(extJson)) {
            try {
                JSONObject jsonObject = new JSONObject(extJson);
                senderAvatar = jsonObject.optString("receiverAvatar");
                senderNick = jsonObject.optString("receiverNick");
                senderId = jsonObject.optString("receiverId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mIsComingCall = intent.getBooleanExtra(INTENT_KEY_IsComing, false);
        mCallType = intent.getIntExtra(INTENT_KEY_CallType, 30001);
        // Without a peer id there is nothing to call, so finishing is requested; execution of the
        // caller still continues afterwards.
        if (isEmpty(chatId)) {
            finish();
        }
    }

    /**
     * Created and registered in registInActivity and unregistered in onDestroy.
     */
    protected HeadSetReceiver mHeadSetReceiver;

    /**
     * true means a wired or Bluetooth headset carries the audio, so hands-free is forced off and
     * disabled and the mode becomes MODE_IN_COMMUNICATION. false re-enables hands-free and picks
     * MODE_RINGTONE before the call is accepted or answered, MODE_IN_COMMUNICATION after. The
     * checkbox null checks cover the time before showCallingPanel.
     */
    public void onHeadSetStateChanged(boolean headSetIn) {
        if (headSetIn) {
            if (mCkHandsFree != null) {
                // Unchecking fires mHandsFreeListener when the box was checked, which turns the
                // speakerphone off.
                mCkHandsFree.setChecked(false);
                mCkHandsFree.setEnabled(false);
            }
            if (mAudioMgr != null) {
                mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            if (mCkHandsFree != null) {
                mCkHandsFree.setEnabled(true);
            }
            if (mAudioMgr != null) {
                if (!mHasAccept && !mHasAnswer) {
                    mAudioMgr.setMode(AudioManager.MODE_RINGTONE);
                } else {
                    mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        }
    }

    /**
     * Created in doAfterAccepted; mWakeLock stays null before acceptance, so the screen on/off
     * helpers do nothing until then.
     */
    private PowerManager.WakeLock mWakeLock;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the proximity reading; a reading equal to the sensor's maximum range counts
        // as nothing near and turns the screen back on, anything smaller turns it off. With a 5.0
        // maximum, 5.0 keeps the screen on and 0.0 blanks it.
        float distance = event.values[0];
        if (distance == mSensor.getMaximumRange()) {
            setScreenOn();
        } else {
            setScreenOff();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Reference counting is turned off so a single release undoes the lock however many times it
     * was acquired.
     */
    private synchronized void setScreenOn() {
        if (mWakeLock == null) {
            return;
        }
        mWakeLock.setReferenceCounted(false);
        // A held lock means the screen is off, so releasing is only meaningful then.
        if (!mWakeLock.isHeld()) {
            return;
        }
        mWakeLock.release();
    }

    /**
     * Acquiring the proximity wake lock is what turns the screen off; it is skipped when already
     * held, so repeated near readings acquire once.
     */
    private synchronized void setScreenOff() {
        if (mWakeLock == null) {
            return;
        }

        if (mWakeLock.isHeld()) {
            return;
        }
        mWakeLock.acquire();
    }

    /**
     * onDestroy calls setScreenOn first, which releases a held lock, before this drops the
     * reference.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * beRejected, noResponse, busy and offline each store the error for saveCallRecord, show the
     * matching status text, then close after the delay; the DISCONNECTED branch picks one by error
     * code.
     */
    public void beRejected() {
        mCallError = EMCallStateChangeListener.CallError.REJECTED;
        if (mTvDesc != null) {
            mTvDesc.setText(R.string.call_state_be_rejected);
        }
        finishWithDelay();
    }

    public void noResponse() {
        mCallError = EMCallStateChangeListener.CallError.ERROR_NORESPONSE;
        if (mTvDesc != null) {
            mTvDesc.setText(R.string.call_state_no_response);
        }
        finishWithDelay();
    }

    public void busy() {
        mCallError = EMCallStateChangeListener.CallError.ERROR_BUSY;
        if (mTvDesc != null) {
            mTvDesc.setText(R.string.call_state_busy);
        }
        finishWithDelay();
    }

    public void offline() {
        mCallError = EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE;
        if (mTvDesc != null) {
            mTvDesc.setText(R.string.call_state_offline);
        }
        finishWithDelay();
    }

    /**
     * Receives every DISCONNECTED error the other four handlers do not take. Stopping the
     * chronometer freezes the text that saveCallRecord stores as the call length. No-data and
     * SDK-version errors show the unknown-error text; every other error shows the end-of-call
     * text.
     */
    public void onDisconnect(com.hyphenate.chat.EMCallStateChangeListener.CallError error) {
        mCallError = error;
        mChronometer.stop();
        if (mTvDesc != null) {
            if (error == com.hyphenate.chat.EMCallStateChangeListener.CallError.ERROR_NO_DATA || error == com.hyphenate.chat.EMCallStateChangeListener.CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED || error == com.hyphenate.chat.EMCallStateChangeListener.CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
                mTvDesc.setText(R.string.call_state_unknow_error);
            } else {
                mTvDesc.setText(R.string.call_state_endcall);
            }
        }
        finishWithDelay();
    }

    /**
     * The error is not inspected; only the warning label is shown. onNetworkResumed uses
     * INVISIBLE, which keeps the label's layout space so the screen does not shift.
     */
    public void onNetworkUnstable(com.hyphenate.chat.EMCallStateChangeListener.CallError error) {
        if (mTvNetworkUnstable != null) {
            mTvNetworkUnstable.setVisibility(View.VISIBLE);
        }
    }

    public void onNetworkResumed() {
        if (mTvNetworkUnstable != null) {
            mTvNetworkUnstable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the proximity wake lock without acquiring it and registers this activity for
     * proximity readings; onSensorChanged then acquires or releases the lock. Called from the
     * ACCEPTED branch, so the screen blanks near the ear only during a live call.
     */
    private void doAfterAccepted() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "douyingin:VoiceCallScreenOff");
        mSensorManager = ((SensorManager) getSystemService(SENSOR_SERVICE));
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Teardown order: the broadcast receiver and call listener go first so no late callback
     * reaches a half-released state, then tones, audio mode, microphone and Bluetooth SCO,
     * vibration and the sensor, and last the wake lock, released through setScreenOn before
     * releaseWakeLock.
     */
    @Override
    protected void onDestroy() {
        unregistFromActivity();
        HxCallHelper.getInstance().removeCallStateChangeListener(mStateChangeListener);
        stopWaittingRingtong();
        stopInComingRingtong();
        if (mAudioMgr != null) {
            mAudioMgr.setMode(AudioManager.MODE_NORMAL);
            mAudioMgr.setMicrophoneMute(false);
            /**
             * 记得释放蓝牙
             */
            mAudioMgr.setBluetoothScoOn(false);
            mAudioMgr.stopBluetoothSco();
            mAudioMgr = null;
        }

        if (mVibratorMgr != null) {
            mVibratorMgr.cancel();
            mVibratorMgr = null;
        }
        if (mSensorManager != null) {
            if (mSensor != null) {
                mSensorManager.unregisterListener(this, mSensor);
                mSensor = null;
            }
            mSensorManager = null;
        }

        setScreenOn();
        releaseWakeLock();
        super.onDestroy();
    }

    /**
     * The screen closes through the panel buttons, failed setup or the call-state outcomes
     * instead.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回
    }

    /**
     * SCO carries two-way voice, so it is started while A2DP media output and the speaker are
     * turned off; onHeadSetStateChanged(true) then disables hands-free as a wired headset would.
     */
    private void onbluetooth_open() {
        System.out.println("蓝牙连接,,,");
        /**
         * 第一优先级蓝牙耳机
         */
        mAudioMgr.setBluetoothScoOn(true);
        mAudioMgr.startBluetoothSco();
        mAudioMgr.setBluetoothA2dpOn(false);
        mAudioMgr.setSpeakerphoneOn(false);
        onHeadSetStateChanged(true);
    }

    /**
     * After SCO stops, a wired headset keeps audio off the speaker; otherwise audio goes to the
     * speakerphone and hands-free becomes selectable again.
     */
    private void onbluetooth_close() {
        System.out.println("蓝牙断开,,,");
        mAudioMgr.setBluetoothScoOn(false);
        mAudioMgr.stopBluetoothSco();
        //关闭蓝牙之后，要判断有没有连接线控
        if (mAudioMgr.isWiredHeadsetOn()) {
            mAudioMgr.setSpeakerphoneOn(false);
            onHeadSetStateChanged(true);
        } else {
            mAudioMgr.setSpeakerphoneOn(true);
            onHeadSetStateChanged(false);
        }
    }

    /**
     * 去电时先获取对方信息，再发起呼叫
     */
    private void toChatWithUser(String userId) {
        // uid is the current user and tuid the peer; the reply supplies the nickname and avatar
        // shown while dialling.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", userId);
        // Dialling only starts on a successful profile fetch. On failure the screen closes with
        // no call placed.
        KsyHttp.targetUserInfo(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
                if (isSuccess) {
                    String nick = userInfo.nickname;
                    if (TextUtils.isEmpty(nick)) {
                        // An empty nickname falls back to the uid as text for the title.
                        nick = "" + userInfo.uid;
                    }
                    getHeadBar().setTitle(nick);
                    ImageLoader.getInstance().loadHead(activity, userInfo.imgPath, mImgHead);
                    showCallingPanel();
                    // Mute stays disabled until ACCEPTED; the calling panel and waiting tone are
                    // set up before the dial request, so the caller sees and hears the outgoing
                    // state as the call starts.
                    setMuteEnable(false);
                    playWaittingRingtong(R.raw.yspingthua);
                    doOutgoingCall();
                } else {
                    showToast(msg);
                    finish();
                }
            }
        });
    }

    /**
     * Each state that touches views or fields posts a Runnable to the base class handler instead
     * of acting inside the callback; the remaining states are only logged.
     */
    private class HxCallStateChangeListener implements EMCallStateChangeListener {

        @Override
        public void onCallStateChanged(CallState callState, CallError error) {
            LogTool.e("CallState    " + callState);
            switch (callState) {
                case IDLE:
                    LogTool.e(":Idle");
                    break;
                case RINGING:
                    LogTool.e(":Ringing");
                    break;
                case CONNECTING:
                    LogTool.e(":Connecting");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTvDesc != null) {
                                mTvDesc.setText(R.string.call_state_connecting);
                            }
                        }
                    });
                    break;
                case CONNECTED:
                    LogTool.e(":Connected");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTvDesc != null) {
                                if (mIsComingCall) {
                                    mTvDesc.setText(R.string.call_state_connected_comingcall);
                                } else {
                                    mTvDesc.setText(R.string.call_state_connected_outgoingcall);
                                }
                            }
                        }
                    });
                    break;
                case ANSWERING:
                    LogTool.e(":Answering");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTvDesc != null) {
                                if (mIsComingCall) {
                                    mTvDesc.setText(R.string.call_state_answering_comingcall);
                                } else {
                                    mTvDesc.setText(R.string.call_state_answering_outgoingcall);
                                }
                            }
                        }
                    });
                    break;
                // ACCEPTED is where the call becomes live: the side-specific flag is set and its
                // alert stops, the caller is charged via befriendPay, the websocket is
                // initialised, audio switches to call mode, the proximity sensor starts and the
                // chronometer restarts from zero.
                case ACCEPTED:
                    LogTool.e(":Accpet");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTvDesc != null) {
                                mTvDesc.setText(R.string.call_state_accpet);
                            }
                            if (mIsComingCall) {
                                mHasAnswer = true;
                                stopInComingRingtong();
                                if (mVibratorMgr != null) {
                                    mVibratorMgr.cancel();
                                }
                            } else {
                                mHasAccept = true;
                                stopWaittingRingtong();
                                setMuteEnable(true);
                                //拨打方开始计费
                                System.out.println("扣费啦，，，");
                                // The charge is requested once, at acceptance, for the whole
                                // duration in minutes; 2 and 9 are passed through as the type and
                                // key parameters.
                                befriendPay(duration, 2, 9);
                            }
                            WsManager.getInstance().init();
                            vibrateByPickUpPhone();
                            if (mAudioMgr != null) {
                                mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }
                            doAfterAccepted();
                            mChronometer.setVisibility(View.VISIBLE);
                            // The base is set to now so elapsed time starts at zero; both the
                            // displayed time and the minute limit in initUI measure from this
                            // point.
                            mChronometer.setBase(SystemClock.elapsedRealtime());
                            mChronometer.setFormat(getResources().getString(R.string.chrm_call_ex));
                            mChronometer.start();
                        }
                    });
                    break;
                case DISCONNECTED:
                    LogTool.e(":Disconnectd callError=" + error);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This mapping matches saveCallRecord: REJECTED, BUSY, NORESPONSE and
                            // UNAVAILABLE/TRANSPORT get dedicated handlers, and every other error
                            // goes to onDisconnect.
                            if (error == EMCallStateChangeListener.CallError.REJECTED) {
                                beRejected();
                            } else if (error == EMCallStateChangeListener.CallError.ERROR_BUSY) {
                                busy();
                            } else if (error == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
                                noResponse();
                            } else if (error == EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE || error == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
                                offline();
                            } else {
                                onDisconnect(error);
                            }
                        }
                    });
                    break;
                case NETWORK_UNSTABLE:
                    LogTool.e(":Netword Unstable callError=" + error);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNetworkUnstable(error);
                        }
                    });
                    break;
                case NETWORK_NORMAL:
                    LogTool.e(":Network resume");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNetworkResumed();
                        }
                    });
                    break;
                case NETWORK_DISCONNECTED:
                    LogTool.e(":Network disconnected");
                    break;
                case VOICE_PAUSE:
                    LogTool.e(":Voice pause");
                    break;
                case VOICE_RESUME:
                    LogTool.e(":Voice resume");
                    break;
                case VIDEO_PAUSE:
                    LogTool.e(":Video pause");
                    break;
                case VIDEO_RESUME:
                    LogTool.e(":Video resume");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built once by showBottomGiftWindow in initUI, shown from the gift button and dismissed by
     * its close button or after a send attempt.
     */
    BottomSheetDialog mGiftBottomDialog;
    private QXPopupWindow mGiftWindow;

    /**
     * 通话接通后按时长扣费
     *
     * @param stayMin  通话时长
     * @param callType 通话类型
     * @param key      扣费项
     */
    private void befriendPay(int stayMin, int callType, int key) {
        // Sends the caller id, minute count, peer id as ruid, type and key. The callback shows the
        // server message and lowers the cached balance by MainActivity.consumableBeanVoice.value ×
        // duration; with a value of 10 and duration 5, the cached diamond falls by 50.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("min", stayMin);
        map.put("ruid", chatId);
        map.put("type", callType);
        map.put("key", key);
        HttpUtils.befriendPayVideo(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String s, String msg) {
                showToast(msg);
                //更新余额信息
                UserInfo.getUserInfo().diamond = UserInfo.getUserInfo().diamond - MainActivity.consumableBeanVoice.value * duration;
            }
        });
    }

    private Button btn_give;
    private TextView  tv_gold;
    private Button btn_recharge;
    private Button ivGiftClose;
    EditText et_mount;
    ImageView iv_jian;
    ImageView iv_jia;
    /**
     * Gift quantity shared by the minus and plus buttons, the text watcher and sendGift; the
     * buttons keep it between 1 and 99, and the watcher caps typed values at 99.
     */
    int mount;

    /**
     * Dim amount 0 keeps the call screen undimmed behind the sheet, and the design_bottom_sheet
     * container is made transparent so only the inflated gift layout's own background shows.
     */
    private void showBottomGiftWindow() {
        mGiftBottomDialog = new BaseBottomSheetDialog(activity);
        mGiftBottomDialog.getWindow().setDimAmount(0);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
        initGiftView(view);
        mGiftBottomDialog.setContentView(view);
        View bottomSheet = mGiftBottomDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);

    }

    private RecyclerView mGiftRecycler;
    /**
     * Null until a grid item is tapped; the send button and sendGift both refuse to send without
     * it.
     */
    private GiftBean mChoosedGift;//当前选择的，

    /**
     * 初始化礼物面板，包括数量加减的逻辑
     *
     * @param view
     */
    private void initGiftView(View view) {
        et_mount = view.findViewById(R.id.et_mount);
        iv_jian = view.findViewById(R.id.iv_jian);
        iv_jia = view.findViewById(R.id.iv_jia);
        // The starting quantity comes from the text the layout puts in et_mount.
        mount = Integer.parseInt(et_mount.getText().toString());
        // Empty text is ignored; otherwise the value drops by one but never below 1, so 2 becomes
        // 1 and 1 stays 1.
        iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_mount.getText())) {
                    return;
                }
                mount = Integer.parseInt(et_mount.getText().toString());
                if (mount > 1) {
                    mount--;
                    et_mount.setText(String.valueOf(mount));
                }
            }
        });
        // Empty text is ignored; 98 becomes 99 and 99 stays 99.
        iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_mount.getText())) {
                    return;
                }
                mount = Integer.parseInt(et_mount.getText().toString());
                if (mount >= 99) {
                    return;
                }
                mount++;
                et_mount.setText(String.valueOf(mount));
            }
        });
        et_mount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typed values above 99 are clamped: entering 150 sets mount to 99 and rewrites the
            // field, which re-enters this method once with 99 and stops there.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mount = Integer.parseInt(et_mount.getText().toString());
                    if (mount > 99) {
                        mount = 99;
                        et_mount.setText(String.valueOf(mount));
                    }
                }
            }
        });
        tv_gold = (TextView) view.findViewById(R.id.tv_gold);
        btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
        btn_give = (Button) view.findViewById(R.id.btn_give);
        ivGiftClose = (Button) view.findViewById(R.id.iv_close);
        mGiftRecycler = (RecyclerView) view.findViewById(R.id.listView);
        // Two spans with horizontal orientation lay the gifts out in two rows that scroll
        // sideways.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mGiftRecycler.setLayoutManager(mLayoutManager);
        ivGiftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGiftBottomDialog.dismiss();
            }
        });
        // The button is disabled to block repeat taps while a send is pending; it is re-enabled at
        // once when the balance is short, otherwise in sendGift's callback. Cost is value × mount:
        // a gift worth 20 sent 3 times costs 60, so a balance of 50 opens the recharge dialog.
        btn_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoosedGift != null) {
                    btn_give.setEnabled(false);
                    if (mChoosedGift.value * mount > UserInfo.getUserInfo().diamond) {
                        showChargeDg();
                        btn_give.setEnabled(true);
                    } else {
                        sendGift();
                    }
                } else {
                    showToast("请先选择礼物");
                }

            }
        });

        // Initial balance; the gift button writes it again before each show.
        tv_gold.setText( String.valueOf(UserInfo.getUserInfo().diamond));
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ChargeListActivity.class);
            }
        });
        //获取礼物列表
        getAllGift();
    }

    /**
     * The confirm button closes the dialog and opens ChargeListActivity, the same screen the
     * recharge button opens.
     */
    private void showChargeDg() {
        ForceDialog forceDialog = new ForceDialog(activity);
        forceDialog.setMsg("账户余额不足，请充值");
        forceDialog.setOnClickListener(new ForceDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                //充值
                Intent intent = new Intent(activity, ChargeListActivity.class);
                startActivity(intent);
            }
        });
        forceDialog.show();
    }

    protected int pageNo = 1;
    protected final static int pageSize = 10;

    /**
     * 发送礼物
     */
    private void sendGift() {
        Map<String, Object> map = new HashMap<>();
        if (mChoosedGift == null) {
            showToast("请先选择个礼物吧");
            return;
        }
        // Sends the gift key, quantity, sender uid and peer id. On success the cached balance
        // takes the server's value when the reply carries a user, any pending hide is cancelled,
        // and the sheet is replaced by the gift animation with the sender's own avatar, hidden
        // again after 2800 ms. On failure the sheet closes and the server message is shown.
        map.put("gid", mChoosedGift.key);
        map.put("giftNum", mount);
        map.put("conUid", UserInfo.getUserInfo().uid);
        map.put("proUid", chatId);
        HttpUtils.giftoneVonesend(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
                btn_give.setEnabled(true);
                if (isSuccess) {
                    if (userInfo != null) {
                        UserInfo.getUserInfo().diamond = userInfo.diamond;
                    }
                    mHandle.removeCallbacksAndMessages(null);
                    mGiftBottomDialog.dismiss();
                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);
                    String gifImgPath = mChoosedGift.gif_url;
                    Glide.with(activity).asGif().load(gifImgPath).into(imgGift);
                    ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, senderHead);
                    senderName.setText("送了");
                    // Quantities are drawn as icon_<digit> drawables: 7 uses icon_7 alone with the
                    // tens view hidden, while 37 shows icon_3 then icon_7.
                    if (mount < 10) {
                        iv_num1.setVisibility(View.GONE);
                        iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + mount, "drawable", activity.getPackageName()));
                    } else if (mount <= 99) {
                        iv_num1.setVisibility(View.VISIBLE);
                        iv_num1.setImageResource(activity.getResources().getIdentifier("icon_" + mount / 10, "drawable", activity.getPackageName()));
                        iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + mount % 10, "drawable", activity.getPackageName()));
                    }
                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);
                } else {
                    mGiftBottomDialog.dismiss();
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 获取所有礼物
     */
    private void getAllGift() {
        // Requested once, from initGiftView; a failed request leaves the grid without gifts.
        HttpUtils.giftconsumable(new BaseEntityOb<PagerModel<GiftBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<GiftBean> pagerModel, String msg) {
                if (isSuccess) {
                    List<GiftBean> data = null;
                    if (isSuccess && pagerModel != null) {
                        data = pagerModel.resultlist;
                    }
                    initGiftAdapter(data);
                }
            }
        });
    }

    private List<GiftBean> giftList = new ArrayList<>();

    /**
     * Appends only items with gType 4 to giftList; a null list adds nothing but still creates the
     * adapter, so the grid is set up even when empty.
     */
    private void initGiftAdapter(List<GiftBean> allbean) {
        //初始化礼物，只保留gType为4的
        if (allbean != null) {
            for (int i = 0; i < allbean.size(); i++) {
                GiftBean giftBean = allbean.get(i);
                if (giftBean.gType == 4) {
                    giftList.add(giftBean);
                }
            }
        }
        initGiftAdapter();
    }

    private BaseAdapter<GiftBean, BaseHolder> giftAdapter;

    /**
     * The adapter is created once around giftList itself, so items appended later appear after
     * notifyDataSetChanged. A row whose key equals the selected gift's key gets a fixed highlight
     * colour and every other row is transparent.
     */
    private void initGiftAdapter() {
        if (giftAdapter == null) {
            giftAdapter = new BaseAdapter<GiftBean, BaseHolder>(R.layout.item_layout_media_gift, giftList) {
                @Override
                protected void convert(final BaseHolder helper, int position) {
                    GiftBean item = giftList.get(position);
                    View layout_pic = (View) helper.getView(R.id.layout_pic);
                    ImageView ivHead = (ImageView) helper.getView(R.id.iv_pic);
                    TextView tvContent = (TextView) helper.getView(R.id.tv_gold);
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    tv_name.setText(item.name);
                    ImageLoader.getInstance().load(activity, item.img_url, ivHead);
                    tvContent.setText(String.valueOf(item.value));
                    if (mChoosedGift != null && mChoosedGift.key == item.key) {
                        layout_pic.setBackgroundColor(0xddc8c8c8);
                    } else {
                        layout_pic.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            };
            mGiftRecycler.setAdapter(giftAdapter);
            giftAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Redrawing every row moves the highlight from the old selection to the new
                    // one.
                    mChoosedGift = giftList.get(position);
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Loads a bundled resource through Glide and plays it once by setting the GIF loop count to 1;
     * a non-GIF result is not shown.
     */
    private void loadGif(final ImageView imageView, int imgGifID) {
        Glide.with(activity).load(imgGifID).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    gifDrawable.setLoopCount(1);
                    imageView.setImageDrawable(resource);
                    gifDrawable.start();
                }
            }
        });
    }

    //解析收到的礼物消息json
    private void handleMsg(String msg) {
        // Parses the websocket text with Gson and acts only when cmd is "10000": giftNum arrives
        // as a string, gifImgPath is the animation and imgPath the sender's avatar. Display and
        // the 2800 ms hide follow the same steps as a successful sendGift, including cancelling
        // any pending hide first. Other cmd values are ignored.
        String gifImgPath = null;
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        JsonObject returnData = new JsonParser().parse(msg).getAsJsonObject();
        JsonElement cmd = returnData.get("cmd");
        switch (cmd.getAsString()) {
            case "10000":
                mHandle.removeCallbacksAndMessages(null);
                JsonElement giftNumElement = returnData.get("giftNum");
                int giftNum = Integer.parseInt(giftNumElement.getAsString());
                layoutGift.setVisibility(View.VISIBLE);
                imgGif.setVisibility(View.VISIBLE);
                JsonElement jsonElement = returnData.get("gifImgPath");
                gifImgPath = jsonElement.getAsString();
                Glide.with(activity).asGif().load(gifImgPath).into(imgGift);
                JsonElement jsonElement1 = returnData.get("imgPath");
                String imgPath = jsonElement1.getAsString();
                ImageLoader.getInstance().loadHead(activity, imgPath, senderHead);
                senderName.setText("送了");
                if (giftNum < 10) {
                    iv_num1.setVisibility(View.GONE);
                    iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + giftNum, "drawable", activity.getPackageName()));
                } else if (giftNum <= 99) {
                    iv_num1.setVisibility(View.VISIBLE);
                    iv_num1.setImageResource(activity.getResources().getIdentifier("icon_" + giftNum / 10, "drawable", activity.getPackageName()));
                    iv_num0.setImageResource(activity.getResources().getIdentifier("icon_" + giftNum % 10, "drawable", activity.getPackageName()));
                }
                mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, 2800);
                break;
        }
    }
}
