/*
 * Declares start and shutdown for queueing codec input buffers; AsyncCodecAdapter calls both.
 */
package mediacodec

interface BufferEnqueuer {
    fun start()

    fun shutdown()
}
