/*
 * Draws a ring, then a clockwise arc for process / total starting at 12 o'clock, then a centre dot
 * that shrinks when the view is disabled.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvinex.douyingyin.R;

/**
 * 录制按钮：中间红色圆点，外圈按 process / total 画出进度。setProcess 可在子线程调用。
 */
public class CircularProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * volatile so values set off the main thread are seen by onDraw; postInvalidate schedules the
     * redraw from any thread.
     */
    private volatile int total = 100;
    private volatile int process;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.common_colorWhite));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(getResources().getColor(R.color.common_colorRed));
        centerPaint.setColor(getResources().getColor(R.color.common_colorRed));
    }

    public void setTotal(int total) {
        // Zero or a negative value falls back to 1 so the sweep never divides by zero. A process
        // set earlier is not clamped again, so set the total first.
        this.total = total > 0 ? total : 1;
        postInvalidate();
    }

    public void setProcess(int process) {
        this.process = Math.max(0, Math.min(process, total));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting a full stroke keeps the ring inside the view. A 100 px view at density 2 has
        // an 8 px stroke and a radius of 42.
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, ringPaint);
        // Example: process 25 of 100 sweeps 90°.
        canvas.drawArc(oval, -90, 360f * process / total, false, progressPaint);
        canvas.drawCircle(cx, cy, radius * (isEnabled() ? 0.75f : 0.5f), centerPaint);
    }
}
