package com.dorvaren.biocadpro

import androidx.multidex.MultiDexApplication as b

class BioCadProApplication : b() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BioCadProApplication
            private set
    }
}
