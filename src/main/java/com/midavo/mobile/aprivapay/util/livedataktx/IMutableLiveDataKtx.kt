/*
 * Marker interface for the writable LiveDataKtx types; it adds no members.
 */
package com.midavo.mobile.aprivapay.util.livedataktx

interface IMutableLiveDataKtx<T> : ILiveDataKtx<T>
