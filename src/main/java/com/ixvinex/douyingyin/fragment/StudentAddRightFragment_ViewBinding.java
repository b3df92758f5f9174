/*
 * Binds five views from a StudentAddRightFragment layout to the fragment's fields. The constructor
 * finds each view by id inside source and casts it to the field's type. unbind sets the same
 * fields back to null. One instance is meant to be unbound once.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class StudentAddRightFragment_ViewBinding implements Unbinder {
    private StudentAddRightFragment target;

    public StudentAddRightFragment_ViewBinding(StudentAddRightFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view has another
        // type, and its message names the field.
        target.etMemberUid = Utils.findRequiredViewAsType(source, R.id.et_memberUid, "field 'etMemberUid'", EditText.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvLevelDesc = Utils.findRequiredViewAsType(source, R.id.tv_levelDesc, "field 'tvLevelDesc'", TextView.class);
        target.etRealname = Utils.findRequiredViewAsType(source, R.id.et_realname, "field 'etRealname'", EditText.class);
        target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tvEnter, "field 'tvEnter'", TextView.class);
    }

    @Override
    public void unbind() {
        StudentAddRightFragment target = this.target;
        // The target reference is cleared before the fields, so a second unbind call reaches this
        // check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etMemberUid = null;
        target.tvNickname = null;
        target.tvLevelDesc = null;
        target.etRealname = null;
        target.tvEnter = null;
    }
}
