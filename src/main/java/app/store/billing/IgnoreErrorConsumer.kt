package app.store.billing

/**
 * Stateless, so one shared instance serves every caller; errors are dropped.
 */
object IgnoreErrorConsumer : f.a.o.b<Throwable> {
    override fun accept(it: Throwable) {}
}
