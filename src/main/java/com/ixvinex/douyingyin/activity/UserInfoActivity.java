/*
 * Shows a user's profile, loaded from the server for the "uid" extra, and lets a logged-in viewer
 * follow, unfollow or start a chat. loadData fills user, and showUser paints every view from it.
 * follow calls the follow or removeFollow endpoint, then changes user locally and repaints instead
 * of reloading. The follow and chat buttons do nothing until user has loaded, and each successful
 * follow change sets RESULT_OK.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ralviria.common.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户主页：资料、关注/粉丝/获赞数，关注和私信。关注状态改变时以 RESULT_OK 返回，列表据此刷新。
 */
public class UserInfoActivity extends BaseActivity {
    private String uid;
    /**
     * Profile from the last successful load; null until then, and the button handlers check for
     * that.
     */
    private UserInfo user;
    private ImageView ivHead;
    private TextView tvNickName, tvId, tvSign, tvFollowCount, tvFansCount, tvPraiseCount, tvState;

    public static void comeIn(Context context, String uid) {
        context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("uid", uid));
    }

    /**
     * This variant lets the caller learn through onActivityResult whether the follow state
     * changed.
     */
    public static void comeIn(Activity activity, String uid, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserInfoActivity.class).putExtra("uid", uid), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("个人主页");
        setContentView(R.layout.activity_user_info);
        uid = getIntent().getStringExtra("uid");
        if (isEmpty(uid)) {
            showToast("用户不存在");
            finish();
            return;
        }
        ivHead = findViewById(R.id.ivHead);
        tvNickName = findViewById(R.id.tvNickName);
        tvId = findViewById(R.id.tvId);
        tvSign = findViewById(R.id.tvSign);
        tvFollowCount = findViewById(R.id.tvFollowCount);
        tvFansCount = findViewById(R.id.tvFansCount);
        tvPraiseCount = findViewById(R.id.tvPraiseCount);
        tvState = findViewById(R.id.tvState);
        // The count taps open the follow and fan lists of the shown uid, not the viewer's.
        tvFollowCount.setOnClickListener(v -> FollowActivity.comeIn(activity, uid));
        tvFansCount.setOnClickListener(v -> FansActivity.comeIn(activity, uid));
        // 自己的主页不能关注、私信自己
        if (isSame(uid, String.valueOf(UserInfo.getUserInfo().uid))) {
            findViewById(R.id.ll_action).setVisibility(View.GONE);
        }
        tvState.setOnClickListener(v -> {
            if (isNotLogin()) {
                toLogin();
            } else if (user != null) {
                // Toggles: follows when user.follow is not 1, unfollows when it is.
                follow(user.follow != 1);
            }
        });
        findViewById(R.id.tv_chat).setOnClickListener(v -> {
            if (isNotLogin()) {
                toLogin();
            } else if (user != null) {
                ChatWithUserActivity.chatWithUser(activity, uid, user.nickname, user.imgPath);
            }
        });
        loadData();
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        // The request carries the viewer's uid under "uid" and the shown user under "tuid".
        map.put("tuid", uid);
        KsyHttp.targetUserInfo(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onDataDeal(boolean success, UserInfo data, String msg) {
                if (success && data != null) {
                    user = data;
                    showUser();
                } else {
                    // On failure, or on success with no data, the server message is shown and user
                    // keeps its old value.
                    showToast(msg);
                }
            }
        });
    }

    private void showUser() {
        ImageLoader.getInstance().loadHead(activity, user.imgPath, ivHead);
        tvNickName.setText(user.nickname);
        // Builds text such as "ID：123  男  Shanghai": sex 1 shows 男 and any other value shows 女,
        // and the city part is left out when empty.
        tvId.setText("ID：" + uid + "  " + (user.sex == 1 ? "男" : "女") + (isEmpty(user.city) ? "" : "  " + user.city));
        tvSign.setText(isEmpty(user.signature) ? "这个人很懒，什么都没留下" : user.signature);
        tvFollowCount.setText(user.meFollowCount + "\n关注");
        tvFansCount.setText(user.fansCount + "\n粉丝");
        tvPraiseCount.setText(user.praiseCount + "\n获赞");
        tvState.setText(user.follow == 1 ? "已关注" : "关注");
        // The button is selected while not following, so the layout can style "关注" differently
        // from "已关注".
        tvState.setSelected(user.follow != 1);
    }

    /**
     * 关注或取消关注：uid 是被关注的人，fid 是自己
     */
    private void follow(final boolean add) {
        Map<String, Object> map = new HashMap<>();
        // The keys are the reverse of loadData: here "uid" is the shown user and "fid" the viewer.
        map.put("uid", uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        BaseEntityOb<Map<String, String>> ob = new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Map<String, String> data, String msg) {
                hideDialog();
                if (success) {
                    showToast(add ? "关注成功" : "取消关注");
                    // RESULT_OK is set on every successful change, even when a follow and an
                    // unfollow bring the state back to where it started.
                    setResult(RESULT_OK);
                    user.follow = add ? 1 : 0;
                    // The fan count changes locally instead of being reloaded, so 10 fans show as
                    // 11 after a follow and as 10 again after an unfollow.
                    user.fansCount += add ? 1 : -1;
                    showUser();
                } else {
                    showToast(add ? "关注失败" : "取消关注失败");
                }
            }
        };
        // add picks the endpoint; both calls share the same observer and the same map.
        if (add) {
            KsyHttp.follow(map, ob);
        } else {
            KsyHttp.removeFollow(map, ob);
        }
    }
}
