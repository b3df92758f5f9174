/*
 * Drives a one-to-one video call screen on top of the Hyphenate call manager, both for placing
 * calls and for answering them. The static start and receive methods pack the peer id, an
 * extension JSON, the call type, the booked minutes and an optional order into the Intent.
 * onCreate reads these back, sets up audio, views and the gift sheet, then either shows the answer
 * panel with a ringtone or looks up the peer and dials. HxCallStateChangeListener turns SDK call
 * states into UI changes on the main thread, starts billing and the call timer on acceptance, and
 * on disconnect hands off to finishWithDelay, which stores a call-record message locally before
 * closing. Gifts sent from here go over HTTP and gifts from the peer arrive as WebSocket text
 * routed through mHandle; both play the same timed animation, and the flags set along the way
 * decide the text of the saved record.
 */
package com.ixvinex.douyingyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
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
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.hyphenate.media.EMCallSurfaceView;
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
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.view.QXPopupWindow;
import com.ixvinex.douyingyin.view.customview.BaseBottomSheetDialog;
import com.ixvinex.douyingyin.websocket.WsManager;
import com.superrtc.sdk.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the whole call lifecycle. It is its own click handler for every panel button and the
 * WebSocket listener that receives the peer's gift messages.
 */
public class HxVideoCallActivity extends BaseActivity implements WsManager.WebSocketListener,View.OnClickListener {
    /**
     * Call direction, fixed at launch: true from receive(), false from both start methods. It
     * selects the panel and tone, the record direction and whether the time limit applies.
     */
    protected boolean mIsComingCall;
    protected ImageView mImgHead;
    protected TextView mTvDesc;
    protected TextView mTvNetworkUnstable;
    private View infoView;
    protected HxCallStateChangeListener mStateChangeListener;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    private PowerManager.WakeLock mWakeLock;

    protected View mViewReceiverPanel;
    protected View mViewCallingPanel;

    /**
     * Peer's id. It is used as the call target, the gift recipient, the billing counterpart and
     * the counterpart on the saved record; an empty value makes getIntentData request finish().
     */
    protected String chatId;
    /**
     * Extension JSON passed to the SDK when dialing, and parsed in getIntentData for the peer's
     * avatar, nickname and id.
     */
    private String extJson;
    /**
     * Reason the call ended, set by the disconnect handlers. It stays null until one of them runs,
     * and saveCallRecord then falls back to its default text.
     */
    protected EMCallStateChangeListener.CallError mCallError;
    /**
     * mHasAnswer is set when this side answers an incoming call, mHasAccept when the peer accepts
     * an outgoing one, and mHasReject when this side rejects. saveCallRecord and
     * onHeadSetStateChanged read these flags.
     */
    protected boolean mHasAnswer = false;
    protected boolean mHasAccept = false;
    protected boolean mHasReject = false;
    protected AudioManager mAudioMgr;
    protected Vibrator mVibratorMgr;
    protected MediaPlayer mMediaPlayer;
    protected CheckBox mCkHandsFree;
    protected CheckBox mCkMute;
    protected CheckBox mCkPauseVideoTransfer;

    protected static final String INTENT_KEY_ChatWithId = "ChatWithId";
    protected static final String INTENT_KEY_CallType = "CallType";

    protected static final String INTENT_KEY_IsComing = "IsComing";
    protected static final String INTENT_KEY_ExtJson = "ExtJson";
    protected static final String INTENT_KEY_Order = "Order";
    protected static final String INTENT_KEY_Duration = "Duration";
    /**
     * Base delay in milliseconds. finishWithDelay waits this long, and gift overlays stay for 2 *
     * 1000 + 800 = 2800 ms.
     */
    protected static final long sDELAY_TIME = 1000;
    protected Chronometer mChronometer;
    /**
     * Booked call length in minutes. The chronometer tick enforces it for outgoing calls, and
     * befriendPay charges for it.
     */
    protected int duration = 0;
    protected ImageView senderHead;
    /**
     * Filled from extJson's receiverAvatar, receiverNick and receiverId keys. For an incoming call
     * they describe the caller shown while ringing.
     */
    private String senderId, senderNick, senderAvatar, receiverAvatar, receiverNick, receiverId;
    protected TextView senderName;
    protected SoundPool mSoundPool;
    /**
     * Stream id returned by SoundPool.play for the looping waiting tone; 0 means no stream is
     * playing.
     */
    protected int mWaitStreamId;
    /**
     * Call type read from the Intent. It is written on the saved call record under txt_msg_attr.
     */
    protected int mCallType;

