/*
 * Feeds every touch to a GestureDetector and maps its single tap, double tap and long press to one
 * nullable listener.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 识别单击、双击和长按的布局。
 */
public class TouchLayout extends FrameLayout {

    private OnDoubleClickListener onDoubleClickListener;
    private final GestureDetector gestureDetector;

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent claim ACTION_DOWN. Without that, this
                // layout would not get the later events of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes with no second tap, so a double
                // tap never reports a click as well.
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long press has no return value; the detector reports it once the press has been
                // held long enough.
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onLongClick();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs only when the detector did not handle the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    public interface OnDoubleClickListener {
        void onClick();

        void onDoubleClick();

        void onLongClick();
    }
}
