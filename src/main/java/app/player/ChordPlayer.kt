/*
 * Contract for playing a looping chord progression and single chords, with speed, equalizer and
 * pause control.
 */
package app.player

import app.equalizer.EqualizerController
import com.zh.chordslooper.model.Chord

interface ChordPlayer {
    fun start()
    fun getEqualizerController(): EqualizerController?
    fun release()
    fun togglePlayPause()
    fun setChordProgression(chords: List<Chord>)
    fun playChord(chord: Chord, position: Int)
    fun setPlaybackSpeed(speed: Float)
}
