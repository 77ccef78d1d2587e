/*
 * Backs the permission Room database: createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and checks the system_permissions table and forwards create and open events to
 * registered callbacks, then hands it to the configured SQLite factory. The invalidation tracker
 * watches that one table, clearAllTables empties it in a transaction, and getPermissionDao lazily
 * builds one shared PermissionDaoImpl.
 */
package com.meldelia.levelup.data.storage;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SystemPermissionDatabase_Impl extends SystemPermissionDatabase {

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
  {
    RoomOpenHelper openHelperCallback;
    // Built with this delegate at schema version 1 and two hashes, the first matching the one
    // createAllTables writes.
    openHelperCallback =
      new RoomOpenHelper(
        configuration,
        new RoomOpenHelper.Delegate(1) {

          @Override
          public final void createAllTables(
            SupportSQLiteDatabase database)
          {
            database.execSQL(
              "CREATE TABLE IF NOT EXISTS `system_permissions` (`permission` TEXT NOT NULL, PRIMARY KEY(`permission`))");
            database.execSQL(
              "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Records the schema identity hash so later opens can compare it with the hash given
            // to RoomOpenHelper below.
            database.execSQL(
              "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6aff7e04879490897653f8ed97da257c\")");
          }

          @Override
          public final void dropAllTables(
            SupportSQLiteDatabase database)
          {
            database.execSQL("DROP TABLE IF EXISTS `system_permissions`");
          }

          @Override
          public final void onCreate(
            SupportSQLiteDatabase database)
          {
            // Skips notification when the inherited callback list is absent.
            if (SystemPermissionDatabase_Impl.this.mCallbacks !=
                null)
            {
              int callbackCount =
                SystemPermissionDatabase_Impl.this.mCallbacks.size();
              for (int i = 0; i < callbackCount; i++)
              {
                SystemPermissionDatabase_Impl.this.mCallbacks.get(
                  i).onCreate(database);
              }
            }
          }

          @Override
          public final void onOpen(
            SupportSQLiteDatabase database)
          {
            // The database is stored and the tracker initialised before callbacks run, so
            // callbacks see a ready instance.
            SystemPermissionDatabase_Impl.this.mDatabase = database;
            SystemPermissionDatabase_Impl.this.internalInitInvalidationTracker(database);
            if (SystemPermissionDatabase_Impl.this.mCallbacks !=
                null)
            {
              int callbackCount =
                SystemPermissionDatabase_Impl.this.mCallbacks.size();
              for (int i = 0; i < callbackCount; i++)
              {
                SystemPermissionDatabase_Impl.this.mCallbacks.get(
                  i).onOpen(database);
              }
            }
          }

          @Override
          public final void validateMigration(
            SupportSQLiteDatabase database)
          {
            // Expected shape: one non-null TEXT column at primary-key position 1, no foreign keys,
            // no indices.
            HashMap expectedColumns = new HashMap(1);
            expectedColumns.put("permission", new TableInfo.Column("permission", "TEXT", true, 1));
            HashSet expectedForeignKeys = new HashSet(0);
            HashSet expectedIndices = new HashSet(0);
            TableInfo expected = new TableInfo("system_permissions", expectedColumns, expectedForeignKeys, expectedIndices);
            TableInfo existing = TableInfo.read(database, "system_permissions");
            // Any difference from the table found on disk aborts with both shapes in the message.
            if (!expected.equals(existing))
            {
              StringBuilder message = new StringBuilder();
              message.append("Migration didn't properly handle system_permissions(com.meldelia.levelup.data.storage.SystemPermissionEntity).\n Expected:\n");
              message.append(expected);
              message.append("\n");
              message.append(" Found:\n");
              message.append(existing);
              throw new IllegalStateException(message.toString());
            }
          }
        },
        "6aff7e04879490897653f8ed97da257c", "97e0677fe41c20922f680ca84dfa24c4");
    Context context = configuration.context;
    // Registers the helper as the open callback under the configured name; the configured factory
    // builds the real helper.
    SupportSQLiteOpenHelper.Configuration openHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
        .name(configuration.name).callback(openHelperCallback).build();
    return configuration.sqliteOpenHelperFactory.create(openHelperConfiguration);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker()
  {
    return new InvalidationTracker(this, "system_permissions");
  }

  @Override
  public final void clearAllTables()
  {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
    // Rows are deleted but the table stays; finally always ends the transaction, which is rolled
    // back if the delete threw before setTransactionSuccessful.
    try
    {
      super.beginTransaction();
      database.execSQL("DELETE FROM `system_permissions`");
      super.setTransactionSuccessful();
    }
    finally
    {
      super.endTransaction();
    }
  }

  @Override
  public final PermissionDao getPermissionDao()
  {
    // Double-checked locking: the unlocked read is cheap once set, and the re-check under the lock
    // keeps two threads from each creating a DAO.
    if (permissionDao != null)
    {
      return permissionDao;
    }
    synchronized (this)
    {
      if (permissionDao == null)
      {
        permissionDao = new PermissionDaoImpl(this);
      }
      return permissionDao;
    }
  }

  /**
   * Volatile so a DAO published under the lock is fully visible to the unlocked read.
   */
  private volatile PermissionDao permissionDao;
}
