/*
 * Hosts a MainTabServiceOrderFragment for the UserBean passed as the "student" extra, built from
 * its uid, and titles the head bar with its realname. Without that extra, onCreate returns after
 * setting the layout, so no fragment is added and the title stays unchanged.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.MainTabServiceOrderFragment;
import com.ixvinex.douyingyin.model.UserBean;

public class MainTabServiceOrderActivity extends BaseActivity{
    private MainTabServiceOrderFragment mainTabServiceOrderFragment;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBean student = (UserBean) getIntent().getSerializableExtra("student");
        setContentView(R.layout.activity_minevideo);
        if(student == null){
            return;
        }
        if(mainTabServiceOrderFragment == null){
            addFragment(R.id.container, mainTabServiceOrderFragment = MainTabServiceOrderFragment.newInstance(student.uid));
        }
        showFragment(mainTabServiceOrderFragment);
        getHeadBar().setTitle(student.realname);
    }
}
