/*
 * Implements PermissionDao over a Room database by building, at construction, an insertion adapter
 * that writes one permission string per row into the system_permissions table.
 */
package com.meldelia.levelup.data.storage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PermissionDaoImpl implements PermissionDao {

  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  public PermissionDaoImpl(RoomDatabase db)
  {
    database =
      db;
    insertionAdapter =
      new EntityInsertionAdapter<Object>(db) {

        public final String createQuery()
        {
          // OR REPLACE makes inserting an existing permission overwrite its row instead of
          // failing, since that column is the table's primary key.
          return "INSERT OR REPLACE INTO `system_permissions` (`permission`) VALUES (?)";
        }

        public final void bind(
          SupportSQLiteStatement statement,
          Object obj)
        {
          SystemPermissionEntity systemPermissionEntity =
            (SystemPermissionEntity) obj;
          // A null entity or a null permission binds SQL NULL to the single placeholder.
          if (systemPermissionEntity == null)
          {
            statement.bindNull(1);
            return;
          }
          if (systemPermissionEntity.getPermission() == null)
          {
            statement.bindNull(1);
          } else
          {
            statement.bindString(1, systemPermissionEntity.getPermission());
          }
        }
      };
  }
}
