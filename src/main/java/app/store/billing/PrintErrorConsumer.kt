package app.store.billing

/**
 * Stateless, so one shared instance serves every caller; errors go to the stack trace output.
 */
object PrintErrorConsumer : f.a.o.b<Throwable> {
    override fun accept(throwable: Throwable) {
      throwable.printStackTrace()
    }
}
