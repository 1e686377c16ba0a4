/*
 * Builds a GameInfo from the app's manifest meta-data, its package version and a channel number
 * read from a raw resource. createGameInfo fills each field in turn inside one catch-all try, so a
 * failure leaves the later fields at their GameInfo defaults. The game version is then set again
 * from getAppVersionName in every case.
 */
package com.rallara.gameplatform.statistics.base.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.rallara.gameplatform.statistics.util.GLogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MetaData{
	private Context aContext;

	public MetaData(Context context) {
		super();
		this.aContext = context;
	}
	
	
   public GameInfo createGameInfo(){
	   GameInfo gameInfo = new GameInfo();
	   Context context = aContext;
	   PackageManager packageManager = context.getPackageManager();
	   ApplicationInfo applicationInfo = null;
	   PackageInfo pinfo = null;
	   try {
		   pinfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
		   applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		   // Bundle.getInt returns 0 for a missing key, so an absent or zero app id becomes an
		   // empty string; the company id below follows the same rule.
		   int appId = applicationInfo.metaData.getInt("FLGAMESDK_APP_ID");
		   if (appId == 0) {
			   gameInfo.setAppId("");
		   } else {
			   gameInfo.setAppId(Integer.toString(appId));
		   }
		   
		   String appKey = applicationInfo.metaData.getString("FLGAMESDK_APP_KEY");
		   String partnerKey = applicationInfo.metaData.getString("FL_PARTNER_KEY");
		   // FLGAMESDK_APP_KEY wins; FL_PARTNER_KEY is used only when it is absent.
		   if(appKey == null){
			   appKey = partnerKey;
		   }
		   gameInfo.setAppKey(appKey);
		   
		   int companyId = applicationInfo.metaData.getInt("FLGAMESDK_COMPANY_ID");
		   if (companyId == 0) {
			   gameInfo.setCompanyId("");
		   } else {
			   gameInfo.setCompanyId(Integer.toString(companyId));
		   }
		   
		   String gameVersion = pinfo.versionName;
		   gameInfo.setGameVersion(gameVersion);
		   String channelId = getChannelNum(aContext);
		   // The raw resource takes priority, and the manifest FLGAMESDK_COOP_ID is consulted only
		   // when it yields -1. For example, no raw file and a coop id of 7 give "7"; a missing or
		   // empty coop id gives "-1", and 0 is also mapped to "-1".
		   if(channelId.equals("-1")){
				channelId = ""
						+ (applicationInfo.metaData.get("FLGAMESDK_COOP_ID") == null
								|| applicationInfo.metaData.get("FLGAMESDK_COOP_ID").equals("")
								? "-1" : applicationInfo.metaData.getInt("FLGAMESDK_COOP_ID"));
				if (channelId.equals("0")) { // default channelId is 0;
					channelId = "-1";
				}
			}
		   gameInfo.setChannelId(channelId);

	} catch (Exception e) {
		}
	   // Runs even after an exception above, so the version never stays unset; it is empty when
	   // the version name cannot be read.
	   gameInfo.setGameVersion(getAppVersionName());
	   return gameInfo;
   }
  /**
   * Returns an empty string for a missing version name or for any lookup failure, logging the
   * message in the failure case.
   */
  private String getAppVersionName() {  
  String versionName = "";  
  try {  
     PackageManager manager = aContext.getPackageManager();  
     PackageInfo info = manager.getPackageInfo(aContext.getPackageName(), 0);  
     versionName = info.versionName;  
     /**是否为空*/
     if (TextUtils.isEmpty(versionName)) {  
    	 versionName="";
     }
  } catch (Exception e) {  
	  e.getMessage();
	  GLogUtils.d("flr",e.getMessage());
  }  
  return versionName;  
  }
  
  // 从raw资源parent读取渠道号，失败时返回-1
  public static String getChannelNum(Context context)
	{
		String parent = "-1";
		try
		{
	       Resources resources = context.getResources();		      
		    // Reads the id of R.raw.parent by reflection on the app's own R class; a missing class
		    // or field falls to the catch and yields -1.
		    Class parentRaw = Class.forName(context.getPackageName() +".R$raw");
		    int parentId = (Integer)parentRaw.getField("parent").get(parentRaw);
		   
		    InputStream is = resources.openRawResource(parentId);
		    BufferedReader    reader = new BufferedReader(
		            new InputStreamReader(is, "UTF-8"));
		    
			parent = reader.readLine().trim();
			reader.close();
			GLogUtils.d("parentlog", "" + parent + " " + parent.length());

			// Keeps a leading minus sign; otherwise drops one leading character outside '0'..'9'
			// (codes 48 to 57). For example, "c123" becomes "123" and "-1" stays as it is. An
			// empty line throws here, and a missing line throws at trim, so both end as -1.
			if (!parent.substring(0, 1).equals("-")) {
				char first = parent.charAt(0);
				if (first > 57 || first < 48) {
					parent = parent.substring(1, parent.length());
				}
			}
			GLogUtils.d("parentlog", parent + " " + parent.length());
		}
		catch (Exception e)
		{
			parent = "-1";
		}
		return parent;
	}

}
