/*
 * Binds SearchUserActivity's keyword field and clear icon by id, and clears both again in unbind.
 */
package com.ixvinex.douyingyin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class SearchUserActivity_ViewBinding implements Unbinder {
  private SearchUserActivity target;

  public SearchUserActivity_ViewBinding(SearchUserActivity target) {
    // Roots the lookup at the window's decor view; this requires setContentView to have run.
    this(target, target.getWindow().getDecorView());
  }

  public SearchUserActivity_ViewBinding(SearchUserActivity target, View source) {
    this.target = target;

    // Either lookup throws when its id is missing or the view has a different type.
    target.etKetword = Utils.findRequiredViewAsType(source, R.id.et_ketword, "field 'etKetword'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchUserActivity target = this.target;
    // unbind may run only once; target null means bindings are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKetword = null;
    target.ivClear = null;
  }
}
