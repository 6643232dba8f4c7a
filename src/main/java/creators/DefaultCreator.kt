/*
 * Maps a numeric kind to a new empty collection: a sorted or insertion-ordered set, a deque, a
 * list, or one of four maps.
 */
package creators

import construction.InstanceFactory
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

/** Builds the default collection of [kind]: 19 to 27 as MultiHolder.createInstanceCreator picks them. */
class DefaultCreator(private val kind: Int) : InstanceFactory {
    /**
     * Every kind outside 20 to 26, 19 and 27 included, falls to else and gets a LinkedHashMap;
     * kind 21 gives a LinkedHashSet.
     */
    override fun construct(): Any = when (kind) {
        20 -> TreeSet<Any?>()
        21 -> LinkedHashSet<Any?>()
        22 -> ArrayDeque<Any?>()
        23 -> ArrayList<Any?>()
        24 -> ConcurrentSkipListMap<Any?, Any?>()
        25 -> ConcurrentHashMap<Any?, Any?>()
        26 -> TreeMap<Any?, Any?>()
        else -> LinkedHashMap<Any?, Any?>()
    }
}
