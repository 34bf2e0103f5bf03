/*
 * Builds d on the application twice, first with false and then with true, and passes the same role
 * to reportRoleInfo each time. It counts CommandClient log entries: none after the first call, one
 * after the second, with the exact text given.
 */
package com.vivo.unionsdk.d;

import static org.junit.Assert.assertEquals;

import com.vivo.unionsdk.open.VivoRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RoleInfoReportTaskTest {

    @Test
    public void reportsRoleInfoWithOwnersPackageOnlyWhenAllowed() {
        VivoRoleInfo role = new VivoRoleInfo("r1", "Rider", "s1");
        new d(RuntimeEnvironment.getApplication(), false).reportRoleInfo(role);
        // Robolectric resets ShadowLog for each test, so this count starts at zero.
        assertEquals(0, ShadowLog.getLogsForTag("CommandClient").size());

        new d(RuntimeEnvironment.getApplication(), true).reportRoleInfo(role);
        assertEquals(1, ShadowLog.getLogsForTag("CommandClient").size());
        assertEquals("com.pelnorio.motojsmn.vivo RoleInfoReportCommand{roleId=r1,roleName=Rider,serviceAreaId=s1}",
                ShadowLog.getLogsForTag("CommandClient").get(0).msg);
    }
}
