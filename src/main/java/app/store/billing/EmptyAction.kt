/*
 * RxJava Action singleton whose run does nothing, for completions needing no handling.
 */
package app.store.billing

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {}
}
