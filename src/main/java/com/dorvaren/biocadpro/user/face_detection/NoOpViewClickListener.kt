/*
 * Click listener that does nothing; it makes the widget consume stray taps.
 */
package com.dorvaren.biocadpro.user.face_detection

import android.view.View

internal object NoOpViewClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no op
    }
}
