package bounds

/**
 * [flags] names the wanted results of four comparisons: child start or end against parent start or end.
 * A comparison's bits are [GT], [EQ] and [LT] shifted by its position, such as `GT shl START_VS_END`.
 */
class BoundFlags {
    @JvmField
    var flags = 0
    @JvmField
    var parentStart = 0
    @JvmField
    var parentEnd = 0
    @JvmField
    var childStart = 0
    @JvmField
    var childEnd = 0

    /**
     * All four comparisons must pass; one that no flag names always passes.
     */
    fun matches(): Boolean = wanted(START_VS_START, childStart, parentStart) && wanted(START_VS_END, childStart, parentEnd) &&
        wanted(END_VS_START, childEnd, parentStart) && wanted(END_VS_END, childEnd, parentEnd)

    private fun wanted(shift: Int, child: Int, parent: Int): Boolean {
        // None of GT, EQ or LT set at this shift means this comparison is not constrained.
        if (flags and (MASK shl shift) == 0) {
            return true
        }
        // Example: flags = GT shl START_VS_END (16) asks childStart > parentEnd, so wanted(4, 5,
        // 3) is true.
        val result = if (child > parent) GT else if (child == parent) EQ else LT
        return flags and (result shl shift) != 0
    }

    companion object {
        const val GT = 1
        const val EQ = 2
        const val LT = 4
        const val START_VS_START = 0
        const val START_VS_END = 4
        const val END_VS_START = 8
        const val END_VS_END = 12
        private const val MASK = GT or EQ or LT
    }
}
