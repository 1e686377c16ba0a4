package com.aldedex.inface;

//动画回调接口
public interface AnimCallback {

    /**
     * @function 动画过程回调
     * @param canTouch 是否可以触摸（动画开始时为false，结束时为true）
     */
    void onCall(boolean canTouch);
}
