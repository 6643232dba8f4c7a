package loading

import android.net.Uri
import datasource.SourceInputStream

fun interface ResponseParser {
    fun fetchWithHeaders(uri: Uri, stream: SourceInputStream): Any
}
