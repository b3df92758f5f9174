/*
 * Connects nineteen views from a TeacherCardFragment layout to the fragment's fields, and later
 * clears them. The constructor looks up each id inside source, casts it to the field's type, and
 * keeps target so unbind can reach the fields. ButterKnife.bind in the fragment's onCreateView
 * creates this object. The fragment's onDestroy calls unbind, which nulls every field and then
 * rejects any further call.
 */
package com.ixvinex.douyingyin.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvinex.douyingyin.R;

public class TeacherCardFragment_ViewBinding implements Unbinder {
    private TeacherCardFragment target;

    public TeacherCardFragment_ViewBinding(TeacherCardFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or has the wrong type. A layout
        // without one of these views therefore fails here, and the message names the field.
        target.tvGoodness = Utils.findRequiredViewAsType(source, R.id.tv_goodness, "field 'tvGoodness'", TextView.class);
        target.recyclerComment = Utils.findRequiredViewAsType(source, R.id.recycler_comment, "field 'recyclerComment'", RecyclerView.class);
        target.recyclerCertcart = Utils.findRequiredViewAsType(source, R.id.recycler_certcart, "field 'recyclerCertcart'", RecyclerView.class);
        target.levelDesc = Utils.findRequiredViewAsType(source, R.id.levelDesc, "field 'levelDesc'", TextView.class);
        target.labelDesc = Utils.findRequiredViewAsType(source, R.id.labelDesc, "field 'labelDesc'", TextView.class);
        target.teachTime = Utils.findRequiredViewAsType(source, R.id.teachTime, "field 'teachTime'", TextView.class);
        // v1, v2, v3 and v4 are declared as plain View, so findRequiredView is used with no cast.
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
        target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_workTime, "field 'tvWorkTime'", TextView.class);
        target.workTime = Utils.findRequiredViewAsType(source, R.id.workTime, "field 'workTime'", TextView.class);
    }

    @Override
    public void unbind() {
        TeacherCardFragment target = this.target;
        // This check is what makes a repeated unbind fail with IllegalStateException instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields. After this, the check above stops any later call.
        this.target = null;

        // Nulling the fields drops the fragment's references to the views. Any later use of them
        // in the fragment would dereference null.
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
        target.tvWorkTime = null;
        target.workTime = null;
    }
}
