/*
 * Declares an analytics singleton object that currently holds no members.
 */
package com.midavo.mobile.aprivapay.analytics

object PayliteAnalytics {

}
