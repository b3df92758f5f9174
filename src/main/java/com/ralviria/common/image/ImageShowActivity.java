/*
 * Full-screen viewer for a list of image paths or URLs with no header bar. showImages passes the
 * list and a start position as extras. onCreate hands them to an ImageShowView that fills the
 * screen, and tapping an image closes the screen.
 */
package com.ralviria.common.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.view.ImageShowView;

import java.util.ArrayList;

/**
 * 全屏查看一组图片，从 position 那张开始；点图片关闭。
 */
public class ImageShowActivity extends CommonBaseActivity {
    private static final String Extra_images = "images";
    private static final String Extra_position = "position";

    /**
     * The list is sent through the intent as a string array list; position picks the image shown
     * first.
     */
    public static void showImages(Activity activity, ArrayList<String> images, int position) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putStringArrayListExtra(Extra_images, images);
        intent.putExtra(Extra_position, position);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageShowView showView = new ImageShowView(this);
        setContentView(showView);
        ArrayList<String> images = getIntent().getStringArrayListExtra(Extra_images);
        // A missing list becomes an empty one and a missing position becomes 0, so opening without
        // extras still works.
        showView.addImageList(images == null ? new ArrayList<String>() : images, getIntent().getIntExtra(Extra_position, 0));
        // Any image tap finishes the activity, whichever url or position it reports.
        showView.setImageSrcClickListener(new ImageShowView.ImageSrcClickListener() {
            @Override
            public void onImageSrcClick(String url, int position) {
                finish();
            }
        });
    }
}
