/*
 * Forwards account and role details from the game into the static AccountInfo store, which
 * FlRequestBase reads when it builds the accountInfo section of each request. Login and logout
 * also send an event. The setters only record values, so call them before any event whose payload
 * should carry those values.
 */
package com.rallara.gameplatform.statistics;

import com.rallara.gameplatform.statistics.base.info.AccountInfo;
import com.rallara.gameplatform.statistics.event.entity.LoginEventEntity;
import com.rallara.gameplatform.statistics.event.entity.LogoutEventEntity;

public class FLGAAccount {
	
	/**
	 * 设置账号id
	 * @param accountID
	 */
	public static void setAccountID(String accountID) {
		AccountInfo.setAccountID(accountID);
	}
	/**
	 * 设置账号名
	 * @param accountName
	 */
	public static void setAccountName(String accountName) {
		AccountInfo.setAccountName(accountName);
	}
	/**
	 * 账号类型
	 * @param accountType
	 */
	public static void setAccountType(String accountType) {
		AccountInfo.setAccountType(accountType);
	}
	/**
	 * 区服ID
	 * @param serverID
	 */
	public static void setServerID(String serverID) {
		AccountInfo.setServerID(serverID);
	}
	/**
	 * 角色ID
	 * @param roleID
	 */
	public static void setRoleID(String roleID) {
		AccountInfo.setRoleID(roleID);
	}
	/**
	 * 角色名
	 * @param roleName
	 */
	public static void setRoleName(String roleName) {
		AccountInfo.setRoleName(roleName);
	}
	/**
	 * 角色等级
	 * @param level
	 */
	public static void setLevel(int level) {
		AccountInfo.setLevel(level);
	}
	/**
	 * 账号登录
	 * @param accountID
	 * @param serverID
	 */
	public static void accountLogin(String accountID , String serverID) {
		// The IDs are stored before the login entity is created and sent, so the payload built for
		// this login already carries them.
		AccountInfo.setAccountID(accountID);
		AccountInfo.setServerID(serverID);
		LoginEventEntity entity = new LoginEventEntity();
		entity.send();
	}
	/**
	 * 账号退出
	 */
	public static void accountLogout() {
		// Logout changes no account state, so the stored IDs remain in place for later events.
		LogoutEventEntity entity = new LogoutEventEntity();
		entity.send();
	}
}
