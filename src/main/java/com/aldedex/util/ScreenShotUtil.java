/*
 * Puts a user name and password into a 300-dip square layout, draws it to a bitmap and saves it as
 * a PNG in a photos folder on external storage. CreateRegisterView inflates and fills the view,
 * CreateViewBitmap measures, lays out and draws it, and SaveMyBitmap names the file by the current
 * time.
 */
package com.aldedex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldedex.app.lib.WoR;
import com.aldedex.data.WFData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成账号密码截图并保存到存储卡
 *
 */
public class ScreenShotUtil {
	public Context mContext;
	
	public ScreenShotUtil(Context con){
		// A null context leaves mContext null for the later calls.
		if(con != null){
			mContext = con;
		}
	}
	
	/**
	 * 填入账号密码，生成截图并保存
	 */
	@SuppressLint("InflateParams")
	public void CreateRegisterView(String usr,String pwd){
	    LayoutInflater inflater = LayoutInflater.from(mContext);
	    View view = inflater.inflate(WoR.layout.xmw_c_screenshot, null);
	    ((TextView)view.findViewById(WoR.id.xmw_ss_user)).setText(usr);
	    ((TextView)view.findViewById(WoR.id.xmw_ss_pwd)).setText(pwd);
	    
	    Bitmap bitmap = CreateViewBitmap(view);
	    // A view that measures to zero width or height gives no bitmap, and nothing is saved.
	    if(bitmap != null){
	    	System.out.println("开始保存截图");
	    	SaveMyBitmap(bitmap);
		}
	}
	
	/**
	 * 将view绘制为bitmap
	 * @return 生成的bitmap，view尺寸无效时为null
	 */
	private Bitmap CreateViewBitmap(View v) {
		
		int w_height = DisplayUtil.dip2px(mContext, 300);
		int W_width = DisplayUtil.dip2px(mContext, 300);
	    v.layout(0, 0, W_width, w_height);
	    // EXACTLY specs force the 300-dip size, and the next layout then places children within
	    // the measured bounds before they are drawn.
	    v.measure(View.MeasureSpec.makeMeasureSpec(W_width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(w_height, View.MeasureSpec.EXACTLY));
	    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

	    int width = v.getMeasuredWidth();
	    int height = v.getMeasuredHeight();
	    Bitmap bitmap = null;
	    if ((width > 0) && (height > 0)){
	    	// Reset to the same 300-dip values, so the bitmap size equals the measured size.
	    	width = DisplayUtil.dip2px(mContext, 300);
	    	height = DisplayUtil.dip2px(mContext, 300);
		    // ARGB_8888 uses 4 bytes per pixel, so a 900 by 900 pixel bitmap holds 3,240,000
		    // bytes.
		    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    v.draw(canvas);
		}
	    return bitmap;
	}
	
	
	private void SaveMyBitmap(Bitmap mBitmap) {
        File sdCardDir = Environment.getExternalStorageDirectory();
        File mDir = new File(sdCardDir + File.separator + WFData.getInstance().MainFolderName + File.separator + "photos");
        // The name is the main folder name plus the current time, so two saves within the same
        // second target one file and the later save overwrites it.
        String fileName = WFData.getInstance().MainFolderName + "_"
                + DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
        File f = new File(sdCardDir + File.separator + WFData.getInstance().MainFolderName + File.separator + "photos" + File.separator + fileName + ".png");
        FileOutputStream fOut = null;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        try {
            f.createNewFile();// 新建空文件
        } catch (IOException e) {
            WFLog.e("ScreenShotUtil", "保存截图失败");
        }
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // PNG is lossless, so compress ignores the quality value of 100.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fOut.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
