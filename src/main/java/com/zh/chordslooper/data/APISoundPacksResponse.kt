/*
 * Gson maps the response's "data" array onto soundPacks.
 */
package com.zh.chordslooper.data

import com.google.gson.annotations.SerializedName

import com.zh.chordslooper.model.SoundPack

data class APISoundPacksResponse(@SerializedName("data") val soundPacks: List<SoundPack>)
