/*
 * Custom-drawn wheel picker. An adapter supplies item views, which are measured and laid out
 * off-screen and then drawn by hand. Drawn rows are centred on currentItem and shifted by
 * scrollOffset, with rows fading as they move away from the centre. Dragging changes scrollOffset,
 * and each half item of travel moves currentItem by one. Releasing snaps the offset back to 0. A
 * tap without dragging selects the row under the finger. Every change of currentItem, even
 * mid-drag, is reported to the changing listeners.
 */
package com.ralviria.common.pick;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ralviria.common.pick.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动切换当前项，松手对齐到最近一项；点某一项直接选中它。
 * 当前项居中，上下各显示 (visibleItems-1)/2 项。
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private int itemHeight;
    /**
     * Pixel shift of the drawn rows from their resting place; positive moves rows down. scrollBy
     * keeps it within ±itemHeight/2, and setCurrentItem resets it to 0.
     */
    private float scrollOffset;
    private float lastY, downY;
    private boolean dragged;
    /**
     * Minimum finger travel before a press counts as a drag and not a tap.
     */
    private final int touchSlop;
    private final Paint linePaint = new Paint();
    /** getItem 需要的父布局，只用于生成项的 View，不显示 */
    private final LinearLayout itemParent;
    /**
     * Item views reused by draw slot, where slot 0 is the top row drawn.
     */
    private final List<View> itemViews = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * When the adapter reports a change, the current index is clamped to the new count, and the
     * view is remeasured and redrawn.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemParent = new LinearLayout(context);
        linePaint.setColor(0xFFE0E0E0);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**
     * Moves the data observer to the new adapter, then drops the cached views and item height so
     * the new items are measured again. currentItem is clamped directly without notifying
     * listeners; for example, index 30 with a new count of 30 becomes 29.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        itemViews.clear();
        itemHeight = 0;
        scrollOffset = 0;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least one row is shown, whatever count is passed.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamps to the valid range and resets the drag offset. Listeners hear only about real index
     * changes. With an empty adapter the index becomes 0 and nothing is drawn or reported.
     */
    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            currentItem = 0;
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Gets the view for one slot, reusing that slot's cached view. An index outside the data uses
     * the adapter's empty item. Each view is measured at the exact wheel width and laid out at the
     * origin, since it is never attached and is drawn by hand.
     */
    private View itemView(int index, int slot, int width) {
        View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
        View view = index >= 0 && index < count() ? viewAdapter.getItem(index, cached, itemParent)
                : viewAdapter.getEmptyItem(cached, itemParent);
        if (view == null) return null;
        if (slot < itemViews.size()) itemViews.set(slot, view);
        else itemViews.add(view);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }

    /**
     * Measures item 0 once (or the empty item when there is no data) and caches its height until
     * the adapter changes. If no height is found, it falls back to 40 dp.
     */
    private int itemHeight(int width) {
        if (itemHeight == 0 && viewAdapter != null) {
            View view = itemView(0, 0, Math.max(width, 1));
            itemHeight = view == null ? 0 : view.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The wheel asks for exactly visibleItems rows plus padding; for example, 40 px rows × 7 =
        // 280 px before resolveSize applies the parent's limits.
        int height = itemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int h = itemHeight(width);
        // Top edge of the centre row; the divider lines and tap hit-testing both use it.
        float centerTop = (getHeight() - h) / 2f;
        if (viewAdapter != null) {
            // One extra row is drawn past each edge so rows sliding in during a drag are visible.
            // For example, 7 visible gives half 4: rows -4 to 4 in slots 0 to 8.
            int half = visibleItems / 2 + 1;
            for (int i = -half, slot = 0; i <= half; i++, slot++) {
                int index = currentItem + i;
                if (index < 0 || index >= count()) continue;
                View view = itemView(index, slot, width);
                if (view == null) continue;
                float top = centerTop + i * h + scrollOffset;
                canvas.save();
                canvas.translate(0, top);
                // Alpha falls off with distance from the centre and never drops below 0.3. For
                // example, with half 4, a row two items away gets 1 - 2h/(5h) = 0.6.
                view.setAlpha(Math.max(0.3f, 1f - Math.abs(top - centerTop) / (h * (half + 1f))));
                view.draw(canvas);
                canvas.restore();
            }
        }
        // Dividers above and below the centre row mark the current selection.
        canvas.drawLine(0, centerTop, width, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, width, centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty lets the touch go to other views.
        if (!isEnabled() || count() == 0) return false;
        int h = itemHeight(getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                dragged = false;
                // Stops a scrolling parent from taking over the gesture while the wheel is
                // dragged.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragged && Math.abs(y - downY) > touchSlop) dragged = true;
                if (dragged) {
                    scrollBy(y - lastY, h);
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap selects the row it lands on. For example, with h = 40 and centerTop = 120,
                // a tap at y = 50 gives floor(-70 / 40) = -2, two items up. setCurrentItem clamps
                // the result at the ends.
                if (!dragged) {
                    float centerTop = (getHeight() - h) / 2f;
                    int offset = (int) Math.floor((event.getY() - centerTop) / h);
                    setCurrentItem(currentItem + offset);
                    performClick();
                } else {
                    // Setting the same index leaves currentItem unchanged but zeroes scrollOffset,
                    // which snaps the rows into place.
                    setCurrentItem(currentItem);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setCurrentItem(currentItem);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Adds the drag distance to the offset. Each time it passes half an item, the target moves one
     * item and one item height is taken off. For example, with h = 40, an offset of 25 moves one
     * item up and leaves -15. At the first and last items the offset is clamped to ±h/2.
     */
    private void scrollBy(float dy, int h) {
        scrollOffset += dy;
        int target = currentItem;
        while (scrollOffset > h / 2f && target > 0) {
            target--;
            scrollOffset -= h;
        }
        while (scrollOffset < -h / 2f && target < count() - 1) {
            target++;
            scrollOffset += h;
        }
        scrollOffset = Math.max(-h / 2f, Math.min(h / 2f, scrollOffset));
        if (target != currentItem) {
            // setCurrentItem zeroes the offset, so the leftover part of the drag is put back to
            // keep the rows under the finger.
            float keep = scrollOffset;
            setCurrentItem(target);
            scrollOffset = keep;
        }
        invalidate();
    }
}
