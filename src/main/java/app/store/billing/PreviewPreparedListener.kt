/*
 * Starts preview playback as soon as the asynchronously prepared player is ready.
 */
package app.store.billing

import android.media.MediaPlayer

object PreviewPreparedListener : MediaPlayer.OnPreparedListener {

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        mediaPlayer.start()
    }
}
