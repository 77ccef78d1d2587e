package com.meldelia.levelup.data.storage;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.k.g_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

/**
 * Database with one table, system_permissions, whose only column, permission, is also its primary
 * key, so each permission string is stored at most once.
 */
public final class SystemPermissionDatabase_Impl extends SystemPermissionDatabase {

  @Override
  public final androidx.l.a.c_2 b(androidx.k.a_2 configuration)
  {
    androidx.k.g_2 openHelperCallback;
    openHelperCallback =
      new androidx.k.g_2(
        configuration,
        new g_2.a_2() {

          @Override
          public final void b(
            androidx.l.a.b_2 database)
          {
            // IF NOT EXISTS lets these statements run against a file that already has the tables
            // without failing.
            database.c(
              "CREATE TABLE IF NOT EXISTS `system_permissions` (`permission` TEXT NOT NULL, PRIMARY KEY(`permission`))");
            database.c(
              "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on row 42 keeps a single identity row however often this runs; the
            // same hash string is passed as the first hash argument below, so change both
            // together.
            database.c(
              "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6aff7e04879490897653f8ed97da257c\")");
          }

          @Override
          public final void a(
            androidx.l.a.b_2 database)
          {
            // Only the data table is dropped; room_master_table stays in place.
            database.c("DROP TABLE IF EXISTS `system_permissions`");
          }

          @Override
          public final void a()
          {
            // The registered callbacks are looked up but not invoked.
            if (SystemPermissionDatabase_Impl.this.e !=
                null)
            {
              int callbackCount =
                SystemPermissionDatabase_Impl.this.e.size();
              for (int i = 0; i < callbackCount; i++)
              {
                SystemPermissionDatabase_Impl.this.e.get(
                  i);
              }
            }
          }

          @Override
          public final void c(
            androidx.l.a.b_2 database)
          {
            SystemPermissionDatabase_Impl.this.a = database;
            SystemPermissionDatabase_Impl.initInvalidationTracker(
              SystemPermissionDatabase_Impl.this, database);
            if (SystemPermissionDatabase_Impl.this.e !=
                null)
            {
              int callbackCount =
                SystemPermissionDatabase_Impl.this.e.size();
              for (int i = 0; i < callbackCount; i++)
              {
                SystemPermissionDatabase_Impl.this.e.get(
                  i);
              }
            }
          }

          @Override
          public final void d(
            androidx.l.a.b_2 database)
          {
            // Mirrors the CREATE TABLE above: one TEXT column, not null, primary key position 1,
            // no foreign keys and no indices.
            HashMap expectedColumns = new HashMap(1);
            expectedColumns.put("permission", new androidx.k.a.a_2.a_3("permission", "TEXT", true, 1));
            HashSet expectedForeignKeys = new HashSet(0);
            HashSet expectedIndices = new HashSet(0);
            androidx.k.a.a_2 expected = new androidx.k.a.a_2("system_permissions", expectedColumns, expectedForeignKeys, expectedIndices);
            Map existingColumns = androidx.k.a.a_2.b(database, "system_permissions");
            Set existingForeignKeys = androidx.k.a.a_2.a(database, "system_permissions");
            Set existingIndices = androidx.k.a.a_2.c(database, "system_permissions");
            androidx.k.a.a_2 existing = new androidx.k.a.a_2("system_permissions", existingColumns, existingForeignKeys, existingIndices);
            // Any difference between the declared and the actual schema stops opening with an
            // IllegalStateException that prints both.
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
    Context context = configuration.b;
    androidx.l.a.c_2.b_2.a_2 builder = new androidx.l.a.c_2.b_2.a_2(context);
    builder.b = configuration.c;
    builder.c = openHelperCallback;
    if (builder.c == null)
    {
      throw new IllegalArgumentException("Must set a callback to create the configuration.");
    }
    if (builder.a == null)
    {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    androidx.l.a.c_2.b_2 openHelperConfiguration = new androidx.l.a.c_2.b_2(builder.a, builder.b, builder.c);
    return configuration.a.a(openHelperConfiguration);
  }

  @Override
  public final androidx.k.c_2 a()
  {
    // Only system_permissions is watched; a new table would need to be listed here as well.
    return new androidx.k.c_2(this, "system_permissions");
  }

  @Override
  public final PermissionDao getPermissionDao()
  {
    // Double-checked locking: the volatile field lets this unlocked read see a fully built DAO,
    // and the second check inside the lock stops two threads from each creating one.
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
   * Creates the modification log table and syncs the table triggers, once per tracker.
   */
  static void initInvalidationTracker(SystemPermissionDatabase_Impl impl, androidx.l.a.b_2 database)
  {
    androidx.k.c_2 tracker = impl.c;
    synchronized (tracker)
    {
      if (!tracker.i)
      {
        database.a();
        try
        {
          // temp_store MEMORY keeps the TEMP log table and triggers off disk; recursive_triggers
          // lets rows removed by a REPLACE also fire DELETE triggers.
          database.c("PRAGMA temp_store = MEMORY;");
          database.c("PRAGMA recursive_triggers='ON';");
          // AUTOINCREMENT makes version grow with each logged change, so a higher version is
          // always a later change to that table_id.
          database.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
          database.c();
        }
        finally
        {
          // Runs in finally so it is reached even when one of the statements throws.
          database.b();
        }
        if (!database.d())
        {
          try
          {
            while (true)
            {
              // The lock is held for one whole sync round and released in finally, even on
              // failure.
              Lock closeLock = tracker.g.f;
              closeLock.lock();
              try
              {
                // A null array ends the loop; any other array is one round of changes, after which
                // the loop asks again.
                int[] tablesToSync = tracker.k.a();
                if (tablesToSync == null)
                {
                  break;
                }
                int length = tablesToSync.length;
                try
                {
                  database.a();
                  for (int i = 0; i < length; i++)
                  {
                    // Position i in this array is also the table name in tracker.c and the
                    // table_id written to the log by the trigger.
                    switch (tablesToSync[i])
                    {
                      case 1:
                        {
                          // Start tracking the table.
                          String tableName = tracker.c[i];
                          StringBuilder builder = new StringBuilder();
                          for (String trigger : androidx.k.c_2.a)
                          {
                            // Cleared for each trigger kind so every statement holds exactly one
                            // CREATE TEMP TRIGGER.
                            builder.setLength(0);
                            builder.append("CREATE TEMP TRIGGER IF NOT EXISTS ");
                            androidx.k.c_2.a(builder, tableName, trigger);
                            builder.append(" AFTER ");
                            builder.append(trigger);
                            builder.append(" ON `");
                            builder.append(tableName);
                            // Example: a change to the table at position 0 inserts (null, 0), and
                            // the null version takes the next AUTOINCREMENT value.
                            builder.append("` BEGIN INSERT OR REPLACE INTO room_table_modification_log VALUES(null, ");
                            builder.append(i);
                            builder.append("); END");
                            database.c(builder.toString());
                          }
                          break;
                        }
                      case 2:
                        // Stop tracking the table.
                        tracker.a(database, i);
                        break;
                      default:
                        break;
                    }
                  }
                  database.c();
                }
                finally
                {
                  database.b();
                }
                androidx.k.c_2.a_2 observedTables = tracker.k;
                synchronized (observedTables)
                {
                  observedTables.e = false;
                }
              }
              finally
              {
                closeLock.unlock();
              }
            }
          }
          catch (IllegalStateException | SQLiteException e)
          {
            // Failures while syncing the triggers are ignored.
          }
        }
        // Keeps only the highest version per table_id. Example: versions 1 and 3 for table 0 and
        // version 2 for table 1 leave rows 3 and 2.
        tracker.j = database.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
        // Set last, so if any step above throws past the catch, the next open repeats the whole
        // setup.
        tracker.i = true;
      }
    }
  }

  private volatile PermissionDao permissionDao;
}
