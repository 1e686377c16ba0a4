/*
 * Decodes and parses a server reply into the fields ResponseData keeps (command, code and tips)
 * and saves any serviceInfo the reply carries. decode strips a header, then decrypts and
 * decompresses. parse reads the JSON and runs fetchCommand, fetchResult, fetchServiceInfo and
 * finally the subclass's fetchData, in that order.
 */
package com.rallara.gameplatform.statistics.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rallara.gameplatform.statistics.RallaRaGA;
import com.rallara.gameplatform.statistics.base.info.ServiceInfo;
import com.rallara.gameplatform.statistics.util.GLogUtils;
import com.statistcs_http.kit.file.FileUtil;
import com.statistcs_http.kit.protocolbase.ResponseData;
import com.statistcs_http.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FlResponseBase extends ResponseData {
    protected JSONObject iRootJsonNode 	= null;
    protected Context mContext 			= null;

    public FlResponseBase(Context context) {
        this.mContext = context;
    }

    /**
     * 存放cache数据
     */

    @Override
    public byte[] decode(byte[] inBytes) {
        // The raw reply goes to storeCache first, before the header is stripped, so it receives
        // the bytes even when the decoding below fails.
        storeCache(inBytes);
        byte[] bytes = null;
        // Failures are swallowed. If cancelHead throws, null is returned; if decryption throws,
        // bytes still holds the input with its header stripped.
        try {
            bytes = SimpleCipher.cancelHead(inBytes);
            bytes = SimpleCipher.decompressAfterdecrypt(bytes);
        }catch (Exception e){

        }
        return bytes;
    }

    @Override
    public void parse(byte[] inBytes) {
        if ( inBytes == null ) return;
        if ( inBytes.length == 0) return;
        // If initJsonObject yields null, parsing stops and no fields are set.
        iRootJsonNode = initJsonObject(inBytes);
        if(iRootJsonNode == null) return;
        // The same 4000-character rule applies as for requests: long replies go to the same cache
        // path instead of the log.
        if (iRootJsonNode.toString().length()<4000) {
        	if (RallaRaGA.isPrintHttpData) {
        		Log.d("FlRequest", iRootJsonNode.toString());
        	}
		} else {
			try {
				String path=FileUtil.getSavePath()+"cache";
				FileUtil.createNewFile(path, iRootJsonNode.toString().getBytes("UTF-8"));
				if (RallaRaGA.isPrintHttpData) {
					Log.d("FlRequest", "save succed log at : " + FileUtil.getSavePath() + "/cache");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (RallaRaGA.isPrintHttpData) {
					Log.d("FlRequest", "saveError log at : " + FileUtil.getSavePath() + "/cache");
				}
			}
		}
        // A JSONException in any step skips the steps after it. For example, a result that is not
        // an object stops serviceInfo from being written.
        try {
            fetchCommand();
            fetchResult();
            fetchServiceInfo();
            fetchData();
        } catch (JSONException e) {
            e.printStackTrace();
            GLogUtils.d("FlRequest", "fetchCommand:error");
        }

    }

    /**
     * 处理command属性
     * @throws JSONException
     */
    protected  void fetchCommand() throws JSONException {
        String key = "command";
        // 取command
        if(iRootJsonNode.has(key)) {
            command = iRootJsonNode.getString(key);
        }
    }

    /**
     * 处理result属性
     * @throws JSONException
     */
    protected  void fetchResult() throws JSONException {
        String key = "result";
        String codeKey = "code";
        String tipsKey = "tips";
        // 取result属性
        if(iRootJsonNode.has(key) ) {
            JSONObject object = iRootJsonNode.getJSONObject(key);
            if(object != null) {
                // 取code
                if(object.has(codeKey)) {
                    // getInt throws if code cannot be read as an int, which also skips
                    // fetchServiceInfo and fetchData.
                    code = object.getInt(codeKey);
                }
                // 取tip
                if(object.has(tipsKey)) {
                    tips = object.getString(tipsKey);
                }
            }
        }
    }

    /**
     * 本地缓存 相关更新时间
     * @throws org.json.JSONException
     */
    protected  void fetchServiceInfo() throws JSONException {
        String key = "serviceInfo";
        if ( iRootJsonNode.has(key)) {
            JSONObject object = iRootJsonNode.getJSONObject(key);
            // Only the fields present in the reply are set on a freshly constructed ServiceInfo,
            // which is then written out as a whole.
            ServiceInfo info = new ServiceInfo(mContext);
            if ( object.has("resourceUpdateTime") ){
                info.resourceUpdateTime = object.getString("resourceUpdateTime");
            }
            if ( object.has("activeTime") ){
                info.activeTime = object.getString("activeTime");
            }
            String uid=null;
			if ( object.has("uid") ){
				uid=object.getString("uid");
			}
			// A missing or empty uid is stored as an empty string, never as null.
			if (TextUtils.isEmpty(uid)) {
				info.uid="";			
				} 
			else{
				info.uid=uid;		
			}

            info.writeServiseInfo(mContext);
        }
    }

    /**
     * 处理子类自定义数据
     */
    protected abstract void fetchData();

}
