/*
 * A marker interface with no members, implemented by DefaultByteSource.
 */
package datasource

interface ByteSource
