/*
 * Banner adapter for the home carousel that loads each advert's imgpath into the page's image view
 * through the shared ImageLoader.
 */
package com.ixvinex.douyingyin.adapter;

import com.ixvinex.douyingyin.model.AdvertBean;
import com.ralviria.common.image.ImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 首页轮播图：每页显示一条广告的图片 imgpath
 */
public class ImageNetAdapter extends BannerImageAdapter<AdvertBean> {

    public ImageNetAdapter(List<AdvertBean> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, AdvertBean data, int position, int size) {
        // The page's own context is used for loading, so no context is stored in the adapter.
        ImageLoader.getInstance().load(holder.itemView.getContext(), data.imgpath, holder.imageView);
    }
}
