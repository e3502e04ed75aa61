/*
 * Multidex application that stores itself in the static instance property during onCreate; reading
 * instance before that throws.
 */
package com.dorvaren.biocadpro

import androidx.multidex.MultiDexApplication

class BioCadProApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BioCadProApplication
            private set
    }
}
