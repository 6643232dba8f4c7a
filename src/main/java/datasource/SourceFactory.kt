package datasource

interface SourceFactory {
    fun createDataSourceFactory(): ByteSource
}
