package app.player

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

class DataSourceProvider(val dataSource: RawResourceDataSource) : DataSource.Factory {
    /**
     * Returns the same data source instance on every call.
     */
    override fun createDataSource(): DataSource {
        return dataSource
    }
}
