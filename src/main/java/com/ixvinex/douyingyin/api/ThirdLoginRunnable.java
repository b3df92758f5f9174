/*
 * Login variant that sends map through HttpUtils.thirdLogin, relays the request's start to onStart
 * and hands the reply, with loginType, to loginDataDeal for the shared success and failure
 * handling.
 */
package com.ixvinex.douyingyin.api;

import com.ralviria.common.activity.CommonBaseActivity;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.Map;

public abstract class ThirdLoginRunnable extends LoginRunnable {

    public ThirdLoginRunnable(CommonBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void login(final int loginType, final Map<String, Object> map) {
        thirdLogin(loginType, map);
    }

    private void thirdLogin(final int loginType, final Map<String, Object> map) {
        HttpUtils.thirdLogin(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                ThirdLoginRunnable.this.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
                // The same map that was sent is passed through unchanged along with the reply.
                loginDataDeal(isSuccess, loginType, map, userInfo, msg);
            }
        });

    }

}
