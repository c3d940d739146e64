/*
 * Parcelable sound pack that sorts its chord sounds by a fixed chord list and holds a runtime
 * state kept out of the parcel.
 */
package com.zh.chordslooper.model

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SoundPack(
    val id: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val previewUrl: String,
    val purchaseId: String,
    val chordSounds: List<ChordSounds>,
) : Parcelable {

    /**
     * Not parceled, so a restored copy starts as Loading again.
     */
    @IgnoredOnParcel
    var state: State = State.Loading

    // Chord titles in this fixed order; titles not in the list come first.
    val chords: Array<String>
        get() {
            val chordsOrder = listOf(
                "min", "maj", "min7", "maj7", "7", "sus2", "sus4", "5", "aug", "dim", "min6", "maj6"
            )
            // Unknown titles get index -1; sortedBy is stable, so they keep their input order.
            return chordSounds.map { it.title }.sortedBy(chordsOrder::indexOf).toTypedArray()
        }

    /**
     * Throws NoSuchElementException when no chord sound is titled maj; min below works the same
     * way.
     */
    val majChordSounds: ChordSounds
        get() = chordSounds.first { it.title == "maj" }
    val minChordSounds: ChordSounds
        get() = chordSounds.first { it.title == "min" }

    val isPreLoadedPack: Boolean
        get() = purchaseId == "0"
}
