/*
 * Shows the profile header for the signed-in user, or a login prompt. Each time the fragment
 * becomes visible, either by resuming while not hidden or by being unhidden, it requests the user
 * by the stored login id. A successful result is stored in the shared UserInfo singleton, and the
 * view is then redrawn from that singleton whether or not the request succeeded. The login text
 * only opens the login screen.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ralviria.common.api.LoginInfo;

/**
 * 我的: the signed-in user (reloaded from the server each time the tab or the main screen
 * shows), or the way to sign in.
 */
public class MainTabMineFragment extends BaseFragment {
    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvUid;
    private TextView tvDiamond;
    private TextView tvLogin;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main_tab_mine, null);
        ivHead = view.findViewById(R.id.iv_head);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvUid = view.findViewById(R.id.tv_uid);
        tvDiamond = view.findViewById(R.id.tv_diamond);
        tvLogin = view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(LoginMainActivity.class);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for hidden tabs in a show/hide container; skipping those avoids a
        // request for a tab the user cannot see.
        if (!isHidden()) {
            loadUserInfoData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUserInfoData();
        }
    }

    /**
     * The signed-in account is kept as LoginInfo.loginId; its user comes from the server.
     */
    public void loadUserInfoData() {
        long uid = LoginInfo.getLoginInfo().loginId;
        // A zero or negative id means nobody is signed in; the view is redrawn from whatever
        // UserInfo already holds, and no request is sent.
        if (uid <= 0) {
            showUser();
            return;
        }
        HttpUtils.getUserInfo(uid, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean success, UserInfo data, String msg) {
                // On failure the cached UserInfo is left unchanged, so the screen keeps showing
                // the last loaded user.
                if (success) {
                    UserInfo.getUserInfo().setInfo(data);
                }
                showUser();
            }
        });
    }

    private void showUser() {
        // The callback can arrive before onCreateView has bound the views; all five are set
        // together, so checking one covers them all.
        if (tvNickname == null) {
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo();
        boolean login = userInfo.isLogin();
        tvNickname.setText(login ? userInfo.nickname : "未登录");
        tvUid.setText(login ? "ID：" + userInfo.uid : "");
        tvDiamond.setText(login ? "钻石：" + userInfo.diamond : "");
        tvDiamond.setVisibility(login ? View.VISIBLE : View.GONE);
        tvLogin.setVisibility(login ? View.GONE : View.VISIBLE);
        // When logged out, Glide is given a null model, which shows the default head placeholder.
        Glide.with(this).load(login ? userInfo.imgPath : null).placeholder(R.drawable.icon_head_default).into(ivHead);
    }
}
