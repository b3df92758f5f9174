/*
 * Lays out one page of the emoji picker as a vertical stack: a top spacer, three centred rows of
 * seven equal cells separated by spacers, and a bottom spacer. The constructor computes pixel
 * sizes from the screen width and a 28dp cell before initEmoJi builds the views. Cells are filled
 * with the given items in order. The cell right after the last item becomes a delete button that
 * reports null, and any remaining cells are empty Spaces. The click listener is read when a click
 * happens, so it can be set after construction.
 */
package com.ralviria.common.emoji;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.ralviria.common.R;
import com.ralviria.common.utils.AndroidUtil;

import java.util.List;

/**
 * 类描述：emoji表情表单页
 */
public class EmoJiPage extends LinearLayout {

    /**
     * Screen width in pixels, used only to derive spaceWidth.
     */
    private int screenWidth;
    /**
     * 间距相同（密度）
     */
    private int spaceWidth;
    /**
     * Pixels per dp. Every dp size on this page is multiplied by it.
     */
    private int dp;
    /**
     * Cell side length in dp, before multiplying by dp.
     */
    private int itemRect = 28;
    private EmoJiItemClickListener onEmoJiOnClickListener;

    public EmoJiPage(Context context, List<EmoJiItem> emoJiItems) {
        super(context);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);

        setOrientation(VERTICAL);


        screenWidth = AndroidUtil.getScreenWidth(getContext());
        dp = AndroidUtil.dip2px(1.0F);
        // Seven cells and six gaps fill the screen width minus one cell, which is left as side
        // margins. For a 1080 px screen with dp 3: (1080 - 588 - 84) / 6 = 68 px per gap, using
        // integer division.
        spaceWidth = (screenWidth - itemRect * 7 * dp - itemRect * dp) / 6;

        initEmoJi(emoJiItems);
    }

    private void initEmoJi(List<EmoJiItem> emoJiItems) {

        Space space = new Space(getContext());
        // itemRect / 2 is integer division, so the spacer is 14dp tall.
        LayoutParams spaceLP = new LayoutParams(LayoutParams.MATCH_PARENT, dp * (itemRect / 2));
        addView(space, spaceLP);

        for (int i = 0; i < 3; i++) {

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);

            for (int j = 0; j < 7; j++) {

                View view1;

                // Row-major cell index. For example, row 1, column 3 gives 10, so the page holds
                // indices 0..20.
                final int index = i * 7 + j;
                if (index < emoJiItems.size()) {
                    final EmoJiItem emoJiItem = emoJiItems.get(index);

                    ImageView view = new ImageView(getContext());
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onEmoJiOnClickListener != null) {
                                onEmoJiOnClickListener.onItemClick(emoJiItem);
                            }
                        }
                    });
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    view.setImageResource(EmoJiUtils.getInstance(getContext().getApplicationContext()).getEmoJiIcon(emoJiItem.png));

                    view1 = view;
                } else if (index == emoJiItems.size()) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onEmoJiOnClickListener != null) {
                                onEmoJiOnClickListener.onItemClick(null);
                            }
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(R.drawable.face_delete);
                    view1 = imageView;
                } else {
                    Space view = new Space(getContext());
                    view1 = view;
                }

                LayoutParams layoutParams1 = new LayoutParams(itemRect * dp, itemRect * dp);
                linearLayout.addView(view1, layoutParams1);

                // Gaps go only between cells, giving six per row.
                if (j != 6) {
                    Space space1 = new Space(getContext());
                    // A zero-height spacer that adds only horizontal space between cells.
                    LayoutParams spaceLP1 = new LayoutParams(spaceWidth, 0);
                    linearLayout.addView(space1, spaceLP1);
                }
            }

            LayoutParams layoutParamsGroup = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            layoutParamsGroup.gravity = Gravity.CENTER;
            addView(linearLayout, layoutParamsGroup);

            // Vertical gaps go only between rows. The spacer after the loop closes the page with a
            // gap equal to the top one.
            if (i != 2) {
                Space space1 = new Space(getContext());
                LayoutParams spaceLP1 = new LayoutParams(LayoutParams.MATCH_PARENT, dp * (itemRect / 2));
                addView(space1, spaceLP1);
            }

        }

        Space spaceF = new Space(getContext());
        LayoutParams spaceLPF = new LayoutParams(LayoutParams.MATCH_PARENT, dp * (itemRect / 2));
        addView(spaceF, spaceLPF);
    }

    public void setOnEmoJiOnClickListener(EmoJiItemClickListener onEmoJiOnClickListener) {
        this.onEmoJiOnClickListener = onEmoJiOnClickListener;
    }

    /**
     * 页布局的item点击监听器
     **/
    public interface EmoJiItemClickListener {
        /**
         * item is null when the delete cell is tapped.
         */
        void onItemClick(EmoJiItem item);
    }
}
