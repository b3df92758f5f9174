/*
 * Hosts the add-student screen, where a two-option radio group switches between two fragments that
 * share one container.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.fragment.StudentAddLeftFragment;
import com.ixvinex.douyingyin.fragment.StudentAddRightFragment;

public class StudentAddActivity extends BaseActivity {
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_add);
        // Binds the annotated views of this activity; the radio group below is still looked up by
        // hand.
        ButterKnife.bind(this);
        getHeadBar().setTitle("添加学生");
        StudentAddLeftFragment studentAddLeftFragment = new StudentAddLeftFragment();
        StudentAddRightFragment studentAddRightFragment = new StudentAddRightFragment();
        // Both fragments share one container; the right one starts hidden, as the initial radio
        // selection says.
        addFragment(R.id.container, studentAddRightFragment);
        addFragment(R.id.container, studentAddLeftFragment);
        // The hide is committed with state loss allowed, so it is not rejected if the activity
        // state was already saved.
        getSupportFragmentManager().beginTransaction().hide(studentAddRightFragment).commitAllowingStateLoss();
        RadioGroup studentAddRg = (RadioGroup) findViewById(R.id.rg_student);
        // Checking before the listener is attached keeps this initial selection from triggering a
        // fragment switch.
        studentAddRg.check(R.id.rb_l);
        studentAddRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice shows one fragment and hides the other instead of removing it, so
                // both stay added to the container. Any other id changes nothing.
                switch (checkedId) {
                    case R.id.rb_l:
                        showFragment(studentAddLeftFragment);
                        hideFragment(studentAddRightFragment);
                        break;
                    case R.id.rb_r:
                        showFragment(studentAddRightFragment);
                        hideFragment(studentAddLeftFragment);
                        break;
                }
            }
        });
    }

}
