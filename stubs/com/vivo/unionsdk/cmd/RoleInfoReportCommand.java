package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoRoleInfo;

/**
 * Stand-in for the vivo union SDK's role info report command: it keeps the role info it carries.
 */
public class RoleInfoReportCommand {
    private VivoRoleInfo params;

    public void setCommandParams(VivoRoleInfo roleInfo) {
        params = roleInfo;
    }

    @Override
    public String toString() {
        return "RoleInfoReportCommand{" + params + "}";
    }
}
