/*
 * Maps SoundPack objects to rows of the SoundPack table and back. Inserts go through an
 * EntityInsertionAdapter that binds the seven fields, with chordSounds turned into a string by
 * DataConverter. Queries read the same seven columns by name and rebuild each SoundPack,
 * converting chordSounds back. All methods run against the RoomDatabase passed in and refuse to
 * run inside a suspending transaction.
 */
package com.zh.chordslooper.data;

import android.database.Cursor;

import com.zh.chordslooper.model.SoundPack;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SoundPackDao_Impl implements SoundPackDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SoundPack> __insertionAdapterOfSoundPack;
    /**
     * One converter serves both directions, so the stored string format must round-trip through
     * fromChordSoundsList and toChordSoundsList.
     */
    private final DataConverter __dataConverter = new DataConverter();

    public SoundPackDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSoundPack = new EntityInsertionAdapter<SoundPack>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, SoundPack soundPack) {
                // Placeholder indices 1 to 7 follow the column order in createQuery; a null field
                // binds NULL, which the table's NOT NULL columns reject with a constraint error at
                // insert time.
                if (soundPack.getId() == null) {
                    statement.bindNull(1);
                } else {
                    SupportSQLiteStatement sqliteStatement = statement;
                    String id = soundPack.getId();
                    sqliteStatement.bindString(1, id);
                }
                if (soundPack.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    SupportSQLiteStatement sqliteStatement = statement;
                    String title = soundPack.getTitle();
                    sqliteStatement.bindString(2, title);
                }
                if (soundPack.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    SupportSQLiteStatement sqliteStatement = statement;
                    String description = soundPack.getDescription();
                    sqliteStatement.bindString(3, description);
                }
                if (soundPack.getImageUrl() == null) {
                    statement.bindNull(4);
                } else {
                    SupportSQLiteStatement sqliteStatement = statement;
                    String imageUrl = soundPack.getImageUrl();
                    sqliteStatement.bindString(4, imageUrl);
                }
                if (soundPack.getPreviewUrl() == null) {
                    statement.bindNull(5);
                } else {
                    SupportSQLiteStatement sqliteStatement = statement;
                    String previewUrl = soundPack.getPreviewUrl();
                    sqliteStatement.bindString(5, previewUrl);
                }
                if (soundPack.getPurchaseId() == null) {
                    statement.bindNull(6);
                } else {
                    SupportSQLiteStatement sqliteStatement = statement;
                    String purchaseId = soundPack.getPurchaseId();
                    sqliteStatement.bindString(6, purchaseId);
                }
                // The list is stored as one TEXT column; a null result from the converter binds
                // NULL and hits the same NOT NULL rule.
                String fromChordSoundsList = SoundPackDao_Impl.this.__dataConverter.fromChordSoundsList(soundPack.getChordSounds());
                if (fromChordSoundsList == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, fromChordSoundsList);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a pack whose id already exists overwrites the stored row
                // instead of failing.
                return "INSERT OR REPLACE INTO `SoundPack` (`id`,`title`,`description`,`imageUrl`,`previewUrl`,`purchaseId`,`chordSounds`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public SoundPack get(String str) {
        SoundPack soundPack;
        // The query comes from Room's shared pool and must be released in the finally block so it
        // can be reused.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SoundPack WHERE id=? ", 1);
        // Binding NULL makes the comparison id=NULL, which matches no row, so a null id returns
        // null.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        // No cancellation signal is passed, and the false flag asks for no cursor copy.
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are looked up by name, so the SELECT * column order does not matter; a
            // missing column throws IllegalArgumentException.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
            int previewUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewUrl");
            int purchaseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseId");
            int chordSoundsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chordSounds");
            // Only the first row is read; id is the primary key, so at most one row matches.
            if (cursor.moveToFirst()) {
                soundPack = new SoundPack(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(descriptionIndex), cursor.getString(imageUrlIndex), cursor.getString(previewUrlIndex), cursor.getString(purchaseIdIndex), this.__dataConverter.toChordSoundsList(cursor.getString(chordSoundsIndex)));
            } else {
                soundPack = null;
            }
            return soundPack;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<SoundPack> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SoundPack", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
            int previewUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewUrl");
            int purchaseIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "purchaseId");
            int chordSoundsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chordSounds");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new SoundPack(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(descriptionIndex), cursor.getString(imageUrlIndex), cursor.getString(previewUrlIndex), cursor.getString(purchaseIdIndex), this.__dataConverter.toChordSoundsList(cursor.getString(chordSoundsIndex))));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertAll(List<SoundPack> list) {
        this.__db.assertNotSuspendingTransaction();
        // The whole batch runs in one transaction: if any row fails to bind or insert,
        // endTransaction without setTransactionSuccessful rolls back every row already inserted in
        // this call.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSoundPack.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
