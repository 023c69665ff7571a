/*
 * Holds static helpers that build platform objects, such as job work items, blend-mode color
 * filters, render nodes, typeface builders, locale lists and locale spans. Others forward one call
 * to a text paint or a coordinator layout. None of them keeps state between calls.
 */
package androidx.compose.ui.graphics

import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.RenderNode
import android.graphics.Typeface
import android.os.LocaleList
import android.text.style.LocaleSpan
import android.util.AttributeSet
import androidx.compose.ui.text.platform.AndroidTextPaint
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.io.FileDescriptor
import java.util.Locale

object `CanvasZHelper$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun newJobWorkItem(intent: Intent): JobWorkItem {
        return JobWorkItem(intent)
    }

    @JvmStatic
    fun newBlendModeColorFilter(i: Int, mode: BlendMode): BlendModeColorFilter {
        return BlendModeColorFilter(i, mode)
    }

    @JvmStatic
    fun newRenderNode(s: String?): RenderNode {
        // The nullable string is handed to the constructor unchanged as the node's name.
        return RenderNode(s)
    }

    @JvmStatic
    fun newTypefaceBuilder(descriptor: FileDescriptor): Typeface.Builder {
        return Typeface.Builder(descriptor)
    }

    @JvmStatic
    fun newLocaleList(locales: Array<Locale>): LocaleList {
        // The spread passes each array element to the vararg constructor, so the list keeps the
        // array's order.
        return LocaleList(*locales)
    }

    @JvmStatic
    fun newLocaleSpan(list: LocaleList): LocaleSpan {
        return LocaleSpan(list)
    }

    @JvmStatic
    fun noOp() {}

    @JvmStatic
    fun setTextLocales(paint: AndroidTextPaint, list: LocaleList) {
        paint.setTextLocales(list)
    }

    @JvmStatic
    fun saveAttributeData(layout: CoordinatorLayout, context: Context, iArr: IntArray, attributeSet: AttributeSet?, typedArray: TypedArray, i: Int, i2: Int) {
        // Forwards all six arguments in the same order. The attribute set may be null, but the
        // typed array may not.
        layout.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2)
    }

    @JvmStatic
    fun noOp1() {}

    @JvmStatic
    fun noOp2() {}
}
