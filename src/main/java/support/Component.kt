/*
 * Declares one method that returns a preferred count.
 */
package support

interface Component {
    fun getPreferredCount(): Int
}
