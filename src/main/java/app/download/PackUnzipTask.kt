/*
 * Unpacks a downloaded chord zip into a folder named by its downloadId inside the download
 * directory, then reports whether the result looks complete. call clears any earlier folder,
 * unzips, and counts the files. It runs as a Callable on a background scheduler, and its Boolean
 * goes to DownloadCompleteConsumer.
 */
package app.download

import com.zh.chordslooper.model.ChordSounds

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable
import java.util.zip.ZipInputStream

class PackUnzipTask(val sounds: ChordSounds) : Callable<Boolean> {
    override fun call(): Boolean {
        val downloadDir = ChordPackManager.getDownloadDir()

        val zipFile = File(downloadDir, sounds.downloadFileName)
        val unzipFile = File(downloadDir, sounds.downloadId)
        // Deleting the old contents first keeps files left over from an earlier unpack out of the
        // count.
        if (unzipFile.exists()) {
            unzipFile.deleteRecursively()
        }
        unzipFile.mkdir()
        unzip(zipFile.absolutePath, unzipFile.absolutePath)

        // a complete pack unpacks into exactly 12 files
        val filesCount = unzipFile.listFiles()?.size
        // A null listing also yields false, since null is not equal to 12.
        return filesCount == 12
    }

    fun unzip(zipFilePath: String, destDirectory: String) {
        File(destDirectory).run {
            if (!exists()) {
                mkdir()
            }
        }
        val destCanonicalPath = File(destDirectory).canonicalPath
        ZipInputStream(FileInputStream(zipFilePath)).use { zipIn ->
            var entry = zipIn.nextEntry
            // iterates over entries in the zip file
            while (entry != null) {
                val filePath = destDirectory + File.separator + entry.name
                val entryCanonicalPath = File(filePath).canonicalPath
                // Rejects any entry that resolves outside the destination. With destination
                // /files/pack, the name ../x resolves to /files/x and throws. The added separator
                // stops a sibling path like /files/pack2/x from passing the prefix test.
                if (entryCanonicalPath != destCanonicalPath &&
                    !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)
                ) {
                    zipIn.close()
                    throw IOException("Zip entry is outside of the target directory: " + entry.name)
                }
                if (!entry.isDirectory) {
                    // if the entry is a file, extracts it
                    BufferedOutputStream(FileOutputStream(filePath)).use { bos ->
                        val bytesIn = ByteArray(4096)
                        var read = 0
                        while (zipIn.read(bytesIn).also { read = it } != -1) {
                            bos.write(bytesIn, 0, read)
                        }
                    }
                } else {
                    // if the entry is a directory, make the directory
                    val dir = File(filePath)
                    // mkdir creates only one level, so a file entry needs its parent directory to
                    // exist already, or FileOutputStream throws.
                    dir.mkdir()
                }
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
        }
    }
}
