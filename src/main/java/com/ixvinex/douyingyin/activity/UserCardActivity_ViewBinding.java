/*
 * Connects every view field of UserCardActivity to its view in the layout, and later releases
 * them. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one searches any given root. Each lookup fails with an error naming the field if
 * the id is absent or the view has the wrong type. unbind clears the same fields, and the stored
 * target guards against a second call.
 */
package com.ixvinex.douyingyin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralviria.common.view.CircleImageView;
import com.ixvinex.douyingyin.R;

/**
 * @package com.ixvinex.douyingyin.activity
 * @fileName UserCardActivity_ViewBinding
 */

public class UserCardActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private UserCardActivity target;

  public UserCardActivity_ViewBinding(UserCardActivity target) {
    // Uses the decor view so that any view in the activity's content can be found, which requires
    // setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  public UserCardActivity_ViewBinding(UserCardActivity target, View source) {
    this.target = target;

    // Each required lookup throws at bind time instead of leaving a null field, so a removed or
    // renamed layout id shows up at once; the quoted name appears in that error message.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_star4, "field 'ivStar4'", ImageView.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.iv_star5, "field 'ivStar5'", ImageView.class);
    target.llStar = Utils.findRequiredViewAsType(source, R.id.ll_star, "field 'llStar'", LinearLayout.class);
    target.tvClazz = Utils.findRequiredViewAsType(source, R.id.tv_clazz, "field 'tvClazz'", TextView.class);
    target.ivChat = Utils.findRequiredViewAsType(source, R.id.iv_chat, "field 'ivChat'", ImageView.class);
    target.tvGoodness = Utils.findRequiredViewAsType(source, R.id.tv_goodness, "field 'tvGoodness'", TextView.class);
    target.recyclerComment = Utils.findRequiredViewAsType(source, R.id.recycler_comment, "field 'recyclerComment'", RecyclerView.class);
    target.recyclerCertcart = Utils.findRequiredViewAsType(source, R.id.recycler_certcart, "field 'recyclerCertcart'", RecyclerView.class);
    target.levelDesc = Utils.findRequiredViewAsType(source, R.id.levelDesc, "field 'levelDesc'", TextView.class);
    target.labelDesc = Utils.findRequiredViewAsType(source, R.id.labelDesc, "field 'labelDesc'", TextView.class);
    target.teachTime = Utils.findRequiredViewAsType(source, R.id.teachTime, "field 'teachTime'", TextView.class);
    // The divider views are looked up without a type cast because their fields are declared as
    // plain View.
    target.v1 = Utils.findRequiredView(source, R.id.v_1, "field 'v1'");
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.v2 = Utils.findRequiredView(source, R.id.v_2, "field 'v2'");
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tvLevelDesc = Utils.findRequiredViewAsType(source, R.id.tv_levelDesc, "field 'tvLevelDesc'", TextView.class);
    target.tvLabelDesc = Utils.findRequiredViewAsType(source, R.id.tv_labelDesc, "field 'tvLabelDesc'", TextView.class);
    target.tvTeachTime = Utils.findRequiredViewAsType(source, R.id.tv_teachTime, "field 'tvTeachTime'", TextView.class);
    target.v3 = Utils.findRequiredView(source, R.id.v_3, "field 'v3'");
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.v4 = Utils.findRequiredView(source, R.id.v_4, "field 'v4'");
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv4'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the nulling below still reaches
    // the activity after this.target is set to null.
    UserCardActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the bound views be released while the activity object lives on; code
    // that reads these fields after this point sees null.
    target.ivHead = null;
    target.tvNickname = null;
    target.tvTitle = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
    target.llStar = null;
    target.tvClazz = null;
    target.ivChat = null;
    target.tvGoodness = null;
    target.recyclerComment = null;
    target.recyclerCertcart = null;
    target.levelDesc = null;
    target.labelDesc = null;
    target.teachTime = null;
    target.v1 = null;
    target.tv1 = null;
    target.v2 = null;
    target.tv2 = null;
    target.tvLevelDesc = null;
    target.tvLabelDesc = null;
    target.tvTeachTime = null;
    target.v3 = null;
    target.tv3 = null;
    target.v4 = null;
    target.tv4 = null;
  }
}
