/*
 * Hosts a LikeVideoFragment for the current user's uid in R.id.container under a "喜欢视频" title.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.LikeVideoFragment;
import com.ixvinex.douyingyin.model.UserInfo;

public class LikeVideoActivity extends BaseActivity {

    private LikeVideoFragment minevideoFragment;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHeadBar().setTitle("喜欢视频");
        setContentView(R.layout.activity_minevideo);

        // The field starts null in each new instance, so every onCreate adds a fresh fragment,
        // with the uid passed as a string.
        if (minevideoFragment == null) {
            addFragment(R.id.container, minevideoFragment = LikeVideoFragment.newInstance(UserInfo.getUserInfo().uid + ""));
        }
        showFragment(minevideoFragment);
    }
}
