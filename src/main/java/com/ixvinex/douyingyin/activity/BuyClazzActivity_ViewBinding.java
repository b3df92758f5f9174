/*
 * Connects BuyClazzActivity's fields to views in its layout and routes taps on the buy text and
 * the four plus/minus images to its onViewClicked. The constructor looks up each required view in
 * the source and fails with the quoted field name if it is missing or of the wrong type. unbind
 * undoes this exactly once, clearing the fields and removing the listeners.
 */
package com.ixvinex.douyingyin.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class BuyClazzActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as used up.
   */
  private BuyClazzActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view_iv_add_clazz;
  private View view_iv_minus_clazz;
  private View view_iv_add_student;
  private View view_iv_minus_student;
  private View view_tv_buy;

  public BuyClazzActivity_ViewBinding(BuyClazzActivity target) {
    // Uses the window's decor view as the source, so the whole screen is searched.
    this(target, target.getWindow().getDecorView());
  }

  public BuyClazzActivity_ViewBinding(final BuyClazzActivity target, View source) {
    this.target = target;

    // One debouncing listener is shared by all five clickable views and filters out rapid repeat
    // taps. onViewClicked tells the views apart by the one passed in.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    View view;
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tvClazz = Utils.findRequiredViewAsType(source, R.id.tv_clazz, "field 'tvClazz'", TextView.class);
    target.tvStudent = Utils.findRequiredViewAsType(source, R.id.tv_student, "field 'tvStudent'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // Found as a plain View first, so the same reference can take the listener after the typed
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    view_tv_buy = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.iv_add_clazz, "field 'ivAddClazz' and method 'onViewClicked'");
    target.ivAddClazz = Utils.castView(view, R.id.iv_add_clazz, "field 'ivAddClazz'", AppCompatImageView.class);
    view_iv_add_clazz = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.iv_minus_clazz, "field 'ivMinusClazz' and method 'onViewClicked'");
    target.ivMinusClazz = Utils.castView(view, R.id.iv_minus_clazz, "field 'ivMinusClazz'", AppCompatImageView.class);
    view_iv_minus_clazz = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.iv_add_student, "field 'ivAddStudent' and method 'onViewClicked'");
    target.ivAddStudent = Utils.castView(view, R.id.iv_add_student, "field 'ivAddStudent'", AppCompatImageView.class);
    view_iv_add_student = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.iv_minus_student, "field 'ivMinusStudent' and method 'onViewClicked'");
    target.ivMinusStudent = Utils.castView(view, R.id.iv_minus_student, "field 'ivMinusStudent'", AppCompatImageView.class);
    view_iv_minus_student = view;
    view.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    BuyClazzActivity target = this.target;
    // A second call to unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.tvClazz = null;
    target.tvStudent = null;
    target.tvPrice = null;
    target.tvBuy = null;
    target.ivAddClazz = null;
    target.ivMinusClazz = null;
    target.ivAddStudent = null;
    target.ivMinusStudent = null;

    // Removing the listeners stops the views from holding the listener, which refers to the
    // activity.
    view_iv_add_clazz.setOnClickListener(null);
    view_iv_add_clazz = null;
    view_iv_minus_clazz.setOnClickListener(null);
    view_iv_minus_clazz = null;
    view_iv_add_student.setOnClickListener(null);
    view_iv_add_student = null;
    view_iv_minus_student.setOnClickListener(null);
    view_iv_minus_student = null;
    view_tv_buy.setOnClickListener(null);
    view_tv_buy = null;
  }
}
