/*
 * Shows a single text message inside a layout inflated into this LinearLayout, and uses a default
 * text when it is given no message.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralviria.common.R;

public class EmptyMsgView extends LinearLayout {
    private TextView emptyText;

    public EmptyMsgView(Context context) {
        this(context, null);
    }

    public EmptyMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated children become children of this view, so
        // findViewById on this view can find the text view later.
        LayoutInflater.from(context).inflate(R.layout.common_layout_empty, this, true);


    }


    /**
     * Looks up the text view on the first call and caches it. A null or empty message is replaced
     * by a fixed default text.
     */
    public void showMsg(String msg) {
        if(emptyText==null){
            emptyText=this.findViewById(R.id.emptyText);
        }
        if(TextUtils.isEmpty(msg)){
            msg = "暂无数据";
        }
        emptyText.setText(msg);
    }

}
