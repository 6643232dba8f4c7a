package construction

/**
 * applyFilters never reads its list, so its contents make no difference.
 */
object AccessFilters {
    /** Filters are the caller's to add; none of them blocks construction here. */
    @JvmStatic
    fun applyFilters(filters: List<*>) {
    }
}
