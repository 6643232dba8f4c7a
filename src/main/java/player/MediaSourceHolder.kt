package player

class MediaSourceHolder(@JvmField val uid: Any, @JvmField var firstWindowIndex: Int) {
    @JvmField
    val activePeriodIds = ArrayList<Any>()
}
