package com.dorvaren.biocadpro.shared.utils;

/**
 * Idea initial criada para passar o Proguard,
 * ou para nao remocao de códigos criados em pastas diferentes do sistema.
 */

public interface ProguardKeeper {
}
