package com.dorvaren.biocadpro.user.face_detection

import e.a.k.f_2

internal object FaceFilterSelector : (Iterable<f_2>) -> f_2{

    override fun invoke(capabilities: Iterable<f_2>): f_2 {
        // If nothing has e in 1280..1920, takes the first entry with c not 1.0; throws when none
        // has it.
        return capabilities
            .filter { it.e in 1280..1920 && it.c() != 1.0f }
            .minBy { it.b() }
            ?: capabilities.first { it.c() != 1.0f }
    }
}
