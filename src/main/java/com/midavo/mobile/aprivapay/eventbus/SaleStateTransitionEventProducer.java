package com.midavo.mobile.aprivapay.eventbus;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

/**
 * A class intended to be used as an event bus producer for a SaleStateTransitionEvent.
 *
 */
public class SaleStateTransitionEventProducer
{
   /**
    * THe event to be used/cached.
    */
   private SaleStateTransitionEvent event;

   /**
    * Caching starts only after register() has been called.
    */
   public SaleStateTransitionEventProducer()
   {

   }

   /**
    * Register this class with the event bus.
    */
   public void register()
   {
      BusProvider.getBus().register(this);
   }

   /**
    * Handles the {@link SaleStateTransitionEvent} event and stores it in the {@link #event} member.
    *
    * @param event {@link SaleStateTransitionEvent}
    */
   @Subscribe
   public void onEvent(SaleStateTransitionEvent event)
   {
      // Overwrites the previous transition, so only the latest one is replayed to new subscribers.
      this.event = event;
   }

   /**
    * Returns the stored/cached {@link #event}.
    *
    * @return {@link #event}
    */
   @Produce
   public SaleStateTransitionEvent produceEvent()
   {
      // Returns null until the first transition has been seen after registration.
      return this.event;
   }
}
