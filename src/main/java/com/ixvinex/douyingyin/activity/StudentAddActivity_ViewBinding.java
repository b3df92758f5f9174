/*
 * Looks up five views by resource id in the activity's view tree and stores each in a field of the
 * activity, then clears those fields on unbind; the binding keeps the activity reference until
 * unbind runs.
 */
package com.ixvinex.douyingyin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class StudentAddActivity_ViewBinding implements Unbinder {
  private StudentAddActivity target;

  public StudentAddActivity_ViewBinding(StudentAddActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StudentAddActivity_ViewBinding(StudentAddActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail; the quoted text names the
    // field in that error.
    target.etMemberUid = Utils.findRequiredViewAsType(source, R.id.et_memberUid, "field 'etMemberUid'", EditText.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvLevelDesc = Utils.findRequiredViewAsType(source, R.id.tv_levelDesc, "field 'tvLevelDesc'", TextView.class);
    target.etRealname = Utils.findRequiredViewAsType(source, R.id.et_realname, "field 'etRealname'", EditText.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tvEnter, "field 'tvEnter'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentAddActivity target = this.target;
    // Unbind works once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMemberUid = null;
    target.tvNickname = null;
    target.tvLevelDesc = null;
    target.etRealname = null;
    target.tvEnter = null;
  }
}
