package com.meldelia.levelup.data.storage;

/**
 * Access to the stored system permissions (table system_permissions).
 */
public interface PermissionDao {
}
