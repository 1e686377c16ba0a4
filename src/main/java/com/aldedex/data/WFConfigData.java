package com.aldedex.data;

/**
 * Server configuration (config/new_index), filled by WFMatrix_all.requestConfig.
 */
public class WFConfigData {

    private static WFConfigData instance;

    public static synchronized WFConfigData getInstance() {
        if (instance == null) {
            instance = new WFConfigData();
        }
        return instance;
    }

    //实名认证配置
    public String real_name_auth = "";
    public String force_real_name_auth = "";
    //悬浮球："1" 显示，"0" 隐藏（配置到达前为 "0"）
    public String buoy = "0";
    //切换账号开关
    public String changeUser = "1";
    public String deny_xmbPay = "0";
    //第三方登录的账号
    public String account = "";
}
