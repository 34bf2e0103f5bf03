package com.vivo.unionsdk.open;

/**
 * Stand-in for the vivo union SDK's role info: a player's role and the server area it plays in.
 */
public class VivoRoleInfo {
    private final String roleId;
    private final String roleName;
    private final String serviceAreaId;

    public VivoRoleInfo(String roleId, String roleName, String serviceAreaId) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serviceAreaId = serviceAreaId;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + ",roleName=" + roleName + ",serviceAreaId=" + serviceAreaId;
    }
}
