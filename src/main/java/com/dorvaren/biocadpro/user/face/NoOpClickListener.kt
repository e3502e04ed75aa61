/*
 * Click listener that ignores every click; it is attached to the face check icon.
 */
package com.dorvaren.biocadpro.user.face

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
