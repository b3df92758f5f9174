package com.ralviria.common.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载配置
 */

public class ImageOptions extends RequestOptions {

}
