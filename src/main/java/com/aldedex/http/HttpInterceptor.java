/*
 * Supplies two interceptors for the okhttplib request results. The result interceptor hands each
 * HttpInfo back unchanged. The exception interceptor rewrites the detail text according to the
 * return code. It either appends a "--1NNN" code to a string resource or, for code 15, pulls an
 * error description out of the server's JSON. Resource lookups use a context held in a static
 * field, so an instance must be constructed before those codes are handled.
 */
package com.aldedex.http;

import android.content.Context;

import com.okhttplib.HttpInfo;
import com.okhttplib.interceptor.ExceptionInterceptor;
import com.okhttplib.interceptor.ResultInterceptor;
import com.aldedex.wonder.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterceptor {
    /**
     * Shared by every instance and by the static interceptors; each construction replaces the
     * previous context.
     */
    private static Context mContext;

    public HttpInterceptor(Context context) {
        HttpInterceptor.mContext = context;
    }

    //result过滤器
    public static ResultInterceptor ResultInterceptor = new ResultInterceptor() {
        // Pass-through: returns the same HttpInfo untouched.
        @Override
        public HttpInfo intercept(HttpInfo info) throws Exception {
            return info;
        }
    };

    //异常过滤器：将返回码转换为提示信息
    public static ExceptionInterceptor ExceptionInterceptor = new ExceptionInterceptor() {
        @Override
        public HttpInfo intercept(HttpInfo info) throws Exception {
            // Read before the switch so that case 15 parses the original response text, not a
            // rewritten one.
            String detail = info.getRetDetail();
            // The suffix is 1000 plus the code, e.g. code 3 becomes the net-error string followed
            // by "--1003".
            switch (info.getRetCode()) {
                case 1:
                    info.setRetDetail("\u53d1\u9001\u8bf7\u6c42\u6210\u529f--1001");
                    break;
                case 2:
                    info.setRetDetail(getStringID(R.string.xmw_network_connection) + "--1002");
                    break;
                case 3:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1003");
                    break;
                case 4:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1004");
                    break;
                case 5:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1005");
                    break;
                case 6:
                    info.setRetDetail(getStringID(R.string.xmw_network_connection) + "--1006");
                    break;
                case 7:
                    info.setRetDetail(getStringID(R.string.xmw_network_connection) + "--1007");
                    break;
                case 8:
                    info.setRetDetail(getStringID(R.string.xmw_network_connection) + "--1008");
                    break;
                case 9:
                    info.setRetDetail(getStringID(R.string.xmw_network_connection) + "--1009");
                    break;
                case 10:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1010");
                    break;
                case 11:
                    // Code 11 gets only the number, with no resource text.
                    info.setRetDetail("1011");
                    break;
                case 12:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1012");
                    break;
                case 13:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1013");
                    break;
                case 14:
                    info.setRetDetail(getStringID(R.string.xmw_net_error) + "--1014");
                    break;
                case 15:
                    //从返回的json中取错误描述
                    info.setRetDetail(getJsonString(detail));
                    break;
                // Codes outside 1 to 15 keep their original detail.
                default:
                    break;
            }

            return info;
        }
    };

    /**
     * Returns "" when the detail is not valid JSON or has no "error_description" key.
     */
    private static String getJsonString(String detail) {
        String msg = "";
        try {
            JSONObject js = new JSONObject(detail);
            msg = js.optString("error_description");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Depends on mContext having been set by the constructor.
     */
    private static String getStringID(int id) {
        return mContext.getResources().getString(id);
    }
}
