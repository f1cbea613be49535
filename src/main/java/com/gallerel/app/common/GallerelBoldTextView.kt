package com.gallerel.app.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

/**
 * The app's bold text: counts, titles and the dialogs' buttons.
 */
class GallerelBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GallerelTextView(context, attrs) {

    init {
        // Keeps the typeface set from the attributes and only makes it bold.
        setTypeface(typeface, Typeface.BOLD)
    }
}
