/*
 * A single-method interface that produces an object, possibly null, on each construct call.
 */
package construction

fun interface InstanceFactory {
    fun construct(): Any?
}
