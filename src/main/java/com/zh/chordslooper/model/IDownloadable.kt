/*
 * Download metadata an item exposes: id, file name, URL, title and length; implementers are
 * Parcelable.
 */
package com.zh.chordslooper.model

import android.os.Parcelable

interface IDownloadable : Parcelable {
    val downloadId: String

    val downloadFileName: String

    val downloadFileUrl: String

    val downloadTitle: String

    val downloadFileLength: Int
}
