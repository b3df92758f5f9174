/*
 * Shows a bottom sheet that inflates a recycler layout and hands the created root to a host
 * callback, which finds the views and loads the comments. The host must call setmCommentSheetI
 * before the view is created, because onViewCreated is the only point where the callback runs; if
 * it is not set, the sheet shows the bare layout.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixvinex.douyingyin.R;

/**
 * 视频评论底部弹框：布局交给宿主页面（CommentSheetI）去找控件、加载评论。
 */
public class CommentBottomSheetFragment extends BottomSheetDialogFragment {

    private CommentSheetI mCommentSheetI;

    public static CommentBottomSheetFragment newInstance() {
        return new CommentBottomSheetFragment();
    }

    public void setmCommentSheetI(CommentSheetI mCommentSheetI) {
        this.mCommentSheetI = mCommentSheetI;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_recycler, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCommentSheetI != null) {
            mCommentSheetI.initCommentView(view);
        }
    }

    public BottomSheetBehavior<?> getBehavior() {
        // getDialog is null before the dialog exists and after it is destroyed, so call this only
        // while the sheet is showing; the cast relies on BottomSheetDialogFragment creating a
        // BottomSheetDialog.
        return ((BottomSheetDialog) getDialog()).getBehavior();
    }

    /**
     * initCommentView receives the inflated fragment_layout_recycler root.
     */
    public interface CommentSheetI {
        void initCommentView(View root);
    }
}
