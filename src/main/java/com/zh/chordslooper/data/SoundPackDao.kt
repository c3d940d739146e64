/*
 * Room queries for the soundPack table: one pack by id (null when absent), all packs in ascending
 * id order, and a batch insert.
 */
package com.zh.chordslooper.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zh.chordslooper.model.SoundPack

@Dao
interface SoundPackDao {
    @Query("SELECT * FROM soundPack where id = :packId")
    fun get(packId: String): SoundPack?

    @Query("SELECT * FROM soundPack order by id ASC")
    fun getAll(): List<SoundPack>

    /**
     * An id that is already stored makes the insert fail instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAll(packs: List<SoundPack>)
}
