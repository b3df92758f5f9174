/*
 * Butter Knife binding for ShareDialog. The constructor finds the close button and four
 * LinearLayouts in source, stores them in the dialog's fields, and gives all five one debouncing
 * listener that forwards to target.onClick. unbind clears those fields and listeners and works
 * only once.
 */
package com.ixvinex.douyingyin.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View view_iv_close;
  private View view_v1;
  private View view_v2;
  private View view_v3;
  private View view_v4;

  public ShareDialog_ViewBinding(ShareDialog target) {
    // Without an explicit root, binding searches the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    // The single listener is shared by all five views and forwards each accepted click to the
    // dialog's onClick.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    View view;
    // findRequiredView throws when the id is not in source; the description string goes into that
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    // castView throws when the found view is not a LinearLayout or ImageView as required.
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The raw views are kept here so unbind can detach their listeners after the dialog fields are
    // cleared.
    view_iv_close = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.v1, "field 'v1' and method 'onClick'");
    target.v1 = Utils.castView(view, R.id.v1, "field 'v1'", LinearLayout.class);
    view_v1 = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.v2, "field 'v2' and method 'onClick'");
    target.v2 = Utils.castView(view, R.id.v2, "field 'v2'", LinearLayout.class);
    view_v2 = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.v3, "field 'v3' and method 'onClick'");
    target.v3 = Utils.castView(view, R.id.v3, "field 'v3'", LinearLayout.class);
    view_v3 = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.v4, "field 'v4' and method 'onClick'");
    target.v4 = Utils.castView(view, R.id.v4, "field 'v4'", LinearLayout.class);
    view_v4 = view;
    view.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.v1 = null;
    target.v2 = null;
    target.v3 = null;
    target.v4 = null;

    // Removing the listeners stops the views from calling back into the dialog after unbinding.
    view_iv_close.setOnClickListener(null);
    view_iv_close = null;
    view_v1.setOnClickListener(null);
    view_v1 = null;
    view_v2.setOnClickListener(null);
    view_v2 = null;
    view_v3.setOnClickListener(null);
    view_v3 = null;
    view_v4.setOnClickListener(null);
    view_v4 = null;
  }
}
