package com.midavo.mobile.aprivapay.eventbus;

/**
 * An event posted by the reader to indicate whether or not the contactless indicator should be displayed or hidden.
 *
 */
public class ReaderVisibilityEvent
{
   /**
    * Enumeration indicating whether the view is meant to be VISIBLE or HIDDEN.
    */
   public enum ReaderVisibility
   {
      VISIBLE,
      HIDDEN
   }

   private final ReaderVisibility visibility;

   public ReaderVisibilityEvent(final ReaderVisibility inVisibility)
   {
      // A null visibility is accepted and passed on as is to subscribers.
      this.visibility = inVisibility;
   }

   /**
    * Sends a new instance of {@link ReaderVisibilityEvent} to all registered for the bus.
    *
    * @param visibility {@link ReaderVisibility}
    */
   public static void post(ReaderVisibility visibility)
   {
      // Each call posts a new event, which the producer stores so that later registrants receive
      // it.
      BusProvider.getBus().post(new ReaderVisibilityEvent(visibility));
   }

   public ReaderVisibility getVisibility()
   {
      return visibility;
   }
}
