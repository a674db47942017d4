package com.midavo.mobile.aprivapay.eventbus;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

/**
 * A class intended to be used as an event bus producer for a CAPK progress event.
 * This implements the singleton pattern.
 */
public class CapkUpdateProgressEventProducer
{
   /** Singleton instance. */
   private static CapkUpdateProgressEventProducer instance = null;

   /** The last tracked progress event. */
   private CapkUpdateProgressEvent event;

   /**
    * Default Constructor override.
    * Register this class with the event bus.
    */
   private CapkUpdateProgressEventProducer()
   {
      // Registering here means the singleton starts recording progress events and producing the
      // last one as soon as it is first obtained.
      BusProvider.getBus().register(this);
   }

   /**
    * Gets the singleton instance of this instance.
    *
    * @return {@link CapkUpdateProgressEventProducer}.
    */
   public static CapkUpdateProgressEventProducer getInstance()
   {
      // The null check is not synchronized, so two threads arriving together could each build and
      // register an instance.
      if (null == instance)
      {
         instance = new CapkUpdateProgressEventProducer();
      }

      return instance;
   }

   /**
    * Clears the last registered event.
    */
   public void clear()
   {
      // After this, newly registered subscribers receive no cached progress until the next event
      // is posted.
      this.event = null;
   }

   /**
    * Event bus subscription callback for {@link CapkUpdateProgressEvent}.
    *
    * @param event {@link CapkUpdateProgressEvent}
    */
   @Subscribe
   public void onCapkUpdateProgressEvent(CapkUpdateProgressEvent event)
   {
      // Only the most recent event is kept, and every earlier one is overwritten.
      this.event = event;
   }

   /**
    * Produces an instance of {@link CapkUpdateProgressEvent}.
    * Marked with the {@link Produce} annotation so it acts as a producer for type
    * {@link CapkUpdateProgressEvent}. The method ensures be called immediately after a consumer registers to
    * receive events.
    *
    * @return {@link CapkUpdateProgressEvent}.
    */
   @Produce
   public CapkUpdateProgressEvent produceEvent()
   {
      // Until the first event arrives, or after clear(), this returns null.
      return this.event;
   }
}
