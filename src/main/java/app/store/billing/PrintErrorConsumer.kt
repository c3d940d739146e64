/*
 * RxJava error consumer singleton that prints each Throwable's stack trace.
 */
package app.store.billing

import io.reactivex.functions.Consumer

object PrintErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      throwable.printStackTrace()
    }
}
