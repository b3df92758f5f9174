/*
 * Logs connection events from the Hyphenate chat SDK. A disconnect with one of five listed codes
 * clears the stored login info and removes the push alias binding. It then asks the top activity
 * to show a kick dialog.
 */
package com.ixvinex.douyingyin.hx.listener;

import android.app.Activity;

import com.hyphenate.EMConnectionListener;
import com.ralviria.common.utils.AppManager;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.activity.BaseActivity;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.JPushOperatorHelper;

public class HxConnectListener implements EMConnectionListener {
    @Override
    public void onConnected() {
        LogTool.e("HxConnectListener onConnected");
    }

    @Override
    public void onDisconnected(int i) {
        LogTool.e("HxConnectListener--->onDisconnected：code="+i);
        if(i == 207||i == 206||i == 305||i == 216||i == 217){//被踢掉了
           UserInfo.getUserInfo().setInfoByLogin(null);
           JPushOperatorHelper.getInstance().removeBindAlias();
            Activity temp = AppManager.getInstance().getTopActivity();
            // The dialog is shown only when the top activity is a BaseActivity, but the login info
            // and alias are cleared either way.
            if(temp!=null&&temp instanceof BaseActivity){
                ((BaseActivity) temp).showKickDialog();
            }
        }
    }
}
