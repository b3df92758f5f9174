/*
 * Binds PartnerRewardActivity's five view fields by id from a root view and clears them again in
 * unbind.
 */
package com.ixvinex.douyingyin.activity;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class PartnerRewardActivity_ViewBinding implements Unbinder {
  private PartnerRewardActivity target;

  public PartnerRewardActivity_ViewBinding(PartnerRewardActivity target) {
    // Uses the window's decor view as root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PartnerRewardActivity_ViewBinding(PartnerRewardActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // string names the field in that error.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", CoordinatorLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvOrganName = Utils.findRequiredViewAsType(source, R.id.tv_organName, "field 'tvOrganName'", TextView.class);
    target.tvCourseSum = Utils.findRequiredViewAsType(source, R.id.tv_courseSum, "field 'tvCourseSum'", TextView.class);
    target.tvMealSum = Utils.findRequiredViewAsType(source, R.id.tv_mealSum, "field 'tvMealSum'", TextView.class);
  }

  @Override
  public void unbind() {
    PartnerRewardActivity target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.recycler = null;
    target.tvOrganName = null;
    target.tvCourseSum = null;
    target.tvMealSum = null;
  }
}
