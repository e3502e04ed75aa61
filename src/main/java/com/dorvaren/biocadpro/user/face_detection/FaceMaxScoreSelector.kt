package com.dorvaren.biocadpro.user.face_detection

import io.fotoapparat.parameter.Resolution

internal object FaceMaxScoreSelector : (Iterable<Resolution>) -> Resolution? {

    /**
     * Entry with the largest area, or null when there are none.
     */
    override fun invoke(capabilities: Iterable<Resolution>) = capabilities.maxByOrNull { it.area }
}
