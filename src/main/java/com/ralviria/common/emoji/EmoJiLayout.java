/*
 * Builds a paged emoji picker from the list that EmoJiUtils supplies. The constructor that takes
 * attributes inflates the layout, copies the list, and has initView split it into EmoJiPage views
 * of up to 20 items each. An inner PagerAdapter serves those prebuilt pages, and a row of dots
 * follows the selected page through setDot. Clicks from every page pass through one shared
 * listener that logs the item and forwards it to the listener given to
 * setOnEmoJiItemClickListener. The one-argument constructor inflates nothing and builds no pages.
 */
package com.ralviria.common.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.ralviria.common.R;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmoJiLayout extends LinearLayout {

    /**
     * Pages built once in initView and shared with the adapter, which never creates new ones.
     */
    private List<EmoJiPage> emoJiLayout = new ArrayList<>();
    /**
     * One dot per page, in page order, so a pager position indexes this list directly.
     */
    private List<View> dotList = new ArrayList<>();
    private EmoJiPage.EmoJiItemClickListener onEmoJiItemClickListener;

    //总的数据源
    private List<EmoJiItem> allEmoJiList = new ArrayList<>();

    /**
     * Leaves the view empty, with no inflated layout and no pages.
     */
    public EmoJiLayout(Context context) {
        super(context);
    }

    public EmoJiLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children belong to this view and the findViewById
        // calls in initView can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_emoji_layout, this, true);
        List<EmoJiItem> emoJiList = EmoJiUtils.getInstance(context.getApplicationContext()).getAllEmoJiList();

        allEmoJiList.clear();

        // A null list from EmoJiUtils leaves allEmoJiList empty, and initView then returns early.
        if (emoJiList != null) {
            allEmoJiList.addAll(emoJiList);
        }

        initView();
    }

    private void initView() {

        // With no emojis there are no pages, no adapter and no dots.
        if (allEmoJiList.isEmpty()) {
            return;
        }

        // Dot side length: 6dp converted to pixels for this screen.
        int dpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        // 每页20个表情，最后一格为删除键
        int pageItemCount = 20;

        // The page count is the ceiling of size / 20. For example, 45 items give noByTen 2 and
        // noTen 5, so loopCount is 3; 40 items give exactly 2 pages.
        int noByTen = allEmoJiList.size() / pageItemCount;
        int noTen = allEmoJiList.size() % pageItemCount;

        int loopCount = noTen == 0 ? noByTen : noByTen + 1;

        // Reads onEmoJiItemClickListener when a click happens, so a listener set after
        // construction still receives clicks. A null item means the delete cell was tapped.
        EmoJiPage.EmoJiItemClickListener emoJiItemClickListener = new EmoJiPage.EmoJiItemClickListener() {
            @Override
            public void onItemClick(EmoJiItem item) {
                LogTool.e(item);

                if (onEmoJiItemClickListener != null) {
                    onEmoJiItemClickListener.onItemClick(item);
                }

            }
        };

        for (int i = 0; i < loopCount; i++) {

            int startIndex = i * pageItemCount;
            int endIndex = (i + 1) * pageItemCount;

            // Only a partial last page is cut short at the list size. With 45 items, page 2 spans
            // 40..45 rather than 40..60, which would throw.
            if ((i == loopCount - 1) && noTen != 0) {
                endIndex = allEmoJiList.size();
            }
            // subList returns a view backed by allEmoJiList. EmoJiPage reads it only while it is
            // being constructed.
            List<EmoJiItem> emoJiItems = allEmoJiList.subList(startIndex, endIndex);

            EmoJiPage itemView = new EmoJiPage(getContext(), emoJiItems);
            itemView.setOnEmoJiOnClickListener(emoJiItemClickListener);

            emoJiLayout.add(itemView);
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        LinearLayout ll_dots = findViewById(R.id.ll_dots);
        EmoJiPagerAdapter pagerAdapter = new EmoJiPagerAdapter(emoJiLayout);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Asks the pager to keep every other page alive off screen, so the prebuilt pages are not
        // repeatedly removed and re-added while swiping.
        viewPager.setOffscreenPageLimit(emoJiLayout.size() - 1);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {

            View dotView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpSize, dpSize);

            // A gap of 1.5 dot widths follows every dot except the last, so the row has no
            // trailing gap.
            if (i != pagerAdapter.getCount() - 1) {
                params.rightMargin = (int) (dpSize * 1.5);
            }
            dotView.setLayoutParams(params);
            ll_dots.addView(dotView);

            dotList.add(dotView);
        }

        // Highlights the first page at start, because onPageSelected is not called for the initial
        // position.
        setDot(0);
    }


    /**
     * Gives the selected dot the round_gray drawable and every other dot round_gray_zxf.
     */
    private void setDot(int position) {
        for (int i = 0; i < dotList.size(); i++) {
            View view = dotList.get(i);

            if (i == position) {
                view.setBackgroundResource(R.drawable.round_gray);
            }else {
                view.setBackgroundResource(R.drawable.round_gray_zxf);
            }

        }
    }

    /**
     * 设置ItemClickListener
     *
     * @param onEmoJiItemClickListener
     */
    public void setOnEmoJiItemClickListener(EmoJiPage.EmoJiItemClickListener onEmoJiItemClickListener) {
        this.onEmoJiItemClickListener = onEmoJiItemClickListener;
    }

    /**
     * Returns the page view itself as the key from instantiateItem, which is why isViewFromObject
     * can compare by identity.
     */
    private class EmoJiPagerAdapter extends PagerAdapter {

        private final List<EmoJiPage> emoJiRecyclerViews;

        // constructor
        public EmoJiPagerAdapter(List<EmoJiPage> emoJiRecyclerViews) {
            this.emoJiRecyclerViews = emoJiRecyclerViews;
        }

        @Override
        public int getCount() {
            return emoJiRecyclerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmoJiPage recyclerView = emoJiRecyclerViews.get(position);
            // A page view is added each time it is instantiated, so destroyItem must remove it;
            // otherwise the next addView would fail because the view still has a parent.
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            EmoJiPage item = (EmoJiPage) object;
            container.removeView(item);
        }
    }

}
