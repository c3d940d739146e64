/*
 * One downloadable sound set of a pack, parcelable through @Parcelize; its IDownloadable
 * properties pass its fields through, except the file name, which is the id plus ".zip".
 */
package com.zh.chordslooper.model

import kotlinx.parcelize.Parcelize

@Parcelize
data class ChordSounds(
    val id: String,
    val title: String,
    val downloadUrl: String,
    val fileLength: Int
) : IDownloadable {
    override val downloadId: String
        get() = id
    override val downloadFileName: String
        get() = "$id.zip"
    override val downloadFileUrl: String
        get() = downloadUrl
    override val downloadTitle: String
        get() = title
    override val downloadFileLength: Int
        get() = fileLength
}