    /**
     * Main-thread handler that receives work posted from the WebSocket and call-state callbacks,
     * and times the gift overlay. MESSAGE_PLAY_GIFT and MESSAGE_GET_LAST_GIFT are accepted but do
     * nothing.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PLAY_GIFT:
                    break;
                case MESSAGE_STOP_PLAY_GIFT:
                    // Hides and clears both gift image views, so the next gift starts from an
                    // empty overlay. This message is scheduled 2800 ms after an animation begins.
                    imgGif.setVisibility(View.GONE);
                    layoutGift.setVisibility(View.GONE);
                    imgGift.setImageDrawable(null);
                    imgGif.setImageDrawable(null);
                    imgGif.setBackground(null);
                    break;
                case MESSAGE_GET_LAST_GIFT:
                    break;

                case MESSAGE_onMessage:
                    // msg.obj is the raw WebSocket text handed over by onTextMessage.
                    handleMsg(msg.obj.toString());
                    break;
                case MESSAGE_onPauseTransfer:
                    // msg.obj is a boxed Boolean from the VIDEO_PAUSE or VIDEO_RESUME state. True
                    // shows the peer's avatar in place of the remote video; false shows the video
                    // again.
                    onPauseTransfer((boolean) msg.obj);
                default:
                    break;
            }
        }
    };

    /**
     * Attached to the mute checkbox only after showCallingPanel inflates it. Checking the box
     * pauses voice transfer through HxCallHelper, and unchecking it resumes transfer.
     */
    private CompoundButton.OnCheckedChangeListener mMuteListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switchMuteMode(isChecked);
        }
    };

    private CompoundButton.OnCheckedChangeListener mHandsFreeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switchHandsFreeMode(isChecked);
        }
    };

    /**
     * Message codes for mHandle. The two public codes are the ones onTextMessage and the
     * call-state listener send.
     */
    private static final int MESSAGE_PLAY_GIFT = 100;
    private static final int MESSAGE_GET_LAST_GIFT = 101;
    private static final int MESSAGE_STOP_PLAY_GIFT = 102;
    public static final int MESSAGE_onMessage = 104;
    public static final int MESSAGE_onPauseTransfer = 105;


    /**
     * Local and remote video surfaces, handed to HxCallHelper in initUI, plus the image views
     * shown in their place while the matching video is paused.
     */
    private EMCallSurfaceView mSfvLocal;
    private EMCallSurfaceView mSfvOpposite;
    private ImageView mImgLocal;
    private ImageView mImgOpposite;

    /**
     * Starts an outgoing video call tied to an order. On acceptance the order number goes to
     * anchorreceive instead of per-minute charging. duration is the limit in minutes, and
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch this screen.
     */
    public static void start(Context context,String chatId,String extJson, int duration,OrderBean orderBean){
        Intent i=new Intent(context, HxVideoCallActivity.class);
        i.putExtra(INTENT_KEY_ChatWithId,chatId);
        i.putExtra(INTENT_KEY_ExtJson,extJson);
        i.putExtra(INTENT_KEY_IsComing,false);
        i.putExtra(INTENT_KEY_CallType,30002);
        i.putExtra(INTENT_KEY_Duration,duration);
        i.putExtra(INTENT_KEY_Order,orderBean);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    /**
     * Outgoing start without an order. orderBean then reads back as null, so acceptance triggers
     * befriendPay for the given minutes.
     */
    public static void start(Context context,String chatId,String extJson, int duration){
        Intent i=new Intent(context, HxVideoCallActivity.class);
        i.putExtra(INTENT_KEY_ChatWithId,chatId);
        i.putExtra(INTENT_KEY_ExtJson,extJson);
        i.putExtra(INTENT_KEY_IsComing,false);
        i.putExtra(INTENT_KEY_CallType,30002);
        i.putExtra(INTENT_KEY_Duration,duration);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    /**
     * Opens the screen for an incoming call. No duration extra is set, so duration reads back as
     * 0. This has no effect here, because the time limit in the chronometer tick applies only when
     * mIsComingCall is false.
     */
    public static void receive(Context context,String chatId,String extJson){
        Intent i=new Intent(context, HxVideoCallActivity.class);
        i.putExtra(INTENT_KEY_ChatWithId,chatId);
        i.putExtra(INTENT_KEY_ExtJson,extJson);
        i.putExtra(INTENT_KEY_IsComing,true);
        i.putExtra(INTENT_KEY_CallType, 30002);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // make sure the window shows over the lock screen and keeps the screen on
        int window_flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        getWindow().addFlags(window_flags);
        super.onCreate(savedInstanceState);
        // Registers this activity for WebSocket callbacks now. The socket itself is opened by
        // WsManager.init once the call is accepted, and onDestroy disconnects it.
        WsManager.getInstance().setmWebSocketListener(this);
        getHeadBar().setTitle("实时语音通话").setIv_LeftVisible(false);
        // Must run before the rest of setup. It fills chatId, extJson, duration, mIsComingCall and
        // mCallType, which initUserInfoData and initData read. When chatId is empty, finish() is
        // only requested and the remaining setup below still runs.
        getIntentData();
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The speaker starts off. A plugged-in wired headset moves straight to communication mode;
        // otherwise ringtone mode is used until acceptance switches it.
        mAudioMgr.setSpeakerphoneOn(false);
        if(mAudioMgr.isWiredHeadsetOn()) {
            mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioMgr.setMode(AudioManager.MODE_RINGTONE);
        }
        mVibratorMgr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The layout must be set before initUI looks up views. initUserInfoData only starts an
        // async request that fills userInfo later.
        setContentView(R.layout.activity_video_call);
        initUserInfoData();
        initUI();
        initData();
    }

    private LinearLayout layoutGift;
    private ImageView imgGif;
    private ImageView imgGift;
    private void initUI() {
        imgGif = (ImageView) findViewById(R.id.img_gif);
        layoutGift = (LinearLayout) findViewById(R.id.layout_gift);
        imgGift = (ImageView) findViewById(R.id.iv_gift);
        senderHead = (ImageView) findViewById(R.id.img_head);
        senderName = (TextView) findViewById(R.id.tv_sender);

        // Builds the gift sheet once, which also starts fetching the gift list, before the calling
        // panel with the gift button exists.
        showBottomGiftWindow ();

        infoView = findViewById(R.id.infoView);
        mImgHead = (ImageView) findViewById(R.id.img_call_avatar);
        mTvDesc = (TextView) findViewById(R.id.tv_call_desc);
        mTvNetworkUnstable = (TextView) findViewById(R.id.tv_call_network_unstable);
        mChronometer = (Chronometer) findViewById(R.id.chm_call_time);
        // Fires about once a second while the chronometer runs. The chronometer is started only in
        // the ACCEPTED state.
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                System.out.print(duration+":");
                System.out.println(SystemClock.elapsedRealtime() - ch.getBase());

                // duration is in minutes. With duration 5 the limit is 5 * 60 * 1000 = 300000 ms,
                // so the first tick past five minutes of connected time ends an outgoing call.
                // Incoming calls skip the check. With duration 0, the first tick that shows any
                // elapsed time ends the call.
                if (!mIsComingCall && (SystemClock.elapsedRealtime() - ch.getBase() )> duration * 60 * 1000) {
                    // time over
                    endCall();
                }
            }
        });

        mImgOpposite = ((ImageView) findViewById(R.id.iv_opposite));
        mImgLocal = ((ImageView) findViewById(R.id.iv_local));

        mSfvOpposite = (EMCallSurfaceView) findViewById(R.id.sfv_videocall_opposite);
        ((EMCallSurfaceView)mSfvOpposite).setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
        // The local preview is set to draw above the remote surface through its Z-order flags.
        // Both surfaces use aspect-fill scaling.
        mSfvLocal = (EMCallSurfaceView) findViewById(R.id.sfv_videocall_local);
        ((EMCallSurfaceView)mSfvLocal).setZOrderMediaOverlay(true);
        ((EMCallSurfaceView)mSfvLocal).setZOrderOnTop(true);
        ((EMCallSurfaceView)mSfvLocal).setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

        // Hands both surfaces to HxCallHelper here, before initData dials or shows the answer
        // panel.
        HxCallHelper.getInstance().setSurfaceView((EMCallSurfaceView) mSfvLocal,(EMCallSurfaceView)mSfvOpposite);
    }

    /**
     * Installs the headset receiver and the call-state listener before any call action, then
     * branches on direction. onDestroy removes both.
     */
    protected void initData() {
        registInActivity();

        mStateChangeListener = new HxCallStateChangeListener();
        HxCallHelper.getInstance().addCallStateChangeListener(mStateChangeListener);

        if (mIsComingCall) {
            getHeadBar().setTitle(senderNick);
            ImageLoader.getInstance().loadHead(activity,senderAvatar,mImgHead);
            // An incoming call rings with a looping ringtone plus a repeating vibration. Both stop
            // in the ACCEPTED state or in onDestroy.
            showComingCallPanel();
            playInComingRingtong(R.raw.yspingthua);
            vibrateWithRingtong();
        } else {
            // An outgoing call is dialed only after the peer's profile has been fetched; see
            // toChatWithUser.
            toChatWithUser(chatId);
        }
    }

    /**
     * Dials chatId with extJson as the call extension. If the call service is not ready, an error
     * toast is shown and the screen closes after the standard delay, which also writes a call
     * record.
     */
    private void doOutgoingCall() {
        try {
            HxCallHelper.getInstance().startVideoCall(chatId,extJson);
        } catch (EMServiceNotReadyException e) {
            e.printStackTrace();
            showToast(getString(R.string.call_state_unknow_error));
            finishWithDelay();
        }
    }

    protected void setMuteEnable(boolean enable) {
        // mCkMute exists only after showCallingPanel, so calls made before then change nothing.
        if (mCkMute != null) {
            mCkMute.setEnabled(enable);
        }
    }

    /**
     * Creates a one-stream SoundPool on the system stream and plays the tone in an endless loop
     * (-1). load is asynchronous, so play has to wait for the load-complete callback. A second
     * call while the pool exists does nothing, so the tone never stacks.
     */
    protected void playWaittingRingtong(int rawResId) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
            final int waitSoundId = mSoundPool.load(this, rawResId, 1);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    //waiting voice is playing
                    mWaitStreamId = mSoundPool.play(waitSoundId, 0.99f, 0.99f, 1, -1, 1f);
                }
            });
        }
    }

    /**
     * Can be called more than once: after release the pool is nulled and the stream id reset, so
     * later calls fall through. A zero stream id means play was never reached or returned 0, so
     * only release is needed.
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
     * Routes audio to the loudspeaker when isHandsFree is true. After onDestroy nulls mAudioMgr,
     * this does nothing.
     */
    protected void switchHandsFreeMode(boolean isHandsFree) {
        if (mAudioMgr == null) {
            return;
        }

        mAudioMgr.setSpeakerphoneOn(isHandsFree);
    }

    /**
     * Pauses or resumes this side's outgoing voice through HxCallHelper. A HyphenateException is
     * only logged and the checkbox keeps its new state.
     */
    protected void switchMuteMode(boolean isMute) {
        try {
            if (isMute) {
                HxCallHelper.getInstance().pauseVoiceTransfer();
            } else {
                HxCallHelper.getInstance().resumeVoiceTransfer();
            }
        } catch (HyphenateException e) {
            //pause voice transfer fail
            LogTool.e("HxCallBaseActivity switchMuteMode fail:" + e.toString());
        }
    }

    /**
     * Single 500 ms pulse with no initial delay. Repeat index -1 plays the pattern once.
     */
    protected void vibrateByPickUpPhone() {
        long[] pattern = new long[]{0, 500};
        mVibratorMgr.vibrate(pattern, -1);
    }

    /**
     * The pattern alternates 1500 ms off and 1200 ms on. Repeat index 0 loops from the start until
     * mVibratorMgr.cancel() runs in the ACCEPTED state or in onDestroy.
     */
    protected void vibrateWithRingtong() {
        long[] pattern = new long[]{1500, 1200, 1500, 1200};
        mVibratorMgr.vibrate(pattern, 0);
    }

    /**
     * Reuses the existing player or creates one for the raw resource. It loops until
     * stopInComingRingtong.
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
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Stops and releases the player only while it is playing, then drops the reference so a later
     * playInComingRingtong creates a new one.
     */
    protected void stopInComingRingtong() {
        if (isInComingCallRingtongPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * A ViewStub can be inflated only once and then leaves the layout, so this must run at most
     * once per activity. The two buttons are looked up after inflation because they live in the
     * stub's layout.
     */
    protected void showComingCallPanel() {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_voicecall_receiver_panel);
        mViewReceiverPanel = vs.inflate();
        findViewById(R.id.btn_call_receiver_panel_rejectcall).setOnClickListener(this);
        findViewById(R.id.btn_call_receiver_panel_answercall).setOnClickListener(this);
    }

    /**
     * Inflated once on either path: by toChatWithUser for outgoing calls, or by pickUpComingCall
     * for incoming ones. The mute and hands-free listeners are attached here, so those controls
     * only work after this runs.
     */
    protected void showCallingPanel() {
        ViewStub vs = (ViewStub) findViewById(R.id.vs_voicecall_calling_panel);
        mViewCallingPanel = vs.inflate();

        mCkHandsFree = ((CheckBox) findViewById(R.id.ck_call_calling_panel_handsfree));
        mCkMute = ((CheckBox) findViewById(R.id.ck_call_calling_panel_mute));
        mCkHandsFree.setOnCheckedChangeListener(mHandsFreeListener);
        mCkMute.setOnCheckedChangeListener(mMuteListener);

        findViewById(R.id.btn_call_calling_panel_endcall).setOnClickListener(this);
        findViewById(R.id.ck_call_calling_panel_switch).setOnClickListener(this);
        findViewById(R.id.btn_call_calling_panel_gift).setOnClickListener(this);
        findViewById(R.id.btn_call_calling_panel_beauty).setOnClickListener(this);

        mCkPauseVideoTransfer = (CheckBox) findViewById(R.id.ck_call_calling_panel_pause);
        mCkPauseVideoTransfer.setOnClickListener(this);
    }

    /**
     * One click handler for both panels. Every id handled here belongs to a view inflated from a
     * ViewStub.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_call_calling_panel_endcall:
                endCall();
                break;
            case R.id.btn_call_calling_panel_gift:
                // Refreshes the balance label from the shared UserInfo before showing the sheet,
                // because sends and per-minute charges change that balance in place.
                tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));
                mGiftBottomDialog.show();
                break;
            case R.id.btn_call_calling_panel_beauty:
                //美颜
                break;
            case R.id.btn_call_receiver_panel_answercall:
                // Answering is gated by isPermissionOK from the base class. When it returns false,
                // the answer panel stays and nothing else happens here.
                if(isPermissionOK()) {
                    pickUpComingCall();
                }
                break;
            case R.id.btn_call_receiver_panel_rejectcall:
                // mHasReject must be set before rejectCall, so saveCallRecord writes the rejected
                // text rather than the unanswered one.
                mHasReject = true;
                rejectCall();
                break;
            case R.id.ck_call_calling_panel_pause:
                // The checkbox state after the click decides the direction: checked pauses the
                // local video, unchecked resumes it.
                if(mCkPauseVideoTransfer.isChecked()){
                    pauseTransfer(true);
                }else{
                    pauseTransfer(false);
                }
                break;
            case R.id.ck_call_calling_panel_switch:
                // Switches the camera directly through the SDK's call manager.
                EMClient.getInstance().callManager().switchCamera();
                break;
        }
    }

    /**
     * Leaving the foreground pauses the outgoing video and shows the local placeholder; onResume
     * resumes it. onResume also runs on first display, before any call exists, and any
     * HyphenateException from that is caught in pauseTransfer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        showToastLong("通话进行中,如有电话接通,若影响电话进行，须手动挂断");
        pauseTransfer(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        pauseTransfer(false);
    }

    /**
     * Reacts to the peer pausing or resuming video. The avatar comes from userInfo, which
     * initUserInfoData fills asynchronously. Until that request succeeds, the placeholder is shown
     * without loading a picture.
     */
    private void onPauseTransfer(Boolean pause){
        if(pause){
            if (userInfo != null) {
                ImageLoader.getInstance().loadHead(activity,userInfo.imgPath,mImgOpposite);
            }
            mImgOpposite.setVisibility(View.VISIBLE);
            mSfvOpposite.setVisibility(View.INVISIBLE);

        }else{
            mImgOpposite.setVisibility(View.INVISIBLE);
            mSfvOpposite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls this side's video stream and swaps the local surface for its placeholder. If the
     * SDK call throws, the exception is printed and the views stay as they were, because the
     * visibility changes come after that call.
     */
    private void pauseTransfer(Boolean pause){
        try {
            if(pause){

                EMClient.getInstance().callManager().pauseVideoTransfer();
                mImgLocal.setVisibility(View.VISIBLE);
                mSfvLocal.setVisibility(View.INVISIBLE);
            }else {
                EMClient.getInstance().callManager().resumeVideoTransfer();
                mImgLocal.setVisibility(View.INVISIBLE);
                mSfvLocal.setVisibility(View.VISIBLE);

            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    //礼物窗口显示
    BottomSheetDialog mGiftBottomDialog;
    /**
     * Gift picked in the grid. It is compared by key to highlight its cell, and read by the send
     * button and by sendGift.
     */
    private GiftBean mChoosedGift;
    private Button ivGiftClose;
    private Button btn_give;
    private Button btn_recharge;
    private TextView tv_gold;
    private RecyclerView mGiftRecycler;
    private QXPopupWindow mGiftWindow;
    private BaseAdapter<GiftBean, BaseHolder> giftAdapter;
    /**
     * Backing list shared with giftAdapter by reference, so appending to it and notifying the
     * adapter is enough to show new gifts.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    protected  int pageNo = 1;
    protected static final int pageSize = 10;
    /**
     * Requests the first page of gifts, with at most pageSize (10) entries. When the request
     * fails, initGiftAdapter is not called and the grid has no adapter.
     */
    private void getAllGift(){
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", 1);
        HttpUtils.getAllGift(map, new BaseEntityOb<PagerModel<GiftBean>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean b, PagerModel<GiftBean> t, String msg) {
                if (b) {
                    List<GiftBean> resultlist = null;
                    // t may be null even when b is true. initGiftAdapter then receives null, adds
                    // nothing, but still creates the adapter.
                    if (b && t != null) {
                        resultlist = t.resultlist;
                    }
                    initGiftAdapter(resultlist);
                }
            }
        });
    }

    /**
     * Appends rather than replaces, so each call adds its page after the gifts already listed.
     */
    private void initGiftAdapter(List<GiftBean> data){
        if (data != null) {
            giftList.addAll(data);
        }
        initGiftAdapter();
    }

    /**
     * The first call creates the adapter and attaches it and the click listener to the grid; later
     * calls only notify. A tap selects a gift and redraws every cell, which clears the previous
     * highlight.
     */
    private void initGiftAdapter(){
        if (giftAdapter == null) {
            giftAdapter = new BaseAdapter<GiftBean, BaseHolder>(R.layout.item_layout_media_gift, giftList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    GiftBean item = giftList.get(position);
                    View layout_pic = helper.getView(R.id.layout_pic);
                    ImageView ivHead = helper.getView(R.id.iv_pic);
                    TextView tvContent = helper.getView(R.id.tv_gold);
                    ImageLoader.getInstance().load(activity, item.img_url, ivHead);
                    tvContent.setText(String.valueOf(item.value));
                    // Selection is matched by key. A matching cell gets the highlight color and
                    // every other cell gets 0, clearing a highlight left by view recycling.
                    if (mChoosedGift != null && mChoosedGift.key == item.key) {
                        layout_pic.setBackgroundColor(0xddc8c8c8);
                    } else {
                        layout_pic.setBackgroundColor(0);
                    }
                }
            };
            mGiftRecycler.setAdapter(giftAdapter);
            giftAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mChoosedGift = giftList.get(position);
                    giftAdapter.notifyDataSetChanged();
                }
            });
        }
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the gift sheet once per activity. It is shown only from the gift button.
     */
    private void showBottomGiftWindow() {
        mGiftBottomDialog = new BaseBottomSheetDialog(activity);
        // Dim amount 0 leaves the video behind the sheet undimmed.
        mGiftBottomDialog.getWindow().setDimAmount(0f);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout_gift, null);
        initGiftView(view);
        mGiftBottomDialog.setContentView(view);
        //改变背景
        ((View) mGiftBottomDialog.getDelegate().findViewById(
                R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Binds the sheet's views, lays the gifts out four per row, wires close, send and recharge,
     * and starts fetching the gift list.
     */
    private void initGiftView(View view){
        tv_gold = (TextView) view.findViewById(R.id.tv_gold);
        btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
        btn_give = (Button) view.findViewById(R.id.btn_give);
        ivGiftClose = (Button) view.findViewById(R.id.iv_close);
        mGiftRecycler = (RecyclerView) view.findViewById(R.id.listView);
        mGiftRecycler.setLayoutManager(new GridLayoutManager(activity, 4));

        ivGiftClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGiftBottomDialog.dismiss();
            }
        });

        btn_give.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button is disabled while a send is in flight and re-enabled in
                // sendGift's callback. Example: a gift worth 50 against a balance of 30 opens the
                // recharge dialog instead, and the button is enabled again at once.
                if (mChoosedGift != null) {
                    btn_give.setEnabled(false);
                    if (mChoosedGift.value > UserInfo.getUserInfo().diamond) {
                        //去充值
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
        // The balance label is set here once, and refreshed each time the gift button opens the
        // sheet.
        tv_gold.setText(String.valueOf(UserInfo.getUserInfo().diamond));

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ChargeListActivity.class);
            }
        });

        getAllGift();
    }

    /**
     * Tells the user the balance is short and, on confirm, opens ChargeListActivity. Opening it
     * pauses this activity, which pauses the local video until onResume.
     */
    private void showChargeDg(){
        ForceDialog forceDialog = new ForceDialog(activity);
        forceDialog.setMsg("账户余额不足，请充值");
        forceDialog.setOnClickListener(new ForceDialog.ClickListener() {
            @Override
            public void enter(BaseDialog baseDialog) {
                baseDialog.dismiss();
                Intent intent = new Intent(activity, ChargeListActivity.class);
                startActivity(intent);
            }
        });
        forceDialog.show();
    }

    /**
     * 送礼
     */
    private void sendGift() {
        // Sends one unit of the chosen gift from the current user (conUid) to the peer (proUid =
        // chatId). The null check guards direct calls, since the send button already checks.
        Map<String, Object> map = new HashMap<>();
        if (mChoosedGift == null) {
            showToast("请先选择个礼物吧");
            return;
        }
        map.put("gid", mChoosedGift.key);
        map.put("giftNum", "1");
        map.put("conUid", UserInfo.getUserInfo().uid);
        map.put("proUid", chatId);
        HttpUtils.giftoneVonesend(map, new BaseEntityOb<UserInfo>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean b, UserInfo t, String msg) {
                // Re-enabled on every response, success or failure, which ends the in-flight state
                // set by the send button.
                btn_give.setEnabled(true);
                if (b) {
                    if (t != null) {
                        // The returned UserInfo carries the new balance. Only diamond is copied
                        // into the shared profile.
                        UserInfo.getUserInfo().diamond = t.diamond;
                    }
                    // Clears any pending MESSAGE_STOP_PLAY_GIFT so an earlier gift's timer cannot
                    // hide this animation early. It also drops every other queued mHandle message,
                    // such as a pending WebSocket text or video-pause update.
                    mHandle.removeCallbacksAndMessages(null);
                    mGiftBottomDialog.dismiss();
                    // Gift art is found by resource name: key 7 looks up the drawable named gift7.
                    // getIdentifier returns 0 when no such drawable exists.
                    int id = activity.getResources().getIdentifier("gift" + mChoosedGift.key, "drawable", activity.getPackageName());
                    layoutGift.setVisibility(View.VISIBLE);
                    imgGif.setVisibility(View.VISIBLE);

                    // Keys below 5 play in imgGift, inside layoutGift, through Glide's asGif.
                    // Higher keys go to imgGif through loadGif, which plays the animation once.
                    if (mChoosedGift.key < 5) {
                        //直接加载出和gif一样的效果的图片, so easy!
                        Glide.with(activity)
                                .asGif()
                                .load(id)
                                .into(imgGift);
                    } else {
                        //使用glide加载gif
                        loadGif(imgGif, id);
                    }

                    ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, senderHead);
                    senderName.setText("送了");
                    // The overlay is hidden after sDELAY_TIME * 2 + 800 = 2800 ms by the
                    // MESSAGE_STOP_PLAY_GIFT case in mHandle.
                    mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, (int) sDELAY_TIME * 2 + 800);
                }
            }
        });

    }

    /**
     * Loads the resource into a custom target. Only a GifDrawable is shown, set to one loop and
     * started by hand, since the target sets the view itself. Any other drawable type is dropped
     * and the view stays as it was.
     */
    private void loadGif(ImageView imageView, int imgGifID) {

        Glide.with(activity)
                .load(imgGifID)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            @NonNull Drawable resource,
                            @Nullable Transition<? super Drawable>
                                    transition) {
                        //判断是否为GIF动画图
                        if (resource instanceof GifDrawable) {
                            //设置重复循环次数
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(1);
                            imageView.setImageDrawable(resource);
                            //开始播放
                            gifDrawable.start();

                        }
                    }
                });
    }

    // End 礼物窗口

    public void endCall() {
        // Hangs up through HxCallHelper; the screen then closes from the DISCONNECTED state. When
        // HxCallHelper reports no active call, the screen closes itself after the delay instead.
        try {
            HxCallHelper.getInstance().endCall();
        } catch (EMNoActiveCallException e) {
            LogTool.e("HxCallPresenter can not endCall:" + e.toString());
            finishWithDelay();
        }
    }

    /**
     * Rejects the ringing incoming call, with the same close-after-delay fallback when there is no
     * active call.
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
     * Marks the call answered right after answerCall returns, then swaps the answer panel for the
     * calling panel. If answerCall failed, the close is already scheduled, but the flag and the
     * panel change still happen.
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
     * Answers through HxCallHelper. When there is no active call, a toast explains that the call
     * cannot be answered and the screen closes after the delay.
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
     * Waits sDELAY_TIME (1000 ms) on the activity's handler, with the last status text still on
     * screen. It then saves the call record and finishes, so every path that reaches here writes a
     * record.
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
     * 设置消息扩展属性
     *
     * @param message
     * @return
     */
    private EMMessage obtainMessageExtra(EMMessage message) {
        // Stores the peer details parsed from extJson back under the receiverAvatar, receiverNick
        // and receiverId attribute names, the same keys getIntentData read them from.
        message.setAttribute("receiverAvatar", senderAvatar);
        message.setAttribute("receiverNick", senderNick);
        message.setAttribute("receiverId", senderId);
        return message;
    }

    /**
     * 保存消息到数据库
     */
    protected void saveCallRecord() {
        // Builds a text message describing how the call ended and stores it through
        // chatManager().saveMessage without sending it. An incoming call is recorded as received
        // from chatId; an outgoing call as sent to chatId.
        EMMessage message = null;
        EMTextMessageBody txtBody = null;
        if (mIsComingCall) {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setUnread(false);
            message.setChatType(EMMessage.ChatType.Chat);
            message.setFrom(chatId);
            message = obtainMessageExtra(message);
            // For incoming calls, only ERROR_NONE picks a text here. It is the rejected text when
            // mHasReject is set, the unanswered text when neither flag is set, and the
            // chronometer's final text when answered. A null or any other mCallError falls to the
            // default text below.
            if (mCallError == EMCallStateChangeListener.CallError.ERROR_NONE) {
                //correct
                if (!mHasAnswer) {
                    //not accepted
                    if (mHasReject) {
                        txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_incoming_rejected));
                    } else {
                        txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_incoming_donothing));
                    }
                } else {
                    //accepted
                    txtBody = new EMTextMessageBody(mChronometer.getText().toString());
                }
            }
        } else {
            //outcoming call
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setUnread(false);
            message.setChatType(EMMessage.ChatType.Chat);
            message.setTo(chatId);
            message = obtainMessageExtra(message);

            // Outgoing calls map the end reason. With no error, the cancelled text is used if the
            // call was never accepted, and the chronometer text otherwise. Four failure reasons
            // have their own strings, and ERROR_UNAVAILABLE and ERROR_TRANSPORT share the offline
            // text.
            if (mCallError == EMCallStateChangeListener.CallError.ERROR_NONE) {
                if (!mHasAccept) {
                    //cancel call outside
                    txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_cancel));
                } else {
                    //accpet
                    txtBody = new EMTextMessageBody(mChronometer.getText().toString());
                }
            } else if (mCallError == EMCallStateChangeListener.CallError.REJECTED) {
                txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_berejected));
            } else if (mCallError == EMCallStateChangeListener.CallError.ERROR_BUSY) {
                txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_busy));
            } else if (mCallError == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
                txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_no_response));
            } else if (mCallError == EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE
                    || mCallError == EMCallStateChangeListener.CallError.ERROR_TRANSPORT) {
                txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_outgoing_offline));
            }
        }
        // Covers a null mCallError and any reason not mapped above.
        if (txtBody == null) {
            txtBody = new EMTextMessageBody(getResources().getString(R.string.call_record_default));
        }
        message.addBody(txtBody);
        // Each record gets a fresh UUID as its id. It is marked SUCCESS and tagged with mCallType
        // under txt_msg_attr.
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
     * Reads the launch extras into fields. duration defaults to 0 and the call type to 30001 when
     * absent. The receiver* keys of extJson land in the sender* fields; optString gives an empty
     * string for a missing key, and malformed JSON is printed and leaves those fields unchanged.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        duration = getIntent().getIntExtra(INTENT_KEY_Duration, 0);
        chatId = intent.getStringExtra(INTENT_KEY_ChatWithId);
        extJson = intent.getStringExtra(INTENT_KEY_ExtJson);
        orderBean= (OrderBean) intent.getSerializableExtra(INTENT_KEY_Order);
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
        // finish() only requests closing. The caller keeps running after this returns.
        if (isEmpty(chatId)) {
            finish();
        }
    }

    /**
     * Plugging in a headset turns hands-free off and locks its checkbox; setChecked(false) fires
     * mHandsFreeListener, which turns the speaker off. It also sets communication mode. Unplugging
     * re-enables the checkbox and sets communication mode once either side has connected, or
     * ringtone mode while still ringing.
     */
    public void onHeadSetStateChanged(boolean headIn) {
        if (headIn) {
            if (mCkHandsFree != null) {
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
                if (mHasAccept || mHasAnswer) {
                    mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    mAudioMgr.setMode(AudioManager.MODE_RINGTONE);
                }
            }
        }
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {

    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        System.out.println(text + ",,,");
        // Called on the WebSocket client's thread. The text is handed to mHandle so handleMsg runs
        // on the main thread.
        mHandle.obtainMessage(MESSAGE_onMessage, text).sendToTarget();
    }

    /**
     * Receives Hyphenate call states. UI work for connecting, connected, answering, accepted,
     * disconnected and network changes is wrapped in handler.post. The video pause states go
     * through mHandle. IDLE, RINGING, NETWORK_DISCONNECTED and the voice states are only logged.
     */
    private class HxCallStateChangeListener implements EMCallStateChangeListener {

        @Override
        public void onCallStateChanged(CallState callState, final CallError callError) {
            LogTool.e("CallState    "+callState);
            switch (callState) {
                case IDLE:
                    LogTool.e(":Idle");
                    break;
                case RINGING:
                    LogTool.e(":Ringing");
                    break;
                case CONNECTING:
                    LogTool.e(":Connecting");
                    // CONNECTING, CONNECTED and ANSWERING only update the status line, with
                    // wording chosen by call direction in the last two.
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
                case ACCEPTED:
                    LogTool.e(":Accpet");
                    // Acceptance setup runs once for either direction. Incoming calls record the
                    // answer and silence the ringtone and vibration. Outgoing calls record
                    // acceptance, stop the waiting tone, allow muting and start billing.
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
                                // Without an order, befriendPay charges for the booked minutes
                                // with type 3 and key 10. With an order, anchorreceive reports its
                                // order number.
                                if(orderBean==null){
                                    System.out.println("扣费啦，，，");
                                    befriendPay(duration,3,10);
                                }else {
                                    anchorreceive(orderBean.orderNo);
                                }
                            }

                            // Opens the gift WebSocket now that the call is live. Its listener was
                            // registered in onCreate.
                            WsManager.getInstance().init();
                            vibrateByPickUpPhone();
                            if (mAudioMgr != null) {
                                mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            }

                            doAfterAccepted();

                            mChronometer.setVisibility(View.VISIBLE);
                            // The timer base is reset to now, so both the saved call length and
                            // the outgoing time limit count from acceptance rather than from
                            // dialing.
                            mChronometer.setBase(SystemClock.elapsedRealtime());
                            mChronometer.setFormat(getResources().getString(R.string.chrm_call_ex));
                            mChronometer.start();
                        }
                    });
                    break;
                case DISCONNECTED:
                    LogTool.e(":Disconnectd callError=" + callError);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each named reason sets mCallError to its own value, shows a status
                            // and closes after the delay. Any other reason, ERROR_NONE included,
                            // goes to onDisconnect, which stores it unchanged.
                            if (callError == CallError.REJECTED) {
                                beRejected();
                            } else if (callError == CallError.ERROR_BUSY) {
                                busy();
                            } else if (callError == CallError.ERROR_NORESPONSE) {
                                noResponse();
                            } else if (callError == CallError.ERROR_UNAVAILABLE
                                    || callError == CallError.ERROR_TRANSPORT) {
                                offline();
                            } else {
                                onDisconnect(callError);
                            }
                        }
                    });
                    break;
                case NETWORK_UNSTABLE:
                    LogTool.e(":Netword Unstable callError="+callError);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNetworkUnstable(callError);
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
                    showToast("视频暂停");
                    // The peer paused or resumed video. The boolean goes through mHandle so that
                    // onPauseTransfer changes the views on the main thread.
                    mHandle.obtainMessage(MESSAGE_onPauseTransfer,true).sendToTarget();
                    break;
                case VIDEO_RESUME:
                    LogTool.e(":Video resume");
                    showToast("视频恢复");
                    mHandle.obtainMessage(MESSAGE_onPauseTransfer,false).sendToTarget();
                    break;
            }
        }

    }

    /**
     * Stores REJECTED so saveCallRecord writes the rejected-by-peer text, shows the status, and
     * closes after the delay.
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

    /**
     * Reached for both ERROR_UNAVAILABLE and ERROR_TRANSPORT, and stores ERROR_UNAVAILABLE for
     * either. saveCallRecord gives both the same offline text.
     */
    public void offline() {
        mCallError = EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE;
        if (mTvDesc != null) {
            mTvDesc.setText(R.string.call_state_offline);
        }
        finishWithDelay();
    }

    /**
     * Normal hang-up path and catch-all for unmapped reasons. It stops the timer, so its text is
     * the call length that saveCallRecord reads one second later. Three SDK failure reasons show
     * the generic error text; everything else, ERROR_NONE included, shows the ended text.
     */
    public void onDisconnect(EMCallStateChangeListener.CallError error) {
        mCallError = error;
        mChronometer.stop();
        if (mTvDesc != null) {
            if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
                //无通话数据
                mTvDesc.setText(R.string.call_state_unknow_error);
            } else if (error == EMCallStateChangeListener.CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED) {
                //本地版本低于远端
                mTvDesc.setText(R.string.call_state_unknow_error);
            } else if (error == EMCallStateChangeListener.CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
                //本地版本高于远端
                mTvDesc.setText(R.string.call_state_unknow_error);
            } else {
                mTvDesc.setText(R.string.call_state_endcall);
            }
        }
        finishWithDelay();
    }

    /**
     * Shows the unstable-network warning. NETWORK_NORMAL hides it again through onNetworkResumed.
     */
    public void onNetworkUnstable(EMCallStateChangeListener.CallError error) {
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
     * Hides the avatar and status block once the call is live.
     */
    private void doAfterAccepted() {
        if (infoView != null) {
            infoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tears down the socket, headset receiver and call listener, stops both tones, restores normal
     * audio mode with the microphone unmuted, cancels vibration, and disposes both video
     * renderers. mAudioMgr and mVibratorMgr are nulled, so later callbacks that null-check them do
     * nothing.
     */
    @Override
    protected void onDestroy() {
        WsManager.getInstance().disconnect();
        unregistFromActivity();
        HxCallHelper.getInstance().removeCallStateChangeListener(mStateChangeListener);
        stopWaittingRingtong();
        stopInComingRingtong();
        if (mAudioMgr != null) {
            mAudioMgr.setMode(AudioManager.MODE_NORMAL);
            mAudioMgr.setMicrophoneMute(false);
            mAudioMgr = null;
        }
        if (mVibratorMgr != null) {
            mVibratorMgr.cancel();
            mVibratorMgr = null;
        }

        if(mSfvLocal!=null){
            ((EMCallSurfaceView)mSfvLocal).getRenderer().dispose();
            mSfvLocal =null;
        }

        if(mSfvOpposite!=null){
            ((EMCallSurfaceView)mSfvOpposite).getRenderer().dispose();
            mSfvOpposite =null;
        }


        super.onDestroy();
    }

    /**
     * Back is ignored, so the screen is left through the panel buttons, the time limit or a
     * call-state ending.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * 开启耳机监听
     */
    protected HeadSetReceiver mHeadSetReceiver;

    /**
     * Registered in initData and unregistered in onDestroy. registInActivity must have run before
     * unregistFromActivity, so the receiver field is set.
     */
    public void registInActivity() {
        mHeadSetReceiver = new HeadSetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadSetReceiver, filter);
    }

    public void unregistFromActivity() {
        unregisterReceiver(mHeadSetReceiver);
    }

    /**
     * ACTION_HEADSET_PLUG reports state 1 for plugged and 0 for unplugged. Other values are
     * ignored.
     */
    public class HeadSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    int headIn = intent.getIntExtra("state", 0);
                    if (headIn == 1) {
                        onHeadSetStateChanged(true);
                    } else if (headIn == 0) {
                        onHeadSetStateChanged(false);
                    }
                    break;
            }
        }

    }

    /**
     * Looks up the peer's profile. Only on success does it show the name, falling back to the uid
     * when the nickname is empty, show the avatar and calling panel, keep mute disabled until
     * ACCEPTED, start the waiting tone and dial. On failure none of this runs, so no call is
     * placed.
     */
    private void toChatWithUser(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", userId);
        KsyHttp.targetUserInfo(map,new BaseEntityOb<UserInfo>(activity) {

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String errorMsg) {
                if (isSuccess) {
                    String nick = data.nickname;
                    if (TextUtils.isEmpty(nick)) {
                        nick = data.uid + "";
                    }
                    getHeadBar().setTitle(nick);
                    ImageLoader.getInstance().loadHead(activity,data.imgPath,mImgHead);
                    showCallingPanel();
                    setMuteEnable(false);
                    playWaittingRingtong(R.raw.yspingthua);
                    doOutgoingCall();
                }
            }
        });
    }


    /**
     * Charges for a video call. min is the booked minutes and ruid the peer; type and key are
     * passed through as the caller gives them.
     */
    private void befriendPay(int min, int type, int key) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("min", min);
        map.put("ruid", chatId);
        map.put("type", type);
        map.put("key", key);
        HttpUtils.befriendPayVideo(map, new BaseEntityOb<String>() {

            @Override
            public void onDataDeal(boolean isSuccess, String data, String errorMsg) {
                showToast(errorMsg);
                // Runs for every response, whatever isSuccess is. It lowers the local balance by
                // the per-minute price times the booked minutes: a price of 20 and a duration of 5
                // take 100 diamonds off.
                UserInfo.getUserInfo().diamond = UserInfo.getUserInfo().diamond - MainActivity.consumableBeanVideo.value * duration;
            }
        });

    }

    /**
     * Reports the order number against the peer. chatId must parse as a long, or Long.parseLong
     * throws NumberFormatException.
     */
    private void anchorreceive(String orderNo) {
        HttpUtils.anchorreceive(Long.parseLong(chatId),orderNo,new BaseEntityOb<String>() {

            @Override
            public void onDataDeal(boolean isSuccess, String data, String errorMsg) {
                showToast(errorMsg);
            }
        });

    }
    //礼物相关
    private void handleMsg(String msg) {
        // Handles WebSocket text on the main thread. The text must be a JSON object with a cmd
        // string. Only cmd 10000 does anything: it plays the gift named by gid and shows the
        // sender's avatar from imgPath in the same object.
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        JsonObject returnData = new JsonParser().parse(msg).getAsJsonObject();
        JsonElement cmd = returnData.get("cmd");
        String command = cmd.getAsString();
        switch (command) {//判斷收到的信息
            case "10000":
                // Clears pending overlay timers, so an earlier gift cannot hide this one early.
                mHandle.removeCallbacksAndMessages(null);
                int giftId = Integer.parseInt(returnData.get("gid").getAsString());
                int id = activity.getResources().getIdentifier("gift" + giftId, "drawable", activity.getPackageName());
                layoutGift.setVisibility(View.VISIBLE);
                imgGif.setVisibility(View.VISIBLE);

                // Same split as in sendGift: gid below 5 plays in imgGift, and higher ids play
                // once in imgGif.
                if (giftId < 5) {
                    //直接加载出和gif一样的效果的图片, so easy!
                    Glide.with(activity)
                            .asGif()
                            .load(id)
                            .into(imgGift);
                }else {
                    //使用glide加载gif
                    loadGif(imgGif, id);
                }

                String imgPath = returnData.get("imgPath").getAsString();
                ImageLoader.getInstance().loadHead(activity, imgPath, senderHead);
                senderName.setText("送了");
                mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, (int) sDELAY_TIME * 2 + 800);

                break;
        }

    }


    /**
     * Peer profile, used only as the avatar source while the remote video is paused. It stays null
     * until the request in initUserInfoData succeeds.
     */
    private UserInfo userInfo;
    /**
     * Called from onCreate after getIntentData, so chatId is already set as tuid. A failed request
     * leaves userInfo null.
     */
    private void initUserInfoData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("tuid", chatId);
        KsyHttp.targetUserInfo(map,new BaseEntityOb<UserInfo>(){

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String errorMsg) {
                if (isSuccess && data != null) {
                userInfo = data;
            }
            }
        });
    }
}
