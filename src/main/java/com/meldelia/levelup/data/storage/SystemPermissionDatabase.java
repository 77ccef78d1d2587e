package com.meldelia.levelup.data.storage;

import androidx.k.e_2;

/**
 * Permission database.
 */
public abstract class SystemPermissionDatabase extends e_2 {

  /**
   * Get the permission DAO.
   *
   * @return a new or previously created {@link PermissionDao} instance.
   */
  public abstract PermissionDao getPermissionDao();
}
