/*
 * Declares one method, createByteSource, which returns a ByteSource.
 */
package datasource

interface SourceFactory {
    fun createByteSource(): ByteSource
}
