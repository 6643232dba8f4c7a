/*
 * Holds a context and a base byte source, adding no methods.
 */
package datasource

import android.content.Context

class DefaultByteSource(@JvmField val context: Context, @JvmField val baseSource: ByteSource) : ByteSource
