/*
 * Single-method callback that hands the clicked View to whoever handles the go-teacher action.
 */
package com.ixvinex.douyingyin.imp;

import android.view.View;

/**
 * 播放回调
 */
public interface IVideoCallBack {

    void onGoTeacherClick(View view);
}
