package com.zh.chordslooper.data;

import android.database.Cursor;

import com.zh.chordslooper.model.SoundPack;

import d.r.b;
import d.r.g_2;
import d.r.i_2;
import d.t.a.f_2;
import d.t.a.g.e_2;

import java.util.ArrayList;
import java.util.List;

public final class SoundPackDao_Impl implements SoundPackDao {
    private final g_2 __db;
    private final b<SoundPack> __insertionAdapterOfSoundPack;
    private final DataConverter __dataConverter = new DataConverter();

    public SoundPackDao_Impl(g_2 database) {
        this.__db = database;
        this.__insertionAdapterOfSoundPack = new b<SoundPack>(database) {
            @Override
            public void bind(f_2 statement, SoundPack soundPack) {
                if (soundPack.getId() == null) {
                    ((e_2) statement).c.bindNull(1);
                } else {
                    e_2 sqliteStatement = (e_2) statement;
                    String id = soundPack.getId();
                    sqliteStatement.c.bindString(1, id);
                }
                if (soundPack.getTitle() == null) {
                    ((e_2) statement).c.bindNull(2);
                } else {
                    e_2 sqliteStatement = (e_2) statement;
                    String title = soundPack.getTitle();
                    sqliteStatement.c.bindString(2, title);
                }
                if (soundPack.getDescription() == null) {
                    ((e_2) statement).c.bindNull(3);
                } else {
                    e_2 sqliteStatement = (e_2) statement;
                    String description = soundPack.getDescription();
                    sqliteStatement.c.bindString(3, description);
                }
                if (soundPack.getImageUrl() == null) {
                    ((e_2) statement).c.bindNull(4);
                } else {
                    e_2 sqliteStatement = (e_2) statement;
                    String imageUrl = soundPack.getImageUrl();
                    sqliteStatement.c.bindString(4, imageUrl);
                }
                if (soundPack.getPreviewUrl() == null) {
                    ((e_2) statement).c.bindNull(5);
                } else {
                    e_2 sqliteStatement = (e_2) statement;
                    String previewUrl = soundPack.getPreviewUrl();
                    sqliteStatement.c.bindString(5, previewUrl);
                }
                if (soundPack.getPurchaseId() == null) {
                    ((e_2) statement).c.bindNull(6);
                } else {
                    e_2 sqliteStatement = (e_2) statement;
                    String purchaseId = soundPack.getPurchaseId();
                    sqliteStatement.c.bindString(6, purchaseId);
                }
                // The chord sounds list is stored as one converted string in a single column.
                String fromChordSoundsList = SoundPackDao_Impl.this.__dataConverter.fromChordSoundsList(soundPack.getChordSounds());
                if (fromChordSoundsList == null) {
                    ((e_2) statement).c.bindNull(7);
                } else {
                    ((e_2) statement).c.bindString(7, fromChordSoundsList);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE an existing row with the same id is overwritten, so for
                // duplicate ids within one batch the last one wins.
                return "INSERT OR REPLACE INTO `SoundPack` (`id`,`title`,`description`,`imageUrl`,`previewUrl`,`purchaseId`,`chordSounds`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public SoundPack get(String str) {
        SoundPack soundPack;
        i_2 query = i_2.v("SELECT * FROM SoundPack WHERE id=? ", 1);
        // Binding null makes id=? match no row, so the lookup returns null.
        if (str == null) {
            query.w(1);
        } else {
            query.C(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = d.r.n.b.a(this.__db, query, false, null);
        try {
            int idIndex = d.i.b.f_2.A(cursor, "id");
            int titleIndex = d.i.b.f_2.A(cursor, "title");
            int descriptionIndex = d.i.b.f_2.A(cursor, "description");
            int imageUrlIndex = d.i.b.f_2.A(cursor, "imageUrl");
            int previewUrlIndex = d.i.b.f_2.A(cursor, "previewUrl");
            int purchaseIdIndex = d.i.b.f_2.A(cursor, "purchaseId");
            int chordSoundsIndex = d.i.b.f_2.A(cursor, "chordSounds");
            // id is the primary key, so at most one row can match; when none does, the result is
            // null.
            if (cursor.moveToFirst()) {
                soundPack = new SoundPack(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(descriptionIndex), cursor.getString(imageUrlIndex), cursor.getString(previewUrlIndex), cursor.getString(purchaseIdIndex), this.__dataConverter.toChordSoundsList(cursor.getString(chordSoundsIndex)));
            } else {
                soundPack = null;
            }
            return soundPack;
        } finally {
            cursor.close();
            query.K();
        }
    }

    @Override
    public List<SoundPack> getAll() {
        i_2 query = i_2.v("SELECT * FROM SoundPack", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = d.r.n.b.a(this.__db, query, false, null);
        try {
            int idIndex = d.i.b.f_2.A(cursor, "id");
            int titleIndex = d.i.b.f_2.A(cursor, "title");
            int descriptionIndex = d.i.b.f_2.A(cursor, "description");
            int imageUrlIndex = d.i.b.f_2.A(cursor, "imageUrl");
            int previewUrlIndex = d.i.b.f_2.A(cursor, "previewUrl");
            int purchaseIdIndex = d.i.b.f_2.A(cursor, "purchaseId");
            int chordSoundsIndex = d.i.b.f_2.A(cursor, "chordSounds");
            // An empty table gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new SoundPack(cursor.getString(idIndex), cursor.getString(titleIndex), cursor.getString(descriptionIndex), cursor.getString(imageUrlIndex), cursor.getString(previewUrlIndex), cursor.getString(purchaseIdIndex), this.__dataConverter.toChordSoundsList(cursor.getString(chordSoundsIndex))));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.K();
        }
    }

    @Override
    public void insertAll(List<SoundPack> list) {
        this.__db.assertNotSuspendingTransaction();
        // The whole list goes in one transaction. If any row fails, endTransaction runs without
        // success and rolls back every row written so far.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSoundPack.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
