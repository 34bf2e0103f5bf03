/*
 * Tests the runtime-permission flow of CheckPermissionActivity through a subclass that records
 * which callback fired. Each test asks for camera and microphone, with some already granted
 * through the shadow, and answers through onRequestPermissionsResult with request code 996. The
 * asserts expect one permission per system request, camera before audio, and a single callback at
 * the end.
 */
package com.pelnorio.motojsmn.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    public static class Asker extends CheckPermissionActivity {
        /**
         * Callbacks append rather than assign, so a callback fired twice shows as "grantedgranted"
         * and fails the equality checks.
         */
        String result = "";

        @Override
        public void onGrantedAll() {
            result += "granted";
        }

        @Override
        public void onDenied() {
            result += "denied";
        }
    }

    private static Asker ask(String... held) {
        Asker asker = Robolectric.setupActivity(Asker.class);
        // Granted before the request, so the activity sees these permissions as already held.
        shadowOf(asker).grantPermissions(held);
        asker.requestRunTimePermission(CAMERA, AUDIO);
        return asker;
    }

    private static void answer(Asker asker, String permission, int result) {
        // Confirms that the last request asked for exactly this one permission before it is
        // answered.
        assertArrayEquals(new String[] {permission}, shadowOf(asker).getLastRequestedPermission().requestedPermissions);
        asker.onRequestPermissionsResult(996, new String[] {permission}, new int[] {result});
    }

    @Test
    public void allHeldGrantsAtOnce() {
        assertEquals("granted", ask(CAMERA, AUDIO).result);
    }

    @Test
    public void grantedOneByOneGrantsAll() {
        Asker asker = ask();
        answer(asker, CAMERA, PackageManager.PERMISSION_GRANTED);
        answer(asker, AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals("granted", asker.result);
    }

    @Test
    public void firstRefusalDeniesAndEmptyResultWaits() {
        Asker asker = ask(CAMERA);
        // An empty result, which Android delivers when a request is interrupted, must fire no
        // callback. The audio request that follows is still expected to be answerable.
        asker.onRequestPermissionsResult(996, new String[0], new int[0]);
        assertEquals("", asker.result);
        answer(asker, AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals("denied", asker.result);
    }
}
