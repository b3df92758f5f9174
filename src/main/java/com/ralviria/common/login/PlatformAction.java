/*
 * Event sent to PlatformNoticeInterface listeners, pairing a login or share platform with its new
 * state and an optional payload.
 */
package com.ralviria.common.login;

/*
 * 事件通知类模型
 * platformType    登录类型
 * platformState   登录状态
 * data            返回数据
 */

public class PlatformAction<T> {
    //登录类型
    public PlatformType platformType;
    //状态改变
    public PlatformState platformState;
    //返回的数据
    public T data;

    /**
     * Leaves data null; use the three-argument constructor when a payload is needed.
     */
    public PlatformAction(PlatformType platformType, PlatformState platformState) {
        this.platformType = platformType;
        this.platformState = platformState;
    }

    public PlatformAction(PlatformType platformType, PlatformState platformState, T data) {
        this.platformType = platformType;
        this.platformState = platformState;
        this.data = data;
    }

    /*登录状态*/
    public enum PlatformState{
        Cancel, LogOff, Error, LogOn,
    }

    /*登录平台*/
    public enum PlatformType{
        QQLogin, QQShare, WXLogin, WXShare, Server,
    }

}
