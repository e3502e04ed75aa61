package com.dorvaren.biocadpro.user.face_detection

import e.a.k.f_2

internal object FaceMaxScoreSelector : (Iterable<f_2>) -> f_2? {

    /**
     * Entry with the largest b, or null when there are none.
     */
    override fun invoke(capabilities: Iterable<f_2>) = capabilities.maxBy { it.b() }
}
