package com.midavo.mobile.aprivapay.eventbus;

/**
 * An enum to represent the existence of a signature.
 */
public enum SignatureState
{
   ABSENT,
   PRESENT
}
