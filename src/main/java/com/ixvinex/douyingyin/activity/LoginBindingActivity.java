/*
 * Binds a phone number to an account and returns the entered details to the calling screen.
 * Tapping enter runs a chain of checks. If an ID was typed, getUserInfo must first find that user.
 * Then checkCode must accept the phone and SMS code. Last, onEnterClick checks the fields locally
 * and returns them in a RESULT_OK intent. The resend button asks for an SMS code through
 * KsyHttp.sendCode with an MD5 signature. It also starts a 60-second countdown, in which the
 * runnable and the Handler share the timer field.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.MD5Util;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** 
 * 类描述：登陆的 
 */
public class LoginBindingActivity extends BaseActivity {

	private EditText etCode, etPhone, etPassword,etYquid;
	private TextView tv_timer, tv_resend,ivEnter;
	/**
	 * Seconds left on the resend countdown, as shown in tv_timer. The handler lowers it by one
	 * each tick and sets it back to 60 when it reaches zero.
	 */
	private int timer = 60;

	private String yquid, code, phone;;

	public static final int MESSAGE_timer = 100;

	protected Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The runnable sends its first tick as soon as it is posted, so the display shows 59
			// straight away.
			if (msg.what == MESSAGE_timer) {
				timer--;
				tv_timer.setText("(" + timer + ")");
				// 倒计时结束后恢复重新发送按钮
				if (timer <= 0) {
					timer = 60;
					// Removing the runnable ends its loop of reposting itself. Without this the
					// ticks would keep coming and the count would go below zero.
					mHandle.removeCallbacks(runnable);
					tv_timer.setText("");
					tv_resend.setClickable(true);
					tv_resend.setText("重新发送");
					tv_resend.setTextColor(getResources().getColor(R.color.common_colorBlack));
				}
			}
		}
	};

	/**
	 * Sends one tick now and schedules itself again one second later, so it repeats until the
	 * handler removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = Message.obtain(mHandle, MESSAGE_timer);
			mHandle.sendMessage(msg);
			mHandle.postDelayed(this, 1000);
		}
	};

	@Override
	protected void initImmersionBar(ImmersionBar mImmersionBar) {
		mImmersionBar.statusBarDarkFont(true).fitsSystemWindows(false).keyboardEnable(true).init();
	}

	@Override
	protected boolean isShowHeadBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getHeadBar().setTitle("绑定手机号");
		setContentView(R.layout.activity_login_binding);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		etPassword = (EditText) findViewById(R.id.etPassword);

		tv_timer = (TextView) findViewById(R.id.tv_timer);
		tv_resend = (TextView) findViewById(R.id.tv_resend);
		tv_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				postTimer();
				loadData();
			}
		});
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etYquid=(EditText)findViewById(R.id.etYquid);
		etCode = (EditText) findViewById(R.id.etCode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Once any code is typed, the resend and countdown views are hidden. Clearing the
				// field shows them again.
				if (LoginBindingActivity.this.isNotEmpty(arg0.toString())) {
					tv_resend.setVisibility(View.GONE);
					tv_timer.setVisibility(View.GONE);
				} else {
					tv_resend.setVisibility(View.VISIBLE);
					tv_timer.setVisibility(View.VISIBLE);
				}
			}
		});
		ivEnter = (TextView) findViewById(R.id.ivEnter);
		ivEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUserInfoByYquid();
			}
		});
	}

	private void getUserInfoByYquid() {

		// The ID is optional. If it is empty, the lookup is skipped. If it is not a valid long, a
		// toast is shown and nothing else happens.
		String yquid=etYquid.getText().toString().trim();
		if(TextUtils.isEmpty(yquid)){
			verification();
		}else{

			long id;
			try {
				id = Long.parseLong(yquid);
			} catch (NumberFormatException e) {
				showToast("请输入正确的ID");
				return;
			}
			HttpUtils.getUserInfo(id, new BaseEntityOb<UserInfo>() {
				@Override
				public void onDataDeal(boolean isSuccess, UserInfo sign_info, String msg) {
					// The code check only runs if the lookup succeeds and returns a user.
					if(isSuccess&&sign_info!=null){
						verification();
					}else {
						showToast(msg);
					}
				}
			});
		}
	}
	private  void verification(){
		// Only the code is checked for emptiness here. An empty phone still goes to checkCode and
		// is caught later in onEnterClick.
		String phone=etPhone.getText().toString().trim();
		String code=etCode.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			showToast("请输入验证码");
		}else{
			HttpUtils.checkCode(phone,code,new BaseEntityOb<String>() {
				@Override
				public void onDataDeal(boolean isSuccess, String s, String msg) {
					if(isSuccess){
						onEnterClick();
					}else {
						showToast(msg);
					}
				}
			});
		}
	}
	/**
	 * 进入点击事件
	 */
	private void onEnterClick() {
		// These values are stored in fields, but only the intent extras carry them back to the
		// caller.
		yquid = etYquid.getText().toString().trim();
		code = etCode.getText().toString().trim();
		phone = etPhone.getText().toString().trim();

		String password = etPassword.getText().toString().trim();
		if (isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}
		if (isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}

		// The trimmed password must be 6 to 20 characters, ends included. For example, 5
		// characters gets the length toast and 20 characters is accepted.
		if (password.length() >= 6 && password.length() <= 20) {

			Intent mIntent=new Intent();
			mIntent.putExtra("phone",phone);
			mIntent.putExtra("code",code);
			mIntent.putExtra("yquid",yquid);
			mIntent.putExtra("password",password);
			// The caller gets phone, code, yquid and password as string extras.
			setResult(RESULT_OK,mIntent);
			destroyActivity();
		} else
			showToast("密码长度不符合要求");
	}

	private void loadData() {
		phone = etPhone.getText().toString().trim();

		Map<String, Object> params = new HashMap<>();
		params.put("uid", UserInfo.getUserInfo().uid);
		params.put("phone", phone);

		String state = "5";
		params.put("state", state);

		StringBuilder signParams = new StringBuilder();
		// The signed string lists phone, state and uid in alphabetical key order, then one fixed
		// trailing field. Its MD5 becomes the sign parameter, so the order here has to stay the
		// same.
		signParams.append("phone=" + phone).append("&").append("state=" + state).append("&").append("uid=" + UserInfo.getUserInfo().uid).append("&").append("paySecret=" + "YOUR_PAY_SECRET");
		String sign = MD5Util.encrypt2MD5String(signParams.toString());
		showLog("sign   " + sign);
		params.put("sign", sign);

		KsyHttp.sendCode(params, new BaseEntityOb<String>(activity) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onDataDeal(boolean IsOK, String sign, String errorMsg) {
				// The server message is shown whether or not the request succeeded.
				showToast(errorMsg);
			}
		});
	}

	private void postTimer() {
		mHandle.post(runnable);
		// The button stays unclickable until the handler's countdown reaches zero and turns it
		// back on.
		tv_resend.setClickable(false);
		tv_resend.setText("重新发送");
		tv_resend.setTextColor(getResources().getColor(R.color.common_colorTextHint));
	}

}
