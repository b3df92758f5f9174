/*
 * Shows a bottom sheet with male, female and cancel views. Tapping male or female passes a new Sex
 * value to the listener, while cancel just dismisses. Sex holds a fixed code and display label,
 * and every tap creates a fresh instance.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class SexChooseDialog extends BottomDialog {
    private ClickListener onClickListener;

    public SexChooseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_sex_bottom);

        View dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View female = findViewById(R.id.female);
        View male = findViewById(R.id.male);
        // The male view sends code "1" and the female view below sends code "2". The dialog stays
        // open; the listener receives it and can dismiss it.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.choose(SexChooseDialog.this, new Sex("1", "男"));
                }
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.choose(SexChooseDialog.this, new Sex("2", "女"));
                }
            }
        });

    }

    /**
     * Returns nothing, so this cannot be chained. A null listener turns a choice into a no-op.
     */
    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void choose(BaseDialog dialog, Sex sex);
    }

    /**
     * A non-static inner class, so every instance keeps a reference to its dialog and must be
     * created through one. Its code and tag are final.
     */
    public class Sex {
        public final String code;
        public final String tag;

        public Sex(String code, String tag) {
            this.code = code;
            this.tag = tag;
        }

        /**
         * Lists tag before code, the reverse of the constructor's order.
         */
        @Override
        public String toString() {
            return "Sex{" +
                    "tag='" + tag + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }


}
