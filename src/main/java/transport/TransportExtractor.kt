package transport

import android.util.SparseArray

/** The PID readers of one transport stream; [mode] 2 keeps the program association reader. */
class TransportExtractor(@JvmField val mode: Int) {
    /**
     * Keyed by PID; ProgramMapReader counts remainingTables down.
     */
    @JvmField
    val payloadReaders = SparseArray<SectionReader>()
    @JvmField
    var remainingTables = 0
}
