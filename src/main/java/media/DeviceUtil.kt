/*
 * Holds the running SDK level and one shared empty byte array, ByteScanner's default data.
 */
package media

import android.os.Build

object DeviceUtil {
    @JvmField
    val sdkInt = Build.VERSION.SDK_INT
    @JvmField
    val emptyBytes = ByteArray(0)
}
