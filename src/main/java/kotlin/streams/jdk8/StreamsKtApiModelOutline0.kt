/*
 * Forwards to a ClassValue lookup and a window layout-params cutout setting.
 */
package kotlin.streams.jdk8

import android.view.WindowManager

object StreamsKtApiModelOutline0 {
    /**
     * The first lookup for each class computes the value and caches it.
     */
    fun getCachedValue(o: ClassValue<*>, c: Class<*>): Any? = o[c]

    fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }
}
