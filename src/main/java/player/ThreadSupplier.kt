package player

import android.os.HandlerThread

/** Makes a codec's thread: [role] 2 for callbacks, 3 for queueing. */
class ThreadSupplier(private val trackType: Int, private val role: Int) {
    fun get(): HandlerThread {
        val track = when (trackType) {
            1 -> "Audio"
            2 -> "Video"
            else -> "Unknown($trackType)"
        }
        // Example: trackType 2, role 2 gives "MediaCodecAsyncAdapter:Video"; any role but 2 gets
        // the queueing name.
        return HandlerThread((if (role == 2) "MediaCodecAsyncAdapter:" else "MediaCodecQueueingThread:") + track)
    }
}
