package com.meldelia.levelup.data.storage;

import androidx.k.e_2;

public final class PermissionDaoImpl implements PermissionDao {

  private final e_2 database;

  private final androidx.k.b_2 insertionAdapter;

  public PermissionDaoImpl(e_2 db)
  {
    database =
      db;
    insertionAdapter =
      new androidx.k.b_2<Object>(db) {

        public final String a()
        {
          // OR REPLACE overwrites an existing row with the same permission instead of failing on
          // the primary key.
          return "INSERT OR REPLACE INTO `system_permissions` (`permission`) VALUES (?)";
        }

        public final void a(
          androidx.l.a.f_1 statement,
          Object obj)
        {
          SystemPermissionEntity systemPermissionEntity =
            (SystemPermissionEntity) obj;
          // A null entity takes the same path as a null permission, so getPermission is never
          // called on null.
          if (systemPermissionEntity == null)
          {
            statement.a(1);
            return;
          }
          if (systemPermissionEntity.getPermission() == null)
          {
            statement.a(1);
          } else
          {
            statement.a(1, systemPermissionEntity.getPermission());
          }
        }
      };
  }
}
