/*
 * Defines and maintains the app's local SQLite schema through one lazily created, process-wide
 * SQLiteOpenHelper. The framework calls onConfigure on each connection, then onCreate for a new
 * database or onUpgrade when the stored schema version is lower than the one passed to the
 * constructor. onCreate builds three tables that survive upgrades (OAuth tokens, payment tokens,
 * preferences), then every other table through createTables, then seeds one default order-ahead
 * configuration row. onUpgrade drops and rebuilds all tables except those three, rebuilds the
 * OAuth and token tables when an upgrade crosses versions 33 and 37, and, when it crosses 40,
 * copies one stored preference into app preference storage. Each create helper declares its
 * columns on a TableBuilder and executes the SQL string that build returns.
 */
package com.meldelia.levelup.core.storage.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldelia.levelup.core.CoreResources;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.storage.provider.TableBuilder.ColumnType;
import com.meldelia.levelup.core.util.StringFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Creates the SQLite database in which the providers store data.
 */
public final class LevelUpDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The singleton instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LevelUpDatabaseHelper instance;

    /**
     * An internal object for synchronizing on to avoid possible external locking issues.
     */
    private static final Object[] INSTANCE_LOCK = new Object[1];

    /**
     * The list of all LevelUp table names.
     */
    static final List<String> TABLE_NAMES = Collections.unmodifiableList(Arrays.asList(
            "oauths",
            "app_constants",
            "apps",
            "campaign_details",
            "campaigns_v15",
            "campaigns",
            "categories",
            "cause_affiliations",
            "claims",
            "credit_cards",
            "last_updates",
            "locations",
            "loyalties",
            "order_ahead_cart_items",
            "order_ahead_configurations",
            "orders",
            "payment_methods",
            "payment_preferences",
            "payment_tokens",
            "preferences",
            "recently_completed_orders",
            "rewards",
            "scans",
            "users",
            "user_addresses",
            "user_states",
            "web_link"));

    /**
     * The application {@link Context}.
     */
    final Context appContext;

    /**
     * Gets the singleton instance.
     *
     * @param appContext the application context.
     * @return the instance.
     */
    @NonNull
    public static LevelUpDatabaseHelper getInstance(@NonNull final Context appContext) {
        // Read the volatile field once into a local, so the common path after initialization costs
        // one volatile read and takes no lock.
        LevelUpDatabaseHelper localInstance = instance;

        if (localInstance == null) {
            // Threads that both saw null on the first check serialize here. The second read inside
            // the lock lets only the first of them construct the helper; the others reuse it.
            synchronized (INSTANCE_LOCK) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new LevelUpDatabaseHelper(appContext);
                    // The instance is assigned only after it is fully constructed. Because the
                    // field is volatile, a thread that later reads it outside the lock sees the
                    // completed object.
                    instance = localInstance;
                }
            }
        }

        // Only the first call uses its context argument. Later calls return the same instance
        // whatever context they pass.
        return localInstance;
    }

    /**
     * Instantiates a new LevelUpDatabaseHelper.
     *
     * @param context the application {@link Context}
     */
    private LevelUpDatabaseHelper(@NonNull final Context context) {
        // When the test boolean resource is true, the name is null, and SQLiteOpenHelper then
        // opens an in-memory database that is discarded when closed. Otherwise the data lives in
        // the named file. The version 90 is compared with the version stored in the database.
        // Raising it runs onUpgrade with oldVersion set to the stored value.
        super(context, context.getResources()
                              .getBoolean(CoreResources.Bool.levelup_test) ? null
                                                                           : "com.meldelia.levelup.app.sqlite3",
                null,
                90);
        // Keep the application context rather than the argument itself. This static singleton then
        // never holds on to a shorter-lived context, such as an activity, that a caller passed in.
        appContext = context.getApplicationContext();
    }

    @Override
    public final void onConfigure(@NonNull final SQLiteDatabase db) {
        super.onConfigure(db);
        // SQLite leaves foreign-key enforcement off for each new connection. Enabling it here,
        // before onCreate or onUpgrade runs, means any foreign keys declared in the generated
        // table SQL are also enforced during creation and migration.
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public final void onCreate(@NonNull final SQLiteDatabase db) {
        // These two tables, and preferences below, are created here and not in createTables
        // because onUpgrade never drops them. Their rows persist across schema upgrades, and only
        // the version 33 and 37 migrations rebuild the first two.
        createOAuthTable(db, "oauths");
        createTokenTable(db, "payment_tokens");

        final TableBuilder builder = new TableBuilder("preferences");
        builder.addIdColumn(BaseColumns._ID);
        // With key both NOT NULL and UNIQUE, each preference key has at most one row. The
        // version-40 migration relies on this when it expects exactly one row for its key.
        builder.addColumn("key", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("value", ColumnType.TEXT, 0);
        db.execSQL(builder.build());

        // createTables must run first, because the default configuration row is inserted into
        // order_ahead_configurations, which only createTables creates.
        createTables(db);
        insertDefaultOrderAheadConfiguration(db);
    }

    /**
     * Our upgrade path is to drop everything and rebuild.
     *
     * @param db {@inheritDoc}
     * @param oldVersion {@inheritDoc}
     * @param newVersion {@inheritDoc}
     */
    @Override
    public final void onUpgrade(@NonNull final SQLiteDatabase db,
                          final int oldVersion,
                          final int newVersion) {
        /*
         * All previous tables are dropped since the new database contract serves as the default
         * starting point for starting with local state.
         */
        db.execSQL(dropTableSql("app_constants"));
        // Every drop uses DROP TABLE IF EXISTS. A table that an older schema never had is skipped
        // instead of raising an error, so the same sequence works from any earlier version.
        db.execSQL(dropTableSql("apps"));
        db.execSQL(dropTableSql("campaigns"));
        db.execSQL(dropTableSql("campaign_details"));
        db.execSQL(dropTableSql("campaigns_v15"));
        db.execSQL(dropTableSql("categories"));
        db.execSQL(dropTableSql("cause_affiliations"));
        db.execSQL(dropTableSql("claims"));
        db.execSQL(dropTableSql("credit_cards"));
        db.execSQL(dropTableSql("last_updates"));
        db.execSQL(dropTableSql("locations"));
        db.execSQL(dropTableSql("loyalties"));
        db.execSQL(dropTableSql("order_ahead_cart_items"));
        db.execSQL(dropTableSql("order_ahead_configurations"));
        db.execSQL(dropTableSql("orders"));
        db.execSQL(dropTableSql("payment_methods"));
        db.execSQL(dropTableSql("payment_preferences"));
        // payment_tokens will be migrated to new table below
        db.execSQL(dropTableSql("recently_completed_orders"));
        // The statements continue down the table list, leaving out oauths, payment_tokens and
        // preferences. After the upgrade, the rows of every dropped table are gone.
        db.execSQL(dropTableSql("rewards"));
        db.execSQL(dropTableSql("scans"));
        db.execSQL(dropTableSql("user_addresses"));
        db.execSQL(dropTableSql("users"));
        db.execSQL(dropTableSql("user_states"));
        db.execSQL(dropTableSql("web_link"));

        // Tables that are no longer created are dropped here.
        db.execSQL(dropTableSql("cohorts"));
        // These names are never created by the current schema. Dropping them here removes
        // leftovers from databases first built by older schema versions.
        db.execSQL(dropTableSql("merchant_rewards"));
        db.execSQL(dropTableSql("merchants"));
        db.execSQL(dropTableSql("monetary_values"));
        db.execSQL(dropTableSql("order_ahead_order_items"));

        // Dropping first means the tables are rebuilt from the current definitions, not left with
        // an older column layout.
        createTables(db);
        // The drops above removed the seeded order-ahead configuration along with its table, so
        // the default row is inserted again, as onCreate does.
        insertDefaultOrderAheadConfiguration(db);

        // Example: upgrading from 30 to 90 gives 30 < 33 and 90 >= 33, so the OAuth table is
        // rebuilt. Upgrading from 33 or later skips this block because that database already has
        // the rebuilt table.
        if (isUpgradeToVersion(33, oldVersion, newVersion)) {
            // Copy the OAuth data into a rebuilt table, then replace the old table with it.
            final String[] insertionColumnOrder = {"oauth_token", "user_id",};

            // The temporary table uses the same definition as the live table. After the rename
            // below, oauths therefore has exactly the current schema.
            createOAuthTable(db, "oauths_UPGRADE");

            // Columns are matched by position, so this list must keep the same order as
            // insertionColumnOrder. merchant_id is not copied, so every migrated row has it null.
            // _ID is not copied either, so the new table assigns its own.
            final String[] retrievalColumnOrder = {"oauth_token", "user_id",};

            final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("oauths");
            // With every selection, grouping and ordering argument null, the builder produces a
            // plain SELECT of the two columns from oauths with no WHERE clause. Every old row is
            // therefore copied.
            final String query =
                    queryBuilder.buildQuery(retrievalColumnOrder, null, null, null, null, null);

            // The statement has the INSERT INTO ... SELECT form, so all rows are copied by SQLite
            // in a single statement without going through a cursor.
            final String finalSql = "INSERT INTO oauths_UPGRADE (" + TextUtils
                    .join(", ", insertionColumnOrder) + ") " + query;

            // The order matters: copy first, then drop the old table, then rename.
            // SQLiteOpenHelper runs onUpgrade inside a transaction, so if any of these statements
            // throws, the whole upgrade rolls back and the stored version stays unchanged.
            db.execSQL(finalSql);
            db.execSQL(dropTableSql("oauths"));
            db.execSQL("ALTER TABLE " + "oauths_UPGRADE" + " RENAME TO oauths");
        }

        // This check is independent of the version-33 one, so one upgrade may run both. Example:
        // from 35 to 90, only this block runs; from 20 to 90, both run.
        if (isUpgradeToVersion(37, oldVersion, newVersion)) {
            // Copy the payment token data into a rebuilt table, then replace the old table with it.
            final String[] insertionColumnOrder = {"data", "id",};

            // The rebuilt token table requires a non-null, unique id. A source row with a null or
            // repeated id makes the INSERT below throw, which aborts the upgrade transaction.
            createTokenTable(db, "payment_tokens_UPGRADE");

            // Same positional pairing as above. action and message are not copied, so they are
            // null in every migrated row, and _ID values are reassigned.
            final String[] retrievalColumnOrder = {"data", "id",};

            final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("payment_tokens");
            final String query =
                    queryBuilder.buildQuery(retrievalColumnOrder, null, null, null, null, null);

            final String finalSql = "INSERT INTO payment_tokens_UPGRADE (" + TextUtils
                    .join(", ", insertionColumnOrder) + ") " + query;

            db.execSQL(finalSql);
            db.execSQL(dropTableSql("payment_tokens"));
            // Renaming last means payment_tokens refers to the rebuilt table only after the old
            // one has been dropped.
            db.execSQL("ALTER TABLE " + "payment_tokens_UPGRADE" + " RENAME TO payment_tokens");
        }

        // This block runs for upgrades that start below 40 and end at 40 or later. It moves the
        // notifications toggle out of the preferences table, which survives the drops above, and
        // into app preference storage.
        if (isUpgradeToVersion(40, oldVersion, newVersion)) {
            final String[] columns = {"value"};
            // This produces the selection "key = ?". The preference key is bound through
            // selectionArgs and is not concatenated into the SQL.
            final String selection = String.format(Locale.US, "%s = ?", "key");
            final String[] selectionArgs =
                    {"com.meldelia.levelup.push.storage.preference.boolean_notifications_toggle"};

            Cursor preferenceCursor = null;
            // The default of true stays in effect when no row matches, when more than one row is
            // returned, or when the stored value is null.
            boolean isEnabled = true;

            try {
                preferenceCursor = db.query("preferences",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null);

                // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the
                // column. The finally block still closes the cursor in that case.
                final int index = preferenceCursor.getColumnIndexOrThrow(columns[0]);

                // This just checks to ensure that there is the expected data.
                if (1 == preferenceCursor.getCount()) {
                    // A new cursor is positioned before the first row, so it must be moved before
                    // getString can read anything.
                    preferenceCursor.moveToFirst();
                    final String value = preferenceCursor.getString(index);
                    if (null != value) {
                        // Boolean.valueOf returns true only for "true", ignoring case. Example:
                        // "TRUE" gives true, while "false", "1" or "yes" give false.
                        isEnabled = Boolean.valueOf(value);
                    }
                }
            } finally {
                // The cursor stays null if db.query throws before returning, so the close is
                // guarded.
                if (null != preferenceCursor) {
                    preferenceCursor.close();
                }
            }

            // This write happens after the cursor is closed and whether or not a row was found.
            // The old row in the preferences table is left in place.
            PreferenceStorage.putAppBoolean(appContext,
                    "com.meldelia.levelup.push.storage.preference.boolean_notifications_toggle",
                    isEnabled);
        }
    }

    /**
     * Creates all tables.
     *
     * @param db the database
     */
    private static void createTables(@NonNull final SQLiteDatabase db) {
        // Both onCreate and onUpgrade call this method, so a new table or column added here
        // reaches both fresh installs and upgraded databases. A new table also needs a matching
        // drop in onUpgrade, or creating it over an existing copy on upgrade may fail.
        createAppConstantsTable(db);
        createAppsTable(db);
        createCampaignDetailsTable(db);
        createCampaignsV15Table(db);
        createCampaignsTable(db);
        createCategoriesTable(db);
        createCauseAffiliationsTable(db);
        createClaimsTable(db);
        createCreditCardsTable(db);
        createLastUpdatesTable(db);
        createLocationsTable(db);
        createLoyaltiesTable(db);
        // These three tables take their CREATE statement from a shared instance of their own class
        // instead of a local helper. Their definitions are changed in those classes, not in this
        // file.
        db.execSQL(RecentlyCompletedOrdersTable.getInstance().build());
        db.execSQL(OrderAheadConfigurationContract.getInstance().build());
        createOrdersTable(db);
        createPaymentMethodsTable(db);
        createPaymentPreferencesTable(db);
        db.execSQL(OrderAheadCartItemsTable.getInstance().build());
        createRewardsTable(db);
        createScansTable(db);
        createUsersTable(db);
        createUserAddressesTable(db);
        createUserStatesTable(db);
        createWebLinkTable(db);
    }

    /**
     * Helper to insert a basic default Order Ahead configuration into the local cache.
     *
     * @param db the database.
     */
    final void insertDefaultOrderAheadConfiguration(@NonNull final SQLiteDatabase db) {
        // The values come from the contract's default configuration, built with the application
        // context. SQLiteDatabase.insert returns -1 for a row it could not insert instead of
        // throwing, and the return value is not read here.
        db.insert("order_ahead_configurations",
                null,
                OrderAheadConfigurationContract
                        .toContentValues(OrderAheadConfigurationContract.createDefault(appContext)));
    }

    /**
     * Constructs the OAuth table. Use "oauths_UPGRADE" as a temporary table name when migrating
     * the table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     * @param tableName the name of the table.
     */
    private static void createOAuthTable(@NonNull final SQLiteDatabase db,
                                         @NonNull final String tableName) {
        // The table name is a parameter so that the same definition can build the live table and
        // the temporary table used during migration.
        final TableBuilder builder = new TableBuilder(tableName);
        builder.addIdColumn(BaseColumns._ID);
        // oauth_token is the only NOT NULL data column here, so any copy into this table must
        // supply it.
        builder.addColumn("oauth_token", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("merchant_id", ColumnType.INTEGER, 0);
        builder.addColumn("user_id", ColumnType.INTEGER, 0);
        db.execSQL(builder.build());
    }

    /**
     * Constructs the AppConstants table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createAppConstantsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("app_constants");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("android_deeplink_prefix",
                ColumnType.TEXT,
                0);
        builder.addColumn("custom_attributes",
                ColumnType.BLOB,
                0);
        builder.addColumn("description", ColumnType.TEXT, 0);
        builder.addColumn("merchant_ids", ColumnType.BLOB, 0);
        // id is a separate column from the _ID key. Being NOT NULL and UNIQUE, it allows one row
        // per id, so inserting an id already present violates the constraint unless the caller
        // picks a conflict policy.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("image_url", ColumnType.TEXT, 0);
        builder.addColumn("ios_deeplink_prefix",
                ColumnType.TEXT,
                0);
        builder.addColumn("menu_url", ColumnType.TEXT, 0);
        builder.addColumn("name", ColumnType.TEXT, 0);
        builder.addColumn("online_order_url",
                ColumnType.TEXT,
                0);
        builder.addColumn("windows_deeplink_prefix",
                ColumnType.TEXT,
                0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Apps table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createAppsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("apps");

        builder.addIdColumn(BaseColumns._ID);
        // The same NOT NULL UNIQUE id rule as app_constants. description and name are required as
        // well, and only image_url may be null.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("description", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("image_url", ColumnType.TEXT, 0);
        builder.addColumn("name", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the CampaignDetails table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createCampaignDetailsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("campaign_details");

        // This table's key column name comes from CampaignDetailsColumns.ID instead of
        // BaseColumns._ID.
        builder.addIdColumn(CampaignDetailsColumns.ID);
        // campaign_id has no uniqueness constraint, so one campaign may have several detail rows,
        // for example one per representation_type.
        builder.addColumn("campaign_id", ColumnType.INTEGER, 0);
        builder.addColumn("representation_type", ColumnType.TEXT, 0);
        builder.addColumn("details", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Campaigns_v15 table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createCampaignsV15Table(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("campaigns_v15");

        builder.addIdColumn(BaseColumns._ID);
        // campaigns_v15 differs from campaigns in naming its type column campaign_type and in
        // having the extra steps column.
        builder.addColumn("applies_to_all_merchants",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("campaign_type",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("confirmation_html",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);
        // The id column carries NOT NULL UNIQUE, as in the other server-backed tables, giving one
        // row per campaign id.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("message_for_email_body",
                ColumnType.TEXT,
                0);
        builder.addColumn("message_for_email_subject",
                ColumnType.TEXT,
                0);
        builder.addColumn("message_for_facebook",
                ColumnType.TEXT,
                0);
        builder.addColumn("message_for_email_twitter",
                ColumnType.TEXT,
                0);
        builder.addColumn("name", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("offer_html", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("shareable", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("share_url_email", ColumnType.TEXT, 0);
        builder.addColumn("share_url_facebook", ColumnType.TEXT, 0);
        builder.addColumn("share_url_twitter", ColumnType.TEXT, 0);
        builder.addColumn("sponsor", ColumnType.TEXT, 0);
        builder.addColumn("steps", ColumnType.TEXT, 0);
        builder.addColumn("value_amount", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Campaigns table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createCampaignsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("campaigns");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("applies_to_all_merchants",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("confirmation_html",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);
        // The same unique id rule applies. This table stores its type in a type column instead of
        // campaign_type.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("message_for_email_body",
                ColumnType.TEXT,
                0);
        builder.addColumn("message_for_email_subject",
                ColumnType.TEXT,
                0);
        builder.addColumn("message_for_facebook",
                ColumnType.TEXT,
                0);
        builder.addColumn("message_for_email_twitter",
                ColumnType.TEXT,
                0);
        builder.addColumn("name", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("offer_html", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("shareable", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("share_url_email", ColumnType.TEXT, 0);
        builder.addColumn("share_url_facebook", ColumnType.TEXT, 0);
        builder.addColumn("share_url_twitter", ColumnType.TEXT, 0);
        builder.addColumn("sponsor", ColumnType.TEXT, 0);
        builder.addColumn("type", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("value_amount",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Categories table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createCategoriesTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("categories");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("name", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the CauseAffiliations table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createCauseAffiliationsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("cause_affiliations");

        builder.addIdColumn(BaseColumns._ID);
        // Unlike most tables here, id is nullable and not unique, so several rows may share an id
        // or have none.
        builder.addColumn("id",
                ColumnType.INTEGER,
                0);
        builder.addColumn("percent_donation",
                ColumnType.REAL,
                TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Claims table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createClaimsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("claims");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("campaign_id", ColumnType.INTEGER, 0);
        builder.addColumn("code", ColumnType.TEXT, 0);
        // claims are keyed by a unique, required id. campaign_id, code and both amounts are
        // optional.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder
                .addColumn("value_amount", ColumnType.INTEGER, 0);
        builder.addColumn("value_remaining_amount",
                ColumnType.INTEGER,
                0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the CreditCards table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createCreditCardsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("credit_cards");

        builder.addIdColumn(BaseColumns._ID);
        // bin, debit and promoted are declared INTEGER, so the debit and promoted flags are stored
        // as integers, not through ColumnType.BOOLEAN.
        builder.addColumn("bin", ColumnType.INTEGER, 0);
        builder.addColumn("debit", ColumnType.INTEGER, 0);
        builder.addColumn("description", ColumnType.TEXT, 0);
        builder.addColumn("expiration_month",
                ColumnType.TEXT,
                0);
        builder.addColumn("expiration_year",
                ColumnType.TEXT,
                0);
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("last_4", ColumnType.TEXT, 0);
        builder.addColumn("promoted", ColumnType.INTEGER, 0);
        builder.addColumn("nickname", ColumnType.TEXT, 0);
        builder.addColumn("type", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the LastUpdates table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createLastUpdatesTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("last_updates");

        builder.addIdColumn(BaseColumns._ID);
        // content_id has no uniqueness constraint, so several rows may exist for the same content.
        builder.addColumn("content_id", ColumnType.TEXT, 0);
        builder.addColumn("updated_at", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Locations table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createLocationsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("locations");

        builder.addIdColumn(BaseColumns._ID);
        // Each location id appears at most once, and it is required.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("accepts_tips_on_pickup",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("categories", ColumnType.TEXT, 0);
        builder.addColumn("delivery_menu_url", ColumnType.TEXT, 0);
        builder
                .addColumn("delivery_minimum_amount",
                        ColumnType.INTEGER,
                        0);
        builder
                .addColumn("extended_address", ColumnType.TEXT, 0);
        builder.addColumn("hours", ColumnType.TEXT, 0);
        builder.addColumn("in_store_menu_url",
                ColumnType.TEXT,
                0);
        builder.addColumn("latitude", ColumnType.INTEGER, 0);
        builder.addColumn("locality", ColumnType.TEXT, 0);
        builder.addColumn("location_attributes",
                ColumnType.BLOB,
                0);
        builder.addColumn("longitude", ColumnType.INTEGER, 0);
        builder.addColumn("merchant_description",
                ColumnType.TEXT,
                0);
        builder.addColumn("merchant_id", ColumnType.INTEGER, 0);
        builder.addColumn("merchant_name", ColumnType.TEXT, 0);
        builder.addColumn("name", ColumnType.TEXT, 0);
        // nearby_location_count, open_state and ready_time_minutes_average are NOT NULL, so every
        // inserted location must supply them, along with the two required booleans.
        builder.addColumn("nearby_location_count",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("open_state", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("phone", ColumnType.TEXT, 0);
        builder.addColumn("pickup_menu_url", ColumnType.TEXT, 0);
        builder
                .addColumn("postal_code", ColumnType.TEXT, 0);
        builder.addColumn("raw_open_hours", ColumnType.BLOB, 0);
        builder.addColumn("ready_time_minutes_average",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("region", ColumnType.TEXT, 0);
        builder.addColumn("shown", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder
                .addColumn("street_address", ColumnType.TEXT, 0);
        builder.addColumn("time_zone", ColumnType.TEXT, 0);
        builder.addColumn("last_updated", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Loyalties table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createLoyaltiesTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("loyalties");

        // The key column name comes from LoyaltyColumns.ID instead of BaseColumns._ID.
        builder.addIdColumn(LoyaltyColumns.ID);
        builder.addColumn("loyalty_enabled",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        // merchant_id is UNIQUE but nullable. SQLite treats NULLs as distinct in a unique index,
        // so many rows may have no merchant while each non-null merchant appears once.
        builder.addColumn("merchant_id", ColumnType.INTEGER, TableBuilder.FLAG_UNIQUE);
        builder
                .addColumn("orders_count", ColumnType.INTEGER, 0);
        builder.addColumn("progress_percentage",
                ColumnType.INTEGER,
                0);
        builder.addColumn("merchant_earn_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("merchant_spend_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("potential_credit_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("savings_amount", ColumnType.INTEGER, 0);
        builder.addColumn("spend_remaining_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("total_volume_amount",
                ColumnType.INTEGER,
                0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Orders table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createOrdersTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("orders");

        builder.addIdColumn(BaseColumns._ID);
        // Orders are keyed by a required, unique uuid text value instead of an integer id.
        builder.addColumn("uuid", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("balance_amount", ColumnType.INTEGER, 0);
        builder.addColumn("bundle_closed_at", ColumnType.TEXT, 0);
        builder
                .addColumn("bundle_descriptor", ColumnType.TEXT, 0);
        builder.addColumn("contribution_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("contribution_target_name",
                ColumnType.TEXT,
                0);
        // created_at is the only other required column. Every amount, location and merchant field
        // may be null.
        builder.addColumn("created_at", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("credit_applied_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("credit_earned_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("display_balance_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("location_extended_address",
                ColumnType.TEXT,
                0);
        builder.addColumn("location_locality", ColumnType.TEXT, 0);
        builder.addColumn("location_name", ColumnType.TEXT, 0);
        builder.addColumn("location_postal_code",
                ColumnType.TEXT,
                0);
        builder.addColumn("location_region", ColumnType.TEXT, 0);
        builder.addColumn("location_street_address",
                ColumnType.TEXT,
                0);
        builder.addColumn("location_id", ColumnType.INTEGER, 0);
        builder.addColumn("merchant_name", ColumnType.TEXT, 0);
        builder.addColumn("merchant_id", ColumnType.INTEGER, 0);
        builder.addColumn("receipt_image_url", ColumnType.TEXT, 0);
        builder.addColumn("refunded_at", ColumnType.TEXT, 0);
        builder.addColumn("requested_spend_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("requested_total_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("spend_amount", ColumnType.INTEGER, 0);
        builder.addColumn("tip_amount", ColumnType.INTEGER, 0);
        builder.addColumn("total_amount", ColumnType.INTEGER, 0);
        builder.addColumn("transacted_at", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the PaymentMethods table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createPaymentMethodsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("payment_methods");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("description",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("force_two_touch_in_store",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        // metadata is a required BLOB. description, payment_preference_type and type are required
        // as well.
        builder.addColumn("metadata",
                ColumnType.BLOB,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("monthly_billing_day",
                ColumnType.INTEGER,
                0);
        builder.addColumn("monthly_transaction_limit_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("payment_preference_type",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("preload_reload_threshold_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("preload_value_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("type", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the PaymentPreferences table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createPaymentPreferencesTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("payment_preferences");

        builder.addIdColumn(BaseColumns._ID);
        // force_two_touch_in_store is nullable here, while payment_methods declares the same
        // column NOT NULL. preload is the only required column in this table.
        builder.addColumn("force_two_touch_in_store",
                ColumnType.BOOLEAN,
                0);
        builder.addColumn("preload",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("preload_reload_threshold_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("preload_value_amount",
                ColumnType.INTEGER,
                0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the PaymentTokens table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     * @param tableName the table name. For migrations, use "payment_tokens_UPGRADE" as a
     * temporary table.
     */
    private static void createTokenTable(
            @NonNull final SQLiteDatabase db,
            @NonNull final String tableName) {

        // The table name is a parameter so that the version-37 migration can build the temporary
        // copy with this exact definition.
        final TableBuilder builder = new TableBuilder(tableName);

        builder.addIdColumn(BaseColumns._ID);
        // id is required and unique, and data is required. action and message may be null, and
        // migrated rows leave them null.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("data", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("action", ColumnType.TEXT, 0);
        builder.addColumn("message", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Rewards table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createRewardsTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("rewards");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("created_at", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("custom_attributes",
                ColumnType.BLOB,
                0);
        builder.addColumn("description", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("expires_at", ColumnType.TEXT, 0);
        // Rewards store id as TEXT, NOT NULL, with no uniqueness constraint, unlike the integer
        // unique ids of the other tables.
        builder.addColumn("id", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("pausable", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("paused", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("source_campaign_id",
                ColumnType.INTEGER,
                0);
        // tags and title are required, along with every boolean flag below except where noted.
        // source_campaign_id, expires_at, custom_attributes and value_remaining_amount may be
        // null.
        builder.addColumn("tags", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("title", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("transferable", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("transfer_required",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("usable", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("usable_as_credit", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("usable_now", ColumnType.BOOLEAN, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("value_remaining_amount",
                ColumnType.INTEGER,
                0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Scans table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createScansTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("scans");

        builder.addIdColumn(BaseColumns._ID);
        // Scans hold only a nullable data text column besides the key.
        builder.addColumn("data", ColumnType.TEXT, 0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the Users table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createUsersTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("users");

        builder.addIdColumn(BaseColumns._ID);
        // The user id is UNIQUE but nullable, so any number of rows may lack an id while a given
        // id appears at most once.
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_UNIQUE);
        builder.addColumn("born_at", ColumnType.TEXT, 0);
        builder.addColumn("connected_to_facebook",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("custom_attributes",
                ColumnType.BLOB,
                0);
        builder.addColumn("custom_gender", ColumnType.TEXT, 0);
        builder.addColumn("debit_card_only",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("developer_mode_enabled",
                ColumnType.BOOLEAN,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("email", ColumnType.TEXT, 0);
        builder.addColumn("first_name", ColumnType.TEXT, 0);
        builder.addColumn("gender", ColumnType.TEXT, 0);
        builder.addColumn("last_name", ColumnType.TEXT, 0);
        builder.addColumn("merchants_visited_count",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);
        // The two count columns and the three booleans are NOT NULL, so inserting a user requires
        // them.
        builder.addColumn("order_count", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("phone", ColumnType.TEXT, 0);
        builder.addColumn("terms_accepted_at", ColumnType.TEXT, 0);
        builder.addColumn("global_credit_amount",
                ColumnType.INTEGER,
                0);
        builder.addColumn("total_savings_amount",
                ColumnType.INTEGER,
                0);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the UserAddresses table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createUserAddressesTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("user_addresses");

        builder.addIdColumn(BaseColumns._ID);
        builder.addColumn("address_type",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("extended_address",
                ColumnType.TEXT,
                0);
        builder.addColumn("id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        // Coordinates here use REAL with NOT NULL, while the locations table declares latitude and
        // longitude as nullable INTEGER columns.
        builder
                .addColumn("latitude", ColumnType.REAL, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("locality", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("longitude",
                ColumnType.REAL,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("nickname", ColumnType.TEXT, 0);
        builder.addColumn("business_information",
                ColumnType.TEXT,
                0);
        builder.addColumn("delivery_instructions",
                ColumnType.TEXT,
                0);
        builder.addColumn("postal_code", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("region", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("street_address",
                ColumnType.TEXT,
                TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the UserStates table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createUserStatesTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("user_states");

        builder.addIdColumn(BaseColumns._ID);
        // campaign_id is required and unique, so there is one user-state row per campaign.
        builder.addColumn("campaign_id", ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL | TableBuilder.FLAG_UNIQUE);
        builder.addColumn("current_cycle_percent_complete",
                ColumnType.REAL,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("current_cycle_visit_number",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("num_qualified_visits",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("num_visits_from_next_reward",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("visit_number_of_next_reward",
                ColumnType.INTEGER,
                TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * Constructs the WebLink table.
     *
     * @param db {@link android.database.sqlite.SQLiteDatabase} whose table will be modified
     */
    private static void createWebLinkTable(@NonNull final SQLiteDatabase db) {
        final TableBuilder builder = new TableBuilder("web_link");

        builder.addIdColumn(BaseColumns._ID);
        // All four data columns are required. location_id has no uniqueness constraint, so a
        // location may have several links.
        builder.addColumn("location_id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("web_link_type_id", ColumnType.INTEGER, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("title", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);
        builder.addColumn("web_url", ColumnType.TEXT, TableBuilder.FLAG_NOT_NULL);

        db.execSQL(builder.build());
    }

    /**
     * @param tableName the table to drop.
     * @return the SQL statement that will drop the table if it exists.
     */
    @NonNull
    private static String dropTableSql(@NonNull final String tableName) {
        // The name is inserted into the SQL as-is, without quoting or binding. Only the fixed
        // table names in this class are passed.
        return StringFormat.format("DROP TABLE IF EXISTS %s", tableName);
    }

    /**
     * @param upgradeVersion the version number of an upgrade that changes database schema.
     * @param oldVersion the older version number before an upgrade.
     * @param newVersion the newer version number after the upgrade.
     * @return true if the upgrade of the schema defines the given versionNumber; false if not.
     */
    private static boolean isUpgradeToVersion(
            final int upgradeVersion, final int oldVersion, final int newVersion) {
        // The check is true when the target version lies in the half-open range (oldVersion,
        // newVersion]. Example: old 32 and new 33 gives true for 33; old 33 and new 40 gives false
        // for 33; old 10 and new 32 gives false for 33.
        return (oldVersion < upgradeVersion) && (newVersion >= upgradeVersion);
    }
}
