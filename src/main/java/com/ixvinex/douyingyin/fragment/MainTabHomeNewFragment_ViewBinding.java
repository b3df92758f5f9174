/*
 * Butter Knife binder for the new home tab. The constructor finds two banners and four clickable
 * views in the given root, stores the banners in the fragment, and sends clicks on all four views
 * through one debounced listener to target.onViewClicked. unbind reverses this exactly once,
 * clearing the fragment fields and detaching the listeners.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;
import com.youth.banner.Banner;

public class MainTabHomeNewFragment_ViewBinding implements Unbinder {
  private MainTabHomeNewFragment target;

  private View view_tv_tip;
  private View view_tv_chakan;
  private View view_iv_img;
  private View view_iv_new_student;

  public MainTabHomeNewFragment_ViewBinding(final MainTabHomeNewFragment target, View source) {
    this.target = target;

    // One shared listener ignores clicks on any bound view until its posted re-enable runs, so a
    // double tap reaches onViewClicked once.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // Each findRequired call throws IllegalStateException naming the field or method when the id
    // is absent from source, so the layout must contain all six ids.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.bannerTeacher = Utils.findRequiredViewAsType(source, R.id.bannerTeacher, "field 'bannerTeacher'", Banner.class);
    view_tv_tip = Utils.findRequiredView(source, R.id.tv_tip, "method 'onViewClicked'");
    view_tv_tip.setOnClickListener(click);
    view_tv_chakan = Utils.findRequiredView(source, R.id.tv_chakan, "method 'onViewClicked'");
    view_tv_chakan.setOnClickListener(click);
    view_iv_img = Utils.findRequiredView(source, R.id.iv_img, "method 'onViewClicked'");
    view_iv_img.setOnClickListener(click);
    view_iv_new_student = Utils.findRequiredView(source, R.id.iv_new_student, "method 'onViewClicked'");
    view_iv_new_student.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    MainTabHomeNewFragment target = this.target;
    // A second unbind call fails fast, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.bannerTeacher = null;

    // Listeners are detached so these views no longer reach the fragment through the click
    // listener.
    view_tv_tip.setOnClickListener(null);
    view_tv_tip = null;
    view_tv_chakan.setOnClickListener(null);
    view_tv_chakan = null;
    view_iv_img.setOnClickListener(null);
    view_iv_img = null;
    view_iv_new_student.setOnClickListener(null);
    view_iv_new_student = null;
  }
}
