/*
 * Callbacks for playback start, pause and the current chord index.
 */
package app.player

interface PlayerListener {
    fun onPlaybackPaused()
    fun onPlaybackStarted()
    fun onStateChanged(currentIndex: Int)
}
