/*
 * Tag cloud adapter that makes one square ImageView per MatchingBean, sized by
 * AndroidUtil.dip2px(40), and loads the bean's imgPath into it as a head image.
 */
package com.ixvinex.douyingyin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.moxun.tagcloudlib.view.TagsAdapter;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ixvinex.douyingyin.model.MatchingBean;

import java.util.List;

/**
 * 速配页标签云：每个标签是一个头像。
 */
public class ViewTagsAdapter extends TagsAdapter {

    private final List<MatchingBean> list;

    public ViewTagsAdapter(List<MatchingBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        // A new view is created on every call; none are reused.
        ImageView imageView = new ImageView(context);
        int size = AndroidUtil.dip2px(40);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageLoader.getInstance().loadHead(context, list.get(position).imgPath, imageView);
        return imageView;
    }
}
