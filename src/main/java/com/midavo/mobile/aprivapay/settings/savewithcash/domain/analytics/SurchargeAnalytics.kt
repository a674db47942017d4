/*
 * Declares an empty singleton object that holds no members.
 */
package com.midavo.mobile.aprivapay.settings.savewithcash.domain.analytics

object SurchargeAnalytics
