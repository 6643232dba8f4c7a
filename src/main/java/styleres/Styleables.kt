package styleres

/**
 * TypedArray indexes follow this order, so indexes 0 and 1 both read src.
 */
object Styleables {
    /** An image view's source, its image (android:src stands in for it), tint and tint mode: ascending ids. */
    @JvmField
    val imageViewAttrs = intArrayOf(android.R.attr.src, android.R.attr.src, android.R.attr.tint, android.R.attr.tintMode)
}
