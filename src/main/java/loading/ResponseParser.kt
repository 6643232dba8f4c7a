/*
 * A single-method interface that turns a URI and its input stream into a parsed object.
 */
package loading

import android.net.Uri
import datasource.SourceInputStream

fun interface ResponseParser {
    fun parse(uri: Uri, stream: SourceInputStream): Any
}
