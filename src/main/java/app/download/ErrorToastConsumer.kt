package app.download

import app.common.util.extensions.toast
import io.reactivex.functions.Consumer

object ErrorToastConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        (t as Throwable).printStackTrace()
        // Needs ChordPackManager.mContext to be assigned already.
        ChordPackManager.mContext.toast("Sorry, something went wrong.")
    }

}
