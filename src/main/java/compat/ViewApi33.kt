/*
 * Turns off automatic handwriting input on a view, a property that needs API 33.
 */
package compat

import android.view.View

object ViewApi33 {
    @JvmStatic
    fun configure(view: View) {
        view.isAutoHandwritingEnabled = false
    }
}
