/*
 * Binds the phone, code, nickname and real-name inputs and four text views of
 * StudentAddLeftFragment from a root view. Three of those text views (level description, enter and
 * send) are also wired to one debounced listener that forwards to onViewClicked; the timer view is
 * only bound. unbind clears every field, then detaches those three listeners.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class StudentAddLeftFragment_ViewBinding implements Unbinder {
  private StudentAddLeftFragment target;

  private View view_tv_levelDesc;
  private View view_tvEnter;
  private View view_tv_sender;

  public StudentAddLeftFragment_ViewBinding(final StudentAddLeftFragment target, View source) {
    this.target = target;

    // One shared listener ignores clicks on any bound view until its posted re-enable runs, so a
    // double tap reaches onViewClicked once.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // A reused temporary, so each clickable view is looked up once, then cast for the field and
    // kept for unbinding.
    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    target.etRealname = Utils.findRequiredViewAsType(source, R.id.et_realname, "field 'etRealname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_levelDesc, "field 'tvLevelDesc' and method 'onViewClicked'");
    // castView throws IllegalStateException with the field description if the view is not a
    // TextView.
    target.tvLevelDesc = Utils.castView(view, R.id.tv_levelDesc, "field 'tvLevelDesc'", TextView.class);
    view_tv_levelDesc = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tvEnter, "field 'tvEnter' and method 'onViewClicked'");
    target.tvEnter = Utils.castView(view, R.id.tvEnter, "field 'tvEnter'", TextView.class);
    view_tvEnter = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.tv_sender, "field 'tvSender' and method 'onViewClicked'");
    target.tvSender = Utils.castView(view, R.id.tv_sender, "field 'tvSender'", TextView.class);
    view_tv_sender = view;
    view.setOnClickListener(click);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentAddLeftFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.etNickname = null;
    target.etRealname = null;
    target.tvLevelDesc = null;
    target.tvEnter = null;
    target.tvSender = null;
    target.tvTimer = null;

    // The three clickable views are kept in their own fields because the target's fields have
    // already been set to null above.
    view_tv_levelDesc.setOnClickListener(null);
    view_tv_levelDesc = null;
    view_tvEnter.setOnClickListener(null);
    view_tvEnter = null;
    view_tv_sender.setOnClickListener(null);
    view_tv_sender = null;
  }
}
