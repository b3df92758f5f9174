/*
 * A receiver that only logs the action of each broadcast delivered to it; it changes no state and
 * starts nothing.
 */
package com.ixvinex.douyingyin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralviria.common.utils.LogTool;

/**
 * 通话中的系统广播（电话状态等），只记日志
 */
public class BroadcastReceiverMgr extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTool.e("BroadcastReceiverMgr " + intent.getAction());
    }
}
