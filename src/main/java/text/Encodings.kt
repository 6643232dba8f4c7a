/*
 * Exposes the UTF-8 charset as a static field visible from Java.
 */
package text

import java.nio.charset.Charset

object Encodings {
    @JvmField
    val UTF_8: Charset = Charsets.UTF_8
}
