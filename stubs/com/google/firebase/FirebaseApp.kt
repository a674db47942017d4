/*
 * STAND-IN for Firebase's FirebaseApp (Firebase is not served by the registry). The app only asks
 * which apps are initialised; a stand-in app exists once initializeApp has been called.
 */
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val name: String) {

    companion object {
        const val DEFAULT_APP_NAME = "[DEFAULT]"

        private val apps = LinkedHashMap<String, FirebaseApp>()

        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = synchronized(apps) { apps.values.toList() }

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = synchronized(apps) {
            // Never null here, and no options are read; Firebase returns null when the app's
            // resources hold no Firebase options.
            apps.getOrPut(DEFAULT_APP_NAME) { FirebaseApp(DEFAULT_APP_NAME) }
        }
    }
}
