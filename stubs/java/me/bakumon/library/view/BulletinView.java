/* Stand-in for BulletinView (me.bakumon.library, not served): a ViewFlipper that shows its
   adapter's views in turn, every bulletinInterval ms, with the enter and leave animations. */
package me.bakumon.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import me.bakumon.library.R;
import me.bakumon.library.adapter.BulletinAdapter;

public class BulletinView extends ViewFlipper {
    private OnBulletinItemClickListener listener;

    public BulletinView(Context context) {
        this(context, null);
    }

    public BulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BulletinView);
        setFlipInterval(a.getInt(R.styleable.BulletinView_bulletinInterval, 3000));
        setInAnimation(context, a.getResourceId(R.styleable.BulletinView_bulletinEnterAnim, R.anim.bulletin_item_enter));
        setOutAnimation(context, a.getResourceId(R.styleable.BulletinView_bulletinLeaveAnim, R.anim.bulletin_item_leave));
        a.recycle();
    }

    public void setAdapter(BulletinAdapter adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            addView(adapter.getView(i));
            getChildAt(i).setOnClickListener(v -> {
                if (listener != null) listener.onBulletinItemClick(position);
            });
        }
        if (adapter.getCount() > 1) startFlipping();
    }

    public void setOnBulletinItemClickListener(OnBulletinItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBulletinItemClickListener {
        void onBulletinItemClick(int position);
    }
}
