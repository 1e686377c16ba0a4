package com.aldedex.inface;

//SDK结果回调（初始化、登录、支付、退出、登出、切换账号）
public interface XmwIDispatcherCallback {

    /**
     * @param code 结果码（0 成功，其余见各调用处）
     * @param msg  结果信息
     */
    void onFinished(int code, String msg);
}
