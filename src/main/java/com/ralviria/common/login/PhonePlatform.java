/*
 * Checks a phone login entered by the user and reports the outcome through one Listener. loginTo
 * stores the listener before validating, so onSuccess, onError and onCancel all go to the listener
 * from the latest loginTo call. With no listener set, these calls do nothing.
 */
package com.ralviria.common.login;

import android.content.Context;
import android.text.TextUtils;

public class PhonePlatform implements Platform {

    private final Context context;
    private Listener listener;

    public PhonePlatform(Context context) {
        this.context = context;
    }

    public boolean isCanLogin(){
        return true;
    }

    /**
     * Both values must be non-null, since trim is called on them. The blank checks use the trimmed
     * text, but the untrimmed strings are stored, so a phone of " 138 " passes and stays padded.
     */
    private void onActivityResult(String phone, String password) {
        if (TextUtils.isEmpty(phone.trim())) {
            onError("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password.trim())) {
            onError("请输入密码");
            return;
        }

        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.phone = phone;
        phoneInfo.password = password;
        onSuccess(phoneInfo);
    }

    public void loginTo(String phone, String password, Listener listener) {
        this.listener = listener;
        this.onActivityResult(phone, password);
    }

    public void onSuccess(PhoneInfo info) {
        if (listener != null) {
            listener.onSuccess(info);
        }
    }

    public void onError(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }


    public interface Listener {
        void onSuccess(PhoneInfo info);

        void onError(String msg);

        void onCancel();

    }


}
