package com.dorvaren.biocadpro.user.face_detection

/**
 * Default for onBackPressed, so the back button works before a handler is set.
 */
internal object EmptyVoidCallback : () -> Unit {

    override fun invoke() {
        //nothing to do
    }
}
