/*
 * Runnable that sends the held role info to the server as a RoleInfoReportCommand, tagged with the
 * package name from owner.始, but only when owner.賭() returns true.
 */
package com.vivo.unionsdk.d;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.open.VivoRoleInfo;

/**
 * @description A task reporting role info.
 * <p/>
 */
class RoleInfoReportTask implements Runnable {
    final d owner;
    final VivoRoleInfo roleInfo;

    RoleInfoReportTask(d owner, VivoRoleInfo roleInfo) {
        this.owner = owner;
        this.roleInfo = roleInfo;
    }

    @Override
    public void run() {
        // When the check fails, the report is dropped and this task does not retry.
        if (owner.賭()) {
            RoleInfoReportCommand roleInfoReportCommand = new RoleInfoReportCommand();
            roleInfoReportCommand.setCommandParams(roleInfo);
            CommandClient.getInstance().sendCommandToServer(owner.始.getPackageName(),
                    roleInfoReportCommand);
        }
    }
}
