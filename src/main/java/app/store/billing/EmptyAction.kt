package app.store.billing

/**
 * Stateless, so one shared instance serves every caller; run does nothing.
 */
object EmptyAction : f.a.o.a {
    override fun run() {}
}
