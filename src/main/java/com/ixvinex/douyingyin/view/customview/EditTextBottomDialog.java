/*
 * Bottom-sheet comment box created through newInstance, whose arguments pre-fill the text and
 * hint. Sending, by button or by the keyboard's send action, and the @ button each set handled,
 * pass the current text to their callback and dismiss. onDismiss then hands the text to
 * OnKeyboardHide only when neither of those ran, so one dismissal reports the text through one
 * path. All four callbacks are set through setters, and each may be null.
 */
package com.ixvinex.douyingyin.view.customview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixvinex.douyingyin.R;

/**
 * 评论输入框：底部弹出，发送、@好友、收起时把输入的文字交回调用方。
 */
public class EditTextBottomDialog extends BottomSheetDialogFragment {

    /**
     * Argument bundle keys written by newInstance and read in onCreateView.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_HINT = "hint";

    private InitCommentEditDialog mInitCommentEditDialog;
    private SendComment mSendComment;
    private StartMyFollowActivity mStartMyFollowActivity;
    private OnKeyboardHide mOnKeyboardHide;
    private EditText etComment;
    /** 已经通过发送或@交回了文字，关闭时不再回调 onKeyBoardHide */
    private boolean handled;

    /**
     * Passing values through setArguments keeps them in the bundle the fragment gets back when it
     * is recreated.
     */
    public static EditTextBottomDialog newInstance(String content, String hint) {
        EditTextBottomDialog dialog = new EditTextBottomDialog();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_HINT, hint);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bottom_edit_text, container, false);
        etComment = root.findViewById(R.id.et_comment);
        Bundle args = getArguments();
        if (args != null) {
            etComment.setText(args.getString(KEY_CONTENT));
            // Places the cursor after the pre-filled text so typing continues at the end.
            etComment.setSelection(etComment.getText().length());
            etComment.setHint(args.getString(KEY_HINT));
        }
        root.findViewById(R.id.layout_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        root.findViewById(R.id.iv_a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, because dismiss leads to onDismiss, which checks this flag.
                handled = true;
                if (mStartMyFollowActivity != null) {
                    mStartMyFollowActivity.startMyFollowActivity(text());
                }
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 键盘弹出时输入框跟着上移
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Runs after the view exists so the caller can look up and set up child views of the root.
        if (mInitCommentEditDialog != null) {
            mInitCommentEditDialog.initCommentEditDialog(view);
        }
    }

    private void send() {
        // Set before dismiss so onDismiss skips the keyboard-hide callback.
        handled = true;
        if (mSendComment != null) {
            mSendComment.sendComment(text());
        }
        dismiss();
    }

    private String text() {
        // Returns "" when the view was never created, for example if the dialog is dismissed
        // before onCreateView.
        return etComment == null ? "" : etComment.getText().toString();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached for any dismissal, including back or swipe, when neither send nor @ has run.
        if (!handled && mOnKeyboardHide != null) {
            mOnKeyboardHide.onKeyBoardHide(text());
        }
    }

    public void setmInitCommentEditDialog(InitCommentEditDialog mInitCommentEditDialog) {
        this.mInitCommentEditDialog = mInitCommentEditDialog;
    }

    public void setmSendComment(SendComment mSendComment) {
        this.mSendComment = mSendComment;
    }

    public void setmStartMyFollowActivity(StartMyFollowActivity mStartMyFollowActivity) {
        this.mStartMyFollowActivity = mStartMyFollowActivity;
    }

    public void setmOnKeyboardHide(OnKeyboardHide mOnKeyboardHide) {
        this.mOnKeyboardHide = mOnKeyboardHide;
    }

    public interface InitCommentEditDialog {
        void initCommentEditDialog(View root);
    }

    public interface SendComment {
        void sendComment(String comment);
    }

    public interface StartMyFollowActivity {
        void startMyFollowActivity(String comment);
    }

    public interface OnKeyboardHide {
        void onKeyBoardHide(String comment);
    }
}
