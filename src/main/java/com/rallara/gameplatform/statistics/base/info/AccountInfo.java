/*
 * Holds the game account and role in static fields, so one set of values is shared by the whole
 * process and each setter overwrites it for every reader. Values start as empty strings and level
 * 0 until the game sets them.
 */
package com.rallara.gameplatform.statistics.base.info;

/**
 * model层的数据存储类
 *
 */
public class AccountInfo {
	private static String 	mAccountID="";		//游戏账号ID（CP方标识)
	private static String		mAccountName="";		//游戏账号名称(CP方标识)
	private static String		mAccountType="";		//账号类型
	private static String 	mServerID="";
	private static String 	mRoleID="";		//角色ID（CP方标识)
	private static String		mRoleName="";	//角色名称（CP方标识）
	private static int		mLevel=0;	//角色等级
	
	public static String getAccountID() {
		return mAccountID;
	}
	public static void setAccountID(String mAccountID) {
		AccountInfo.mAccountID = mAccountID;
	}	
	public static String getAccountName() {
		return mAccountName;
	}
	public static void setAccountName(String mAccountName) {
		AccountInfo.mAccountName = mAccountName;
	}
	public static String getAccountType() {
		return mAccountType;
	}
	public static void setAccountType(String mAccountType) {
		AccountInfo.mAccountType = mAccountType;
	}
	public static String getServerID() {
		return mServerID;
	}
	public static void setServerID(String mServerID) {
		AccountInfo.mServerID = mServerID;
	}
	public static String getRoleID() {
		return mRoleID;
	}
	public static void setRoleID(String mRoleID) {
		AccountInfo.mRoleID = mRoleID;
	}
	public static String getRoleName() {
		return mRoleName;
	}
	public static void setRoleName(String mRoleName) {
		AccountInfo.mRoleName = mRoleName;
	}
	public static int getLevel() {
		return mLevel;
	}
	public static void setLevel(int mLevel) {
		AccountInfo.mLevel = mLevel;
	}
	@Override
	public String toString() {
		// Labels differ from the field names: the account id is printed as mGameAccID and the name
		// as mGameAccName, and any instance prints the same static values.
		return "AccountInfo [mChannelAccID=" + ", mChannelAccName=" 
				+ ", mGameAccID=" + mAccountID + ", mGameAccName="+ mAccountName 
				+ ", mServerID=" + mServerID + ", mRoleID=" + mRoleID
				+ ", mRoleName=" + mRoleName + ", mGender="
				+ ", mLevel=" + mLevel + ", mAge=" + "]";
	}
	
}
