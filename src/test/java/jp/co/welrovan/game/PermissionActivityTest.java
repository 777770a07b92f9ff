/*
 * Checks the storage permission helper against a bare Robolectric activity. With the permission
 * denied, the check is false. Asking sends one request for WRITE_EXTERNAL_STORAGE under
 * REQUEST_WRITE_PERMISSION. Granting through the shadow turns the check true.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void storagePermissionIsAskedUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static helpers get this activity first, so the shadow's denials and grants below
        // apply to them.
        PermissionActivity.setContext(activity);
        shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(PermissionActivity.getStoragePermission());

        PermissionActivity.showStoragePermissionDiarog();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionActivity.REQUEST_WRITE_PERMISSION, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // No result callback is delivered, so the check turning true shows getStoragePermission
        // reads the current grant state.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionActivity.getStoragePermission());
    }
}
