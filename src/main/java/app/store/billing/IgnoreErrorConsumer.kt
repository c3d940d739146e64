/*
 * RxJava error consumer singleton that discards every Throwable it receives.
 */
package app.store.billing

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {}
}
