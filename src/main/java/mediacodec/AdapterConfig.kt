/*
 * Bundles what a codec adapter is built from: codec name, sample MIME type, and an optional media
 * format, surface and crypto.
 */
package mediacodec

import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface

class AdapterConfig(
    @JvmField val codecInfo: CodecInfo,
    @JvmField val format: Format,
    @JvmField val mediaFormat: MediaFormat?,
    @JvmField val surface: Surface?,
    @JvmField val crypto: MediaCrypto?
) {
    class CodecInfo(@JvmField val name: String)

    class Format(@JvmField val sampleMimeType: String?)
}
