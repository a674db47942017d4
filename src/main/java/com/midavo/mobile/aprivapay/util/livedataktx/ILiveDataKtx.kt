/*
 * Marker interface for the readable LiveDataKtx types; it declares no members.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

interface ILiveDataKtx<T> {
}
