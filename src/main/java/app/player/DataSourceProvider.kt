package app.player

import e.c.a.a.n2.e0
import e.c.a.a.n2.k_2

class DataSourceProvider(val factory: e0) : k_2.a {
    /**
     * Returns the same factory instance on every call.
     */
    override fun a(): k_2 {
        return factory
    }
}
