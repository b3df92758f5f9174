/*
 * Shows a list of image URLs as swipeable pages with a "current/total" counter centred near the
 * bottom. The pager's adapter turns each URL into a recycled XImageView page. A tap on an image
 * passes up through three forwarding listeners: adapter, then pager, then this view. Each listener
 * hands on the URL and position only when its own listener is set. addImageList appends URLs to
 * the adapter's list, sets the counter for the empty and first-page cases, then selects the
 * requested page.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralviria.common.R;

import java.util.ArrayList;

/**
 * The pager fills the whole view, and the counter text is laid over it.
 */
public class ImageShowView extends RelativeLayout {

    private ImageViewPager imageViewPager;
    /**
     * Outer click listener, which may be null. The pager's forwarder reads it at click time, so it
     * can be set or replaced after construction.
     */
    private ImageSrcClickListener srcClickListener;

    /**
     * Created after the pager in the constructor, but only read by the page-change callback, which
     * runs later.
     */
    private TextView indexTextView;

    /**
     * URLs are appended, so the total counts every earlier call too. For example, adding 2 and
     * then 3 URLs gives a total of 5.
     */
    public void addImageList(ArrayList<String> allImages, int index) {
        imageViewPager.addImageList(allImages);
        ArrayList<String> allImages1 = imageViewPager.getImageList();
        // With no images the counter shows "0". For index 0 it shows "1/size" directly, since
        // selecting the page already shown may not fire onPageSelected. Any other index relies on
        // that callback.
        if (allImages1.isEmpty()) {
            indexTextView.setText("0");
        } else if (index == 0) {
            indexTextView.setText("1/" + allImages1.size());
        }
        // The index must be within the appended list.
        imageViewPager.setCurrentItem(index, true);
    }

    public void setImageSrcClickListener(ImageSrcClickListener srcClickListener) {
        this.srcClickListener = srcClickListener;
    }

    public ImageShowView(Context context) {
        this(context, null);
    }

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.common_colorTextDark);
        // Pixels in one dip, truncated to int. At density 2.0 this is 2, so the 15 dip margin
        // below is 30 px.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        imageViewPager = new ImageViewPager(context);
        imageViewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based position into one-based text. For example, position 2 of 5
                // images shows "3/5".
                indexTextView.setText((position + 1) + "/" + imageViewPager.getImageList().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        imageViewPager.setImageSrcClickListener(new ImageSrcClickListener() {
            @Override
            public void onImageSrcClick(String url, int position) {
                if (srcClickListener != null) {
                    srcClickListener.onImageSrcClick(url, position);
                }
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pager is added before the counter, so the counter draws on top of the images.
        addView(imageViewPager, layoutParams);

        indexTextView = new TextView(context);
        layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.bottomMargin = dp * 15;
        indexTextView.setTextColor(Color.WHITE);
        addView(indexTextView, layoutParams);
    }

    /**
     * Owns the adapter and exposes only its add and get list calls.
     */
    private class ImageViewPager extends ViewPager {

        private ImageSrcClickListener srcClickListener;

        public void setImageSrcClickListener(ImageSrcClickListener srcClickListener) {
            this.srcClickListener = srcClickListener;
        }

        public ImageViewPager(Context context) {
            this(context, null);
        }

        public ImageViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // imageAdapter is already set here even though it is declared further down. Field
            // initializers run after super() returns and before the rest of this body.
            imageAdapter.setImageSrcClickListener(new ImageSrcClickListener() {
                @Override
                public void onImageSrcClick(String url, int position) {
                    if (srcClickListener != null) {
                        srcClickListener.onImageSrcClick(url, position);
                    }
                }
            });
            setAdapter(imageAdapter);
        }


        private ImageAdapter imageAdapter = new ImageAdapter();

        public void addImageList(ArrayList<String> allImages) {
            imageAdapter.addImageList(allImages);
        }

        public ArrayList<String> getImageList() {
            return imageAdapter.getImageList();
        }

    }


    public interface ImageSrcClickListener {
        void onImageSrcClick(String url, int position);
    }

    /**
     * Reuses page views. destroyItem puts a removed XImageView into caches, and instantiateItem
     * takes from there before creating a new one.
     */
    private class ImageAdapter extends PagerAdapter {

        private ArrayList<XImageView> caches = new ArrayList<>();
        private ArrayList<String> allImages = new ArrayList<>();
        private ImageSrcClickListener srcClickListener;

        public void setImageSrcClickListener(ImageSrcClickListener srcClickListener) {
            this.srcClickListener = srcClickListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            XImageView ximageView = null;
            // position comes from the pager and must be below getCount(), which is the list size.
            String url = allImages.get(position);
            if (!caches.isEmpty()) {
                ximageView = caches.remove(0);
            } else {
                ximageView = new XImageView(container.getContext());
                // Only new views get pager layout params; reused ones keep the ones already set.
                final androidx.viewpager.widget.ViewPager.LayoutParams layoutParams = new androidx.viewpager.widget.ViewPager.LayoutParams();
                ximageView.setLayoutParams(layoutParams);
            }
            // Set on every page, reused or new, so a click reports the url and position shown.
            ximageView.setRealViewOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (srcClickListener != null) {
                        srcClickListener.onImageSrcClick(url, position);
                    }
                }
            });
            // load first shows the loading state, then shows the error panel for an empty URL or
            // starts loading the image.
            ximageView.load(url);
            container.addView(ximageView);
            return ximageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The view leaves the container before it is pooled, so a later instantiateItem can
            // add it again.
            caches.add((XImageView) object);
        }

        @Override
        public int getCount() {
            return allImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view.
            return view == object;
        }

        public void addImageList(ArrayList<String> allImages) {
            // Duplicates are kept. notifyDataSetChanged lets the pager pick up the new count.
            this.allImages.addAll(allImages);
            notifyDataSetChanged();
        }

        public ArrayList<String> getImageList() {
            // Returns the adapter's own list. A caller that changes it alters getCount() without
            // notifying the pager.
            return allImages;
        }
    }
}
