/*
 * Gives static entry points that reach a ComponentDialog's back-invoked dispatcher, cast objects
 * to autofill or back-invoked callback types, and set a Configuration's color mode, each with one
 * call or cast and no state kept.
 */
package androidx.activity

import android.content.res.Configuration
import android.view.autofill.AutofillManager
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun castToAutofillCallback(o: Any?): AutofillManager.AutofillCallback? {
        // A null argument returns null, while a non-null object of any other type throws
        // ClassCastException.
        return o as AutofillManager.AutofillCallback?
    }

    @JvmStatic
    fun castToOnBackInvokedCallback(o: Any?): OnBackInvokedCallback? {
        return o as OnBackInvokedCallback?
    }

    @JvmStatic
    fun getBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher {
        return dialog.getOnBackInvokedDispatcher()
    }

    @JvmStatic
    fun setColorMode(configuration: Configuration, colorMode: Int) {
        configuration.colorMode = colorMode
    }
}
