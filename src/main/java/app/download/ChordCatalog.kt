/*
 * Defines the fixed catalog of chord sounds and the one sound pack built from them. Each
 * ChordSounds gets an id, a short name, a zip URL and a numeric value, and all four are gathered
 * into ALL_CHORDS, which AMBIENT_PACK takes as its chord list.
 */
package app.download

import com.zh.chordslooper.model.ChordSounds
import com.zh.chordslooper.model.SoundPack

object ChordCatalog {

    @JvmField
    val MINOR = ChordSounds(
        "0",
        "min",
        "https://www.chordpacks.example/freetracks/chords/ambient/min.zip",
        9816785
    )

    @JvmField
    val MAJOR = ChordSounds(
        "1",
        "maj",
        "https://www.chordpacks.example/freetracks/chords/ambient/maj.zip",
        9801678
    )

    @JvmField
    val MINOR_7 = ChordSounds(
        "10",
        "min7",
        "https://www.chordpacks.example/freetracks/chords/ambient/min7.zip",
        9194427
    )

    @JvmField
    val MAJOR_7 = ChordSounds(
        "11",
        "maj7",
        "https://www.chordpacks.example/freetracks/chords/ambient/maj7.zip",
        9132469
    )


    val ALL_CHORDS = listOf(MINOR, MAJOR, MINOR_7, MAJOR_7)


    @JvmField
    val AMBIENT_PACK = SoundPack(
        "0",
        "Ambient",
        "A slow tempo pack with an ambient vibe. Perfect for long chill jams. Tempo is 100 bpm with half time beat.",
        "https://www.chordpacks.example/images/ambient_pack.jpg",
        "https://www.chordpacks.example/freetracks/previews/ambient_preview.m4a",
        "0",
        ALL_CHORDS
    )

}
