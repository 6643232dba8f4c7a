/*
 * Tells video MIME types by the part before the first slash; null is never video.
 */
package mediacommon

object MimeKinds {
    @JvmStatic
    fun isVideoType(mimeType: String?): Boolean = mimeType?.substringBefore('/') == "video"
}
