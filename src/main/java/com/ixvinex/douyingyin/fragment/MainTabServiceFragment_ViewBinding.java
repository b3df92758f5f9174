/*
 * Binds the clear icon and keyword field into the fragment on construction and sets them to null
 * in unbind; no listeners are attached.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class MainTabServiceFragment_ViewBinding implements Unbinder {
  private MainTabServiceFragment target;

  public MainTabServiceFragment_ViewBinding(MainTabServiceFragment target, View source) {
    this.target = target;

    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.etKetword = Utils.findRequiredViewAsType(source, R.id.et_ketword, "field 'etKetword'", EditText.class);
  }

  @Override
  public void unbind() {
    MainTabServiceFragment target = this.target;
    // A repeated unbind throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClear = null;
    target.etKetword = null;
  }
}
