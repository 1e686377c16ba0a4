/*
 * Holds the SDK's state in one lazily created, process-wide object with public mutable fields. The
 * fields are grouped by the step that fills them: init, server config, login, payment, game role
 * and local file names. Screens read and write the fields directly, with no change notification,
 * so a waiter must poll, as ExampleRun does with isLogin.
 */
package com.aldedex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's session state, shared by every screen. Strings start empty so that they can be
 * compared and sent before the server has filled them.
 */
public class WFData {

    private static WFData instance;

    /**
     * Synchronized so that threads racing on the first call still get one object.
     */
    public static synchronized WFData getInstance() {
        if (instance == null) {
            instance = new WFData();
        }
        return instance;
    }

    //初始化（InitXmw）
    public boolean isLandScape;
    public String PackageName = "";
    public String SDKAppID = "";
    public String GameVersion = "";
    public String agent_id = "";
    public String sessionID = "";
    public int versionCode;
    public String MobileMAC = "";
    public String XmwImeI = "";
    public String android_id = "";
    public String gps_adid = "";
    public String APPFlyKey = "";
    public String StrSDKVersion = "1.0";

    //配置（config/new_index）
    public String base64EncodedPublicKey = "";
    public int is_show_valid_mobile;
    /**
     * Starts as an empty list rather than null, so screens can iterate it before the configuration
     * has arrived.
     */
    public List<String> countryList = new ArrayList<>();
    public String kf_email = "";
    public String KFQQ = "";
    public String exitImg = "";
    public String exitUrl = "";

    //登录状态与账号
    public boolean isLoginShow;
    /**
     * ExampleRun polls this flag and stops waiting once it is true, failing after 20 seconds if it
     * never turns true.
     */
    public boolean isLogin;
    /**
     * The only boolean here that starts true.
     */
    public boolean isOneKey = true;
    public String isLoginState = "";
    public String access_token = "";
    public String access_token_new = "";
    public String account = "";
    public String UserID = "";
    public String UserNumber = "";
    public String UserPassWord = "";
    public String nickname = "";
    public String fb_nickname = "";
    public String avatar = "";
    public String mobile = "";
    public String email = "";
    public String coin = "";
    /**
     * Int fields such as this start at 0 until something assigns them.
     */
    public int loginDays;
    public int is_valid_mobile;
    public int is_valid_email;
    public int IS_Guest;
    public int buoy;
    public int is_bind_facebook;
    public int is_bind_twitter;
    public String source_id = "";
    public String three_source_id = "";
    //支付密码："0" 未设置 / 不需要
    public String has_set_pay_password = "0";
    public String required_pay_password = "0";

    //支付
    public int paySort;
    public String wallet_icon = "";
    public String wallet_name = "";
    public String wallet_downLink = "";
    public String wallet_desc = "";
    public String wallet_packageName = "";
    public String productId = "";
    public String PackageID = "";
    public String purchaseNum = "";

    //游戏角色
    public String serverID = "";
    public String serverName = "";
    public String roleID = "";
    public String roleName = "";
    public String GameUID = "";
    public String game_version = "";

    //本地文件：SD卡上的目录与用户信息文件名
    public String MainFolderName = "AldeDex";
    public String FolderName = "user";
    public String UserInfoFileName = "userinfo.txt";
}
