/*
 * Reports unzip failures with a stack trace and a generic toast using ChordPackManager's context.
 */
package app.download

import app.common.util.extensions.toast
import io.reactivex.functions.Consumer

object ErrorToastConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        ChordPackManager.mContext.toast("Sorry, something went wrong.")
    }

}
