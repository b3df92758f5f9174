/*
 * Login variant that calls HttpUtils.register instead of login, so a registration reply is handled
 * exactly like a login reply: the start goes to onStart and the result, with loginType, goes to
 * loginDataDeal.
 */
package com.ixvinex.douyingyin.api;

import com.ralviria.common.activity.CommonBaseActivity;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.Map;

public abstract class PhoneLoginWithRegisterRunnable extends LoginRunnable {


    public PhoneLoginWithRegisterRunnable(CommonBaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void login(final int loginType, Map<String, Object> map) {
        phoneLogin(loginType,map);
    }

    private void phoneLogin(final int loginType,final Map<String, Object> map) {
        // Same callback shape as the phone login; only the HttpUtils method differs.
        HttpUtils.register(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                PhoneLoginWithRegisterRunnable.this.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo userInfo, String msg) {
                loginDataDeal(isSuccess,loginType,map,userInfo,msg);
            }
        });
    }
}
