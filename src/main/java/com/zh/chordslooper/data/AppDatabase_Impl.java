package com.zh.chordslooper.data;

import android.content.Context;
import android.database.Cursor;

import d.r.e_2;
import d.r.g_2;
import d.r.h_2;
import d.t.a.g.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile SoundPackDao _soundPackDao;

    /**
     * Deletes every row but keeps the schema. It must run off the main thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        d.t.a.b writableDatabase = super.getOpenHelper().b();
        try {
            super.beginTransaction();
            ((d.t.a.g.a) writableDatabase).c.execSQL("DELETE FROM `SoundPack`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction ends first because SQLite refuses VACUUM inside an open transaction.
            // The checkpoint and VACUUM also run when the delete threw.
            super.endTransaction();
            ((d.t.a.g.a) writableDatabase).v(new d.t.a.a("PRAGMA wal_checkpoint(FULL)")).close();
            d.t.a.g.a sqliteDatabase = (d.t.a.g.a) writableDatabase;
            if (!sqliteDatabase.s()) {
                sqliteDatabase.c.execSQL("VACUUM");
            }
        }
    }

    @Override
    public e_2 createInvalidationTracker() {
        // Only the SoundPack table is tracked, and there are no views or shadow tables to map.
        return new e_2(this, new HashMap(0), new HashMap(0), "SoundPack");
    }

    @Override
    public SoundPackDao soundPackDao() {
        SoundPackDao soundPackDao;
        // Double-checked locking: the volatile field lets the unlocked fast path see only a fully
        // built DAO, and the lock ensures a single instance.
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
    public d.t.a.c_2 createOpenHelper(d.r.a configuration) {
        h_2 openHelperCallback = new h_2(configuration, new h_2.a(1) {
            @Override
            public void createAllTables(d.t.a.b database) {
                ((d.t.a.g.a) database).c.execSQL("CREATE TABLE IF NOT EXISTS `SoundPack` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `previewUrl` TEXT NOT NULL, `purchaseId` TEXT NOT NULL, `chordSounds` TEXT NOT NULL, PRIMARY KEY(`id`))");
                d.t.a.g.a sqliteDatabase = (d.t.a.g.a) database;
                sqliteDatabase.c.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash. The same literal is the first hash passed
                // to the helper below, so change both together with the schema.
                sqliteDatabase.c.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '512f63a95577daa97a0fa2b768ed7354')");
            }

            @Override
            public void dropAllTables(d.t.a.b database) {
                ((d.t.a.g.a) database).c.execSQL("DROP TABLE IF EXISTS `SoundPack`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((g_2.a) AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onCreate(d.t.a.b database) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((g_2.a) AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onOpen(d.t.a.b database) {
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        Objects.requireNonNull((g_2.a) AppDatabase_Impl.this.mCallbacks.get(i));
                    }
                }
            }

            @Override
            public void onPreMigrate(d.t.a.b database) {
                ArrayList arrayList = new ArrayList();
                d.t.a.g.a sqliteDatabase = (d.t.a.g.a) database;
                // Names are collected first and the cursor closed before any DROP, so the schema
                // is not changed while sqlite_master is being read.
                Cursor cursor = sqliteDatabase.v(new d.t.a.a("SELECT name FROM sqlite_master WHERE type = 'trigger'"));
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
                    // Only triggers with this prefix are dropped, and all others survive the
                    // migration.
                    if (str.startsWith("room_fts_content_sync_")) {
                        String sql = e.b.b.a.a.f("DROP TRIGGER IF EXISTS ", str);
                        sqliteDatabase.c.execSQL(sql);
                    }
                }
            }

            @Override
            public h_2.b onValidateSchema(d.t.a.b database) {
                // Expected shape: seven TEXT NOT NULL columns without defaults, with id at primary
                // key position 1 and the rest at 0. There are no foreign keys or indices.
                HashMap hashMap = new HashMap(7);
                hashMap.put("id", new d.r.n.c_2.a("id", "TEXT", true, 1, null, 1));
                hashMap.put("title", new d.r.n.c_2.a("title", "TEXT", true, 0, null, 1));
                hashMap.put("description", new d.r.n.c_2.a("description", "TEXT", true, 0, null, 1));
                hashMap.put("imageUrl", new d.r.n.c_2.a("imageUrl", "TEXT", true, 0, null, 1));
                hashMap.put("previewUrl", new d.r.n.c_2.a("previewUrl", "TEXT", true, 0, null, 1));
                hashMap.put("purchaseId", new d.r.n.c_2.a("purchaseId", "TEXT", true, 0, null, 1));
                hashMap.put("chordSounds", new d.r.n.c_2.a("chordSounds", "TEXT", true, 0, null, 1));
                d.r.n.c_2 expected = new d.r.n.c_2("SoundPack", hashMap, new HashSet(0), new HashSet(0));

                // Read the existing table's columns
                d.t.a.g.a sqliteDatabase = (d.t.a.g.a) database;
                Cursor columnCursor = sqliteDatabase.v(new d.t.a.a("PRAGMA table_info(`SoundPack`)"));
                HashMap<String, d.r.n.c_2.a> columns = new HashMap<>();
                try {
                    if (columnCursor.getColumnCount() > 0) {
                        int nameIndex = columnCursor.getColumnIndex("name");
                        int typeIndex = columnCursor.getColumnIndex("type");
                        int notNullIndex = columnCursor.getColumnIndex("notnull");
                        int pkIndex = columnCursor.getColumnIndex("pk");
                        int defaultValueIndex = columnCursor.getColumnIndex("dflt_value");
                        while (columnCursor.moveToNext()) {
                            String name = columnCursor.getString(nameIndex);
                            String type = columnCursor.getString(typeIndex);
                            boolean notNull = columnCursor.getInt(notNullIndex) != 0;
                            int primaryKeyPosition = columnCursor.getInt(pkIndex);
                            String defaultValue = columnCursor.getString(defaultValueIndex);
                            columns.put(name, new d.r.n.c_2.a(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                        }
                    }
                } finally {
                    columnCursor.close();
                }

                // Read the existing table's foreign keys
                HashSet<d.r.n.c_2.b> foreignKeys = new HashSet<>();
                Cursor foreignKeyCursor = sqliteDatabase.v(new d.t.a.a("PRAGMA foreign_key_list(`SoundPack`)"));
                try {
                    int idIndex = foreignKeyCursor.getColumnIndex("id");
                    int seqIndex = foreignKeyCursor.getColumnIndex("seq");
                    int tableIndex = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
                    List<d.r.n.c_2.c_3> foreignKeyColumns = d.r.n.c_2.a(foreignKeyCursor);
                    int count = foreignKeyCursor.getCount();
                    for (int i = 0; i < count; i++) {
                        foreignKeyCursor.moveToPosition(i);
                        // A composite key has one row per column, with seq counting up from 0 and
                        // a shared id. Only seq 0 creates the entry, and all rows of that id
                        // supply its columns. For example, a two-column key gives rows (id 0, seq
                        // 0) and (id 0, seq 1) and becomes one entry with two columns.
                        if (foreignKeyCursor.getInt(seqIndex) != 0) {
                            continue;
                        }
                        int id = foreignKeyCursor.getInt(idIndex);
                        ArrayList<String> fromColumns = new ArrayList<>();
                        ArrayList<String> toColumns = new ArrayList<>();
                        for (d.r.n.c_2.c_3 column : foreignKeyColumns) {
                            if (column.c == id) {
                                fromColumns.add(column.e);
                                toColumns.add(column.f);
                            }
                        }
                        foreignKeys.add(new d.r.n.c_2.b(foreignKeyCursor.getString(tableIndex),
                                foreignKeyCursor.getString(onDeleteIndex), foreignKeyCursor.getString(onUpdateIndex),
                                fromColumns, toColumns));
                    }
                } finally {
                    foreignKeyCursor.close();
                }

                // Read the existing table's indices; null when they cannot be read
                Cursor indexCursor = sqliteDatabase.v(new d.t.a.a("PRAGMA index_list(`SoundPack`)"));
                HashSet<d.r.n.c_2.d_2> indices;
                try {
                    int nameIndex = indexCursor.getColumnIndex("name");
                    int originIndex = indexCursor.getColumnIndex("origin");
                    int uniqueIndex = indexCursor.getColumnIndex("unique");
                    if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                        indices = null;
                    } else {
                        indices = new HashSet<>();
                        while (indexCursor.moveToNext()) {
                            // Origin "c" marks indices made by CREATE INDEX. Those from UNIQUE or
                            // PRIMARY KEY constraints are skipped, so the primary key does not
                            // count as an index.
                            if (!"c".equals(indexCursor.getString(originIndex))) {
                                continue;
                            }
                            d.r.n.c_2.d_2 index = d.r.n.c_2.b(sqliteDatabase, indexCursor.getString(nameIndex),
                                    indexCursor.getInt(uniqueIndex) == 1);
                            // One unreadable index also discards the set, so a partial set is
                            // never kept.
                            if (index == null) {
                                indices = null;
                                break;
                            }
                            indices.add(index);
                        }
                    }
                } finally {
                    indexCursor.close();
                }

                d.r.n.c_2 found = new d.r.n.c_2("SoundPack", columns, foreignKeys, indices);
                // The failure text names the table and both shapes, so the mismatch can be read
                // from the message alone.
                if (!expected.equals(found)) {
                    return new h_2.b(false, "SoundPack(com.zh.chordslooper.model.SoundPack).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new h_2.b(true, null);
            }

            @Override
            public void onPostMigrate(d.t.a.b database) {
            }
        }, "512f63a95577daa97a0fa2b768ed7354", "7092de15a550fb31bd68201046ae91cc");
        Context context = configuration.b;
        String str = configuration.c;
        // A null context rejects the configuration before any helper is built.
        if (context != null) {
            Objects.requireNonNull((d_2) configuration.a);
            return new d.t.a.g.c_2(context, str, openHelperCallback);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
}
