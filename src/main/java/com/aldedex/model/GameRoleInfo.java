/*
 * A plain holder for the host game's role: each field has only a getter and a setter, with no
 * checks or conversions.
 */
package com.aldedex.model;

/**
 * The game role the host reports (SendChoseServer, SendEnterGame, setGameRole, upDataRole).
 */
public class GameRoleInfo {

    /**
     * Every field starts null rather than empty, unlike WFData's strings, so a getter returns null
     * for anything the host did not set.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level and VIP are kept as text, so whatever the host passes is returned unchanged, never
     * parsed.
     */
    private String roleLevel;
    private String roleVip;
    private String gameUid;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }
}
