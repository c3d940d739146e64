/*
 * Immutable event value wrapping one ChordSounds instance, compared by that instance.
 */
package app.event

import com.zh.chordslooper.model.ChordSounds

data class UnZipEvent(val chordSounds: ChordSounds)
