package com.midavo.mobile.aprivapay.eventbus;

/**
 * A class dedicated to an event that notifies listeners that the {@link android.Manifest.permission#ACCESS_FINE_LOCATION}
 * should be requested immediately.
 */
public class RequestAccessFineLocationEvent
{
   public static void post()
   {
      // The event carries no data, so only its type tells subscribers what to do.
      BusProvider.getBus().post(new RequestAccessFineLocationEvent());
   }
}
