/*
 * Shows one image from a URL in a zoomable PhotoView, with a spinning loading image, an error
 * panel and a moneyView panel in the same layout. At most one of them is visible at a time. load()
 * switches to the loading state, then shows the error panel for an empty URL or starts a Glide
 * load into the photo view and shows it. Taps on the photo view go to a listener that can be set
 * at any time. The spinner animation runs while the view is attached to a window.
 */
package com.ralviria.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralviria.common.R;

public class XImageView extends  RelativeLayout {

    private ImageView loadingView;
    private PhotoView realView;
    private ValueAnimator rotation;

    /**
     * May be null. It is read at click time, so setting it later takes effect without
     * re-registering.
     */
    View.OnClickListener realViewOnClickListener;

    public void setRealViewOnClickListener(OnClickListener realViewOnClickListener) {
        this.realViewOnClickListener = realViewOnClickListener;
    }



    private LinearLayout errorView;
    private LinearLayout moneyView;

    private String url;

    public XImageView(Context context) {
        this(context, null);
    }

    public XImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated straight into this view, so the lookups below find the layout's ids among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.common_layout_ximageview, this, true);

        realView = (PhotoView) findViewById(R.id.realView);
        realView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realViewOnClickListener!=null){
                    realViewOnClickListener.onClick(v);
                }
            }
        });
        moneyView = (LinearLayout) findViewById(R.id.moneyView);
        loadingView = (ImageView) findViewById(R.id.loadingView);
        errorView = (LinearLayout) findViewById(R.id.errorView);

        // Spins the loading image one full turn every 3 seconds with no end; it is started here,
        // cancelled when the view is detached and started again when it is attached.
        rotation = ValueAnimator.ofInt(0, 360);
        rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from 0 to 360 and is used as degrees of rotation.
                Integer values = (Integer) animation.getAnimatedValue();
                loadingView.setRotation(values);
            }
        });
        rotation.setDuration(3000);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
        // url is still null here, so the view starts out showing the error panel until load is
        // called with a URL.
        load(url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted skips the first attach after construction, since the constructor already
        // started the animation. Only a later attach after a detach restarts it.
        if (rotation != null && !rotation.isStarted()) {
            rotation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotation != null) {
            rotation.cancel();
        }
        super.onDetachedFromWindow();
    }


    /**
     * Both the empty and non-empty paths end in a different state within this call, so the loading
     * state is not left showing.
     */
    public void load(String url) {
        showLoadingView();
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            showError();
        } else {
            // Glide fills realView asynchronously, so the photo view is visible before the image
            // arrives.
            Glide.with(getContext()).load(url).into(realView);
            showRealView();
        }
    }

    private void showRealView() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (moneyView != null) {
            moneyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (realView != null) {
            realView.setVisibility(VISIBLE);
        }
    }

    private void showLoadingView() {
        if (moneyView != null) {
            moneyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (realView != null) {
            realView.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * 展示错误界面
     */
    private void showError() {
        // moneyView is hidden in every state these methods set.
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        if (realView != null) {
            realView.setVisibility(GONE);
        }
        if (moneyView != null) {
            moneyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
    }
}
