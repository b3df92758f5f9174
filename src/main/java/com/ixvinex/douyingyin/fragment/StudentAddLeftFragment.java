/*
 * Registers a new member under the current user's uid from a phone number, SMS code, nickname,
 * grade and real name. Grade choices come from cached JSON parsed into GradeConfigBean and are
 * picked in LevelsDialogSingle into selectDes. Sending a code signs the request with MD5 and
 * starts a countdown. In the countdown, runnable posts MESSAGE_timer to mHandle every second, and
 * the handler updates tvTimer and re-enables tvSender at zero. onDestroyView stops the countdown
 * before unbinding the views the handler writes to.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.MD5Util;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.dialog.LevelsDialogSingle;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StudentAddLeftFragment extends BaseFragment {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_realname)
    EditText etRealname;
    @BindView(R.id.tv_levelDesc)
    TextView tvLevelDesc;
    @BindView(R.id.tvEnter)
    TextView tvEnter;
    @BindView(R.id.tv_sender)
    TextView tvSender;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    private Unbinder unbinder;
    /**
     * Chosen grade. It stays null until picked in the dialog and is set back to null after a
     * successful registration.
     */
    private GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean selectDes;
    private GradeConfigBean gradeConfigBean;

    /**
     * Seconds left, decremented before each display and restored to 60 when it reaches zero.
     */
    private int timer = 60;
    public static final int MESSAGE_timer = 100;

    protected Handler mHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Tracing from 60, the first tick shows "(59)" and the sixtieth shows "(0)". That tick
            // then resets the counter, clears the label and makes the sender clickable again.
            if (msg.what == MESSAGE_timer) {
                tvTimer.setText("(" + (--timer) + ")");
                if (timer <= 0) {
                    timer = 60;
                    // Stops the self-reposting loop; without it, ticks would continue past zero.
                    mHandle.removeCallbacks(runnable);

                    tvTimer.setText("");
                    tvSender.setClickable(true);
                    tvSender.setText("重新发送");
                    tvSender.setTextColor(getResources().getColor(R.color.common_colorBlack));
                }
            }

        }
    };

    private void postTimer() {
        // Posting right away makes the first tick run at once. The sender stays unclickable and
        // greyed until the handler reaches zero.
        mHandle.post(runnable);
        tvSender.setClickable(false);
        tvSender.setText("重新发送");
        tvSender.setTextColor(getResources().getColor(R.color.common_colorTextHint));
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每秒发送一次消息，更新倒计时
            Message msg = Message.obtain(mHandle, MESSAGE_timer);
            mHandle.sendMessage(msg);
            // Reschedules itself every 1000 ms until removeCallbacks stops it.
            mHandle.postDelayed(this, 1000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is stopped before unbind because the handler sets text on the bound views.
        mHandle.removeCallbacks(runnable);
        mHandle.removeMessages(MESSAGE_timer);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_student_add_left, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The grade dialog opens only if this parse leaves a non-null config.
        gradeConfigBean = JsonUtil.fromJson(CacheUtil.getInstance().getString("Key_grade_config"),GradeConfigBean.class);
    }

    @OnClick({R.id.tv_levelDesc, R.id.tvEnter, R.id.tv_sender})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_levelDesc://年级
                if (gradeConfigBean != null){
                    LevelsDialogSingle levelsDialog = new LevelsDialogSingle(activity,gradeConfigBean);
                    levelsDialog.setCancelable(true);
                    levelsDialog.setOnClickListener(new LevelsDialogSingle.ClickListener() {
                        @Override
                        public void enter(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean des) {
                            selectDes = des;
                            tvLevelDesc.setText(selectDes.name);
                            levelsDialog.dismiss();
                        }
                    });
                    levelsDialog.show();

                }

                break;
            case R.id.tvEnter:
                // Checks run in a fixed order: phone empty, phone format, code, nickname, grade
                // and real name. The first one that fails shows a toast and stops the submit.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                }
                // Accepts exactly eleven digits starting with 1: "1" followed by ten digits
                // matches, while ten digits or a leading 2 do not.
                boolean matches = Pattern.matches("^(1)\\d{10}$", etPhone.getText().toString().trim());
                if (!matches) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(etNickname.getText().toString().trim())) {
                    showToast("请输入昵称");
                    return;
                }
                if (selectDes == null || TextUtils.isEmpty(selectDes.name)) {
                    showToast("请选择年级");
                    return;
                }
                if (TextUtils.isEmpty(etRealname.getText().toString().trim())) {
                    showToast("请输入真实姓名");
                    return;
                }

                organmemberAdd();

                break;
            case R.id.tv_sender:
                sendCode();
                break;
        }
    }

    /**
     * The selected grade's id is sent as grade. On success the fields are emptied and selectDes is
     * nulled, so a grade must be picked again.
     */
    private void organmemberAdd() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("phone", etPhone.getText().toString().trim());
        map.put("code", etCode.getText().toString().trim());
        map.put("grade", selectDes.id);
        map.put("nickname", etNickname.getText().toString().trim());
        map.put("realname", etRealname.getText().toString().trim());

        HttpUtils.organRegister(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String s, String msg) {
                showToast(msg);
                if (success) {
                    selectDes = null;
                    etPhone.setText("");
                    etCode.setText("");
                    etRealname.setText("");
                    etNickname.setText("");
                    etPhone.requestFocus();
                }
            }
        });

    }

    /**
     * Repeats the phone checks used on submit, so a code can be requested before the rest of the
     * form is filled in.
     */
    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        boolean matches = Pattern.matches("^(1)\\d{10}$", phone);
        if (!matches) {
            showToast("请输入正确的手机号码");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("phone", phone);
        // The same state value goes into the request and into the signed string.
        String state = "5";
        map.put("state", state);

        // The signed text joins phone, state, uid and paySecret in that fixed order with "&", and
        // its MD5 digest is sent as sign.
        StringBuilder builder = new StringBuilder();
        builder.append("phone=").append(phone).append("&")
                .append("state=").append(state).append("&")
                .append("uid=").append(UserInfo.getUserInfo().uid).append("&")
                .append("paySecret=").append("YOUR_PAY_SECRET");

        String sign = MD5Util.encrypt2MD5String(builder.toString());
        showLog("sign   "+sign);
        map.put("sign", sign);


        KsyHttp.sendCode(map, new BaseEntityOb<String>(activity) {

            @Override
            public void onStart() {
                super.onStart();
                // The countdown starts when the request begins, whatever the later result.
                postTimer();
            }

            @Override
            public void onDataDeal(boolean success, String s, String msg) {
                showToast(msg);
            }
        });
    }
}
