package com.meldelia.levelup.data.storage;

import androidx.room.RoomDatabase;

/**
 * Permission database.
 */
public abstract class SystemPermissionDatabase extends RoomDatabase {

  /**
   * Get the permission DAO.
   *
   * @return a new or previously created {@link PermissionDao} instance.
   */
  public abstract PermissionDao getPermissionDao();
}
