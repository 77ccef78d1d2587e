package com.meldelia.levelup.ui.permission;

import android.content.pm.PackageManager;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The result of requesting permissions.
 */
public final class PermissionsResult {

    /** {@code true} if we have all granted permissions. */
    public final boolean allGranted;

    /** {@code true} if any permissions were requested. */
    public final boolean hasPermissions;

    /** {@code true} if we should show a rationale for denied permissions */
    public final boolean shouldShowRationale;

    /**
     * the list of explicitly granted permissions.
     */
    private final List<String> grantedPermissions;

    /**
     * flag per-requested permission as to whether or not a rationale should be shown
     */
    private final boolean[] rationaleFlags;

    /**
     * Create a new result.
     *
     * @param permissions the permissions we've queried.
     * @param grantedFlags flags per-permission that are granted (i.e., 0 === granted)
     * @param shouldShowRequestPermissionRationale a function to ask a flavor of {@code Activity.shouldShowRequestPermissionRationale}.
     */
    public PermissionsResult(final String[] permissions, final int[] grantedFlags,
            final Function1<? super String, Boolean> shouldShowRequestPermissionRationale) {
        super();

        final Collection<Boolean> rationales = new ArrayList<Boolean>(permissions.length);
        for (final String permission : permissions) {
            // The rationale function runs once per permission, in order. A null return throws
            // NullPointerException on unboxing.
            rationales.add(shouldShowRequestPermissionRationale.invoke(permission).booleanValue());
        }
        this.rationaleFlags = CollectionsKt.toBooleanArray(rationales);

        final List<String> granted = new ArrayList<String>();
        // permissions and grantedFlags are parallel arrays. A grantedFlags array shorter than
        // permissions throws ArrayIndexOutOfBoundsException.
        int i = 0;
        for (final String permission : permissions) {
            // Only PERMISSION_GRANTED counts as granted; every other flag is treated as denied.
            if (grantedFlags[i++] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        this.grantedPermissions = granted;

        // An empty request gives hasPermissions false but allGranted true, since 0 equals 0, so
        // shouldShowRationale is false.
        this.hasPermissions = (0 != permissions.length);
        this.allGranted = (permissions.length == this.grantedPermissions.size());

        // only show a rationale if we don't have all permissions.
        this.shouldShowRationale = (!allGranted && ArraysKt.indexOf(this.rationaleFlags, true) >= 0);
    }
}
