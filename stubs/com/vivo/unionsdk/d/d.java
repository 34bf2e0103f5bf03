package com.vivo.unionsdk.d;

import android.content.Context;

import com.vivo.unionsdk.open.VivoRoleInfo;

/**
 * Stand-in for the vivo union SDK's core, the owner of RoleInfoReportTask: 始 is its context and
 * 賭() tells whether it may report, as the core was made.
 */
public class d {
    final Context 始;
    private final boolean mayReport;

    public d(Context context, boolean mayReport) {
        this.始 = context;
        this.mayReport = mayReport;
    }

    boolean 賭() {
        return mayReport;
    }

    public void reportRoleInfo(VivoRoleInfo roleInfo) {
        new RoleInfoReportTask(this, roleInfo).run();
    }
}
