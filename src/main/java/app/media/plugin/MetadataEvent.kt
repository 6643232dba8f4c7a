/*
 * Holds one event's scheme id, optional value, duration, id and message bytes.
 */
package app.media.plugin

class MetadataEvent(
    @JvmField val schemeId: String,
    @JvmField val value: String?,
    @JvmField val durationMs: Long,
    @JvmField val id: Long,
    @JvmField val messageData: ByteArray
)
