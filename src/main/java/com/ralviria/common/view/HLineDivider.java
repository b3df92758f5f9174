/*
 * RecyclerView decoration that works in two steps. getItemOffsets reserves a gap of the line
 * height below each item except the last. onDraw then paints a rectangle into each of those gaps,
 * inset by the parent's padding and the optional margins. Both steps use the same last-item test,
 * so the reserved space and the drawn lines always match.
 */
package com.ralviria.common.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的水平分割线（最后一项下方不画）。
 */
public class HLineDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private int marginLeft, marginRight;

    public HLineDivider() {
        this(0xFFEEEEEE, 0.5f);
    }

    /**
     * @param color    线的颜色
     * @param heightDp 线高，单位 dp
     */
    public HLineDivider(int color, float heightDp) {
        paint.setColor(color);
        // Converted with the system display density and floored at 1px: 0.5dp at density 1.5 gives
        // 0.75, which truncates to 0 and is raised to 1.
        height = Math.max(1, (int) (heightDp * Resources.getSystem().getDisplayMetrics().density));
    }

    /**
     * 默认颜色的线，左右各留边距（dp）
     */
    public HLineDivider(int marginLeftDp, int marginRightDp) {
        // Chains to the default colour and 0.5dp height. Margins are truncated to whole pixels.
        this();
        float density = Resources.getSystem().getDisplayMetrics().density;
        marginLeft = (int) (marginLeftDp * density);
        marginRight = (int) (marginRightDp * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips the last adapter item, matching the zero bottom offset it was given, so no
            // line hangs below the list.
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) continue;
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
