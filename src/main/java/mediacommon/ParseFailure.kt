/*
 * An IOException that carries only a message.
 */
package mediacommon

import java.io.IOException

class ParseFailure(message: String) : IOException(message)
