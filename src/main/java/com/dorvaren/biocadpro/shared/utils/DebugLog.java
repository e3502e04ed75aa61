package com.dorvaren.biocadpro.shared.utils;

/**
 * Callers still build their message strings, which are then dropped.
 */
public final class DebugLog {

	// Não registra nada; as chamadas de log ficam sem efeito.
	public static void log(Object message) {
	}
}
