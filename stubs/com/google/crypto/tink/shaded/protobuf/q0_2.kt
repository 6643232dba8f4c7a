// Stand-in for Tink's shaded protobuf helper (obfuscated name): ASCII lower case, handed on to Guava.
package com.google.crypto.tink.shaded.protobuf

import com.google.common.base.Ascii

object q0_2 {
    @JvmStatic
    fun W(value: String): String = Ascii.toLowerCase(value)
}
