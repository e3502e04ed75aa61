package com.dorvaren.biocadpro.user.face_detection

import io.fotoapparat.parameter.Resolution

internal object FaceFilterSelector : (Iterable<Resolution>) -> Resolution{

    override fun invoke(capabilities: Iterable<Resolution>): Resolution {
        // If nothing has a width in 1280..1920, takes the first entry whose aspect ratio is not 1.0; throws when none
        // has it.
        return capabilities
            .filter { it.width in 1280..1920 && it.aspectRatio != 1.0f }
            .minByOrNull { it.area }
            ?: capabilities.first { it.aspectRatio != 1.0f }
    }
}
