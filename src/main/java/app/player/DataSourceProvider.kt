package app.player

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class DataSourceProvider(val factory: RawResourceDataSource) : DataSource.Factory {
    /**
     * Returns the same factory instance on every call.
     */
    override fun createDataSource(): DataSource {
        return factory
    }
}
