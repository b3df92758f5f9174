/*
 * Binds TeacherinfoActivity's fifteen view fields by id, covering header, profile text, five star
 * images, and the star and bottom containers. The back and chat icons share one debouncing
 * listener that forwards to onViewClicked, which receives the tapped view. unbind clears every
 * field, then detaches both listeners through references kept in this object.
 */
package com.ixvinex.douyingyin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class TeacherinfoActivity_ViewBinding implements Unbinder {
  private TeacherinfoActivity target;

  /**
   * The two clickable views are held here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View view_iv_back;
  private View view_iv_chat;

  public TeacherinfoActivity_ViewBinding(TeacherinfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherinfoActivity_ViewBinding(final TeacherinfoActivity target, View source) {
    this.target = target;

    // A single listener for both icons. onViewClicked must tell them apart by the view passed in.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    View view;
    // Found as a plain View first, so the same object can be stored and given the listener before
    // being cast for the field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view_iv_back = view;
    view.setOnClickListener(click);
    // The remaining fields are bound without listeners. Each lookup throws if its id is missing or
    // its type differs.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvClazz = Utils.findRequiredViewAsType(source, R.id.tv_clazz, "field 'tvClazz'", TextView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    // The five star images are bound one by one alongside their container llStar.
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_star4, "field 'ivStar4'", ImageView.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.iv_star5, "field 'ivStar5'", ImageView.class);
    target.llStar = Utils.findRequiredViewAsType(source, R.id.ll_star, "field 'llStar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_chat, "field 'ivChat' and method 'onViewClicked'");
    target.ivChat = Utils.castView(view, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    view_iv_chat = view;
    view.setOnClickListener(click);
    target.clBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'clBottom'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    TeacherinfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw rather than clear twice.
    this.target = null;

    target.ivBack = null;
    target.tvTopTitle = null;
    target.ivHead = null;
    target.tvNickname = null;
    target.tvTitle = null;
    target.tvClazz = null;
    target.tvFilter = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
    target.llStar = null;
    target.ivChat = null;
    target.clBottom = null;

    // Removing the listeners stops the views from reaching the activity through onViewClicked
    // after unbinding.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_iv_chat.setOnClickListener(null);
    view_iv_chat = null;
  }
}
