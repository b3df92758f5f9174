/*
 * Binds the pager, clear icon, keyword field and tab layout of the service tab fragment from the
 * given root view, and clears them again on unbind; no click listeners are attached here.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.ixvinex.douyingyin.R;
import com.ralviria.common.view.ViewPager;

public class MainTabServiceFragmentNew_ViewBinding implements Unbinder {
  private MainTabServiceFragmentNew target;

  public MainTabServiceFragmentNew_ViewBinding(MainTabServiceFragmentNew target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has a different type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.etKetword = Utils.findRequiredViewAsType(source, R.id.et_ketword, "field 'etKetword'", EditText.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
  }

  @Override
  public void unbind() {
    MainTabServiceFragmentNew target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.ivClear = null;
    target.etKetword = null;
    target.tabLayout = null;
  }
}
