/*
 * Wraps Android platform APIs in one object: casts of arbitrary objects to an image-header
 * listener or an outcome receiver, and constructors for text-params and content-info builders.
 */
package androidx.core.util

import android.content.ClipData
import android.graphics.ImageDecoder
import android.os.OutcomeReceiver
import android.text.PrecomputedText
import android.text.TextPaint
import android.view.ContentInfo

object HalfKtApiModelOutline0 {
    /**
     * A null input returns null, and any other object of the wrong type throws ClassCastException.
     */
    fun asOnHeaderDecodedListener(o: Any?): ImageDecoder.OnHeaderDecodedListener? =
        o as ImageDecoder.OnHeaderDecodedListener?

    fun createParamsBuilder(paint: TextPaint): PrecomputedText.Params.Builder = PrecomputedText.Params.Builder(paint)

    fun asOutcomeReceiver(o: Any?): OutcomeReceiver<*, *>? = o as OutcomeReceiver<*, *>?

    fun newContentInfoBuilder(data: ClipData, source: Int): ContentInfo.Builder =
        ContentInfo.Builder(data, source)

    fun copyContentInfoBuilder(info: ContentInfo): ContentInfo.Builder = ContentInfo.Builder(info)
}
