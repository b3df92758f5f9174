/*
 * Wraps Glide behind one lazily created shared instance, so callers can load an image from a URL
 * string or a resource id into an ImageView in one call. Each public method first asks contextNull
 * whether loading must be skipped and returns silently if so. It then builds a Glide request,
 * applies either the caller's options or a method-specific placeholder and error image, and hands
 * the request to the view. The methods differ only in what they load and which default images they
 * fall back to.
 */
package com.ralviria.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.R;

/**
 * 占位图片
 * 异常图片占位
 */

public class ImageLoader {

   private static ImageLoader imageLoader;

   private ImageLoader() {
   }

   /**
    * The unsynchronized null test skips locking once the instance exists, and the second test
    * inside the lock stops two racing first callers from each building one.
    */
   public static ImageLoader getInstance() {
      if (imageLoader == null) {
         synchronized (ImageLoader.class) {
            if (imageLoader == null) {
               imageLoader = new ImageLoader();
            }
         }
      }
      return imageLoader;
   }

   /**
    * Returns true when loading must be skipped: the context or view is null, or the context is an
    * Activity that is already finishing or destroyed. A context that is not an Activity, such as
    * the application context, passes the Activity check.
    */
   private boolean contextNull(Context context, ImageView imageView) {
      if (context == null || imageView == null) {
         return true;
      }
      if (context instanceof Activity) {
         Activity activity = (Activity) context;
         if (activity.isFinishing() || activity.isDestroyed()) {
            return true;
         }
      }
      return false;
   }

   public void load(Context context, String url, ImageView imageView, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(url);
      // Caller options are applied in the order given, each on top of the previous one, so where
      // two set the same property the later one wins. Passing even one option drops the default
      // placeholder and error image; for example, a lone centerCrop option leaves no placeholder
      // at all.
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         load = load.apply(
                 new ImageOptions()
                         .placeholder(R.drawable.common_icon_image_placeholder)
                         .error(R.drawable.common_icon_image_error)
         );
      }
      load.into(imageView);
   }

   /**
    * Same flow as the URL overload, but it loads a drawable resource id and uses the same default
    * images.
    */
   public void load(Context context, int resourceId, ImageView imageView, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(resourceId);
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         load = load.apply(
                 new ImageOptions()
                         .placeholder(R.drawable.common_icon_image_placeholder)
                         .error(R.drawable.common_icon_image_error)
         );
      }
      load.into(imageView);
   }

   /**
    * Avatar variant: with no options, the head icon serves as both placeholder and error image.
    */
   public void loadHead(Context context, String url, ImageView imageView, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(url);
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         load = load.apply(new ImageOptions()
                 .placeholder(R.drawable.common_icon_head)
                 .error(R.drawable.common_icon_head)
         );
      }
      load.into(imageView);
   }

   /**
    * The caller's defaultImg serves as both placeholder and error image, but only when no options
    * are passed.
    */
   public void loadHead(Context context, String url, ImageView imageView, int defaultImg, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(url);
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         load = load.apply(new ImageOptions()
                 .placeholder(defaultImg)
                 .error(defaultImg)
         );
      }
      load.into(imageView);
   }

   public void loadHeadRect(Context context, String url, ImageView imageView, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(url);
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         // Null resolves to the Drawable overloads, since an int parameter cannot take null. Both
         // placeholder and error image are cleared, so the view shows nothing while loading or
         // after a failure.
         load = load.apply(new ImageOptions()
                 .placeholder(null)
                 .error(null)
         );
      }
      load.into(imageView);
   }

   /**
    * Resource-id form of the avatar loader, with the same head icon fallbacks.
    */
   public void loadHead(Context context, int resourceId, ImageView imageView, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(resourceId);
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         load = load.apply(new ImageOptions()
                 .placeholder(R.drawable.common_icon_head)
                 .error(R.drawable.common_icon_head)
         );
      }
      load.into(imageView);
   }

   /**
    * With no options, the default video thumbnail is both placeholder and error image.
    */
   public void loadVideoThumb(Context context, String url, ImageView imageView, RequestOptions... options) {
      if (contextNull(context, imageView)) {
         return;
      }
      RequestBuilder<Drawable> load = Glide.with(context).load(url);
      if (options.length > 0) {
         for (int i = 0; i < options.length; i++) {
            RequestOptions option = options[i];
            load = load.apply(option);
         }
      } else {
         load = load.apply(new ImageOptions()
                 .placeholder(R.drawable.video_thumb_default)
                 .error(R.drawable.video_thumb_default)
         );
      }
      load.into(imageView);
   }


}
