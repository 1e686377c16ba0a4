/*
 * Maps the SDK's own resource names to the ids they have in the host app. init walks every public
 * nested class by reflection. It uses the nested class's simple name as the resource type and each
 * field name as the resource name, and stores the id that Resources.getIdentifier returns. Until
 * init has run, every field reads 0, so any code that passes a WoR id to a view, a layout or a
 * dialog theme must run after it. Calling init again stores the same ids again.
 */
package com.aldedex.app.lib;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * The SDK's resource table: each field holds the id of the app resource of the same type and name,
 * looked up by {@link #init(Context)}, so that WoR.x.y equals R.x.y in the app that embeds the SDK.
 */
public final class WoR {
    /**
     * Resource type "drawable": init passes this class's simple name as the type argument of the
     * lookup, so renaming the class to anything other than an Android resource type leaves all of
     * its fields at 0.
     */
    public static final class drawable {
        public static int xmw_hw_google;
        public static int xmw_hw_paypal;
        public static int xmw_ic_next;
        public static int xmw_new_dropdown;
    }

    /**
     * View ids. Each name must match an android:id in the app's layouts exactly, case included (as
     * with H5_pay_view or editHide1), because getIdentifier matches names literally.
     */
    public static final class id {
        public static int H5_pay_view;
        public static int account_item_layout;
        public static int account_item_text;
        public static int again_pwd;
        public static int btn_retry;
        public static int change_phone_btn;
        public static int change_success_btn;
        public static int cre_getcode;
        public static int del_account;
        public static int editHide;
        public static int editHide1;
        public static int find_pay_password;
        public static int find_pwd;
        public static int get_code;
        public static int hw_login_title;
        public static int kf_email;
        public static int ll_bill;
        public static int ll_bind_mail;
        public static int ll_bind_phone;
        public static int ll_bind_set;
        public static int ll_change_pay_password;
        public static int ll_change_phone;
        public static int ll_charge;
        public static int ll_content;
        public static int ll_kf;
        public static int ll_kf_qq;
        public static int ll_login_ui;
        public static int ll_pay;
        public static int ll_pay_kf;
        public static int ll_pay_set;
        public static int ll_pay_set_first;
        public static int ll_psw_set;
        public static int ll_repeat_psw;
        public static int ll_root;
        public static int ll_root1;
        public static int ll_set;
        public static int ll_update_user;
        public static int loading;
        public static int lv;
        public static int new_pay_password;
        public static int online_error_btn_retry;
        public static int rl_next;
        public static int switch_btn;
        public static int tip_app_icon;
        public static int tip_close;
        public static int tip_message;
        public static int tip_title;
        public static int tv_1;
        public static int tv_11;
        public static int tv_12;
        public static int tv_13;
        public static int tv_14;
        public static int tv_15;
        public static int tv_16;
        public static int tv_2;
        public static int tv_3;
        public static int tv_4;
        public static int tv_5;
        public static int tv_6;
        public static int tv_amount;
        public static int tv_back;
        public static int tv_change_phone;
        public static int tv_charge;
        public static int tv_close;
        public static int tv_connect_kf;
        public static int tv_content;
        public static int tv_mm_coin;
        public static int tv_mm_text;
        public static int tv_name;
        public static int tv_next;
        public static int tv_null;
        public static int tv_order_id;
        public static int tv_pay;
        public static int tv_psw_des;
        public static int tv_psw_des2;
        public static int tv_select_country;
        public static int tv_set_info;
        public static int tv_status;
        public static int tv_status_des;
        public static int tv_text01;
        public static int tv_text02;
        public static int tv_title;
        public static int tv_user;
        public static int tv_xf_null;
        public static int tv_xmb;
        public static int tv_zf_text;
        public static int web_pay_back;
        public static int webview;
        public static int xmw_go_install;
        public static int xmw_go_qx;
        public static int xmw_helptencentnum;
        public static int xmw_phone;
        public static int xmw_ss_pwd;
        public static int xmw_ss_user;
        public static int xmwhelp_back;
        public static int xmwpayt_img;
        public static int xmwpayt_name;
        public static int xmwpayt_slt;
    }

    /**
     * Layout ids; a field stays 0 when the app has no layout file of that name.
     */
    public static final class layout {
        public static int account_item;
        public static int item_lv;
        public static int item_order;
        public static int notice_dialog;
        public static int xmw_c_pay;
        public static int xmw_c_screenshot;
        public static int xmw_c_wkdialog;
        public static int xmw_pay_type_item;
        public static int xmw_tips_install;
    }

    /**
     * String ids. A name that also appears in another nested class does not clash, because the
     * type part of the lookup differs.
     */
    public static final class string {
        public static int cancel;
        public static int confirm_title;
        public static int ensure;
        public static int processing;
        public static int xmw_account_bill;
        public static int xmw_and_below;
        public static int xmw_bind_email;
        public static int xmw_bind_set;
        public static int xmw_bound_email_failed;
        public static int xmw_bound_email_success;
        public static int xmw_bound_phone_failed;
        public static int xmw_bound_phone_success;
        public static int xmw_c_binphone_01;
        public static int xmw_cancel_pay_now;
        public static int xmw_change_password;
        public static int xmw_change_password_success;
        public static int xmw_change_pay_pwd;
        public static int xmw_change_phone_number;
        public static int xmw_close_small_pay;
        public static int xmw_code_error;
        public static int xmw_code_send_success;
        public static int xmw_copy_fail;
        public static int xmw_copy_success;
        public static int xmw_data_fail;
        public static int xmw_email_code_no_empty;
        public static int xmw_exit_game;
        public static int xmw_first_set_pay_pwd;
        public static int xmw_input_bind_phone;
        public static int xmw_input_email;
        public static int xmw_input_email_error;
        public static int xmw_input_login_pwd;
        public static int xmw_input_new_login_pwd;
        public static int xmw_input_new_pay_pwd;
        public static int xmw_input_new_phone;
        public static int xmw_input_new_pwd;
        public static int xmw_input_new_pwd_ag;
        public static int xmw_input_now_pay_pwd;
        public static int xmw_input_old_pwd;
        public static int xmw_input_phone;
        public static int xmw_input_phone_error;
        public static int xmw_input_yes_login_pwd;
        public static int xmw_isok_exit_game;
        public static int xmw_kf_email;
        public static int xmw_later_on;
        public static int xmw_network_connection_failed;
        public static int xmw_new_pwd_not_empty;
        public static int xmw_next_step;
        public static int xmw_old_pwd_error;
        public static int xmw_open_small_pay;
        public static int xmw_pay_cancel;
        public static int xmw_pay_except;
        public static int xmw_pay_fail;
        public static int xmw_pay_success;
        public static int xmw_payorderstate;
        public static int xmw_paypurchasestate;
        public static int xmw_phone_code_no_empty;
        public static int xmw_phone_input_error;
        public static int xmw_player_services;
        public static int xmw_pwd_no_six;
        public static int xmw_quota;
        public static int xmw_remove_bind_email;
        public static int xmw_reply;
        public static int xmw_reset_login_pwd;
        public static int xmw_reset_pay_pwd;
        public static int xmw_server_failed;
        public static int xmw_set_error;
        public static int xmw_set_pay_pwd;
        public static int xmw_set_success;
        public static int xmw_setting;
        public static int xmw_six_old_pay_pwd;
        public static int xmw_sure_pay_pwd;
        public static int xmw_sure_pay_pwd_ag;
        public static int xmw_sure_pay_pwd_six;
        public static int xmw_two_pay_pwd_not;
        public static int xmw_unbound_phone_success;
        public static int xmw_verify_phone_number;
    }

    /**
     * Style ids. ConAlertDialog reads xmw_AlertDialog_new as its theme in its constructor, so
     * WoR.init must have run before any such dialog is built.
     */
    public static final class style {
        public static int xmw_AlertDialog_new;
    }

    /** Fills every field with the id of the resource of its name in the context's package (0 if none). */
    public static void init(Context context) {
        // The ids come from whichever package the given context belongs to, through that context's
        // own Resources.
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        // getClasses returns only public member classes, so a nested class made private or
        // package-private would be skipped without any error. Their order is unspecified, but each
        // field is set on its own.
        for (Class<?> type : WoR.class.getClasses()) {
            // getFields returns public fields only, and each must also be static and non-final.
            // setInt with a null target works only on a static field, and on a final one it throws
            // IllegalAccessException.
            for (Field field : type.getFields()) {
                try {
                    // Example: for field tv_title in class id, this calls
                    // getIdentifier("tv_title", "id", pkg). A missing resource gives 0, which is
                    // stored as is, so names the app lacks raise no error here.
                    field.setInt(null, res.getIdentifier(field.getName(), type.getSimpleName(), pkg));
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked so that init needs no throws clause; it is reached when a
                    // field cannot be written, such as one declared final.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
