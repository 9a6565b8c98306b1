/*
 * Reads the permissions this app's manifest requests, keeps those the system rates dangerous, and
 * answers false as soon as one is not granted. It works on popStarA.context, which must be set
 * first.
 */
package com.mellanex.popstar.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.mellanex.popstar.popStarA;

/** Tells whether the manifest's dangerous permissions are all granted to the running game. */
public class PermissionManager {
    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) instance = new PermissionManager();
        return instance;
    }

    public boolean isAllPermissionsGranted() {
        Context context = popStarA.context;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_PERMISSIONS is what fills requestedPermissions; without the flag the array would
            // be null.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // No requested permissions means nothing to grant.
            if (info.requestedPermissions == null) return true;
            for (String permission : info.requestedPermissions) {
                // Context.checkSelfPermission needs API 23. Before that, dangerous permissions are
                // granted at install time.
                if (isDangerous(pm, permission)
                        && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find its own package answers false, as if a permission were missing.
            return false;
        }
    }

    /** A permission the system does not describe is not one it grants at run time. */
    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            int level = pm.getPermissionInfo(permission, 0).protectionLevel;
            // Masking keeps only the base level, so extra flag bits on top of it do not hide a
            // dangerous rating. Example: a dangerous level carrying additional flags still masks
            // to PROTECTION_DANGEROUS.
            return (level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
