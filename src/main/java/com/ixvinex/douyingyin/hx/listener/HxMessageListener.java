/*
 * A message listener that reacts only to newly received messages: when the app is not in the
 * foreground it passes the batch to the notification helper, and otherwise it does nothing. Read,
 * delivered, recalled, changed and command messages are ignored.
 */
package com.ixvinex.douyingyin.hx.listener;

import android.content.Context;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EasyUtils;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.hx.NotifyUtils;

import java.util.List;

/**
 * 新消息：应用在后台时发通知栏提醒
 */
public class HxMessageListener implements EMMessageListener {

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The application context is used so the foreground check needs no activity.
        Context context = DouYingApp.getInstance().getApplication();
        if (!EasyUtils.isAppRunningForeground(context)) {
            NotifyUtils.getInstance().sendMessageNotifivation(messages);
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
