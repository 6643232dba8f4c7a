package app.media.plugin

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ByteJobsTest {
    @Test
    fun serializeEntryWritesTheEventAndReusesItsBuffer() {
        val holder = MultiHolder(0, 0.toByte())
        val first = holder.serializeEntry(MetadataEvent("urn:a", "v", 2L, 258L, byteArrayOf(9)))
        assertArrayEquals(
            byteArrayOf('u'.code.toByte(), 'r'.code.toByte(), 'n'.code.toByte(), ':'.code.toByte(), 'a'.code.toByte(), 0, 'v'.code.toByte(), 0) +
                byteArrayOf(0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 1, 2, 9),
            first
        )
        val second = holder.serializeEntry(MetadataEvent("s", null, 0L, 0L, byteArrayOf()))
        assertArrayEquals(byteArrayOf('s'.code.toByte(), 0, 0) + ByteArray(16), second)
    }
}
