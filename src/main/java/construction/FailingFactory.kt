/*
 * An instance factory whose construct always throws IllegalStateException with the given message.
 */
package construction

class FailingFactory(private val message: String, private val kind: Int) : InstanceFactory {
    override fun construct(): Any? {
        throw IllegalStateException(message)
    }
}
