/*
 * STAND-IN for Firebase's ktx entry point (Firebase is not served by the registry); the analytics
 * stand-in hangs its `Firebase.analytics` extension on this object.
 */
package com.google.firebase.ktx

object Firebase
