/*
 * Immutable event value pairing an integer event code with a track id and title.
 */
package app.event

data class DownloadEvent(val event: Int, val trackId: String, val title: String)
