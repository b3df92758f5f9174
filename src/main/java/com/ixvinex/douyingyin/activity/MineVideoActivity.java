/*
 * Shows the logged-in user's videos by hosting a single MineVideoFragment, created for the current
 * uid, under a titled header bar.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.MineVideoFragment;
import com.ixvinex.douyingyin.model.UserInfo;

public class MineVideoActivity extends BaseActivity {
    private MineVideoFragment mineVideoFragment;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的视频");
        setContentView(R.layout.activity_minevideo);
        if (mineVideoFragment == null) {
            // The uid is turned into a String because newInstance takes it as text.
            addFragment(R.id.container, mineVideoFragment = MineVideoFragment.newInstance(UserInfo.getUserInfo().uid + ""));
        }
        showFragment(mineVideoFragment);
    }
}
