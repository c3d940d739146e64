/*
 * A Room database at schema version 1 that holds only SoundPack rows, reached through
 * soundPackDao.
 */
package com.zh.chordslooper.data

import androidx.room.Database
import androidx.room.RoomDatabase

import com.zh.chordslooper.model.SoundPack

@Database(
    entities = [
        SoundPack::class
               ], version = 1, exportSchema = false)
abstract class AppDatabase: RoomDatabase() {
    abstract fun soundPackDao(): SoundPackDao
}
