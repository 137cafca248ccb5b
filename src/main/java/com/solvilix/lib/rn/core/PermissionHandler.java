/*
 * Forwards Android permission results to an optional React PermissionListener.
 */
package com.solvilix.lib.rn.core;

import com.facebook.react.modules.core.PermissionListener;

public class PermissionHandler {

    private PermissionListener permissionListener;

    public PermissionHandler(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public boolean onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // With no listener the result is reported as not handled (false).
        return permissionListener == null ? false : permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
