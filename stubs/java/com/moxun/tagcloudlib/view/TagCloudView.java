/* Stand-in for TagCloudView (com.moxun.tagcloudlib, not served): places the adapter's views on a
   sphere (front ones larger and clearer) and turns it slowly while mode is 2 (0: still). */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagCloudView extends ViewGroup {
    public int mode = 2;
    private TagsAdapter adapter;
    private OnTagClickListener listener;
    private double angle;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Only mode 2 turns the sphere, and any other value, 1 included, leaves it still; no
            // drag spins it either, while the library's cloud turns under a finger and slows down
            // after a drag in mode 1.
            if (mode == 2) {
                angle += 0.03;
                place();
            }
            postDelayed(this, 50);
        }
    };

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        adapter.onDataSetChanged = this::reload;
        reload();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    private void reload() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(getContext(), i, this);
            tag.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(this, v, position);
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2, cy = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
        place();
    }

    /** Spreads the tags evenly over a sphere turned by angle around the vertical axis. */
    private void place() {
        int n = getChildCount();
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < n; i++) {
            double y = 1 - 2 * (i + 0.5) / n, ring = Math.sqrt(1 - y * y);
            double phi = i * Math.PI * (3 - Math.sqrt(5)) + angle;
            float depth = (float) (Math.sin(phi) * ring + 1) / 2; // 0 back .. 1 front
            View child = getChildAt(i);
            child.setTranslationX((float) (Math.cos(phi) * ring * radius));
            child.setTranslationY((float) (y * radius));
            child.setScaleX(0.6f + 0.4f * depth);
            child.setScaleY(0.6f + 0.4f * depth);
            child.setAlpha(0.4f + 0.6f * depth);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(turn, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }
}
