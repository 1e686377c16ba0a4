package com.aldedex.loadimage;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

//定义图片加载的工厂类
public interface ImageFactory<T extends ImageHandler> {

    //初始化
    void init(Application app, T handler);

    //创建ImageHandler
    T create();

    //获取loading图片
    Drawable getLoadingPic(Context context);

    //获取error图片
    Drawable getErrorPic(Context context);

    //清空缓存
    void clear(Context context);
}
