package com.midavo.mobile.aprivapay.eventbus;

import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

/**
 * A class intended to be used as an event bus producer for a ReaderVisibilityEvent.
 *
 */
public class ReaderVisibilityEventProducer
{
   /**
    * The event to be used/cached.
    */
   private ReaderVisibilityEvent event;

   /**
    * Nothing is registered at construction, so register() has to be called before any event is
    * cached.
    */
   public ReaderVisibilityEventProducer()
   {
   }

   /**
    * Register this class with the event bus.
    */
   public void register()
   {
      // Registering twice with the same bus is not guarded against here.
      BusProvider.getBus().register(this);
   }

   /**
    * Handles the {@link ReaderVisibilityEvent} event and stores it in the {@link #event} member.
    *
    * @param event {@link ReaderVisibilityEvent}
    */
   @Subscribe
   public void onEvent(ReaderVisibilityEvent event)
   {
      // Only the latest visibility is kept, so a late subscriber sees the current state and not
      // the history.
      this.event = event;
   }

   /**
    * Returns the stored/cached {@link #event}.
    *
    * @return {@link #event}
    */
   @Produce
   public ReaderVisibilityEvent produceEvent()
   {
      // Returns null if no event has been received since registration.
      return event;
   }
}
