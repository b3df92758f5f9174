/*
 * Banner adapter for recommended teachers that loads each entry's url image into the page's image
 * view through the shared ImageLoader.
 */
package com.ixvinex.douyingyin.adapter;

import com.ixvinex.douyingyin.model.CommentTeacherBean;
import com.ralviria.common.image.ImageLoader;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 首页老师推荐：每页显示一位老师的推荐图 url
 */
public class ImageTeacherAdapter extends BannerImageAdapter<CommentTeacherBean> {

    public ImageTeacherAdapter(List<CommentTeacherBean> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, CommentTeacherBean data, int position, int size) {
        ImageLoader.getInstance().load(holder.itemView.getContext(), data.url, holder.imageView);
    }
}
