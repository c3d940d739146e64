/*
 * Room-style database implementation with a single SoundPack table at schema version 1.
 * createOpenHelper builds the RoomOpenHelper whose delegate creates, drops, migrates and validates
 * that table and records the identity hash, then hands it to the configured SQLite helper factory.
 * soundPackDao lazily creates one shared DAO bound to this database, and clearAllTables empties
 * the table and compacts the file.
 */
package com.zh.chordslooper.data;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile SoundPackDao _soundPackDao;

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the delete, checkpoint and VACUUM below all
        // block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `SoundPack`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction must end before the checkpoint and VACUUM: the full checkpoint moves
            // WAL pages into the main file, and VACUUM cannot run inside a transaction, hence the
            // inTransaction check for callers already holding an outer one.
            super.endTransaction();
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            SupportSQLiteDatabase sqliteDatabase = writableDatabase;
            if (!sqliteDatabase.inTransaction()) {
                sqliteDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Tracks changes to SoundPack only; the two empty maps mean no shadow tables and no
        // view-to-table mappings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "SoundPack");
    }

    @Override
    public SoundPackDao soundPackDao() {
        SoundPackDao soundPackDao;
        // Double-checked locking: the volatile read skips the lock once the field is set, and the
        // second check under the lock keeps racing callers from building two DAOs.
        if (this._soundPackDao != null) {
            return this._soundPackDao;
        }
        synchronized (this) {
            if (this._soundPackDao == null) {
                this._soundPackDao = new SoundPackDao_Impl(this);
            }
            soundPackDao = this._soundPackDao;
        }
        return soundPackDao;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to the delegate is the schema version; the two strings after the delegate
        // are the identity hash and legacy hash that RoomOpenHelper compares with
        // room_master_table on open.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `SoundPack` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `previewUrl` TEXT NOT NULL, `purchaseId` TEXT NOT NULL, `chordSounds` TEXT NOT NULL, PRIMARY KEY(`id`))");
                SupportSQLiteDatabase sqliteDatabase = database;
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that later opens read back to detect a stored schema
                // that no longer matches this code.
                sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '512f63a95577daa97a0fa2b768ed7354')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `SoundPack`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Each registered callback is only checked for null here; a null entry
                        // throws NullPointerException, and none of the callback's methods run.
                        Objects.requireNonNull((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // The database reference and invalidation tracker are set up before callbacks run,
                // so change tracking is live for any later query.
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                ArrayList arrayList = new ArrayList();
                SupportSQLiteDatabase sqliteDatabase = database;
                // Trigger names are collected first and dropped only after the cursor closes, so
                // the schema is not altered while it is being read.
                Cursor cursor = sqliteDatabase.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (cursor.moveToNext()) {
                        arrayList.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    // Only triggers with this prefix are removed; other triggers survive the
                    // migration.
                    if (str.startsWith("room_fts_content_sync_")) {
                        String sql = "DROP TRIGGER IF EXISTS " + str;
                        sqliteDatabase.execSQL(sql);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                HashMap hashMap = new HashMap(7);
                // Column arguments are name, type, notNull, primary-key position, default value
                // and created-from; id is the only key column, at position 1, and every column is
                // NOT NULL TEXT.
                hashMap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                hashMap.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
                hashMap.put("previewUrl", new TableInfo.Column("previewUrl", "TEXT", true, 0, null, 1));
                hashMap.put("purchaseId", new TableInfo.Column("purchaseId", "TEXT", true, 0, null, 1));
                hashMap.put("chordSounds", new TableInfo.Column("chordSounds", "TEXT", true, 0, null, 1));
                TableInfo expected = new TableInfo("SoundPack", hashMap, new HashSet(0), new HashSet(0));

                // Read the existing table's columns, foreign keys and indices
                TableInfo found = TableInfo.read(database, "SoundPack");
                // Any difference in columns, foreign keys or indices fails validation with both
                // schemas in the message, so RoomOpenHelper rejects the database.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "SoundPack(com.zh.chordslooper.model.SoundPack).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }
        }, "512f63a95577daa97a0fa2b768ed7354", "7092de15a550fb31bd68201046ae91cc");
        Context context = configuration.context;
        String str = configuration.name;
        // Without a context no helper can be built, so the configuration is rejected with
        // IllegalArgumentException.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(str).callback(openHelperCallback).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
}
