/*
 * Turns a list of ChordSounds into one JSON string and back with Gson, so Room can store the whole
 * list in a single column; both directions use the same list type token.
 */
package com.zh.chordslooper.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zh.chordslooper.model.ChordSounds

class DataConverter {
    @TypeConverter
    fun fromChordSoundsList(value: List<ChordSounds>): String {
        val gson = Gson()
        val type = object : TypeToken<List<ChordSounds>>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toChordSoundsList(value: String): List<ChordSounds> {
        val gson = Gson()
        val type = object : TypeToken<List<ChordSounds>>() {}.type
        return gson.fromJson(value, type)
    }
}
