package player

object TimelineIndex {
    const val defaultIndex = -1
}
