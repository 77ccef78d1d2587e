/*
 * Immutable holder of one permission name, set in the constructor and only read back through
 * getPermission().
 */
package com.meldelia.levelup.data.storage;

/**
 * A row of table system_permissions: a permission the user was asked for.
 */
public final class SystemPermissionEntity {

    private final String permission;

    public SystemPermissionEntity(final String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
