/*
 * Builds a configurable title bar from an inflated layout with left, center and right containers,
 * and fluent setters add generated title, text and icon views into them. Each child view is
 * created the first time it is needed and then cached in a field, so later calls only change its
 * text, image or listener. A container is cleared before its content is added again. The center
 * container gets 55 dp side margins for a text title, and has no margins and hidden side
 * containers when a custom layout takes the full width. The title color resource and a
 * styled-attribute array with the theme's selectable background are shared by several setters.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ralviria.common.R;

public class HeadBar extends LinearLayout {
    /**
     * Color resource used for the title and right text. The title text takes it when the title is
     * created, and the right text takes it when the right text view is first built.
     */
    private int colorResId = R.color.common_colorWhite;
    private Context context;
    private ImageView iv_left;
    private TextView tv_right, tv_title;
    private DisplayMetrics displayMetrics;
    private LinearLayout ll_leftContainer, ll_centerContainer, ll_rightContainer;
    private BackClickListener backClickListener;
    /**
     * Refers to this HeadBar itself, because inflate with attachToRoot true returns the root it
     * was given.
     */
    private final LinearLayout headBar_root;
    private ImageView iv_titleLeft, iv_titleRight;
    private int titleLeftResId, titleRightResId;
    private ImageView iv_right;
    /**
     * Index 0 supplies the drawable that is set as the background of the right text and the left
     * icon.
     */
    private TypedArray typedArray;


    public HeadBar(Context context) {
        this(context, null);
    }

    public HeadBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        headBar_root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_layout_headbar, this, true);
        ll_leftContainer = findViewById(R.id.ll_leftContainer);
        ll_centerContainer = findViewById(R.id.ll_centerContainer);
        ll_rightContainer = findViewById(R.id.ll_rightContainer);
        // Resolves the theme's selectableItemBackground to a resource id, then obtains that
        // attribute for the id. getDrawable(0) reads from this array later.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attrs2 = new int[]{android.R.attr.selectableItemBackground}; // 属性数组
        typedArray = context.getTheme().obtainStyledAttributes(typedValue.resourceId, attrs2);
    }


    public HeadBar setTitle(String title) {
        return setTitle(title, false);
    }

    /**
     * isLeft only matters on the first call, because the title view is built once and reused, and
     * later calls keep its original gravity.
     */
    public HeadBar setTitle(String title, boolean isLeft) {
        ll_leftContainer.setVisibility(VISIBLE);
        ll_rightContainer.setVisibility(VISIBLE);
        // Clearing first removes title images added by the three-argument form, and stops the
        // cached title view from being added while it still has a parent, which Android rejects
        // with an exception.
        ll_centerContainer.removeAllViews();
        if (tv_title == null) {
            tv_title = generateTitleTextView(isLeft);
            setTv_titleColor(colorResId);
        }
        // The cast requires the center container's parent in the inflated layout to be a
        // RelativeLayout. The 55 dp margins are wider than the 45 dp side icons, and on a density
        // of 3.0 each margin is 165 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
        layoutParams.leftMargin = dp2Px(55);
        layoutParams.rightMargin = dp2Px(55);
        tv_title.setText(title);
        ll_centerContainer.addView(tv_title);
        // Forces full width and wrap-content height on this view. This undoes the zero height that
        // setTitle(int) sets for a non-positive id and any fixed height from setHeadBarHeight.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headBar_root.setLayoutParams(params);
        return this;
    }


    /**
     * Lays out image, title, image in the center. A resource id of zero or less leaves out that
     * side's image. The cached image views can be added again because the container was just
     * cleared.
     */
    public HeadBar setTitle(String title, int lImage, int rImage) {
        ll_leftContainer.setVisibility(VISIBLE);
        ll_rightContainer.setVisibility(VISIBLE);
        ll_centerContainer.removeAllViews();
        if (tv_title == null) {
            tv_title = generateTitleTextView(false);
            setTv_titleColor(colorResId);
        }
        if (lImage > 0) {
            if (iv_titleLeft == null) {
                iv_titleLeft = generateTitleImageView();
            }
            setTitleLeftImage(lImage);
            ll_centerContainer.addView(iv_titleLeft);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
        layoutParams.leftMargin = dp2Px(55);
        layoutParams.rightMargin = dp2Px(55);
        ll_centerContainer.setLayoutParams(layoutParams);
        tv_title.setText(title);
        ll_centerContainer.addView(tv_title);
        if (rImage > 0) {
            if (iv_titleRight == null) {
                iv_titleRight = generateTitleImageView();
            }
            setTitleRightImage(rImage);
            ll_centerContainer.addView(iv_titleRight);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headBar_root.setLayoutParams(params);
        return this;
    }


    /**
     * Makes a 45 dp tall, bold, 18 sp single-line title that is cut with an ellipsis at the end.
     * Both callers replace the gray color set here with colorResId right away.
     */
    private TextView generateTitleTextView(boolean isLeft) {

        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dp2Px(45));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(context.getResources().getColor(R.color.gray_333333));
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(isLeft ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Makes a 16 sp single-line text view with a 12 dp right margin. Its color is set again by
     * setRightText straight after it is built.
     */
    private TextView generateRightTextView() {
        TextView textView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin=dp2Px(12);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        if (colorResId >= 0) {
            textView.setTextColor(getResources().getColor(colorResId));
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Stores the resource so a title created later also gets it, and applies it now if the title
     * exists. The resource is read as a color state list, so a selector resource also works.
     */
    public HeadBar setTv_titleColor(int colorResId) {
        this.colorResId = colorResId;
        if (tv_title != null) {
            tv_title.setTextColor(getResources().getColorStateList(colorResId));
        }
        return this;
    }

    /**
     * Only stores and applies the image. The three-argument setTitle calls it after it creates the
     * image view.
     */
    public HeadBar setTitleLeftImage(int resId) {
        this.titleLeftResId = resId;
        if (iv_titleLeft != null) {
            iv_titleLeft.setBackgroundResource(resId);
        }
        return this;
    }

    public HeadBar setTitleRightImage(int resId) {
        this.titleRightResId = resId;
        if (iv_titleRight != null) {
            iv_titleRight.setBackgroundResource(resId);
        }
        return this;
    }

    /**
     * Replaces whatever the right container holds, for example an icon from setRightIcon. The
     * color comes from colorResId only when the view is first built, so a later setTv_titleColor
     * call does not recolor it.
     */
    public HeadBar setRightText(String text, OnClickListener clickListener) {
        ll_rightContainer.removeAllViews();
        if (tv_right == null) {
            tv_right = generateRightTextView();
            tv_right.setTextColor(getResources().getColorStateList(colorResId));
            tv_right.setBackground(typedArray.getDrawable(0));

        }
        tv_right.setText(text);
        tv_right.setOnClickListener(clickListener);
        // Sets the selectable background on every call, so a background from setRightTextBg is
        // lost the next time setRightText is called.
        tv_right.setBackground(typedArray.getDrawable(0));
        ll_rightContainer.addView(tv_right);

        ll_rightContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Does nothing until setRightText has built the text view. It adds 8 dp horizontal and 3 dp
     * vertical padding between the text and the new background.
     */
    public HeadBar setRightTextBg(int resID) {
        if (tv_right != null) {
            tv_right.setPadding(dp2Px(8), dp2Px(3), dp2Px(8), dp2Px(3));
            tv_right.setBackgroundResource(resID);
        }
        return this;
    }

    /**
     * Does nothing until setRightText has built the text view. Like the title color, the resource
     * is read as a color state list.
     */
    public HeadBar setRightTextColor(int colorResId) {
        if (tv_right != null) {
            tv_right.setTextColor(getResources().getColorStateList(colorResId));
        }
        return this;
    }

    /**
     * Changes only the text and leaves containers and margins as they are. It does nothing before
     * a setTitle call with a String has built the title.
     */
    public HeadBar setTitleText(String text) {
        if (tv_title != null) {
            tv_title.setText(text);
        }
        return this;
    }

    /**
     * The listener goes on the title text view, not the center container, so it needs an earlier
     * setTitle call with a String.
     */
    public HeadBar setTitleClickListener(OnClickListener clickListener) {
        if (tv_title != null) {
            tv_title.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * A non-positive id collapses this bar to zero height and returns null. Otherwise the layout
     * is inflated with the center container as parent but not attached, so its layout params fit
     * that container. Then both side containers are hidden and the margins are removed, so the
     * custom view spans the full width. The inflated view is returned so the caller can reach its
     * children.
     */
    public View setTitle(int resID) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (resID <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;
            headBar_root.setLayoutParams(params);
            return null;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headBar_root.setLayoutParams(params);
        ll_centerContainer.removeAllViews();
        View view = LayoutInflater.from(context).inflate(resID, ll_centerContainer, false);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
        ll_leftContainer.setVisibility(GONE);
        ll_rightContainer.setVisibility(GONE);
        params1.leftMargin = 0;
        params1.rightMargin = 0;
        ll_centerContainer.setLayoutParams(params1);
        ll_centerContainer.addView(view);
        return view;
    }
    /**
     * Works like setTitle(int), but it hides the side containers and zeroes the margins only when
     * fullTitle is true. When fullTitle is false, the side containers and margins stay as earlier
     * calls left them.
     */
    public View setTitle(int resID,boolean fullTitle) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (resID <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = 0;
            headBar_root.setLayoutParams(params);
            return null;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        headBar_root.setLayoutParams(params);
        ll_centerContainer.removeAllViews();
        View view = LayoutInflater.from(context).inflate(resID, ll_centerContainer, false);
        if (fullTitle) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
            ll_leftContainer.setVisibility(GONE);
            ll_rightContainer.setVisibility(GONE);
            params1.leftMargin = 0;
            params1.rightMargin = 0;
            ll_centerContainer.setLayoutParams(params1);
        }
        ll_centerContainer.addView(view);
        return view;
    }

    /**
     * Caches the display metrics on first use. The cast truncates instead of rounding, so 55 dp at
     * density 2.75 is 151.25 and becomes 151 px.
     */
    private int dp2Px(int dp) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Puts the cached 45 dp icon in place of any right content. Unlike the left icon, it does not
     * get the selectable background here.
     */
    public HeadBar setRightIcon(int resID, OnClickListener clickListener) {
        ll_rightContainer.removeAllViews();
        if (iv_right == null) {
            iv_right = generateLeftOrRightImageView();
        }
        iv_right.setImageResource(resID);
        iv_right.setOnClickListener(clickListener);
        ll_rightContainer.addView(iv_right);
        ll_rightContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Empties the container but leaves it visible. The cached text and icon views stay in their
     * fields for reuse.
     */
    public HeadBar clearRight() {
        ll_rightContainer.removeAllViews();
        return this;
    }

    /**
     * Calling setLeftIcon(int) first makes sure the left icon view exists before the listener is
     * attached to it.
     */
    public HeadBar setLeftIcon(int resID, OnClickListener clickListener) {
        setLeftIcon(resID);
        iv_left.setOnClickListener(clickListener);
        return this;
    }

    public HeadBar setLeftIcon(int resID) {
        ll_leftContainer.removeAllViews();
        if (iv_left == null) {
            iv_left = generateLeftOrRightImageView();
            iv_left.setBackground(typedArray.getDrawable(0));
        }
        iv_left.setImageResource(resID);
        ll_leftContainer.addView(iv_left);

        ll_leftContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * The height is given in dp, so 48 becomes 144 px at density 3.0. The next setTitle call with
     * a String resets the height to wrap-content.
     */
    public HeadBar setHeadBarHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = dp2Px(height);
        headBar_root.setLayoutParams(params);
        return this;
    }

    public HeadBar setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
        return this;
    }


    /**
     * Does nothing before setLeftIcon has built the icon. GONE also removes the space the icon
     * takes up.
     */
    public HeadBar setIv_LeftVisible(boolean isShowLeftButton) {
        if (iv_left != null) iv_left.setVisibility(isShowLeftButton ? VISIBLE : GONE);
        return this;
    }

    public LinearLayout getLl_leftContainer() {
        return ll_leftContainer;
    }

    public LinearLayout getCenterContainer() {
        return ll_centerContainer;
    }

    public LinearLayout getLl_rightContainer() {
        return ll_rightContainer;
    }

    /**
     * This returns the same object as this view, because inflation attached the layout to it.
     */
    public LinearLayout getRootContainer() {
        return headBar_root;
    }

    public interface BackClickListener {
        void onBackClick();
    }


    /**
     * Makes a 45 by 45 dp square. CENTER_INSIDE centers the image and shrinks it only when it is
     * larger than the square, and never enlarges it.
     */
    private ImageView generateLeftOrRightImageView() {
        LayoutParams params = new LayoutParams(dp2Px(45), dp2Px(45));
        params.gravity = Gravity.CENTER_VERTICAL;
        ImageView icon = new ImageView(getContext());
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return icon;
    }


    /**
     * Makes a wrap-content image with 5 dp margins on every side. Its maximum size is set to 80 dp
     * wide and 45 dp tall.
     */
    private ImageView generateTitleImageView() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(dp2Px(5), dp2Px(5), dp2Px(5), dp2Px(5));
        ImageView icon = new ImageView(getContext());
        icon.setMaxHeight(dp2Px(45));
        icon.setMaxWidth(dp2Px(80));
        icon.setLayoutParams(params);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return icon;
    }


    /**
     * Takes a packed ARGB color value, not a color resource id, and passes it on unchanged.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
    }
}
