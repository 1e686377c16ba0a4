/*
 * Declares plain, rounded and circular image loading into an ImageView, each from either a URL or
 * a resource id; obj is passed through to the implementation unchanged.
 */
package com.aldedex.loadimage;

import android.widget.ImageView;

//定义加载图片的接口
public interface ImageHandler {
    //加载图片
    void loadImage(Object obj, ImageView imageView, String url);

    void loadImage(Object obj, ImageView imageView, int resId);

    //加载圆角图片
    void loadRoundImage(Object obj, ImageView imageView, String url, float roundSize);

    /**
     * The corner radius is supplied on every call rather than held by the handler.
     */
    void loadRoundImage(Object obj, ImageView imageView, int resId, float roundSize);

    //加载圆形图片
    void loadCircleImage(Object obj, ImageView imageView, String url);

    void loadCircleImage(Object obj, ImageView imageView, int resId);

}
