/*
 * Receives the Hyphenate incoming-call broadcast and opens the video call screen when type is
 * "video", or the voice call screen otherwise, passing the caller and the extra string. regist
 * creates a receiver, registers it and returns it; that same object must later be passed to
 * unregist.
 */
package com.ixvinex.douyingyin.hx.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.hyphenate.chat.EMClient;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.activity.HxVideoCallActivity;
import com.ixvinex.douyingyin.activity.HxVoiceCallActivity;

/**
 * 来电广播：打开语音或视频通话页面
 */
public class HxCallReceiver extends BroadcastReceiver {

    public static HxCallReceiver regist(Context context) {
        HxCallReceiver receiver = new HxCallReceiver();
        IntentFilter filter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // From Android 13 on, a receiver registered at run time can be flagged as exported or not;
        // RECEIVER_NOT_EXPORTED stops other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public static void unregist(Context context, HxCallReceiver receiver) {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // call this once for each regist.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        String ext = intent.getStringExtra("ext");
        LogTool.e("HxCallReceiver--->from=" + from + " type=" + type);
        if ("video".equals(type)) {
            HxVideoCallActivity.receive(context, from, ext);
        } else {
            HxVoiceCallActivity.receive(context, from, ext);
        }
    }
}
