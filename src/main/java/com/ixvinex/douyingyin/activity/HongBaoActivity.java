/*
 * Shows a banner image in a window four fifths of the screen wide with a fixed height-to-width
 * ratio. On a tap it opens the banner's url in one of two web screens, chosen by the title,
 * reports the click and closes. The banner comes from the "banner" extra, and both listeners are
 * set only when one was passed.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralviria.common.image.ImageLoader;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class HongBaoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dialog);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Integer arithmetic throughout: on a 1080-pixel-wide screen, width = 1080*4/5 = 864 and
        // height = 728*864/593 = 1060, with the fraction dropped.
        p.width = (int) (d.getWidth() * 4/5);
       p.height=728*p.width/593;
        getWindow().setAttributes(p);     //设置生效
        // If the extra is missing, the window still opens, but the image and close button get no
        // click handling.
        BannerAd bannerAd = (BannerAd) getIntent().getSerializableExtra("banner");
        if(bannerAd!=null){
            // Makes the image fill its parent in place of the layout's own size rules.
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView iv_hot = (ImageView) findViewById(R.id.iv_hot);
            iv_hot.setLayoutParams(lp);
            ImageLoader.getInstance().load(this,bannerAd.imgpath,iv_hot);
            iv_hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Titles containing this text open the game web screen; all other banners open
                    // the HongBao web screen with the same url.
                    if(bannerAd.title.contains("首页弹框视频排行")){
                        WebViewGameActivity.comeIn(HongBaoActivity.this,bannerAd.url);
                    }else{
                        WebViewHongBaoActivity.comeIn(HongBaoActivity.this,bannerAd.url);
                    }
                    Map<String,Object> map=new HashMap<>();


                    map.put("uid",UserInfo.getUserInfo().uid);
                    map.put("adtitle",bannerAd.title);
                    map.put("adid",bannerAd.id);
                    // Click report: user id, ad title and ad id, with type fixed at 2.
                    map.put("type",2);

                    countAdvertising(map);
                    // Closes the banner right after starting the web screen and sending the
                    // report.
                    finish();
                }
            });
           findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   finish();
               }
           });
        }
    }

    private void countAdvertising(Map map) {
        // Sends the click report and ignores the result; success or failure changes nothing on
        // screen.
        HttpUtils.countAdvertising(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

            }
        });
    }
}
