/*
 * Plays a chord progression on a looping ExoPlayer and single chords on a second player, reporting
 * progress through PlayerListener. setChordProgression loads the chords as one source, start
 * prepares it, and togglePlayPause plays or pauses it. playChord pauses the loop and plays one
 * chord on the other player. onStateChanged receives the current chord index, or -1.
 */
package app.player

import android.content.Context

import app.equalizer.EqualizerController

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource

import com.zh.chordslooper.model.Chord
import com.zh.chordslooper.model.SoundPack

class ExoChordPlayer(
    val context: Context,
    private val soundPack: SoundPack,
    val listener: PlayerListener
) : ChordPlayer, Player.Listener {

    /**
     * This is the loop player; the equalizer and the speed setting act only on this instance.
     */
    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
    private val chordPlayer: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build()
    private var equalizerController: EqualizerController? = null

    init {
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.skipSilenceEnabled = true
        player.addListener(this)
        equalizerController = EqualizerController(player.audioSessionId)

        chordPlayer.addListener(object : Player.Listener {

            override fun onPlaybackStateChanged(playbackState: Int) {

                when (playbackState) {
                    // When a single chord ends, -1 is sent and the loop is not resumed.
                    Player.STATE_ENDED -> {
                        listener.onStateChanged(-1)
                    }
                }
            }

        })
    }

    override fun getEqualizerController(): EqualizerController? {
        return equalizerController
    }

    override fun playChord(chord: Chord, position: Int) {
        player.playWhenReady = false
        listener.onPlaybackPaused()
        listener.onStateChanged(position)
        chordPlayer.setMediaSource(chord.getMediaSource(context, soundPack))
        chordPlayer.prepare()
        chordPlayer.playWhenReady = true

    }

    override fun release() {
        player.stop()
        player.release()
        chordPlayer.release()
        equalizerController?.equalizer?.release()
    }

    override fun setPlaybackSpeed(speed: Float) {
        // Only the speed changes; the current pitch is passed back as it is, so pitch does not
        // follow speed.
        player.setPlaybackParameters(
            PlaybackParameters(
                speed,
                player.playbackParameters.pitch
            )
        )
    }

    override fun start() {
        if (player.isPlaying) {
            listener.onStateChanged(-1)
        }
        // prepare loads the source set by setChordProgression; sound starts only once
        // togglePlayPause sets playWhenReady.
        player.prepare()
    }

    override fun togglePlayPause() {
        // Any single-chord preview is stopped first, and its exceptions are swallowed, so the
        // toggle still reaches the loop player.
        try{
            chordPlayer.stop()
        }catch (e :Exception){}

        if (player.isPlaying) {
            player.playWhenReady = false
            listener.onPlaybackPaused()
        } else {
            player.playWhenReady = true
            listener.onPlaybackStarted()
            listener.onStateChanged(player.currentWindowIndex)
        }
    }

    override fun setChordProgression(chordProgression: List<Chord>) {
        // The new list replaces the old source, and start must be called again to prepare it.
        player.stop()
        val concatenatingMediaSource = ConcatenatingMediaSource()

        for (chord in chordProgression) {
            concatenatingMediaSource.addMediaSource(
                chord.getMediaSource(context, soundPack)
            )
        }
        player.setMediaSource(concatenatingMediaSource)

    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // Window indices follow list order: with four chords, moving past index 3 wraps to 0 under
        // REPEAT_MODE_ALL and reports 0.
        if (player.isPlaying) {
            listener.onStateChanged(player.currentWindowIndex)
        }
    }

}
