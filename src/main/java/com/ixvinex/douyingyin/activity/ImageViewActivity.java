/*
 * Full-screen picture viewer with no head bar. comeIn passes the url in the extra url, onCreate
 * loads it into the image, and tapping the image closes the screen.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.common.image.ImageLoader;
import com.ixvinex.douyingyin.R;

/**
 * 查看大图: shows the picture at the given url full screen; a tap closes it.
 */
public class ImageViewActivity extends BaseActivity {

    public static void comeIn(Activity context, String url) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        // The key must match the one read in onCreate.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ImageView ivImg = findViewById(R.id.iv_img);
        ImageLoader.getInstance().load(activity, getIntent().getStringExtra("url"), ivImg);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
    }
}
