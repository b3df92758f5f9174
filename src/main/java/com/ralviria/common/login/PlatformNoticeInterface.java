/*
 * Callback that PlatformListenerManager invokes for each broadcast PlatformAction.
 */
package com.ralviria.common.login;

/**
 * 平台登录接口
 */
public interface PlatformNoticeInterface {

    void loginNotify(PlatformAction data);

}
